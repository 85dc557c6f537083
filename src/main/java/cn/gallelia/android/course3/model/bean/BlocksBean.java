package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One block of an operation page (page/{pageName}): its type, its title, the cards it holds and
 * its extra key/value entries.
 */
public class BlocksBean implements Serializable {
    private int type;
    private String title;
    private List<OpBean> items;
    private OpBean.Ext[] ext;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<OpBean> getItems() {
        return items;
    }

    public void setItems(List<OpBean> items) {
        this.items = items;
    }

    public OpBean.Ext[] getExt() {
        return ext;
    }

    public void setExt(OpBean.Ext[] ext) {
        this.ext = ext;
    }
}
