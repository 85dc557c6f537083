/*
 * Holds the three views of the included user-info layout (a tip text, a logo image and a name
 * text) as public final fields; the login bindings reach it through their userInfo field and
 * forward rebinds to it.
 */
package cn.gallelia.android.user.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class UserInfoBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tip;
    @NonNull
    public final android.widget.ImageView logo;
    @NonNull
    public final android.widget.TextView name;

    protected UserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
                              android.widget.TextView tip, android.widget.ImageView logo, android.widget.TextView name
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tip = tip;
        this.logo = logo;
        this.name = name;
    }

}
