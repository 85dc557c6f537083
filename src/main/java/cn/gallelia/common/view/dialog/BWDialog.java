/*
 * A Dialog that is centred, dimmed to 0.7 and as wide as 85% of the screen, capped at 300 dp. The
 * width is computed in the constructor, so builders can read it through getDialogWidth before the
 * dialog is shown. The window attributes are applied only in onCreate. MessageDialogBuilder is a
 * ready-made builder that fills the content area with a scrollable message.
 */
package cn.gallelia.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;

import cn.gallelia.utils.PhoneUtils;

import base.common.res.StyleRes2;

public class BWDialog extends Dialog {
    private Context mBaseContext;
    private int mDialogWidth;

    /**
     * Package-private, so dialogs are made through a builder, and this one uses the default
     * BWDialog theme.
     */
    BWDialog(@NonNull Context context) {
        this(context, StyleRes2.BWDialog);
    }

    BWDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mBaseContext = context;
        init();
    }

    private void init() {
        setCancelable(true);
        // Both cancel options start as true. BWDialogBuilder overwrites them after building.
        setCanceledOnTouchOutside(true);
        // For example, on a 1080 px screen at density 3 this gives 918 px, while 300 dp is 900 px,
        // so the width is 900.
        mDialogWidth = (int) (PhoneUtils.getScreenWidth(mBaseContext) * 0.85f);
        mDialogWidth = Math.min(PhoneUtils.dip2px(mBaseContext, 300), mDialogWidth);
    }

    private void initDialog() {
        Window window = getWindow();
        // With no window the attributes are skipped and the dialog keeps its theme's size and
        // position.
        if (window == null) return;
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = mDialogWidth;
        attributes.gravity = Gravity.CENTER;
        attributes.dimAmount = 0.7f;//背景透明度
        window.setAttributes(attributes);
    }

    int getDialogWidth() {
        return mDialogWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which is when the stored width and the dim are pushed to the
        // window.
        initDialog();
    }


    /**
     * 快速创建消息内容默认Dialog
     */
    public static class MessageDialogBuilder extends BWDialogBuilder<MessageDialogBuilder> {
        /**
         * A null message leaves the text view empty.
         */
        private CharSequence mMessage;
        private int mGravity = Gravity.CENTER;

        public MessageDialogBuilder(Context context) {
            super(context);
        }

        public CharSequence getMessage() {
            return mMessage;
        }

        @Override
        protected void onCreateContent(BWDialog dialog, ViewGroup parent, Context context) {
            // The text view sits inside a ScrollView and also has its own scrolling movement, so
            // long text scrolls while the height stays within the cap.
            ScrollView sv = new ScrollView(context);
            TextView messageTV = new TextView(context);
            messageTV.setTextSize(Dimension.SP, 14);
            messageTV.setIncludeFontPadding(false);
            messageTV.setLineSpacing(0.0f, 1.2f);
            int paddingHor = PhoneUtils.dip2px(context, 20);
            int paddingV = PhoneUtils.dip2px(context, 15);
            messageTV.setPadding(paddingHor, paddingV, paddingHor, paddingV);
            // Gravity places the text inside the text view. It is centred unless setGravity was
            // called before show.
            messageTV.setGravity(mGravity);
            messageTV.setTextColor(Color.parseColor("#ff333333"));
            // The cap is 60% of the screen height unless a height has been set.
            messageTV.setMaxHeight(getContentAreaMaxHeight());
            messageTV.setMovementMethod(ScrollingMovementMethod.getInstance());
            messageTV.setText(mMessage);
            sv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            sv.setFillViewport(true);
            sv.setVerticalScrollBarEnabled(false);
            sv.addView(messageTV);
            parent.addView(sv, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
        }


        /**
         * Both setters change what onCreateContent reads, so they must be called before show.
         */
        public MessageDialogBuilder setGravity(int gravity) {
            this.mGravity = gravity;
            return this;
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }
    }
}
