/*
 * Binds the rows of a video list in a multi-item quick adapter. A VideoResourceBean row shows a
 * rounded cover loaded through Glide, a duration label and a selection marker; any other item
 * becomes a loading placeholder. The selected row is decided by the static selectedIndex, which
 * every adapter instance shares.
 */
package cn.gallelia.leo.video;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.gallelia.framework.model.BwBaseMultple;
import cn.gallelia.framework.model.VideoResourceBean;
import cn.gallelia.image.ImageUtils2;
import cn.gallelia.leo.R;
import cn.gallelia.utils.PhoneUtils;
import cn.gallelia.utils.TimeUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VideoListAdapter extends BaseMultiItemQuickAdapter<BwBaseMultple, BaseViewHolder> {
    private VideoResourceBean currentVideo;
    private AppCompatActivity activity;

    public VideoListAdapter(AppCompatActivity activity, List<BwBaseMultple> data) {
        super(data);
        this.activity = activity;
        // Only item type 1 is registered, mapped to the video row layout.
        addItemType(1, R.layout.bw_item_videoplay);
    }

    /**
     * Static, so setting it affects all instances; the row whose adapter position equals it shows
     * the selection marker.
     */
    public static int selectedIndex = 0;

    @Override
    protected void convert(BaseViewHolder helper, BwBaseMultple item) {
        if (item instanceof VideoResourceBean) {
            // Overwritten on every bind, so it holds whichever item was bound last.
            currentVideo = (VideoResourceBean) item;
            helper.setVisible(R.id.riv_video_image, true);
            helper.setVisible(R.id.pb_loading, false);

            if (currentVideo.getResourcesBean() != null) {
                String url = currentVideo.getResourcesBean().getResourceImage();
                // The cover is requested from the CDN at 148 dp converted to pixels, then
                // center-cropped with 6 dp rounded corners.
                int imageWidth = PhoneUtils.dip2px(mContext, 148);
                Glide.with(activity)
                        .load(ImageUtils2.toCdnUrlWithWidth(url, imageWidth))
                        .placeholder(ImageUtils2.createPlaceholderDrawableWithColor(Color.TRANSPARENT))
                        .transform(new CenterCrop(), new RoundedCorners(PhoneUtils.dip2px(mContext, 6)))
                        .into((ImageView)helper.getView(R.id.riv_video_image));
                // The duration label is hidden when the duration is zero or less, though its text
                // is still set.
                helper.setVisible(R.id.tv_movie_time,  currentVideo.getResourcesBean().getDuration() > 0);
                helper.setText(R.id.tv_movie_time, TimeUtil.formatSecond(currentVideo.getResourcesBean().getDuration()));
            }
            //播放选中效果
            helper.setVisible(R.id.iv_select, selectedIndex == helper.getAdapterPosition());
        } else {
            // Non-video items hide the cover and duration and show the loading indicator along
            // with the selection marker.
            helper.setVisible(R.id.riv_video_image, false);
            helper.setVisible(R.id.iv_select, true);
            helper.setVisible(R.id.pb_loading, true);
            helper.setVisible(R.id.tv_movie_time, false);
        }
    }
}
