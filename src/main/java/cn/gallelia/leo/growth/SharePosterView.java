/*
 * A ScrollView that inflates a two-image layout and shows an upper bitmap and a lower bitmap.
 * bindData sizes both image views to the height the upper bitmap would have if scaled to 360 dp
 * wide.
 */
package cn.gallelia.leo.growth;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import cn.gallelia.leo.R;

import com.sobot.chat.utils.ScreenUtils;

public class SharePosterView extends ScrollView {

    private ImageView mUpImage;
    private ImageView mDownImage;

    public SharePosterView(Context context) {
        this(context, null);
    }

    public SharePosterView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SharePosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated into this view, so the two images can be found next.
        SharePosterView.inflate(context, R.layout.view_share_poster, this);

        mUpImage = findViewById(R.id.up_image);
        mDownImage = findViewById(R.id.bottom_image);
    }

    public void bindData(@NonNull Bitmap upBitmap, Bitmap bottomBitmap) {
        mUpImage.setImageBitmap(upBitmap);
        mDownImage.setImageBitmap(bottomBitmap);

        //设置截图高度
        float ratio = upBitmap.getWidth() / (float) ScreenUtils.formatDipToPx(getContext(), 360);
        // ratio is the bitmap's pixel width divided by 360 dp converted to pixels. For example, if
        // 360 dp comes to 1080 px, a 1080x1920 bitmap gives ratio 1 and height 1920, and if it
        // comes to 720 px, ratio is 1.5 and height 1280.
        float scaleUpHeight = upBitmap.getHeight() / ratio;

        ViewGroup.LayoutParams downLp = mDownImage.getLayoutParams();
        // The cast to int drops any fraction of a pixel.
        downLp.height = (int) scaleUpHeight;
        mDownImage.setLayoutParams(downLp);
        ViewGroup.LayoutParams upPp = mUpImage.getLayoutParams();
        // The upper view copies the lower view's height, so both share it; the lower bitmap's own
        // size is never used.
        upPp.height = downLp.height;
        mUpImage.setLayoutParams(upPp);
    }

}
