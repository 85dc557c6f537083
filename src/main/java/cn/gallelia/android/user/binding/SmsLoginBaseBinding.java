/*
 * Holds the views of a login layout (a phone field, tip text, login button and progress image) as
 * public final fields, alongside an included UserInfoBinding. The constructor also makes this
 * binding the container of userInfo, so the child's rebinds are routed through it.
 */
package cn.gallelia.android.user.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SmsLoginBaseBinding extends ViewDataBinding {
    @NonNull
    public final cn.gallelia.android.view.FormEditText bwEtPhoneSms;
    @NonNull
    public final android.widget.TextView bwTvTips;
    @NonNull
    public final android.widget.TextView changeSms;
    @NonNull
    public final LinearLayout content;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final android.widget.Button loginSms;
    @NonNull
    public final android.widget.ImageView progress;
    @NonNull
    public final UserInfoBinding userInfo;

    /**
     * Parameter order differs from field order: userInfo comes seventh and contentLayout last.
     */
    protected SmsLoginBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  cn.gallelia.android.view.FormEditText bwEtPhoneSms, android.widget.TextView bwTvTips, android.widget.TextView changeSms, LinearLayout content,
                                  android.widget.Button loginSms, android.widget.ImageView progress, UserInfoBinding userInfo, LinearLayout contentLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bwEtPhoneSms = bwEtPhoneSms;
        this.bwTvTips = bwTvTips;
        this.changeSms = changeSms;
        this.content = content;
        this.loginSms = loginSms;
        this.progress = progress;
        this.userInfo = userInfo;
        // This must run after userInfo is assigned, because it registers that field as this
        // binding's child.
        setContainedBinding(this.userInfo);
        this.contentLayout = contentLayout;
    }

}
