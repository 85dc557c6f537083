/*
 * Binds the password-login layout, which contains an included user-info layout. Construction maps
 * 11 slots, passes them to PwdLoginBaseBinding and marks everything dirty. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each forward to the child userInfo, so
 * parent and child stay in step. A change reported by userInfo at local field 0 sets bit 0x1.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class PwdLoginBinding extends PwdLoginBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Uses 11 slots; the include under slot 1 (rootLayout) places the layout_user_info binding
        // into slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(1,
                new String[]{"layout_user_info"},
                new int[]{2},
                new int[]{cn.gallelia.android.user.LayoutIds.layout_user_info});
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 10 are id-tagged views; slots 0 and 1 are found by binding tag and slot 2 by
        // the include.
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.change_pwd, 3);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.bw_et_phone, 4);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.et_pwd, 5);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.bw_tv_tips, 6);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.iv_check, 7);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.tv_check, 8);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.findpwd, 9);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.login, 10);
    }

    public PwdLoginBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private PwdLoginBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observable id 0, which onFieldChange reads as
        // userInfo. The casts follow the base constructor's parameter order, so slot 4 (bwEtPhone)
        // is passed first.
        super(bindingComponent, root, 1
                , (cn.gallelia.android.view.FormEditText) bindings[4]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[3]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.EditText) bindings[5]
                , (android.widget.TextView) bindings[9]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.Button) bindings[10]
                , (android.widget.TextView) bindings[8]
                , (UserInfoBinding) bindings[2]
                , (android.widget.LinearLayout) bindings[1]
        );
        // content is slot 0 and rootLayout is slot 1; both lose the binding tag that located them.
        this.content.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 marks a full invalidate, distinct from the 0x1 bit used for userInfo changes,
            // and the child is invalidated as well.
            mDirtyFlags = 0x2L;
        }
        userInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, even when this binding's own flags are
        // 0.
        if (userInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is handled; any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onUserInfoChanged((cn.gallelia.android.user.binding.UserInfoBinding) object, fieldId);
        }
        return false;
    }

    private boolean onUserInfoChanged(cn.gallelia.android.user.binding.UserInfoBinding userInfo, int fieldId) {
        // A matching field id sets bit 0x1 and returns true, which tells ViewDataBinding to
        // schedule a rebind.
        if (fieldId == cn.gallelia.android.user.BindingVariables.userInfo) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included binding observes with the same lifecycle.
        userInfo.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // None of this layout's own views are bound here, so the pass clears the flags and then
        // runs the child's pending bindings.
        executeBindingsOn(userInfo);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
