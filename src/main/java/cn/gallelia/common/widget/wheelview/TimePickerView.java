/*
 * Builds a date-picking dialog in code: a top bar with a cancel button, a centred title and a
 * confirm button, above a platform DatePicker. The Builder gathers the context, listener, title
 * and an optional range, and build() runs the private constructor, which creates and wires every
 * view. Confirm turns the picker's year, month and day into a Date at midnight, passes it with the
 * clicked view to the listener, then dismisses; cancel only dismisses. setDate can move the picker
 * after building, and show, isShowing and dismiss forward to the dialog.
 */
package cn.gallelia.common.widget.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog for picking a date within a range; "确定" hands the date to the listener.
 */
public class TimePickerView {

    /**
     * Called once per confirm click, with the chosen date and the confirm button as the view.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Dialog dialog;
    private final DatePicker datePicker;

    private TimePickerView(Builder builder) {
        Context context = builder.context;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        Button submit = new Button(context);
        submit.setText("确定");
        bar.addView(cancel);
        // Zero width with weight 1 makes the title take all the room left between the two buttons,
        // which pushes confirm to the right end.
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        datePicker = new DatePicker(context);
        // The earlier bound is the minimum whichever order the range is given in.
        if (builder.startDate != null && builder.endDate != null) {
            // Reached only when both bounds are set; if either is null the picker keeps its own
            // default limits.
            long start = builder.startDate.getTimeInMillis();
            long end = builder.endDate.getTimeInMillis();
            datePicker.setMinDate(Math.min(start, end));
            datePicker.setMaxDate(Math.max(start, end));
        }
        root.addView(datePicker);
        submit.setOnClickListener(v -> {
            // A null listener still lets the click dismiss the dialog.
            if (builder.listener != null) {
                Calendar calendar = Calendar.getInstance();
                // getInstance starts at the current moment; clear() drops its time fields, so the
                // Date is midnight in the default time zone rather than carrying the time of the
                // click.
                calendar.clear();
                // DatePicker months count from 0 like Calendar.MONTH, so they pass straight
                // through.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                builder.listener.onTimeSelect(calendar.getTime(), v);
            }
            dialog.dismiss();
        });
        dialog.setContentView(root);
    }

    /**
     * Only year, month and day are read from the argument; its time fields are ignored, and a null
     * argument throws on the first get.
     */
    public void setDate(Calendar date) {
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        /**
         * Defaults to empty so the title view gets text even when setTitleText is never called.
         */
        private String title = "";
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Which of year, month, day, hour, minute, second show; this picker shows the date.
         */
        public Builder setType(boolean[] type) {
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /**
         * Either bound may be null, in which case no range is applied; the two may come in either
         * order.
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * Each call builds a new dialog and picker from the current builder values.
         */
        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
