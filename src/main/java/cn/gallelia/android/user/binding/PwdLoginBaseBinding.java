/*
 * Holds the views of a password-login layout as public final fields, together with an included
 * UserInfoBinding. The subclass passes every view through the constructor, which also registers
 * userInfo as a child binding so that the child's rebind requests run through this one.
 */
package cn.gallelia.android.user.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PwdLoginBaseBinding extends ViewDataBinding {
    @NonNull
    public final cn.gallelia.android.view.FormEditText bwEtPhone;
    @NonNull
    public final android.widget.TextView bwTvTips;
    @NonNull
    public final android.widget.TextView changePwd;
    @NonNull
    public final LinearLayout content;
    @NonNull
    public final android.widget.EditText etPwd;
    @NonNull
    public final android.widget.TextView findpwd;
    @NonNull
    public final android.widget.ImageView ivCheck;
    @NonNull
    public final android.widget.Button login;
    @NonNull
    public final android.widget.TextView tvCheck;

    /**
     * The last two parameters, userInfo and rootLayout, are assigned after the others, and their
     * fields are declared below the constructor.
     */
    protected PwdLoginBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  cn.gallelia.android.view.FormEditText bwEtPhone, android.widget.TextView bwTvTips, android.widget.TextView changePwd, LinearLayout content,
                                  android.widget.EditText etPwd, android.widget.TextView findpwd, android.widget.ImageView ivCheck, android.widget.Button login,
                                  android.widget.TextView tvCheck, UserInfoBinding userInfo, LinearLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bwEtPhone = bwEtPhone;
        this.bwTvTips = bwTvTips;
        this.changePwd = changePwd;
        this.content = content;
        this.etPwd = etPwd;
        this.findpwd = findpwd;
        this.ivCheck = ivCheck;
        this.login = login;
        this.tvCheck = tvCheck;
        this.userInfo = userInfo;
        // This must follow the userInfo assignment above: it makes this binding the container of
        // userInfo, so rebind requests from the child are routed through this binding.
        setContainedBinding(this.userInfo);
        this.rootLayout = rootLayout;
    }

    @NonNull
    public final UserInfoBinding userInfo;

    @NonNull
    public final LinearLayout rootLayout;

}
