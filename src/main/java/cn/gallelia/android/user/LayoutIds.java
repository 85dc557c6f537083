/*
 * Gives the account screens' layout ids under their R.layout names, each field reading the
 * matching R.layout value. Of its 26 layouts, 19 also have an entry in DataBinderMapperImpl's
 * layoutIdMap, and getDataBinder returns null for the other seven. Four layouts of the mapper,
 * such as item_device, have no field here and are reached through R.layout directly.
 */
package cn.gallelia.android.user;

/**
 * Layouts of the account screens. They point at R.
 */
public final class LayoutIds {
    public static final int ac_account_bind_mobile = R.layout.ac_account_bind_mobile;
    public static final int ac_account_bind_wx = R.layout.ac_account_bind_wx;
    public static final int ac_account_verify_mobile = R.layout.ac_account_verify_mobile;
    public static final int ac_add_baby = R.layout.ac_add_baby;
    public static final int ac_exchange = R.layout.ac_exchange;
    public static final int act_devices = R.layout.act_devices;
    public static final int act_login = R.layout.act_login;
    public static final int act_login_intelligent = R.layout.act_login_intelligent;
    public static final int act_register = R.layout.act_register;
    public static final int bw_ac_forget_pwd_code = R.layout.bw_ac_forget_pwd_code;
    public static final int bw_ac_modify_pwd = R.layout.bw_ac_modify_pwd;
    public static final int bw_ac_modify_pwd_code = R.layout.bw_ac_modify_pwd_code;
    public static final int bw_ac_profile = R.layout.bw_ac_profile;
    public static final int bw_ac_set_pwd = R.layout.bw_ac_set_pwd;
    /**
     * bw_ac_settings_account_safety has no layoutIdMap entry. Neither do bw_dialog_selector, the
     * two bw_layout_merge layouts, dialog_channel_active, leo_ac_sms_login and loading_bg.
     */
    public static final int bw_ac_settings_account_safety = R.layout.bw_ac_settings_account_safety;
    public static final int bw_ac_sms_register = R.layout.bw_ac_sms_register;
    public static final int bw_ac_wxlogin = R.layout.bw_ac_wxlogin;
    public static final int bw_dialog_selector = R.layout.bw_dialog_selector;
    public static final int bw_layout_merge_error = R.layout.bw_layout_merge_error;
    public static final int bw_layout_merge_wechat = R.layout.bw_layout_merge_wechat;
    public static final int dialog_channel_active = R.layout.dialog_channel_active;
    public static final int layout_password_login = R.layout.layout_password_login;
    public static final int layout_sms_login = R.layout.layout_sms_login;
    public static final int layout_user_info = R.layout.layout_user_info;
    public static final int leo_ac_sms_login = R.layout.leo_ac_sms_login;
    public static final int loading_bg = R.layout.loading_bg;

    /**
     * The private constructor allows no instances; the class only holds ids.
     */
    private LayoutIds() {
    }
}
