package cn.gallelia.android.course3.utils.resoursemanager;

/**
 * A game resource is either a zip to unpack or a single file; the codes are what the database row
 * stores (GameLocalResourceBean.typeInt).
 */
public enum GameResourceType {
    ZIP(1),
    FILE(2);
    int type;

    GameResourceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
