/*
 * Holds three int point figures from a share result (point, extraPoint and pointBalance), each 0
 * until its setter runs. Nothing here checks that they add up.
 */
package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;

public class C3ShareResult implements Serializable {

    private int extraPoint;
    private int point;
    private int pointBalance;

    public int getExtraPoint() {
        return extraPoint;
    }

    public int getPoint() {
        return point;
    }

    public int getPointBalance() {
        return pointBalance;
    }

    public void setExtraPoint(int extraPoint) {
        this.extraPoint = extraPoint;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setPointBalance(int pointBalance) {
        this.pointBalance = pointBalance;
    }
}
