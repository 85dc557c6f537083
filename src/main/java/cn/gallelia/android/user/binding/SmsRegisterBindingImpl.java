/*
 * Binds the SMS registration layout. setCodeState (bit 0x1) and setPhone (bit 0x2) mark dirty bits
 * and request a rebind. executeBindings then writes phone into tipView, shows tipView only when
 * codeState is 1, and passes codeState to UserBindingAdapters.setTipsText for progressText.
 * setActivity only stores the activity, and executeBindings never reads it. Full invalidation sets
 * bit 0x8, which both update masks include.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.user.BindingVariables;
import cn.gallelia.android.user.ViewIds;
import cn.gallelia.android.user.view.SMSRegisterActivity;

public class SmsRegisterBindingImpl extends SmsRegisterBinding {

  @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
    private static final SparseIntArray viewsWithIds;

  static {
          includedLayouts = null;
          // Slots 3 to 5 are found by view id. The root (0), tipView (1) and progressText (2) are
          // found by tags, which the constructor clears.
          viewsWithIds = new SparseIntArray();
          viewsWithIds.put(ViewIds.bw_et_phone, 3);
          viewsWithIds.put(ViewIds.progress, 4);
          viewsWithIds.put(ViewIds.bw_tv_tips, 5);
      }

  // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView tipView;
    @NonNull
    private final TextView progressText;

  public SmsRegisterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds));
  }
  private SmsRegisterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (cn.gallelia.android.view.FormEditText) bindings[3]
      , (android.widget.TextView) bindings[5]
      , (android.widget.ImageView) bindings[4]
      );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.tipView = (TextView) bindings[1];
    this.tipView.setTag(null);
    this.progressText = (TextView) bindings[2];
    this.progressText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is in both masks, 0x9 and 0xa, so a full invalidation refreshes tipView's text and
        // visibility and progressText.
        mDirtyFlags = 0x8L;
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
      if (BindingVariables.codeState == variableId) {
          // The cast to Integer is auto-unboxed, so a null value throws NullPointerException and a
          // non-Integer throws ClassCastException.
          setCodeState((Integer) variable);
      }
      else if (BindingVariables.phone == variableId) {
          setPhone((String) variable);
      }
      else if (BindingVariables.activity == variableId) {
          setActivity((cn.gallelia.android.user.view.SMSRegisterActivity) variable);
      }
      else {
        variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setCodeState(int codeState) {
    this.codeState = codeState;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.codeState);
    super.requestRebind();
  }

  @Override
  public void setActivity(@Nullable SMSRegisterActivity activity) {
    // Only the field is assigned: no dirty bit, no property notification and no rebind request
    // follow.
    this.activity = activity;
  }

  public void setPhone(@Nullable String phone) {
    this.phone = phone;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.phone);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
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
        int codeState = this.codeState;
        java.lang.String phone = this.phone;
        int tipViewAndroidVisibilityVISIBLEViewGONE = 0;
        boolean bCodeStatejavaLangIntegerOneJavaLangIntegerZeroJavaLangInteger2 = false;

        // Mask 0x9 is code state or all. Example: setCodeState(1) sets 0x1, so tipView becomes
        // VISIBLE; any other value, including the default 0, gives GONE.
        if ((dirtyFlags & 0x9L) != 0) {


                // read codeState == 1
                bCodeStatejavaLangIntegerOneJavaLangIntegerZeroJavaLangInteger2 = codeState == 1;
            if((dirtyFlags & 0x9L) != 0) {
                if(bCodeStatejavaLangIntegerOneJavaLangIntegerZeroJavaLangInteger2) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                if (bCodeStatejavaLangIntegerOneJavaLangIntegerZeroJavaLangInteger2) {
                    tipViewAndroidVisibilityVISIBLEViewGONE = android.view.View.VISIBLE;
                } else {
                    tipViewAndroidVisibilityVISIBLEViewGONE = android.view.View.GONE;
                }
        }
        // Mask 0xa is phone or all, so a phone change rewrites only tipView's text and leaves its
        // visibility and progressText alone.
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tipView, phone);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.tipView.setVisibility(tipViewAndroidVisibilityVISIBLEViewGONE);
            // progressText is rendered by UserBindingAdapters.setTipsText from the raw codeState.
            cn.gallelia.android.user.UserBindingAdapters.setTipsText(this.progressText, codeState);
        }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
