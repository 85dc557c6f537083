/*
 * Supplies pages to a PagerAdapter by wrapping each page in a holder, which subclasses create in
 * onCreateItem and fill in onBindItem. instantiateItem reuses a cached holder of the page's type,
 * or creates and tracks a new one, then binds it and adds its view. destroyItem detaches the view
 * and files the holder in a per-type cache. The items list keeps every holder ever created;
 * getItemPosition and notifyDataSetChanged read each holder's stored position and recycled flag to
 * report moved or vanished pages and to rebind live ones.
 */
package cn.gallelia.view;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可添加item、删除item,按类型回收复用 item 的 PagerAdapter
 */
public abstract class RecyclingPagerAdapter<VH extends RecyclingPagerAdapter.PagerItemHolder> extends PagerAdapter {

    /** 所有生产的item */
    private List<VH> items = new ArrayList<>();
    /** 可复用或者重复利用的 item列表，按类型分类的list */
    private SparseArray<List<VH>> recycledByType = new SparseArray<>();

    /**
     * Setting POSITION_NONE makes getItemPosition report this holder as gone, and setting recycled
     * makes the rebind loops skip it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        @SuppressWarnings("unchecked") VH holder = (VH) object;
        container.removeView(holder.itemView);
        // 状态更改
        holder.position = POSITION_NONE;
        holder.recycled = true;
        // The cache key comes from the position being destroyed, not from the holder, so if
        // getItemType now answers differently for that position, the holder is filed under the new
        // type.
        int itemType = getItemType(position);
        // 获取对应 type 的缓存列表
        List<VH> recycledList = recycledByType.get(itemType, new ArrayList<>());
        // 添加 holder 到缓存列表中
        recycledList.add(holder);
        // The put is needed because the default list passed to get is not stored in the
        // SparseArray; for a type's first cached holder, that fresh list only becomes the cache
        // here.
        recycledByType.put(itemType, recycledList);
        onItemRecycled(holder);
    }

    // 重新绑定当前显示在指定位置上的 item
    @SuppressWarnings("unchecked")
    public final void rebindPosition(int position, Object object) {
        // Rebinds only the first non-recycled holder whose position matches; if no live page is at
        // that position, nothing happens.
        for (PagerItemHolder holder : items) {
            if (holder.recycled) {
                continue;
            }
            if (holder.position == position) {
                rebind((VH) holder, holder.position, object);
                break;
            }
        }
    }

    /**
     * The default ignores object and does a full onBindItem.
     */
    public void rebind(VH holder, int position, Object object) {
        onBindItem(holder, position);
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    /**
     * Example: with five pages, a holder at position 4 returns 4; after the count drops to 3 it
     * returns POSITION_NONE. A cached holder already carries POSITION_NONE. Objects not in items
     * return POSITION_UNCHANGED.
     */
    @Override
    public int getItemPosition(Object o) {
        if (o != null) {
            VH holder = (VH) o;
            if (items.contains(holder)) {
                int position = holder.position;
                if (position >= getItemCount()) {
                    position = POSITION_NONE;
                }
                //noinspection UnnecessaryLocalVariable
                return position;
            }
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int itemType = getItemType(position);
        @SuppressWarnings("UnnecessaryLocalVariable") VH holder;
        // 从 recycledList 缓存中取，有就不重新生成
        List<VH> recycledList = recycledByType.get(itemType);
        // The first holder in the list is taken, so the holder recycled earliest for this type is
        // reused first.
        if (recycledList != null && recycledList.size() > 0) {
            holder = recycledList.remove(0);
            //指定holder的position为-1，方便数据更新
            holder.position = -1;
        } else {
            // Only newly created holders join items, so each holder appears there once, however
            // often it is recycled.
            holder = createTrackedHolder(container, itemType);
        }

        bindHolder(holder, position);
        // 插入到容器的第一个位置
        container.addView(holder.itemView, 0);
        //noinspection UnnecessaryLocalVariable
        return holder;
    }

    private VH createTrackedHolder(ViewGroup container, int itemType) {
        VH holder = onCreateItem(container, itemType);
        items.add(holder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    private void bindHolder(VH holder, int position) {
        // The -1 set on reuse lasts only until here, and recycled is cleared before onBindItem
        // runs.
        holder.position = position;
        holder.recycled = false;
        onBindItem(holder, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        VH holder = (VH) o;
        return view == holder.itemView;
    }

    public abstract VH onCreateItem(ViewGroup container, int viewType);

    public abstract void onBindItem(VH holder, int position);

    public abstract int getItemCount();

    /**
     * The default returns 0 for every position, so all holders share one cache list unless this is
     * overridden.
     */
    public int getItemType(int position) {
        return 0;
    }

    public void onItemRecycled(VH holder) {
    }

    /**
     * Final, so the rebinding always follows the pager notification. Each live holder whose stored
     * position is still below the new count is bound again at that position; holders now out of
     * range are left as they are.
     */
    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (VH holder : items) {
            if (!holder.recycled && holder.position < getItemCount()) {
                onBindItem(holder, holder.position);
            }
        }
    }

    /**
     * Extends RecyclerView.ViewHolder for its itemView field; position is -1 before the first bind
     * and POSITION_NONE while the holder is cached.
     */
    public abstract static class PagerItemHolder extends RecyclerView.ViewHolder {
        /** 位置 */
        int position = -1;
        /** 是否被回收 */
        boolean recycled;

        public PagerItemHolder(View itemView) {
            super(itemView);
        }
    }
}
