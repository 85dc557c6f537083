/*
 * Declares the views and bindable variables shared by profile bindings. The constructor stores six
 * views that a subclass has located, and subclasses implement the setters for profile and enabled.
 * Only enabled has a getter here; the profile is reachable only through the protected field.
 */
package cn.gallelia.android.user.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.user.view.ProfileActivity;
import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ProfileBindingBase extends ViewDataBinding {
  // views
  @NonNull
  public final CircleImageView avatar;
  @NonNull
  public final TextView areaText;
  @NonNull
  public final TextView bindUserText;
  @NonNull
  public final LinearLayout addressLayout;
  @NonNull
  public final LinearLayout bindUserLayout;
  @NonNull
  public final EditText nameInput;

  // variables
  @Bindable
  protected ProfileActivity profile;

  /**
   * Nullable Boolean, so there are three states: unset (null), true or false.
   */
  @Bindable
  protected Boolean enabled;

  /**
   * localFieldCount is passed straight to ViewDataBinding; ProfileBinding passes 0.
   */
  protected ProfileBindingBase(Object bindingComponent, View root, int localFieldCount
    , EditText nameInput
    , CircleImageView avatar
    , TextView areaText
    , TextView bindUserText
    , LinearLayout addressLayout
    , LinearLayout bindUserLayout
  ) {
      super(bindingComponent, root, localFieldCount);
      this.nameInput = nameInput;
      this.avatar = avatar;
      this.areaText = areaText;
      this.bindUserText = bindUserText;
      this.addressLayout = addressLayout;
      this.bindUserLayout = bindUserLayout;
  }

  /**
   * ProfileBinding's implementation marks a dirty bit and requests a rebind, so its click
   * listeners follow the new activity.
   */
  public abstract void setProfile(@Nullable ProfileActivity profile);
  @Nullable
  public Boolean getEnabled() {
      return this.enabled;
  }
  public abstract void setEnabled(@Nullable Boolean enabled);
}
