/*
 * Bottom-anchored, full-width dialog that shows one button for each added string, plus a cancel
 * button. Callers chain addItem and setListener first. onCreate inflates the layout and calls
 * populateButtons once, so strings added after the dialog is created are not shown. Each button
 * stores its index as its tag. A click reports that index to the listener and then dismisses the
 * dialog.
 */
package cn.gallelia.android.user.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.gallelia.android.user.DrawableRes2;
import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.StyleRes;
import cn.gallelia.android.user.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class SelectorDialog extends Dialog {
    /**
     * Callbacks for the two outcomes; the dialog dismisses itself only after one of them has been
     * called.
     */
    public interface SelectorListener {
        void onCanceled(SelectorDialog dialog);
        void onSelect(int position, SelectorDialog dialog);
    }
    private List<String> items = new ArrayList<>();
    private SelectorListener listener;
    private ViewGroup container;
    public SelectorDialog(Context context) {
        super(context, StyleRes.transparentFrameWindowStyle);
    }

    /**
     * Needs container to be set, which onCreate does just before calling this. A one-pixel grey
     * divider goes before every item except the first, so three items give button, line, button,
     * line, button.
     */
    private void populateButtons() {
        for (int i=0; i < items.size(); i++) {
            View dummy = new View(getContext());
            if (i != 0) {
                dummy.setBackgroundColor(Color.parseColor("#d2d2d2"));
                container.addView(dummy, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            String item = items.get(i);
            Button btnItem = new Button(getContext());
            btnItem.setText(item);
            btnItem.setTextSize(16);
            btnItem.setTextColor(Color.parseColor("#2497e3"));
            btnItem.setBackgroundDrawable(getContext().getResources().getDrawable(DrawableRes2.bw_selector_bg_gray));
            // The index saved here is what the click handler reads back and reports; it matches
            // the position in items because items are added in list order.
            btnItem.setTag(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(getContext(), 50));
            lp.topMargin = 1;
            container.addView(btnItem, lp);
            btnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int pos = (int)v.getTag();
                        // Without a listener the click is ignored and the dialog stays open.
                        if (pos >= 0 && pos < items.size()) {
                            if (listener != null) {
                                listener.onSelect(pos, SelectorDialog.this);
                                dismiss();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel; for example, 50 dp at density 2.75 gives 137.5 + 0.5, so 138 px.
     */
    public static int dpToPx(Context ctx, int dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    public SelectorDialog addItem(String name) {
        items.add(name);
        return this;
    }

    public SelectorDialog setListener(SelectorListener listener) {
        this.listener = listener;
        return this;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        // Window features must be requested before setContentView, which is why this comes first.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.bw_dialog_selector, null);
        setContentView(view);
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        win.setWindowAnimations(StyleRes.bottom_show_window);
        Button btnCancel = view.findViewById(ViewIds.btnMGCCancel);
        // container must be assigned before populateButtons runs, because that method adds its
        // views to it.
        container = view.findViewById(ViewIds.layMGCButtons);
        populateButtons();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with item clicks, a missing listener leaves the dialog open when cancel is
                // pressed.
                if (listener != null) {
                    listener.onCanceled(SelectorDialog.this);
                    dismiss();
                }
            }
        });
    }
}
