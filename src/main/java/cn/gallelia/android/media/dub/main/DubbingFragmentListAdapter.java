/*
 * Binds each DubbingDetail row of a list shown inside a fragment: title, participant count text,
 * poster image and the item id as a view tag. Posters are loaded against the fragment given at
 * construction rather than an activity, so their loading is tied to that fragment.
 */
package cn.gallelia.android.media.dub.main;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.android.media.AppContextHolder;
import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.dub.model.bean.DubbingDetail;
import cn.gallelia.image.GlideImageLoader;
import cn.gallelia.utils.PhoneUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public final class DubbingFragmentListAdapter extends BaseQuickAdapter<DubbingDetail, BaseViewHolder> {

    private Fragment fragment;

    /**
     * Package-private; the layout id is passed to the base adapter, which inflates that one row
     * layout for every item.
     */
    DubbingFragmentListAdapter(Fragment fragment, int layoutResId) {
        super(layoutResId);
        this.fragment = fragment;
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    protected void convert(BaseViewHolder helper, final DubbingDetail item) {
        if (item != null) {
            helper.setText(ViewIds.tv_dub_name, item.getTitle());
            helper.setText(ViewIds.tv_participate_number, AppContextHolder.appContext.getString(StringResources.dub_main_participate_number, item.getDubUserCounter()));
            item.getVideoInfo();
            // The last argument is 152 dp converted to pixels for the current screen density.
            GlideImageLoader.loadImageInFragment(fragment, (ImageView) helper.getView(ViewIds.riv_dub_image), item.getPosterImgUrl(), PhoneUtils.dip2px(AppContextHolder.appContext, 152));
            // The id is stored as the tag of the view with id item; click handlers that read a
            // Long tag from the clicked view get it back from here.
            helper.setTag(ViewIds.item, item.getId());
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return super.getRecyclerView();
    }
}
