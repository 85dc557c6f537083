/*
 * Builds placeholder screens for loading, empty, error and network-error states and passes each to
 * an IVaryViewHelper, which shows it in place of the original view. restore asks the helper to
 * bring that view back. The message screens inflate one shared layout and fill in its info text
 * and icon for each state. Any click listener given is attached to the whole layout. Overloads
 * that take a View show a layout built by the caller, unchanged.
 */
package cn.gallelia.common.widget.varyview;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.gallelia.utils.StringUtils;

import app.resources.ids.ViewIds;
import app.resources.LayoutRes2;
import app.resources.DrawableIds;
import app.resources.StringIds;

public class VaryViewHelperController {
    private IVaryViewHelper mHelper;

    /**
     * Wraps the given view in a VaryViewHelper, which then does the inflating and swapping.
     */
    public VaryViewHelperController(@NonNull View view) {
        this(new VaryViewHelper(view));
    }

    public VaryViewHelperController(IVaryViewHelper helper) {
        mHelper = helper;
    }

    /**
     * Uses a fixed string resource and icon; with a null listener the layout gets no click
     * handler.
     */
    public void showNetworkError(View.OnClickListener onClickListener) {
        View layout = mHelper.inflate(LayoutRes2.message);
        TextView infoView = layout.findViewById(ViewIds.message_info);
        infoView.setText(mHelper.getContext().getResources().getString(StringIds.common_no_network_msg));
        ImageView imageView = layout.findViewById(ViewIds.message_icon);
        imageView.setImageResource(DrawableIds.ic_net_error);
        if (onClickListener != null) {
            layout.setOnClickListener(onClickListener);
        }
        mHelper.showLayout(layout);
    }

    /**
     * Shows the given layout as is, with no text, icon or listener applied.
     */
    public void showNetworkError(View layout) {
        mHelper.showLayout(layout);
    }

    public void showEmpty(View layout, View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            layout.setOnClickListener(onClickListener);
        }
        mHelper.showLayout(layout);
    }

    /**
     * A null or empty msg keeps whatever text the loading layout already defines.
     */
    public void showLoading(String msg) {
        View layout = mHelper.inflate(LayoutRes2.loading);
        if (!TextUtils.isEmpty(msg)) {
            TextView msgTv = layout.findViewById(ViewIds.loading_msg);
            msgTv.setText(msg);
        }
        showLoading(layout);
    }

    /**
     * 显示进入载入的view
     */
    public void showLoading(View layout) {
        mHelper.showLayout(layout);
    }

    /**
     * 恢复第一次成功载入的界面
     */
    public void restore() {
        mHelper.restoreView();
    }

    public void showError(View layout) {
        mHelper.showLayout(layout);
    }

    /**
     * Empty or null text falls back to the common_empty_msg string resource.
     */
    public void showEmpty(CharSequence text, View.OnClickListener onClickListener) {
        View layout = mHelper.inflate(LayoutRes2.message);
        TextView infoView = layout.findViewById(ViewIds.message_info);
        if (!TextUtils.isEmpty(text)) {
            infoView.setText(text);
        } else {
            infoView.setText(mHelper.getContext().getResources().getString(StringIds.common_empty_msg));
        }
        ImageView imageView = layout.findViewById(ViewIds.message_icon);
        imageView.setImageResource(DrawableIds.ic_empty);
        if (onClickListener != null) {
            layout.setOnClickListener(onClickListener);
        }
        mHelper.showLayout(layout);
    }

    public void showError(String text, View.OnClickListener onClickListener) {
        View layout = mHelper.inflate(LayoutRes2.message);
        TextView infoView = layout.findViewById(ViewIds.message_info);
        if (StringUtils.isEmpty(text)) {
            // The first span colors characters 0 to 3, and the second runs from index 5 to the
            // end. Index 4 is the '\r', which neither span covers.
            SpannableStringBuilder ssb = new SpannableStringBuilder("网络断了\r\n\r\n请检查手机网络");
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 5, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            infoView.setText(ssb);
        } else {
            infoView.setText(text);
        }
        ImageView imageView = layout.findViewById(ViewIds.message_icon);
        imageView.setImageResource(DrawableIds.ic_net_error);
        if (onClickListener != null) {
            layout.setOnClickListener(onClickListener);
        }
        mHelper.showLayout(layout);
    }
}
