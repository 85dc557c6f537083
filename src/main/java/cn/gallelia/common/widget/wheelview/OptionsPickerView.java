/*
 * A dialog of up to three NumberPicker wheels, where each later wheel lists the children of the
 * item chosen in the one before it. The Builder holds the context, title and listener; the
 * constructor builds the layout in code with every wheel hidden until setPicker fills them.
 * fillWheel fills one wheel from itemsOf, which reads the current values of the earlier wheels,
 * then refills each later wheel at index 0. Changing wheel 0 or 1 starts the same chain.
 */
package cn.gallelia.common.widget.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.gallelia.common.widget.wheelview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog of up to three linked wheels (e.g. province, city, district): the second and third
 * wheels show the children of the item chosen in the wheel before. "确定" hands the three indexes
 * to the listener.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        /**
         * The indexes come from every wheel's value; a hidden wheel reports 0.
         */
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    private OptionsPickerView(Builder builder) {
        Context context = builder.context;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setOnClickListener(v -> {
            if (builder.listener != null) {
                // Without a listener the button only closes the dialog.
                builder.listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
            }
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setVisibility(View.GONE);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Changing wheel 0 refills wheel 1 at index 0, which in turn refills wheel 2.
        wheels[0].setOnValueChangedListener((picker, oldVal, newVal) -> fillWheel(1, 0));
        wheels[1].setOnValueChangedListener((picker, oldVal, newVal) -> fillWheel(2, 0));
        root.addView(row);
        dialog.setContentView(root);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        // Wheel 0 starts at its first item, and the cascade fills the others to match.
        fillWheel(0, 0);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        // Order matters: each call cascades to the later wheels at index 0, and the next call
        // overrides that. E.g. (2, 1, 3) fills wheel 0 at 2, then wheel 1 at 1 under it, then
        // wheel 2 at 3 under that.
        fillWheel(0, option1);
        fillWheel(1, option2);
        fillWheel(2, option3);
    }

    /**
     * Fills wheel i with the items under the choice of the wheels before it, then the wheels after.
     */
    private void fillWheel(int i, int selected) {
        List<T> items = itemsOf(i);
        NumberPicker wheel = wheels[i];
        // With no items, wheel 0 stays visible with one blank entry and later wheels are hidden;
        // each keeps the range 0 to 0, so its value reads 0.
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
        } else {
            String[] texts = new String[items.size()];
            for (int k = 0; k < texts.length; k++) {
                T item = items.get(k);
                // Items not implementing IPickerViewData show String.valueOf, so a null item shows
                // "null".
                texts[k] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            }
            // Clears the old labels before changing the range, then sets new ones once the range
            // matches their count.
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(texts.length - 1);
            wheel.setDisplayedValues(texts);
            // Clamped into range: asking for 7 with 5 items selects 4, and a negative index
            // selects 0.
            wheel.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
            wheel.setVisibility(View.VISIBLE);
        }
        if (i < wheels.length - 1) {
            fillWheel(i + 1, 0);
        }
    }

    private List<T> itemsOf(int i) {
        if (i == 0) {
            return options1Items;
        }
        int option1 = wheels[0].getValue();
        if (i == 1) {
            // Null, which hides wheel 1, when there is no second level or wheel 0's index is past
            // its end.
            return options2Items != null && option1 < options2Items.size() ? options2Items.get(option1) : null;
        }
        int option2 = wheels[1].getValue();
        if (options3Items == null || option1 >= options3Items.size()) {
            return null;
        }
        List<List<T>> lists = options3Items.get(option1);
        // A missing list or an out-of-range index yields an empty list, which hides wheel 2 the
        // same way null does.
        return lists != null && option2 < lists.size() ? lists.get(option2) : new ArrayList<>();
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
        private final OnOptionsSelectListener listener;
        private String title = "";

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /**
         * Generic per call, so the item type is chosen here, not by the Builder.
         */
        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
