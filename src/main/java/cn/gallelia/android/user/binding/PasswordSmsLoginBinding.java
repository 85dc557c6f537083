/*
 * Concrete binding for the phone login layout. One tree walk over 11 slots finds the
 * RelativeLayout root and ten id'd views, and the ten go to the base class in slot order. The
 * dirty mask is set only by invalidateAll and cleared by executeBindings without any view being
 * touched. setVariable accepts any id without storing it.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.user.ViewIds;

/**
 * Binding for fg_phone_login. It binds no expressions; its views are found by id under the
 * RelativeLayout root.
 */
public class PasswordSmsLoginBinding extends FragmentPhoneLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 to 10 match, in order, the view arguments passed to the base constructor below;
        // slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.bottom_layout, 1);
        sViewsWithIds.put(ViewIds.tv_title, 2);
        sViewsWithIds.put(ViewIds.checkbox, 3);
        sViewsWithIds.put(ViewIds.login_layout, 4);
        sViewsWithIds.put(ViewIds.pwd_login, 5);
        sViewsWithIds.put(ViewIds.sms_login, 6);
        sViewsWithIds.put(ViewIds.password_login_view, 7);
        sViewsWithIds.put(ViewIds.sms_login_view, 8);
        sViewsWithIds.put(ViewIds.findpwd, 9);
        sViewsWithIds.put(ViewIds.bt_wechat_login, 10);
    }

    @NonNull
    private final android.widget.RelativeLayout root;

    public PasswordSmsLoginBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private PasswordSmsLoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: nothing observable is tracked, so onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatCheckBox) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
                , (android.view.View) bindings[5]
                , (android.view.View) bindings[6]
                , (cn.gallelia.android.user.view.widget.PasswordLoginView) bindings[7]
                , (cn.gallelia.android.user.view.widget.SmsLoginView) bindings[8]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[10]
        );
        this.root = (android.widget.RelativeLayout) bindings[0];
        // Clears the root view's plain tag; setRootTag next ties the root to this binding.
        this.root.setTag(null);
        // Here root is the constructor's View parameter, which shadows the field of the same name.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit, since this class has no setter that marks any other.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id and value, stores nothing and reports the variable as set.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
