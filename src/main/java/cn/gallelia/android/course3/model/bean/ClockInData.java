/*
 * Holds a title and a list of BlocksBean. Both setters return this, so calls chain, as in new
 * ClockInData().setTitle(t).setBlocks(b).
 */
package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;
import java.util.List;

public class ClockInData implements Serializable {

    private List<BlocksBean> blocks;

    private String title;

    public List<BlocksBean> getBlocks() {
        return blocks;
    }

    public String getTitle() {
        return title;
    }

    public ClockInData setBlocks(List<BlocksBean> blocks) {
        this.blocks = blocks;
        return this;
    }

    public ClockInData setTitle(String title) {
        this.title = title;
        return this;
    }

}
