/*
 * A plain holder of totalPage and that page's DubbingDetail items; before the setters run,
 * totalPage is 0 and items is null.
 */
package cn.gallelia.android.media.dub.model.bean;

import java.util.List;

/**
 * 配音素材列表（dub/material/list 的一页）
 */
public final class DubbingList {
    private int totalPage;
    private List<DubbingDetail> items;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<DubbingDetail> getItems() {
        return items;
    }

    public void setItems(List<DubbingDetail> items) {
        this.items = items;
    }
}
