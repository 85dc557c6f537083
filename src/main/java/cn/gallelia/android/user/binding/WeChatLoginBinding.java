/*
 * Declares three views of the login options layout and its included user info binding as final
 * public fields. Two static inflate methods build the binding from fg_wechat_login through
 * DataBindingUtil, with or without a parent.
 */
package cn.gallelia.android.user.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.user.R;

/**
 * Binding for the WeChat login page of the intelligent login (fg_wechat_login): the saved user above the WeChat button, the phone-login switch and the agreement box.
 */
public abstract class WeChatLoginBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final AppCompatCheckBox cbAgree;

  /**
   * A nested binding for the included layout rather than a view; subclasses pass it in already
   * built.
   */
  @NonNull
  public final UserInfoBinding layoutUserInfo;

  protected WeChatLoginBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvTitle, TextView btnLogin, AppCompatCheckBox cbAgree, UserInfoBinding layoutUserInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
    this.btnLogin = btnLogin;
    this.cbAgree = cbAgree;
    this.layoutUserInfo = layoutUserInfo;
  }

  @NonNull
  public static WeChatLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not turned into layout
    // parameters; the caller must attach the view itself.
    return DataBindingUtil.inflate(inflater, R.layout.fg_wechat_login, null, false);
  }

  @NonNull
  public static WeChatLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fg_wechat_login, root, attachToRoot);
  }
}
