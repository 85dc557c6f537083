/*
 * Holds the three views of a back-and-register layout (a back image, a register text and a content
 * frame) as public final fields that a subclass fills once through the constructor.
 */
package cn.gallelia.android.user.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BackRegisterBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView back;
    @NonNull
    public final android.widget.TextView btRegister;
    @NonNull
    public final android.widget.FrameLayout content;

    /**
     * The three views arrive already located and cast by the subclass, and the first three
     * arguments go straight to ViewDataBinding.
     */
    protected BackRegisterBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      android.widget.ImageView back, android.widget.TextView btRegister, android.widget.FrameLayout content
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.btRegister = btRegister;
        this.content = content;
    }

}
