/*
 * Turns a view inflated from one of 23 account layouts into its binding object, and translates
 * between layout tags, layout ids and property names for the data binding runtime. getDataBinder
 * reduces an R.layout id to a local number through layoutIdMap, switches on that number, checks
 * the root view's tag string and constructs the matching binding class. getLayoutId works the
 * other way through LayoutTags, and convertBrIdToString reads BrIdNames. The three tables are
 * filled once in static initializers, the nested ones when their class is first touched, and are
 * only read afterwards. The layout ids and tag strings must therefore stay consistent across them.
 */
package cn.gallelia.android.user;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.user.binding.BabyInfoBindingImpl;
import cn.gallelia.android.user.binding.BackRegisterBinding;
import cn.gallelia.android.user.binding.BindMobileBindingImpl;
import cn.gallelia.android.user.binding.DeviceItemBindingImpl;
import cn.gallelia.android.user.binding.DeviceManageBinding;
import cn.gallelia.android.user.binding.FrameLayoutBindingImpl;
import cn.gallelia.android.user.binding.LoginOptionsBinding;
import cn.gallelia.android.user.binding.LoginOptionsBinding2;
import cn.gallelia.android.user.binding.PasswordSmsLoginBinding;
import cn.gallelia.android.user.binding.PhoneBinding;
import cn.gallelia.android.user.binding.ProfileBinding;
import cn.gallelia.android.user.binding.ProfileHeaderBinding;
import cn.gallelia.android.user.binding.PwdLoginBinding;
import cn.gallelia.android.user.binding.RegisterLandingBinding;
import cn.gallelia.android.user.binding.SetPasswordBinding;
import cn.gallelia.android.user.binding.SetPwdBindingImpl;
import cn.gallelia.android.user.binding.SmsCodeBinding;
import cn.gallelia.android.user.binding.SmsLoginBinding;
import cn.gallelia.android.user.binding.SmsRegisterBindingImpl;
import cn.gallelia.android.user.binding.TextFieldBindingImpl;
import cn.gallelia.android.user.binding.VerifyCodeBinding;
import cn.gallelia.android.user.binding.VerifyCodeFragmentBindingImpl;
import cn.gallelia.android.user.binding.WxBindBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data binding mapper for this module's layouts. Adding a layout needs matching entries in three
 * places: layoutIdMap, the switch in getDataBinder, and LayoutTags.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps each R.layout id to a local id from 1 to 23. SparseIntArray.get returns 0 for an absent
     * key, so local ids must stay above 0. Here 0 means "not a layout of this mapper".
     */
    private static final SparseIntArray layoutIdMap = new SparseIntArray(23);

    static {
        // Local ids are given from 1 in alphabetical order of layout name, and getDataBinder's
        // cases refer to these numbers, so an entry renumbered here needs its case changed too.
        // For example, if ac_account_bind_mobile were put under 2, its view would reach case 2,
        // fail the check for "layout/ac_account_bind_wx_0" and throw IllegalArgumentException.
        layoutIdMap.put(R.layout.ac_account_bind_mobile, 1);
        layoutIdMap.put(R.layout.ac_account_bind_wx, 2);
        layoutIdMap.put(R.layout.ac_account_verify_mobile, 3);
        layoutIdMap.put(R.layout.ac_add_baby, 4);
        layoutIdMap.put(R.layout.ac_exchange, 5);
        layoutIdMap.put(R.layout.act_devices, 6);
        layoutIdMap.put(R.layout.act_login, 7);
        layoutIdMap.put(R.layout.act_login_intelligent, 8);
        layoutIdMap.put(R.layout.act_register, 9);
        layoutIdMap.put(R.layout.bw_ac_forget_pwd_code, 10);
        layoutIdMap.put(R.layout.bw_ac_modify_pwd, 11);
        layoutIdMap.put(R.layout.bw_ac_modify_pwd_code, 12);
        layoutIdMap.put(R.layout.bw_ac_profile, 13);
        layoutIdMap.put(R.layout.bw_ac_set_pwd, 14);
        layoutIdMap.put(R.layout.bw_ac_sms_register, 15);
        layoutIdMap.put(R.layout.bw_ac_wxlogin, 16);
        layoutIdMap.put(R.layout.bw_fg_verifycode, 17);
        layoutIdMap.put(R.layout.fg_phone_login, 18);
        layoutIdMap.put(R.layout.fg_wechat_login, 19);
        layoutIdMap.put(R.layout.item_device, 20);
        layoutIdMap.put(R.layout.layout_password_login, 21);
        layoutIdMap.put(R.layout.layout_sms_login, 22);
        // Entry 23 matches the capacity of 23. A 24th layout still fits because the array grows,
        // but it also needs its own case and a LayoutTags key.
        layoutIdMap.put(R.layout.layout_user_info, 23);
    }

    /**
     * Each call builds two fresh mapper objects and keeps no reference to them. An added mapper
     * beyond the capacity of 2 only makes the list resize.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Mappers of the dependency libraries. The capacity of 2 matches the two added below.
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new app.res.DataBinderMapperImpl());
        return result;
    }

    /**
     * Lookup is by key, not by position: 2 gives "babyInfo" and 15 gives "wxName". The names come
     * only from BrIdNames, not from BR or BindingVariables.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id without an entry, that is, outside 0 to 15.
        return BrIdNames.idToBrName.get(localId);
    }

    /**
     * Builds a new binding on each call and caches nothing. A known layout id with a matching tag
     * gives a binding. A known layout whose tag is missing or different throws. A layout id absent
     * from layoutIdMap gives null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A result of 0 means the layout is not in layoutIdMap, and the method falls through to
        // return null.
        int localizedLayoutId = layoutIdMap.get(layoutId);
        // Every stored local id is from 1 to 23, so this test is false only for the 0 that
        // SparseIntArray.get returns on a miss.
        if (localizedLayoutId > 0) {
            // The root view's tag names the layout it was inflated from. A view without a tag
            // cannot be checked and throws.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Cases match on local id, so their order carries no meaning. Each case accepts only
            // its own layout's tag and throws on any other. For example, local id 10 is
            // bw_ac_forget_pwd_code and requires "layout/bw_ac_forget_pwd_code_0". Binding class
            // names do not follow layout names (ac_exchange yields VerifyCodeBinding), so go by
            // this switch.
            switch (localizedLayoutId) {
                case 10:
                    if ("layout/bw_ac_forget_pwd_code_0".equals(tag)) {
                        return new PhoneBinding(bindingComponent, view);
                    } else {
                        // The message names the expected layout and the tag received.
                        // IllegalArgumentException marks a known layout whose view carries some
                        // other tag, unlike the RuntimeException thrown above for no tag at all.
                        throw new IllegalArgumentException("The tag for bw_ac_forget_pwd_code is invalid. Received: " + tag);
                    }
                // fg_phone_login builds PasswordSmsLoginBinding. The comparison calls equals on
                // the constant string, so a tag that is not a String fails the check and throws.
                case 18:
                    if ("layout/fg_phone_login_0".equals(tag)) {
                        return new PasswordSmsLoginBinding(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for fg_phone_login is invalid. Received: " + tag);
                    }
                // act_devices builds DeviceManageBinding, while item_device, the row layout, is
                // handled separately under local id 20.
                case 6:
                    if ("layout/act_devices_0".equals(tag)) {
                        return new DeviceManageBinding(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for act_devices is invalid. Received: " + tag);
                    }
                // item_device builds DeviceItemBindingImpl, whose constructor maps the view tree
                // and schedules its first bind.
                case 20:
                    if ("layout/item_device_0".equals(tag)) {
                        return new DeviceItemBindingImpl(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for item_device is invalid. Received: " + tag);
                    }
                // bw_ac_set_pwd builds SetPwdBindingImpl, while bw_ac_modify_pwd under case 11
                // builds the similarly named SetPasswordBinding.
                case 14:
                    if ("layout/bw_ac_set_pwd_0".equals(tag)) {
                        return new SetPwdBindingImpl(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for bw_ac_set_pwd is invalid. Received: " + tag);
                    }
                // act_login_intelligent builds BackRegisterBinding.
                case 8:
                    if ("layout/act_login_intelligent_0".equals(tag)) {
                        return new BackRegisterBinding(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for act_login_intelligent is invalid. Received: " + tag);
                    }
                // act_register builds RegisterLandingBinding.
                case 9:
                    if ("layout/act_register_0".equals(tag)) {
                        return new RegisterLandingBinding(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for act_register is invalid. Received: " + tag);
                    }
                // fg_wechat_login builds LoginOptionsBinding, and act_login under case 7 builds
                // LoginOptionsBinding2. Each tag selects only its own class.
                case 19:
                    if ("layout/fg_wechat_login_0".equals(tag)) {
                        return new LoginOptionsBinding(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for fg_wechat_login is invalid. Received: " + tag);
                    }
                // ac_add_baby builds BabyInfoBindingImpl.
                case 4:
                    if ("layout/ac_add_baby_0".equals(tag)) {
                        return new BabyInfoBindingImpl(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for ac_add_baby is invalid. Received: " + tag);
                    }
                // bw_fg_verifycode builds VerifyCodeFragmentBindingImpl, while ac_exchange under
                // case 5 builds VerifyCodeBinding.
                case 17:
                    if ("layout/bw_fg_verifycode_0".equals(tag)) {
                        return new VerifyCodeFragmentBindingImpl(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for bw_fg_verifycode is invalid. Received: " + tag);
                    }
                case 22:
                    if ("layout/layout_sms_login_0".equals(tag)) {
                        return new SmsLoginBinding(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for layout_sms_login is invalid. Received: " + tag);
                    }
                case 1:
                    if ("layout/ac_account_bind_mobile_0".equals(tag)) {
                        return new BindMobileBindingImpl(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for ac_account_bind_mobile is invalid. Received: " + tag);
                    }
                case 7:
                    if ("layout/act_login_0".equals(tag)) {
                        return new LoginOptionsBinding2(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for act_login is invalid. Received: " + tag);
                    }
                // bw_ac_profile builds ProfileBinding, and layout_user_info under case 23 builds
                // ProfileHeaderBinding.
                case 13:
                    if ("layout/bw_ac_profile_0".equals(tag)) {
                        return new ProfileBinding(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for bw_ac_profile is invalid. Received: " + tag);
                    }
                case 2:
                    if ("layout/ac_account_bind_wx_0".equals(tag)) {
                        return new WxBindBindingImpl(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for ac_account_bind_wx is invalid. Received: " + tag);
                    }
                // ac_account_verify_mobile builds TextFieldBindingImpl.
                case 3:
                    if ("layout/ac_account_verify_mobile_0".equals(tag)) {
                        return new TextFieldBindingImpl(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for ac_account_verify_mobile is invalid. Received: " + tag);
                    }
                // bw_ac_wxlogin builds FrameLayoutBindingImpl.
                case 16:
                    if ("layout/bw_ac_wxlogin_0".equals(tag)) {
                        return new FrameLayoutBindingImpl(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for bw_ac_wxlogin is invalid. Received: " + tag);
                    }
                case 11:
                    if ("layout/bw_ac_modify_pwd_0".equals(tag)) {
                        return new SetPasswordBinding(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for bw_ac_modify_pwd is invalid. Received: " + tag);
                    }
                // bw_ac_modify_pwd_code builds SmsCodeBinding.
                case 12:
                    if ("layout/bw_ac_modify_pwd_code_0".equals(tag)) {
                        return new SmsCodeBinding(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for bw_ac_modify_pwd_code is invalid. Received: " + tag);
                    }
                // layout_password_login builds PwdLoginBinding, and layout_sms_login under case 22
                // builds SmsLoginBinding.
                case 21:
                    if ("layout/layout_password_login_0".equals(tag)) {
                        return new PwdLoginBinding(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for layout_password_login is invalid. Received: " + tag);
                    }
                // bw_ac_sms_register builds SmsRegisterBindingImpl.
                case 15:
                    if ("layout/bw_ac_sms_register_0".equals(tag)) {
                        return new SmsRegisterBindingImpl(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for bw_ac_sms_register is invalid. Received: " + tag);
                    }
                case 23:
                    if ("layout/layout_user_info_0".equals(tag)) {
                        return new ProfileHeaderBinding(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for layout_user_info is invalid. Received: " + tag);
                    }
                // Case order doesn't matter, but each number from 1 to 23 needs exactly one case.
                // A duplicate label fails to compile, and a missing one would let that known
                // layout fall through to return null.
                case 5:
                    if ("layout/ac_exchange_0".equals(tag)) {
                        return new VerifyCodeBinding(bindingComponent, view);
                    } else {
                        throw new IllegalArgumentException("The tag for ac_exchange is invalid. Received: " + tag);
                    }
            }
        }
        // Reached only for layouts absent from layoutIdMap. Every local id from 1 to 23 has a case
        // above that returns or throws.
        return null;
    }

    /**
     * Reverse lookup for a tag string. For example, "layout/item_device_0" returns
     * R.layout.item_device, while "layout/item_device_1" or "item_device" returns 0, because every
     * key starts with layout/ and ends in _0.
     */
    @Override
    public int getLayoutId(String tag) {
        // A null or unknown tag yields 0, the same "none" value layoutIdMap uses.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutTags.tagToLayoutId.get(tag);
        // The null test comes before unboxing. Returning tmpVal directly would throw
        // NullPointerException for a tag missing from the map.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Never yields a binding. For a known layout it only requires the first view to carry a tag,
     * throwing RuntimeException if it does not, and then returns null like every other path.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is checked. A known layout without a tag throws; every
            // other path returns null.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Names of the data binding property ids 0 to 15, read only by convertBrIdToString. Id 0,
     * "_all", is the data binding id that stands for every property.
     */
    private static class BrIdNames {
        /**
         * The capacity of 16 matches the 16 ids from 0 to 15.
         */
        static final SparseArray<String> idToBrName = new SparseArray<>(16);

        static {
            // Ids are keys, so a missing id returns null rather than shifting the names. Each id
            // from 0 to 15 has exactly one entry here.
            idToBrName.put(0, "_all");
            idToBrName.put(1, "actionType");
            idToBrName.put(2, "babyInfo");
            idToBrName.put(3, "bindOrChange");
            idToBrName.put(4, "bindWeChat");
            idToBrName.put(5, "count");
            idToBrName.put(6, "device");
            idToBrName.put(7, "deviceVM");
            idToBrName.put(8, "instance");
            idToBrName.put(9, "isEditBaby");
            idToBrName.put(10, "mobile");
            idToBrName.put(11, "nick");
            idToBrName.put(12, "userName");
            idToBrName.put(13, "userPhone");
            idToBrName.put(14, "verifyCodeFragment");
            idToBrName.put(15, "wxName");
        }
    }

    /**
     * Reverse direction of the tag check in getDataBinder: maps a root tag string back to its
     * R.layout id.
     */
    private static class LayoutTags {
        /**
         * An initial capacity of 23 rounds up to a table of 32 with a resize threshold of 24, so
         * all 23 entries fit without a resize.
         */
        static final HashMap<String, Integer> tagToLayoutId = new HashMap<>(23);

        static {
            // Each key is "layout/", the layout name and "_0", the same string the matching case
            // in getDataBinder compares with. A layout added in one place and not the other gets 0
            // here or an exception there.
            tagToLayoutId.put("layout/ac_account_bind_mobile_0", R.layout.ac_account_bind_mobile);
            tagToLayoutId.put("layout/ac_account_bind_wx_0", R.layout.ac_account_bind_wx);
            tagToLayoutId.put("layout/ac_account_verify_mobile_0", R.layout.ac_account_verify_mobile);
            tagToLayoutId.put("layout/ac_add_baby_0", R.layout.ac_add_baby);
            tagToLayoutId.put("layout/ac_exchange_0", R.layout.ac_exchange);
            tagToLayoutId.put("layout/act_devices_0", R.layout.act_devices);
            tagToLayoutId.put("layout/act_login_0", R.layout.act_login);
            tagToLayoutId.put("layout/act_login_intelligent_0", R.layout.act_login_intelligent);
            tagToLayoutId.put("layout/act_register_0", R.layout.act_register);
            tagToLayoutId.put("layout/bw_ac_forget_pwd_code_0", R.layout.bw_ac_forget_pwd_code);
            tagToLayoutId.put("layout/bw_ac_modify_pwd_0", R.layout.bw_ac_modify_pwd);
            tagToLayoutId.put("layout/bw_ac_modify_pwd_code_0", R.layout.bw_ac_modify_pwd_code);
            tagToLayoutId.put("layout/bw_ac_profile_0", R.layout.bw_ac_profile);
            tagToLayoutId.put("layout/bw_ac_set_pwd_0", R.layout.bw_ac_set_pwd);
            tagToLayoutId.put("layout/bw_ac_sms_register_0", R.layout.bw_ac_sms_register);
            tagToLayoutId.put("layout/bw_ac_wxlogin_0", R.layout.bw_ac_wxlogin);
            tagToLayoutId.put("layout/bw_fg_verifycode_0", R.layout.bw_fg_verifycode);
            tagToLayoutId.put("layout/fg_phone_login_0", R.layout.fg_phone_login);
            tagToLayoutId.put("layout/fg_wechat_login_0", R.layout.fg_wechat_login);
            tagToLayoutId.put("layout/item_device_0", R.layout.item_device);
            tagToLayoutId.put("layout/layout_password_login_0", R.layout.layout_password_login);
            tagToLayoutId.put("layout/layout_sms_login_0", R.layout.layout_sms_login);
            tagToLayoutId.put("layout/layout_user_info_0", R.layout.layout_user_info);
        }
    }
}
