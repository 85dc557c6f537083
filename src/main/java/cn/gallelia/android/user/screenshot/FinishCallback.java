package cn.gallelia.android.user.screenshot;

/**
 * Told when a login has finished, so the login screens can close.
 */
public interface FinishCallback {
    void onFinish();
}
