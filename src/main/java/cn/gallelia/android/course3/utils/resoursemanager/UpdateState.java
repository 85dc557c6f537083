package cn.gallelia.android.course3.utils.resoursemanager;

/**
 * States of a game resource as it is downloaded and unzipped; the codes are what the database row
 * stores (GameLocalResourceBean.stateInt).
 */
public enum UpdateState {
    NONE(0),
    START(1),
    DOWNING(2),
    DOWNED(3),
    ERROR(4),
    UNZIP(5),
    FINISH(6);
    int state;

    UpdateState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
