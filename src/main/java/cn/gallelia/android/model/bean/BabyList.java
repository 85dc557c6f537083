package cn.gallelia.android.model.bean;

import cn.gallelia.android.db.DatabaseManager;

import java.io.Serializable;
import java.util.List;

/**
 * The babies of an account as the server lists them (user/baby/list, and the profile's baby
 * field), with the helpers that keep the local BABY_BEAN table.
 */
public class BabyList implements Serializable {
    private List<BabyBean> items;

    public static void clearLocalBabies() {
        DatabaseManager.getInstance().getBabyDao().delete();
    }

    /**
     * Null entries are skipped.
     */
    public static void saveBabiesToLocal(List<BabyBean> babies) {
        for (BabyBean baby : babies) {
            if (baby != null) {
                DatabaseManager.getInstance().getBabyDao().insert(baby);
            }
        }
    }

    public List<BabyBean> getItems() {
        return items;
    }

    public void setItems(List<BabyBean> items) {
        this.items = items;
    }
}
