/*
 * Shows at most four operation items in the hot grid of the dubbing home header. Each item has an
 * image sized from the screen width and a participant count taken from its ext entries.
 * DubbingMainActivity fills items through getData and then notifies the adapter. Each row view
 * stores its adapter position as a tag, and one shared click listener uses that tag to find the
 * item and open its preview by the dubMaterialId ext value.
 */
package cn.gallelia.android.media.dub.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.android.media.LayoutIds;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.dub.model.bean.DubbingCommon;
import cn.gallelia.android.course3.model.bean.OpBean;
import cn.gallelia.android.media.dub.preview.DubbingPreviewActivity;
import cn.gallelia.image.GlideImageLoader;
import cn.gallelia.utils.PhoneUtils;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HotDubAdapter extends RecyclerView.Adapter<BaseViewHolder> implements View.OnClickListener {

    public List<OpBean> items = new ArrayList<>();
    private Activity activity;
    private int itemWidth;
    private int itemHeight;

    HotDubAdapter(Activity activity) {
        this.activity = activity;
        // Example: on a 1080 px wide screen where 70 dp is 210 px, each item is (1080 - 210) / 2 =
        // 435 px wide and (int)(435 * 0.55921054) = 243 px tall.
        itemWidth = (PhoneUtils.getScreenWidth(activity) - PhoneUtils.dip2px(activity, 70)) / 2;
        itemHeight = (int) (itemWidth * 0.55921054F);
    }

    public List<OpBean> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        // Items past the fourth stay in the list but are never bound or shown.
        if (items.size() <= 4) {
            return items.size();
        } else {
            return 4;
        }
    }

    @Override
    public void onClick(final View v) {
        // The tag is the position set in the last onBindViewHolder for this view, so it matches
        // the item currently shown there.
        Integer position = (Integer) v.getTag();
        OpBean opBean = items.get(position);
        if (opBean == null || opBean.getExt() == null) {
            return;
        }
        for (OpBean.Ext ext : opBean.getExt()) {
            // Only the first dubMaterialId entry is used. A value that is not a number is logged,
            // and no preview opens.
            if (ext != null && "dubMaterialId".equals(ext.getKey())) {
                long id;
                try {
                    id = Long.parseLong(ext.getValue());
                    DubbingPreviewActivity.start(activity, id, "热门");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, final int position) {
        OpBean opBean = items.get(position);
        // The tag is set before the null check, so a row with a null item is still clickable, and
        // onClick then returns early.
        holder.itemView.setTag(position);

        if (opBean != null) {
            ImageView dubImage = holder.getView(ViewIds.riv_dub_image);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) dubImage.getLayoutParams();
            layoutParams.height = itemHeight;
            dubImage.setLayoutParams(layoutParams);
            // The image is requested at itemWidth, the same width computed in the constructor.
            GlideImageLoader.loadImage(activity, dubImage, opBean.getImgURL(), itemWidth);

            // Without ext, the participant text stays empty.
            holder.setText(ViewIds.tv_dub_people_number, "");
            if (opBean.getExt() == null) {
                return;
            }
            for (OpBean.Ext ext : opBean.getExt()) {
                // Only the first dubMaterialCounter entry is used. A value that is not a number
                // leaves the text empty.
                if ("dubMaterialCounter".equals(ext.getKey())) {
                    try {
                        long id = Long.parseLong(ext.getValue());
                        holder.setText(ViewIds.tv_dub_people_number, DubbingCommon.convertDisplayCount(id) + "人参与");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }

        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Inflated with no parent, so the layout parameters of the row's root from XML are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.dub_item_hot_dub, null, false);
        // One listener, this adapter, serves every row; it tells rows apart by their position tag.
        view.setOnClickListener(this);
        return new BaseViewHolder(view);
    }
}
