package cn.gallelia.share;

/**
 * The stages of a share. ON_SHARE is dispatched once a channel has started sharing.
 */
public enum ShareTime {
    PRE_SHARE,
    ON_SHARE,
    POST_SHARE;
}
