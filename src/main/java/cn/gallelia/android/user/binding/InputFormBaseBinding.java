/*
 * Holds four views of an input-form row (an edit text, a label, a left image and a right text) as
 * public final fields set once by a subclass constructor, with no binding logic of its own.
 */
package cn.gallelia.android.user.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class InputFormBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.EditText etText;
    @NonNull
    public final android.widget.TextView labelView;
    @NonNull
    public final android.widget.ImageView left;
    @NonNull
    public final android.widget.TextView rightTv;

    /**
     * Views are assigned in argument order, and the first three arguments go to ViewDataBinding.
     */
    protected InputFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   android.widget.EditText etText, android.widget.TextView labelView, android.widget.ImageView left, android.widget.TextView rightTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etText = etText;
        this.labelView = labelView;
        this.left = left;
        this.rightTv = rightTv;
    }

}
