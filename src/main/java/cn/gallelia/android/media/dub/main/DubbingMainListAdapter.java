/*
 * Binds each DubbingDetail row of the dubbing home list: title, formatted participant count,
 * poster, and the item id as a tag that DubbingMainActivity's item click handler reads back.
 * Posters load against the activity passed to the constructor.
 */
package cn.gallelia.android.media.dub.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.ImageView;

import cn.gallelia.android.media.AppContextHolder;
import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.dub.model.bean.DubbingDetail;
import cn.gallelia.image.GlideImageLoader;
import cn.gallelia.utils.PhoneUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public final class DubbingMainListAdapter extends BaseQuickAdapter<DubbingDetail, BaseViewHolder> {

    private Activity activity;
    /**
     * Package-private; the layout id goes to the base adapter, which inflates it for every row.
     */
    DubbingMainListAdapter(Activity activity, int layoutResId) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    protected void convert(BaseViewHolder helper, final DubbingDetail item) {
        if (item != null) {
            helper.setText(ViewIds.tv_dub_name, item.getTitle());
            // The participant counter is passed as the format argument of
            // dub_main_participate_number.
            helper.setText(ViewIds.tv_participate_number, AppContextHolder.appContext.getString(StringResources.dub_main_participate_number, item.getDubUserCounter()));
            // The last argument is 152 dp converted to pixels for the current density.
            GlideImageLoader.loadImage(activity, (ImageView) helper.getView(ViewIds.riv_dub_image), item.getPosterImgUrl(), PhoneUtils.dip2px(AppContextHolder.appContext, 152));
            helper.setTag(ViewIds.item, item.getId());
        }
    }
}
