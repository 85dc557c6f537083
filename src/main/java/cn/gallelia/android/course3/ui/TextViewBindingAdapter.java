/*
 * Data-binding adapter for the isBold layout attribute: true sets a TextView bold, false sets it
 * normal, each time passing a null base typeface.
 */
package cn.gallelia.android.course3.ui;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

public class TextViewBindingAdapter {
    /**
     * 是否设置粗体
     *
     * @param view view
     * @param bold 是否粗体
     */
    @BindingAdapter("isBold")
    public static void setBold(TextView view, boolean bold) {
        if (bold) {
            view.setTypeface(null, Typeface.BOLD);
        } else {
            view.setTypeface(null, Typeface.NORMAL);
        }
    }
}
