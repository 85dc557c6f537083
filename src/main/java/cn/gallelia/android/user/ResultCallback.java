/*
 * Callback that reports only success or failure and carries no data.
 */
package cn.gallelia.android.user;

public interface ResultCallback {
    void onSucceed();

    void onFail();
}
