/*
 * Declares the repair tools layout's three views as public final fields, plus a bindable
 * RepairToolsActivity reference. The setter for that reference is left to the generated subclass,
 * which also fills the views.
 */
package cn.gallelia.leo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.leo.RepairToolsActivity;

public abstract class RepairToolsBinding extends ViewDataBinding {
  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView imageView;

  @Bindable
  protected RepairToolsActivity repairTools;

  /**
   * Views arrive in the order note text, title text, image, and the subclass must pass them the
   * same way.
   */
  protected RepairToolsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView noteText, TextView titleText, ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noteText = noteText;
    this.titleText = titleText;
    this.imageView = imageView;
  }

  public abstract void setRepairTools(@Nullable RepairToolsActivity repairTools);
}
