/*
 * Integer constants, one of which ShareEventBus copies into both its default and current icon id
 * fields when it is constructed.
 */
package cn.gallelia.share;

public final class MipmapIds {
    public static final int ic_launcher_share = 2131689550;
    public static final int share_award = 2131689578;
    public static final int share_award_disable = 2131689579;
    public static final int share_wx_friends = 2131689580;
    public static final int share_wx_moments = 2131689581;
}
