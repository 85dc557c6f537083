/*
 * Declares the add/edit baby binding's views and its two bindable values, leaving the code that
 * pushes them into the views to a subclass. The constructor stores each view reference it is given
 * and passes the binding component, root and local field count to ViewDataBinding. setBaby and
 * setMale are abstract. getBaby and getMale return whatever the protected fields hold, which is
 * null before any value is stored.
 */
package cn.gallelia.android.user.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.model.bean.BabyBean;
import cn.gallelia.android.view.CenterRadioButton;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding for the add/edit baby layout. The baby variable fills the name, birthday and gender
 * radios; male shows the gender icon.
 */
public abstract class AddBabyBinding extends ViewDataBinding {
  @NonNull
  public final Button deleteButton;

  @NonNull
  public final CircleImageView ivBabyAvatar;

  @NonNull
  public final CenterRadioButton firstRadio;

  @NonNull
  public final CenterRadioButton secondRadio;

  @NonNull
  public final CenterRadioButton thirdRadio;

  @NonNull
  public final EditText etBabyName;

  @NonNull
  public final ImageView genderIcon;

  @NonNull
  public final RadioGroup rgBabyType;

  @NonNull
  public final TextView skip;

  @NonNull
  public final TextView tvSelectBabyIndex;

  @NonNull
  public final TextView tvSelectBirthday;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvSuccess;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected BabyBean baby;

  /**
   * Boxed Boolean, so it can hold null besides true and false, and getMale may return null.
   */
  @Bindable
  protected Boolean male;

  protected AddBabyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button deleteButton, CircleImageView ivBabyAvatar, CenterRadioButton firstRadio,
      CenterRadioButton secondRadio, CenterRadioButton thirdRadio, EditText etBabyName,
      ImageView genderIcon, RadioGroup rgBabyType, TextView skip, TextView tvSelectBabyIndex,
      TextView tvSelectBirthday, TextView tvSubTitle, TextView tvSuccess, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteButton = deleteButton;
    this.ivBabyAvatar = ivBabyAvatar;
    this.firstRadio = firstRadio;
    this.secondRadio = secondRadio;
    this.thirdRadio = thirdRadio;
    this.etBabyName = etBabyName;
    this.genderIcon = genderIcon;
    this.rgBabyType = rgBabyType;
    this.skip = skip;
    this.tvSelectBabyIndex = tvSelectBabyIndex;
    this.tvSelectBirthday = tvSelectBirthday;
    this.tvSubTitle = tvSubTitle;
    this.tvSuccess = tvSuccess;
    this.tvTitle = tvTitle;
  }

  /**
   * The field is protected, so a subclass may store into it directly; getBaby only reads it back.
   */
  public abstract void setBaby(@Nullable BabyBean baby);

  @Nullable
  public BabyBean getBaby() {
    return baby;
  }

  public abstract void setMale(@Nullable Boolean male);

  @Nullable
  public Boolean getMale() {
    return male;
  }
}
