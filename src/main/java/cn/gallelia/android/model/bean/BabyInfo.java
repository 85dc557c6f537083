/*
 * Wraps a single BabyBean under the user field; the setter returns this for chaining.
 */
package cn.gallelia.android.model.bean;

public class BabyInfo {

    private BabyBean user;

    public BabyBean getUser() {
        return user;
    }

    public BabyInfo setUser(BabyBean user) {
        this.user = user;
        return this;
    }
}
