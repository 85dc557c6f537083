/*
 * Binds the mobile-binding layout and an included user-info layout. The constructor maps six slots
 * from the root and schedules a first bind. setBindPhone stores the flag and sets dirty bit 0x2,
 * and onFieldChange sets bit 0x1 when the included binding reports a change to all its fields.
 * executeBindings consumes the flags, picks one of two fixed tip strings for tipText, then
 * executes the included binding. invalidateAll and hasPendingBindings also cover the included
 * binding, so both stay in step with it.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import cn.gallelia.android.user.BindingVariables;
import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.ViewIds;

public class BindMobileBindingImpl extends BindMobileBinding {

  @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
    private static final SparseIntArray viewsWithIds;

  static {
          // Six slots: 0 root, 1 tip text, 2 step layout, 3 included user info, 4 mobile edit, 5
          // verify button. Slots 0 and 1 are found by tags; the others come from the include and
          // id tables below.
          includedLayouts = new ViewDataBinding.IncludedLayouts(6);
          // The include sits in the root (slot 0) and puts layout_user_info into slot 3.
          includedLayouts.setIncludes(0,
          new String[] {"layout_user_info"},
          new int[] {3},
          new int[] {LayoutIds.layout_user_info});
          viewsWithIds = new SparseIntArray();
          viewsWithIds.put(ViewIds.stepLayout, 2);
          viewsWithIds.put(ViewIds.mobile, 4);
          viewsWithIds.put(ViewIds.verify_code, 5);
      }

  // views
    @NonNull
    private final LinearLayout rootLayout;

  public BindMobileBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds));
  }
  private BindMobileBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 1 is the number of locally observed fields: the included user-info binding is field 0,
    // which onFieldChange handles.
    super(bindingComponent, root, 1
      , (android.widget.EditText) bindings[4]
      , (android.view.View) bindings[2]
      , (android.widget.TextView) bindings[1]
      , (cn.gallelia.android.user.binding.UserInfoBinding) bindings[3]
      , (android.widget.Button) bindings[5]
      );
    this.rootLayout = (LinearLayout) bindings[0];
    // Tags used to locate the root and tipText during mapping are cleared once the views are
    // captured.
    this.rootLayout.setTag(null);
    this.tipText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Full invalidation sets only the all-bit 0x4. executeBindings tests mask 0x6, so 0x4
        // alone forces tipText to be recomputed, for example on the first bind while bindPhone is
        // still null.
        mDirtyFlags = 0x4L;
    }
    // The included binding's state is not tracked by this class's flags, so it is invalidated
    // separately.
    userInfo.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the included layout counts as pending for this binding too.
    if (userInfo.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      if (BindingVariables.bound == variableId) {
          // A value that is not a Boolean throws ClassCastException at this cast.
          setBindPhone((Boolean) variable);
      }
      else {
        variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setBindPhone(@Nullable Boolean bindPhone) {
    this.bindPhone = bindPhone;
    synchronized(this) {
        // Bit 0x2 marks bindPhone as changed. The views update later, in executeBindings, after
        // the rebind request is served.
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.bound);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return onUserInfoChanged((cn.gallelia.android.user.binding.UserInfoBinding) object, fieldId);
    }
    return false;
  }
  private boolean onUserInfoChanged(cn.gallelia.android.user.binding.UserInfoBinding UserInfo, int fieldId) {
      // Only a change to all of the included binding's fields sets bit 0x1; any other field id
      // marks nothing and returns false.
      if (fieldId == BindingVariables._all) {
        synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
        return true;
      }
      return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The same lifecycle owner is handed to the included layout so both observe under one owner.
    userInfo.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Flags are copied and cleared under the lock, so a setter called during this pass sets
        // fresh bits for the next pass instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
      }
        java.lang.Boolean bindPhone = this.bindPhone;
        java.lang.String tipValue = null;
        boolean bindPhoneJavaLangBooleanFalse = false;

        if ((dirtyFlags & 0x6L) != 0) {


                // safeUnbox turns a null bindPhone into false, so null selects the second tip
                // string.
                bindPhoneJavaLangBooleanFalse = ViewDataBinding.safeUnbox(bindPhone);
            if((dirtyFlags & 0x6L) != 0) {
                if(bindPhoneJavaLangBooleanFalse) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                if((dirtyFlags & 0x6L) != 0) {
                    // Example: setBindPhone(true) sets 0x2, and 0x2 & 0x6 is nonzero, so tipText
                    // gets the first string. Passing false or null gives the second.
                    if(ViewDataBinding.safeUnbox(bindPhone)) {
                        // read "为了您的账号安全，请绑定手机号"
                        tipValue = "为了您的账号安全，请绑定手机号";
                    } else {
                        // read "更换绑定手机号码后，当前手机号将无法用于该账号登录，您可以使用新手机号登录~"
                        tipValue = "更换绑定手机号码后，当前手机号将无法用于该账号登录，您可以使用新手机号登录~";
                    }
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tipText, tipValue);
        }
        // The included user-info binding is executed on every pass regardless of this binding's
        // flags, after tipText.
        executeBindingsOn(userInfo);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
