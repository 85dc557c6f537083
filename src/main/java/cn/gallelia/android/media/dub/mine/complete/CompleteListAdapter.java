/*
 * Binds each completed dubbing to a list row: the cover is loaded through the fragment-scoped
 * image loader, and the name, time and formatted view count are filled in. The row's tag is set to
 * the item id as a Long, and the owning fragment is the row's click listener.
 * CompleteListFragment.onClick reads that tag back to open the detail screen.
 */
package cn.gallelia.android.media.dub.mine.complete;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.LayoutIds;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.dub.model.bean.Complete;
import cn.gallelia.android.media.dub.model.bean.DubbingCommon;
import cn.gallelia.image.GlideImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public final class CompleteListAdapter extends BaseQuickAdapter<Complete, BaseViewHolder> {
    private final CompleteListFragment fragment;

    CompleteListAdapter(CompleteListFragment fragment) {
        super(LayoutIds.dub_item_complete);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, Complete item) {
        // A null item leaves the recycled row showing whatever it last held.
        if (item == null) {
            return;
        }
        View itemView = helper.getView(ViewIds.item);
        Context context = itemView.getContext();
        ImageView image = helper.getView(ViewIds.img);
        // The width passed is the view's measured width, which is 0 while the view has not yet
        // been measured.
        GlideImageLoader.loadImageInFragment(fragment, image, item.getCover(), image.getMeasuredWidth());
        helper.setText(ViewIds.name, item.getName());
        helper.setText(ViewIds.time, item.getTime());
        helper.setText(ViewIds.pv, context.getString(StringResources.dub_mine_complete_pv,
                DubbingCommon.convertDisplayCount(item.getPv())));
        // Boxed as Long because CompleteListFragment.onClick opens the detail screen only when the
        // tag is a Long.
        itemView.setTag(Long.valueOf(item.getId()));
        itemView.setOnClickListener(fragment);
    }
}
