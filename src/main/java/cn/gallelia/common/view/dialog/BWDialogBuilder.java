/*
 * A generic fluent builder for BWDialog. Subclasses supply the content view and their own type as
 * T, so every setter returns the subclass. show() creates a new dialog and inflates the shared
 * layout. It then adds the title, the subclass content and the button bar in that order, applies
 * the cancel flags and shows the dialog. Each show() builds a fresh dialog from the current
 * settings and replaces mDialog.
 */
package cn.gallelia.common.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import cn.gallelia.utils.PhoneUtils;

import app.resources.DrawableRes2;
import app.resources.LayoutRes2;

import java.util.ArrayList;

/**
 * 一般情况下的Dialog封装
 */
public abstract class BWDialogBuilder<T extends BWDialogBuilder> {

    private CharSequence mTitle;
    /**
     * Zero means getContentAreaMaxHeight falls back to 60% of the screen height.
     */
    private int mContentAreaMaxHeight;
    private int mButtonOrientation = LinearLayout.HORIZONTAL;
    private Context mContext;
    private BWDialog mDialog;
    private boolean mCancelable = true;
    private boolean mCancelableOnOutSide = true;
    /**
     * The order in which actions are added is the order of the buttons and the index passed to
     * their listeners.
     */
    private ArrayList<BWAction> mActionList = new ArrayList<>();

    public BWDialogBuilder(Context context) {
        this.mContext = context;
    }

    /**
     * The order of the three calls below is the top-to-bottom order of the sections in the layout.
     */
    private BWDialog create() {
        mDialog = new BWDialog(mContext);
        Context dialogContext = mDialog.getContext();
        // Inflated without a root, so the layout params are given in addContentView.
        ViewGroup parent = (ViewGroup) LayoutInflater.from(dialogContext).inflate(LayoutRes2.bw_dialog_layout, null);
        onCreateTitle(mDialog, parent, dialogContext);
        onCreateContent(mDialog, parent, dialogContext);
        onCreateHandlerBar(mDialog, parent, dialogContext);
        mDialog.addContentView(parent, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // Set after building because BWDialog's init sets both options to true.
        mDialog.setCanceledOnTouchOutside(mCancelableOnOutSide);
        mDialog.setCancelable(mCancelable);
        return mDialog;
    }

    private void onCreateHandlerBar(BWDialog dialog, ViewGroup parent, Context context) {
        // With no actions, neither the divider nor the button bar is added.
        if (mActionList.size() == 0) {
            return;
        }
        LinearLayoutCompat handlerBarLayout = new LinearLayoutCompat(context);
        handlerBarLayout.setGravity(Gravity.CENTER);
        handlerBarLayout.setOrientation(mButtonOrientation);
        handlerBarLayout.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
        handlerBarLayout.setDividerDrawable(context.getResources().getDrawable(DrawableRes2.bw_action_divider));
        int buttonWidth = LinearLayoutCompat.LayoutParams.WRAP_CONTENT;
        if (mButtonOrientation == LinearLayoutCompat.HORIZONTAL) {
            // Horizontal buttons share the dialog width equally by integer division. For example,
            // 900 px with 2 actions gives 450 each, and 900 px with 7 actions gives 128 each,
            // leaving 4 px unused.
            buttonWidth = dialog.getDialogWidth() / mActionList.size();
        }
        for (int i = 0; i < mActionList.size(); i++) {
            View buttonView = mActionList.get(i).buildActionView(dialog, i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            handlerBarLayout.addView(buttonView, lp);
        }
        handlerBarLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        //横向分割线
        View dividerView = new View(context);
        int dividerViewHeight = PhoneUtils.dip2px(context, 1.0f);
        LinearLayout.LayoutParams dividerViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerViewHeight);
        // Leaves a 10 dp gap between the content and the full-width 1 dp line.
        dividerViewParams.topMargin = PhoneUtils.dip2px(mContext, 10.0f);
        dividerView.setLayoutParams(dividerViewParams);
        dividerView.setBackgroundColor(Color.parseColor("#E6E6E6"));
        // The divider is added before the bar so it sits between the content and the buttons.
        parent.addView(dividerView);
        parent.addView(handlerBarLayout);
    }

    private void onCreateTitle(BWDialog dialog, ViewGroup parent, Context context) {
        // A null or empty title adds no title view and no top padding.
        if (TextUtils.isEmpty(mTitle)) {
            return;
        }
        TextView titleTV = new TextView(context);
        titleTV.setText(mTitle);
        titleTV.setGravity(Gravity.CENTER);
        titleTV.getPaint().setFakeBoldText(true);
        titleTV.setTextColor(Color.parseColor("#FF333333"));
        titleTV.setTextSize(Dimension.SP, 16);
        int paddingHor = PhoneUtils.dip2px(context, 12);
        int paddingTop = PhoneUtils.dip2px(context, 25);
        int paddingBottom = 0;
        titleTV.setPadding(paddingHor, paddingTop, paddingHor, paddingBottom);
        // The hook runs after the default styling, so a subclass's changes win, and before the
        // view is added.
        onConfigTitleView(titleTV);
        titleTV.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        parent.addView(titleTV);
    }

    /**
     * Does nothing by default. Subclasses override it to restyle the title.
     */
    protected void onConfigTitleView(TextView titleTV) {

    }

    /**
     * Subclasses must add their views to parent. They are placed between the title and the button
     * bar.
     */
    protected abstract void onCreateContent(BWDialog dialog, ViewGroup parent, Context context);

    /**
     * 设置title
     *
     * @param title title
     * @return T
     */
    public T setTitle(@Nullable CharSequence title) {
        this.mTitle = title;
        // This unchecked cast is correct only when T is the concrete builder class itself.
        return (T) this;
    }

    /**
     * 添加action
     *
     * @param action action
     * @return T
     */
    public T addAction(@NonNull BWAction action) {
        this.mActionList.add(action);
        return (T) this;
    }

    /**
     * 设置按钮的布局方式
     *
     * @param buttonOrientation LinearLayout.HORIZONTAL <p>
     *                          LinearLayout.VERTICAL
     * @return T
     */
    public T setButtonOrientation(int buttonOrientation) {
        this.mButtonOrientation = buttonOrientation;
        return (T) this;
    }

    /**
     * 获取Content区布局的最大高度
     *
     * @return int
     */
    protected int getContentAreaMaxHeight() {
        // For example, when the value is 0 on a 2000 px tall screen, the result is 1200.
        int contentAreaMaxHeight = mContentAreaMaxHeight;
        if (contentAreaMaxHeight == 0) {
            contentAreaMaxHeight = (int) (PhoneUtils.getScreenHeight(mContext) * 0.6);
        }
        return contentAreaMaxHeight;
    }

    /**
     * 设置点击back键是否能关闭dialog
     *
     * @param cancelable cancelable
     * @return T
     */
    public T setCancelable(boolean cancelable) {
        this.mCancelable = cancelable;
        return (T) this;
    }

    /**
     * 设置点击外围是否能关闭dialog
     *
     * @param cancelable cancelable
     * @return T
     */
    public T setCancelableOnOutSide(boolean cancelable) {
        this.mCancelableOnOutSide = cancelable;
        return (T) this;
    }

    /**
     * 显示Dialog
     *
     * @return Dialog
     */
    public BWDialog show() {
        // Each call creates and shows a new dialog, so calling it twice gives two dialogs.
        BWDialog dialog = create();
        dialog.show();
        return dialog;
    }

    public T setTitle(@NonNull int strId) {
        // The string is resolved at once with the builder's context, and it replaces any title set
        // earlier.
        this.mTitle = mContext.getResources().getString(strId);
        return (T) this;
    }
}
