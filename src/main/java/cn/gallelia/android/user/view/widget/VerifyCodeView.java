/*
 * Hosts one centred numeric edit field inside a centred LinearLayout and turns its text edits into
 * listener calls. The length filter caps the text at CODE_LENGTH. On each edit the watcher calls
 * onInputChanged first, then onInputComplete if the text is full, so a listener always sees both
 * calls in that order for the same edit.
 */
package cn.gallelia.android.user.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The SMS code field: digits only, six at most. Each edit is reported, and the sixth digit reports
 * the input complete.
 */
public class VerifyCodeView extends LinearLayout {
    public static final int CODE_LENGTH = 6;

    public interface VerifyCodeInputListener {
        void onInputComplete();

        void onInputChanged();
    }

    private final VerifyEditText editText;
    private VerifyCodeInputListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        editText = new VerifyEditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter cuts typed or pasted text at six characters. The length can reach CODE_LENGTH
        // but never pass it, so the equality test below is the only completion check needed.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setGravity(Gravity.CENTER);
        editText.setLetterSpacing(0.5f);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, edits are dropped. A listener set later hears only the
                // edits that follow.
                if (inputCompleteListener == null) {
                    return;
                }
                inputCompleteListener.onInputChanged();
                // This fires on every edit that leaves six digits. For example, replacing one
                // digit of a full code fires completion again.
                if (s.length() == CODE_LENGTH) {
                    inputCompleteListener.onInputComplete();
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setInputCompleteListener(VerifyCodeInputListener listener) {
        this.inputCompleteListener = listener;
    }

    public String getEditContent() {
        // Gives an empty string when there is no Editable, so callers can use the result without a
        // null check.
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    public void clearInput() {
        // Clearing goes through the watcher, so a listener hears onInputChanged at length 0 and no
        // completion.
        editText.setText("");
    }
}
