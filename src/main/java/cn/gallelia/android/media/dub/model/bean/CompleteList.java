/*
 * A plain holder with bean getters and setters. Until they are set, both counts read 0 and items
 * reads null, so a caller iterating items must handle null.
 */
package cn.gallelia.android.media.dub.model.bean;

import java.util.List;

/**
 * 我的配音作品列表（dub/opus/list/my 的一页）
 */
public final class CompleteList {
    private int totalCount;
    private int totalPage;
    private List<CompleteDetail> items;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<CompleteDetail> getItems() {
        return items;
    }

    public void setItems(List<CompleteDetail> items) {
        this.items = items;
    }
}
