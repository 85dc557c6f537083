/*
 * Binds the set-password layout to a SetPwdActivity. The constructor maps eight slots, keeps the
 * root and a service-tip text that the base class does not expose, and invalidates everything.
 * setActivity sets bit 0x1, and executeBindings then attaches three click listeners, each a reused
 * holder that forwards clicks to one activity method. A full invalidation (bit 0x2) additionally
 * sets the service tip's visibility from RemoteConfig.isCSAvailable().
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
import cn.gallelia.android.user.view.SetPwdActivity;
import cn.gallelia.framework.constants.RemoteConfig;

public class SetPwdBindingImpl extends SetPwdBinding {

  @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
    private static final SparseIntArray viewsWithIds;

  static {
          includedLayouts = null;
          // Slots 5, 6 and 7 are found by view id. The root (0), send button (1), eye icon (2),
          // reset button (3) and service tip (4) are found by tags, which the constructor clears.
          viewsWithIds = new SparseIntArray();
          viewsWithIds.put(ViewIds.bw_tv_tel, 5);
          viewsWithIds.put(ViewIds.bw_et_code, 6);
          viewsWithIds.put(ViewIds.bw_et_pwd, 7);
      }

  // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView serviceTip;

  public SetPwdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, viewsWithIds));
  }
  private SetPwdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed fields: activity is a plain variable, so changes arrive only through
    // setActivity.
    super(bindingComponent, root, 0
      , (android.widget.Button) bindings[3]
      , (android.widget.Button) bindings[1]
      , (cn.gallelia.android.view.FormEditText) bindings[6]
      , (cn.gallelia.android.view.FormEditText) bindings[7]
      , (android.widget.ImageView) bindings[2]
      , (android.widget.TextView) bindings[5]
      );
    this.resetPwdButton.setTag(null);
    this.sendButton.setTag(null);
    this.eyeIcon.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.serviceTip = (TextView) bindings[4];
    this.serviceTip.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The all-bit 0x2 passes both the 0x3 listener test and the 0x2 visibility test. So the
        // first bind sets the listeners (null if there is no activity yet) and the service tip.
        mDirtyFlags = 0x2L;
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
      if (BindingVariables.activity == variableId) {
          setActivity((cn.gallelia.android.user.view.SetPwdActivity) variable);
      }
      else {
        variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setActivity(@Nullable SetPwdActivity activity) {
    this.activity = activity;
    synchronized(this) {
        // Bit 0x1 reruns only the listener step. The service-tip visibility is re-read only on a
        // full invalidation.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.activity);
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
        cn.gallelia.android.user.view.SetPwdActivity activity = this.activity;
        android.view.View.OnClickListener resetPwdClickListener = null;
        android.view.View.OnClickListener sendClickListener = null;
        android.view.View.OnClickListener eyeClickListener = null;

        if ((dirtyFlags & 0x2L) != 0) {
            if (RemoteConfig.isCSAvailable()) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null activity all three listeners stay null, and setOnClickListener(null)
                // then removes any earlier handlers.
                if (activity != null) {
                    // Each getter reuses one holder instance per listener type, so rebinding does
                    // not allocate new listeners.
                    eyeClickListener = getActivityEyeClickAndroidViewViewOnClickListener(activity);
                    resetPwdClickListener = getResetPwdCLicked(activity);
                    sendClickListener = getActivityAndroidViewViewOnClickListener(activity);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.resetPwdButton.setOnClickListener(resetPwdClickListener);
            this.sendButton.setOnClickListener(sendClickListener);
            this.eyeIcon.setOnClickListener(eyeClickListener);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // isCSAvailable() is queried again here. INVISIBLE, not GONE, keeps the tip's space in
            // the layout when hidden.
            this.serviceTip.setVisibility(cn.gallelia.framework.constants.RemoteConfig.isCSAvailable() ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
        }
  }
  /**
   * Holder that forwards clicks to activity.eyeClick. setValue returns null for a null activity,
   * so the view gets no listener instead of one holding null.
   */
  public static class EyeClickListener implements android.view.View.OnClickListener{
        private SetPwdActivity value;
        public EyeClickListener setValue(SetPwdActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
              this.value.eyeClick(arg0);
        }
    }
  /**
   * Holder that forwards clicks to activity.resetPwd; like the other holders, it returns null from
   * setValue when given no activity.
   */
  public static class ResetPwdClickListener implements android.view.View.OnClickListener{
        private SetPwdActivity value;
        public ResetPwdClickListener setValue(SetPwdActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
              this.value.resetPwd(arg0);
        }
    }
  /**
   * Holder that forwards clicks to activity.send, attached to sendButton (slot 1).
   */
  public static class SendClickListener implements android.view.View.OnClickListener{
        private SetPwdActivity value;
        public SendClickListener setValue(SetPwdActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
              this.value.send(arg0);
        }
    }
  /**
   * Creates the EyeClickListener once, then retargets that same instance at the given activity on
   * every call.
   */
  private android.view.View.OnClickListener getActivityEyeClickAndroidViewViewOnClickListener(cn.gallelia.android.user.view.SetPwdActivity value) {
      if (mActivityEyeClickAndroidViewViewOnClickListener == null) {
          mActivityEyeClickAndroidViewViewOnClickListener = new EyeClickListener();
      }
      return mActivityEyeClickAndroidViewViewOnClickListener.setValue(value);
  }
  private EyeClickListener mActivityEyeClickAndroidViewViewOnClickListener;
  /**
   * Same lazy, single-instance pattern for the send listener.
   */
  private android.view.View.OnClickListener getActivityAndroidViewViewOnClickListener(cn.gallelia.android.user.view.SetPwdActivity value) {
      if (mActivityAndroidViewViewOnClickListener == null) {
          mActivityAndroidViewViewOnClickListener = new SendClickListener();
      }
      return mActivityAndroidViewViewOnClickListener.setValue(value);
  }
  private SendClickListener mActivityAndroidViewViewOnClickListener;
  /**
   * Same lazy, single-instance pattern for the reset-password listener.
   */
  private android.view.View.OnClickListener getResetPwdCLicked(cn.gallelia.android.user.view.SetPwdActivity value) {
      if (mResetPwdCLickedAndroidViewViewOnClickListener == null) {
          mResetPwdCLickedAndroidViewViewOnClickListener = new ResetPwdClickListener();
      }
      return mResetPwdCLickedAndroidViewViewOnClickListener.setValue(value);
  }
  private ResetPwdClickListener mResetPwdCLickedAndroidViewViewOnClickListener;
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
