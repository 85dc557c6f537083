/*
 * Binds the account-binding layout from three variables. Each setter sets its own dirty bit (bound
 * 0x1, title 0x2, subtitle 0x4), notifies listeners and requests a rebind; full invalidation sets
 * 0x8. executeBindings derives a button label and a tip string from bound, writes the label into
 * both unbindButton and bindStatusView, and copies title and subtitle into their TextViews. Each
 * step is gated by its own mask, so an unrelated change leaves the other views alone.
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
import cn.gallelia.android.user.UserStrings;
import cn.gallelia.android.user.ViewIds;

public class WxBindBindingImpl extends WxBindBinding {

  @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
    private static final SparseIntArray viewsWithIds;

  static {
          includedLayouts = null;
          // Slots 6 to 8 are found by view id. The root (0), bind status (1), bind tip (2), title
          // (3), subtitle (4) and unbind button (5) are found by tags, which the constructor
          // clears.
          viewsWithIds = new SparseIntArray();
          viewsWithIds.put(ViewIds.stepLayout, 6);
          viewsWithIds.put(ViewIds.user_zone, 7);
          viewsWithIds.put(ViewIds.avatar, 8);
      }

  // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView bindStatusView;
    @NonNull
    private final TextView bindTipView;
    @NonNull
    private final TextView subtitleView;

  public WxBindBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includedLayouts, viewsWithIds));
  }
  private WxBindBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed fields, so all updates come from the three setters.
    super(bindingComponent, root, 0
      , (android.widget.ImageView) bindings[8]
      , (cn.gallelia.common.widget.textview.DrawableTextView) bindings[5]
      , (android.widget.TextView) bindings[3]
      , (android.view.View) bindings[6]
      , (android.widget.RelativeLayout) bindings[7]
      );
    this.unbindButton.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.bindStatusView = (TextView) bindings[1];
    this.bindStatusView.setTag(null);
    this.bindTipView = (TextView) bindings[2];
    this.bindTipView.setTag(null);
    this.subtitleView = (TextView) bindings[4];
    this.subtitleView.setTag(null);
    this.titleView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is included in masks 0x9, 0xc and 0xa, so a full invalidation refreshes every bound
        // view.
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
      // Each branch casts the value, so a value of the wrong type throws ClassCastException.
      if (BindingVariables.bound == variableId) {
          setBound((Boolean) variable);
      }
      else if (BindingVariables.title == variableId) {
          setTitle((String) variable);
      }
      else if (BindingVariables.subtitle == variableId) {
          setSubtitle((String) variable);
      }
      else {
        variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setBound(@Nullable Boolean bound) {
    this.bound = bound;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.bound);
    super.requestRebind();
  }

  @Override
  public void setTitle(@Nullable String title) {
    this.title = title;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.title);
    super.requestRebind();
  }

  @Override
  public void setSubtitle(@Nullable String subtitle) {
    this.subtitle = subtitle;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BindingVariables.subtitle);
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
        java.lang.Boolean bound = this.bound;
        java.lang.String title = this.title;
        java.lang.String subtitle = this.subtitle;
        java.lang.String btnTextValue = null;
        java.lang.String bindTipsValue = null;
        boolean bindJavaLangBooleanFalse = false;

        if ((dirtyFlags & 0x9L) != 0) {


                // safeUnbox maps null to false, so a null bound counts as not bound. For example,
                // setBound(null) picks wx_bind_tips and the first label.
                bindJavaLangBooleanFalse = (ViewDataBinding.safeUnbox(bound)) == (false);
            if((dirtyFlags & 0x9L) != 0) {
                if(bindJavaLangBooleanFalse) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }


                if (bindJavaLangBooleanFalse) {
                    // The tips come from string resources, read through bindTipView's resources,
                    // while the button labels are string literals.
                    bindTipsValue = bindTipView.getResources().getString(UserStrings.wx_bind_tips);
                }
                else {
                    bindTipsValue = bindTipView.getResources().getString(UserStrings.wx_unbind_tips);
                }
                if(bindJavaLangBooleanFalse) {
                    // read "绑定微信"
                    btnTextValue = "绑定微信";
                } else {
                    // read "解除绑定微信"
                    btnTextValue = "解除绑定微信";
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.unbindButton, btnTextValue);
            // bindStatusView shows the same label as the unbind button.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bindStatusView, btnTextValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bindTipView, bindTipsValue);
        }
        // Mask 0xc is subtitle or all.
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, subtitle);
        }
        // Mask 0xa is title or all.
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
        }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
