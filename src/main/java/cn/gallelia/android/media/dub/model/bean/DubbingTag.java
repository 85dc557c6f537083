/*
 * Holds the category list as a plain bean, each entry an ItemsBean with an int index and a name.
 */
package cn.gallelia.android.media.dub.model.bean;

import java.util.List;

/**
 * 配音分类标签（conf/public/get?name=_sys.dub_material_type）
 */
public final class DubbingTag {
    /**
     * Null until setItems is called.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One category: index is the type sent to dub/material/list, name its tab title.
     */
    public static final class ItemsBean {
        /**
         * Defaults to 0 when never set, the same value a real index 0 would have.
         */
        private int index;
        private String name;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
