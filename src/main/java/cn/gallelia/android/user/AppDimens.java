package cn.gallelia.android.user;

/**
 * Dimensions of the account screens. They point at R.
 */
public final class AppDimens {
    public static final int bw_circle_avatar_124 = R.dimen.bw_circle_avatar_124;

    private AppDimens() {
    }
}
