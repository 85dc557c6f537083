/*
 * Event object that carries either a code and message pair or a BabyBean with an edit flag, and
 * posts itself on the default EventBus so that any subscriber registered for BabyAlertEvent
 * receives it.
 */
package cn.gallelia.android.model.pojo;

import cn.gallelia.android.model.bean.BabyBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 用来往宝贝提示框传递事件
 */

public class BabyAlertEvent {
    private int code;
    private String msg;
    /**
     * These two are public and have no setters, so they are only set by the second constructor or
     * by direct assignment.
     */
    public BabyBean babyBean;
    public boolean isEditBaby;

    public BabyAlertEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public BabyAlertEvent(BabyBean babyBean, boolean isEditBaby) {
        // The constructor chains to the first one, so an event built from a bean always has code 0
        // and an empty, non-null message.
        this(0, "");
        this.babyBean = babyBean;
        this.isEditBaby = isEditBaby;
    }

    public static void postEvent(BabyBean babyBean, boolean isEditBaby) {
        // The event is built and posted in one step on EventBus.getDefault(). Any subscriber must
        // be registered on that same default bus to get it.
        EventBus.getDefault().post(new BabyAlertEvent(babyBean, isEditBaby));
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public BabyAlertEvent setCode(int code) {
        this.code = code;
        return this;
    }

    public BabyAlertEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
