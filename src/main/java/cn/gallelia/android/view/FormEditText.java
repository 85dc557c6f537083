/*
 * Passes each constructor straight to AppCompatEditText, so a style attribute given through the
 * three-argument form themes the field. It adds no behaviour of its own.
 */
package cn.gallelia.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field of the account forms (phone, code, password).
 */
public class FormEditText extends AppCompatEditText {
    public FormEditText(Context context) {
        super(context);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
