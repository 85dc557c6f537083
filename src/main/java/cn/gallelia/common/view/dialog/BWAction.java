/*
 * Describes one button of a BWDialog: its text, a property that picks the text color, and a click
 * listener. BWDialogBuilder calls buildActionView once per action while creating a dialog. That
 * call builds the button and binds its click to the listener, passing the dialog and the action's
 * index. The color setters take effect only if they are called before the dialog is built.
 */
package cn.gallelia.common.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import androidx.annotation.IntDef;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;

import cn.gallelia.utils.PhoneUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BWAction {
    public static final int ACTION_PROP_POSITIVE = 0x0;//表示拥有正向效果的操作项
    public static final int ACTION_PROP_NEUTRAL = 0x1;//表示本身不足够区分正向负向的操作项
    public static final int ACTION_PROP_NEGATIVE = 0x2;//表示可能导致负向效果的操作项
    private CharSequence mStr;
    private int mActionProp;
    private ActionListener mOnClickListener;
    private Button mButton;
    /**
     * Default text colors for the negative, positive and neutral props. buildActionView reads them
     * when it creates the button.
     */
    private int mNegativeTVColor = Color.parseColor("#FF999999");
    private int mPositiveTVColor = Color.parseColor("#FFFF5E4C");
    private int mNeutralTVColor = Color.parseColor("#22C9E3");
    private Context mContext;

    /**
     * @param name           文字
     * @param actionProp     属性
     * @param actionListener 点击事件
     */
    public BWAction(CharSequence name, @Prop int actionProp, ActionListener actionListener) {
        this.mStr = name;
        this.mActionProp = actionProp;
        this.mOnClickListener = actionListener;
    }

    /**
     * @param name           文字
     * @param actionProp     属性
     * @param actionListener 点击事件
     */
    public BWAction(Context context, CharSequence name, @Prop int actionProp, ActionListener actionListener) {
        this.mContext = context;
        this.mStr = name;
        this.mActionProp = actionProp;
        this.mOnClickListener = actionListener;
    }

    /**
     * @param strId          文字id
     * @param actionProp     属性
     * @param actionListener 点击事件
     */
    public BWAction(Context context, @StringRes int strId, @Prop int actionProp, ActionListener actionListener) {
        this.mContext = context;
        // The string is resolved here, at construction, with the given context rather than the
        // dialog's.
        this.mStr = context.getResources().getString(strId);
        this.mActionProp = actionProp;
        this.mOnClickListener = actionListener;
    }

    @SuppressLint("RestrictedApi")
    private Button generateActionButton(Context context, CharSequence name) {
        AppCompatButton actionButton = new AppCompatButton(context);
        actionButton.setBackground(null);
        int paddingHor = PhoneUtils.dip2px(context, 14);
        int paddingV = PhoneUtils.dip2px(context, 14);
        actionButton.setPadding(paddingHor, paddingV, paddingHor, paddingV);
        actionButton.setText(name);
        actionButton.setClickable(true);
        actionButton.setEnabled(true);
        actionButton.setGravity(Gravity.CENTER);
        // The text auto-sizes from 12 sp up to 16 sp in 2 sp steps to fit the button.
        actionButton.setAutoSizeTextTypeUniformWithConfiguration(12, 16, 2, TypedValue.COMPLEX_UNIT_SP);
        // A prop outside the three constants leaves the button's default text color.
        if (mActionProp == ACTION_PROP_POSITIVE) {
            actionButton.setTextColor(mPositiveTVColor);
        } else if (mActionProp == ACTION_PROP_NEUTRAL) {
            actionButton.setTextColor(mNeutralTVColor);
        } else if (mActionProp == ACTION_PROP_NEGATIVE) {
            actionButton.setTextColor(mNegativeTVColor);
        }
        return actionButton;
    }

    /**
     * Each call makes a new button and replaces mButton. The index is the action's position in the
     * builder's list.
     */
    View buildActionView(final BWDialog dialog, final int index) {
        mButton = generateActionButton(dialog.getContext(), mStr);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when there is no listener or the button is disabled. Nothing
                // here dismisses the dialog, so the listener must do that if needed.
                if (mOnClickListener != null && mButton.isEnabled()) {
                    mOnClickListener.onClick(dialog, index);
                }
            }
        });
        return mButton;
    }

    /**
     * 操作项的主要目的
     */
    @IntDef({ACTION_PROP_POSITIVE, ACTION_PROP_NEUTRAL, ACTION_PROP_NEGATIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Prop {
    }

    /**
     * Receives the dialog the button sits in and the button's position among its actions.
     */
    public interface ActionListener {
        void onClick(BWDialog dialog, int index);
    }

    /**
     * Chainable setters. The stored color is read only when buildActionView runs.
     */
    public BWAction setNegativeTVColor(int negativeTVColor) {
        this.mNegativeTVColor = negativeTVColor;
        return this;
    }

    public BWAction setNeutralTVColor(int neutralTVColor) {
        this.mNeutralTVColor = neutralTVColor;
        return this;
    }

    public BWAction setPositiveTVColor(int positiveTVColor) {
        this.mPositiveTVColor = positiveTVColor;
        return this;
    }

}
