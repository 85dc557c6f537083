/*
 * Concrete binding for the login options layout. It finds the root, the user zone container, three
 * id'd views and the included user info binding, then makes that included binding its child.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each also reach the
 * child, so the included views rebind in the same pass. It has no variables of its own and tracks
 * no observable fields.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.ViewIds;

/**
 * Binding for fg_wechat_login. Slot 1 holds the layout_user_info include, whose binding is slot 2;
 * every pass is forwarded to it.
 */
public class LoginOptionsBinding extends WeChatLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Sized to the six binding slots. The view in slot 1 holds one include of
        // layout_user_info, and that include's binding lands in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1,
                new String[]{"layout_user_info"},
                new int[]{2},
                new int[]{LayoutIds.layout_user_info});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.bt_phone_login, 3);
        sViewsWithIds.put(ViewIds.bt_wx_login, 4);
        sViewsWithIds.put(ViewIds.checkbox, 5);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout userZone;

    public LoginOptionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: root, user zone, included binding and the three mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private LoginOptionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: field 0 is the included user info binding.
        super(bindingComponent, root, 1
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatCheckBox) bindings[5]
                , (UserInfoBinding) bindings[2]
        );
        // Makes this binding the container of the included one, so the child's rebind requests are
        // handled by this binding's pass.
        setContainedBinding(this.layoutUserInfo);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.userZone = (android.widget.LinearLayout) bindings[1];
        this.userZone.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // Invalidates the child too, so a full rebind reaches the included views.
        layoutUserInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Only reached when this binding is clean; pending work in the child still counts as
        // pending here.
        return layoutUserInfo.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id and value, stores nothing and reports the variable as set.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutUserInfo.setLifecycleOwner(lifecycleOwner);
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
        // Runs the child's pass after this binding's own flags are cleared.
        executeBindingsOn(layoutUserInfo);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
