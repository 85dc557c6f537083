package cn.gallelia.framework.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list answer: its items and the count of all items the query matches.
 */
public class DataList<T> implements Serializable {
    private int totalCount;
    private List<T> items;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }
}
