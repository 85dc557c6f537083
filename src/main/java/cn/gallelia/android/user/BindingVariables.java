/*
 * Repeats each BR binding variable id under the same name, taking its value from BR. Every BR
 * field is a constant, so each field here is a constant too. The compiler copies the number into
 * any class that reads it, so those classes pick up a change to BR only when they are compiled
 * again.
 */
package cn.gallelia.android.user;

/**
 * The binding variable ids by name, pointing at BR.
 */
public final class BindingVariables {
    public static final int _all = BR._all;
    public static final int activity = BR.activity;
    public static final int baby = BR.baby;
    public static final int bound = BR.bound;
    public static final int codeState = BR.codeState;
    public static final int device = BR.device;
    public static final int deviceVM = BR.deviceVM;
    public static final int enabled = BR.enabled;
    public static final int fragment = BR.fragment;
    public static final int inputText = BR.inputText;
    public static final int male = BR.male;
    public static final int phone = BR.phone;
    public static final int phoneNumber = BR.phoneNumber;
    public static final int profile = BR.profile;
    public static final int remainingTime = BR.remainingTime;
    public static final int selectedPosition = BR.selectedPosition;
    public static final int subtitle = BR.subtitle;
    public static final int title = BR.title;
    public static final int userInfo = BR.userInfo;

    private BindingVariables() {
    }
}
