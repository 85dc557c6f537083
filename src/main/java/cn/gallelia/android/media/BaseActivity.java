/*
 * Common base for activities. It answers the status-bar configuration queries from BindingUtils
 * and tracks one message dialog that has a confirm action and a cancel action. showDialogMessage
 * stores the dialog and a caller-chosen tag. Clicks come back through onClick, which routes that
 * tag to onDialogPositive or onDialogNegative, and by default both of these dismiss the dialog.
 * onDestroy also dismisses it before the activity is torn down.
 */
package cn.gallelia.android.media;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import app.framework.resources.statusbar.BindingUtils;

import cn.gallelia.common.view.dialog.BWAction;
import cn.gallelia.common.view.dialog.BWDialog;
import cn.gallelia.utils.ViewUtils;

public abstract class BaseActivity extends AppCompatActivity implements BindingUtils.StatusBarConfig, BWAction.ActionListener {

  /**
   * This is read once in onCreate, so isImmersive reports false if it is queried before onCreate
   * runs.
   */
  private boolean immersiveMode;
  private BWDialog dialog;
  private Object dialogTag;

  @Override
  public boolean isImmersive() {
    return immersiveMode;
  }

  @Override
  public boolean isFullScreenMode() {return false;}

  @Override
  public boolean isStatusBarLightMode() {return true;}

  @Override
  public int getStatusBarColor() {
    return BindingUtils.DEFAULT_STATUS_BAR_COLOR;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);// 检查是否开启沉浸模式
    immersiveMode = BindingUtils.isImmersiveEnabled(this);
  }

  protected void dismissDialog() {
    // The dialog and tag are cleared only while the dialog is showing. Otherwise both references
    // are kept until the next showDialogMessage overwrites them.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
      dialog = null;
      dialogTag = null;
    }
  }

  @Override
  protected void onDestroy() {
    // Dismissing before super.onDestroy closes the dialog while the activity is still alive.
    dismissDialog();
    super.onDestroy();
  }

  protected void onDialogPositive(@Nullable Object tag) {
    dismissDialog();
  }

  protected void onDialogNegative(@Nullable Object tag) {
    dismissDialog();
  }

  protected void showMessage(@StringRes int resId) {
    showMessageWithTag(resId, null);
  }

  protected void showMessageWithTag(@StringRes int resId, Object tag) {
    showDialogMessage(getString(resId), tag);
  }

  /**
   * Replaces the stored dialog and tag without dismissing any dialog that is already showing.
   */
  protected void showDialogMessage(String message, Object dialogTag) {
    dialog = new BWDialog.MessageDialogBuilder(this)
        .setMessage(message)
        .addAction(new BWAction(this, R.string.bw_cancel, 2, this))
        .addAction(new BWAction(this, R.string.bw_confirm, 0, this))
        .show();
    this.dialogTag = dialogTag;
  }

  @Override
  public void onClick(BWDialog dialog, int which) {
    // which = 0 runs onDialogPositive and which = 1 runs onDialogNegative, both with the tag
    // stored by showDialogMessage. Other values do nothing here.
    switch (which) {
      case 0: {
        onDialogPositive(dialogTag);
        break;
      }
      case 1: {
        onDialogNegative(dialogTag);
        break;
      }
    }
  }

  @Override
  public void finish() {
    super.finish();
    ViewUtils.closeCurrentActivity(this);
  }
}
