/*
 * Shows the value of an ObservableField<String> in a title TextView. setInputText registers the
 * field in observable slot 0, sets dirty bit 0x1 and requests a rebind. Later set calls on the
 * field arrive through onFieldChange, which marks 0x1 again. executeBindings takes the flags,
 * reads the field's current string and writes it to the TextView whenever bit 0x1 or the
 * invalidate bit 0x2 is set.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.user.BR;

public class TextFieldBindingImpl extends ObservableInputBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // A null id map means only tagged views are collected, here the container and the title.
        sViewsWithIds = null;
    }
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout container;
    @NonNull
    private final android.widget.TextView titleText;

    public TextFieldBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are used: slot 0 holds the LinearLayout root and slot 1 the title TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private TextFieldBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is reserved for the ObservableField that setInputText registers in slot
        // 0.
        super(bindingComponent, root, 1);
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 2 is the invalidate bit; the 0x3 mask in executeBindings includes it, so the
                // title is rewritten.
                mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.inputText == variableId) {
            // A value that is not an ObservableField fails the cast; the String type argument is
            // not checked.
            setInputText((androidx.databinding.ObservableField<java.lang.String>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInputText(@Nullable androidx.databinding.ObservableField<java.lang.String> InputText) {
        // Registering before storing moves the change listener from the old field to the new one;
        // passing null removes it.
        updateRegistration(0, InputText);
        this.inputText = InputText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.inputText);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered observable, so every other id falls through to
                // false.
                return onTextChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onTextChanged(androidx.databinding.ObservableField<java.lang.String> InputText, int fieldId) {
        // An ObservableField reports its whole value with BR._all. Returning true makes the base
        // class schedule a rebind; any other id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A null field, or a field that holds null, writes null text to the title.
        androidx.databinding.ObservableField<java.lang.String> inputText = this.inputText;
        java.lang.String titleTextTextViewAndroidTextInputText = null;

        if ((dirtyFlags & 0x3L) != 0) {

                if (inputText != null) {
                    // read inputText.get()
                    titleTextTextViewAndroidTextInputText = inputText.get();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, titleTextTextViewAndroidTextInputText);
        }
    }
}
