/*
 * Confirm/cancel dialog created through its Builder. build passes every option into the fragment
 * arguments, onCreate reads them back so they survive recreation, and onCreateView applies them to
 * the inflated alert layout. A button click reports the dialogId to a DialogClickListener and then
 * dismisses. A system cancel (back key or outside touch) reports cancelClick unless cancelOnTouch
 * is set. showIfNotShown avoids showing the same dialog twice by checking both the live dialog and
 * the tag in the FragmentManager.
 */
package cn.gallelia.framework.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.utils.ViewUtils;

import app.resources.IdRes;
import app.resources.LayoutRes2;
import app.logging.Logger;

public class CommonDialogFragment extends DialogFragment implements View.OnClickListener {
    private boolean hideCancel;
    /**
     * Not stored in the arguments, so after the system recreates the fragment it is null and no
     * callbacks fire until setListener is called again.
     */
    private DialogClickListener listener;
    private String title;
    private String tip;
    private String okText;
    private String cancelText;
    private int dialogId;
    /**
     * Passed to setCancelable, so it governs the back key as well as touches outside.
     */
    private boolean touchOutsideCancelable;
    //为true时取消对话框不回调cancelClick
    private boolean cancelOnTouch;

    /**
     * @param title              标题
     * @param tip                提示
     * @param dialogId           Id
     * @param hideCancel         是否隐藏取消
     * @param touchOutsideCancel 是否点击外部取消
     */
    private static CommonDialogFragment newInstance(String title, String tip, int dialogId, boolean hideCancel,
                                                    boolean touchOutsideCancel, String okText, String cancelText, boolean cancelOnTouch) {
        CommonDialogFragment dialog = new CommonDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("tip", tip);
        args.putInt("fgId", dialogId);
        args.putBoolean("state", hideCancel);
        args.putBoolean("isTouchOutside", touchOutsideCancel);
        args.putString("btOkText", okText);
        args.putString("btCancelText", cancelText);
        args.putBoolean("cancelTouchTag", cancelOnTouch);
        dialog.setArguments(args);
        // Also set directly so that showIfNotShown can build its default tag before onCreate has
        // read the arguments.
        dialog.dialogId = dialogId;
        return dialog;
    }

    public CommonDialogFragment showIfNotShown(FragmentManager fm, String tag) {
        if (TextUtils.isEmpty(tag)) {
            // The default tag is the class name plus the id, e.g. "CommonDialogFragment7" for id
            // 7, so two dialogs with the same id share a tag and only the first one is shown.
            tag = CommonDialogFragment.class.getSimpleName() + dialogId;
        }
        try {
            if (isShowing()) {
                //已经显示了不需要重新显示
                return this;
            }
            if (fm.findFragmentByTag(tag) != null) {
                //避免重复显示一个fragment
                return this;
            }
            show(fm, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    protected boolean isShowing() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            // onCancel runs only for a system cancel. The cancel button goes through onClick and
            // dismiss, which does not call onCancel, so cancelClick fires once per close.
            if (!cancelOnTouch) {
                listener.cancelClick(dialogId);
                Logger.debug(CommonDialogFragment.class.getSimpleName(), "执行取消事件");
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.bw_bt_ok) {
            if (listener != null) {
                listener.BtOkClick(dialogId);
            }
        } else if (id == IdRes.bw_bt_cancel) {
            if (listener != null) {
                listener.cancelClick(dialogId);
            }
        }

        try {
            // Dismisses after any click. State loss is allowed, so a click that arrives after the
            // host saved its state does not throw.
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments is non-null only for instances made by newInstance.
        title = args.getString("title");
        tip = args.getString("tip");
        dialogId = args.getInt("fgId");
        hideCancel = args.getBoolean("state");
        touchOutsideCancelable = args.getBoolean("isTouchOutside");
        okText = args.getString("btOkText");
        cancelText = args.getString("btCancelText");
        cancelOnTouch = args.getBoolean("cancelTouchTag");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be removed before content is attached. The transparent
        // background lets the layout's own shape show in place of the default dialog frame.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes2.bw_dialog_alert, container, false);
        view.findViewById(IdRes.bw_bt_ok).setOnClickListener(this);
        view.findViewById(IdRes.bw_bt_cancel).setOnClickListener(this);
        if (hideCancel) {
            ViewUtils.goneView(view.findViewById(IdRes.dialog_line));
            ViewUtils.goneView(view.findViewById(IdRes.bw_bt_cancel));
        }
        ((TextView) view.findViewById(IdRes.bw_tv_tips)).setText(tip);
        TextView title = view.findViewById(IdRes.tv_alert_title);
        // Only null hides the title; an empty string still shows an empty title view.
        if (this.title == null) {
            ViewUtils.goneView(title);
        } else {
            ViewUtils.showView(title);
            title.setText(this.title);
        }
        // Labels are replaced only when non-empty; otherwise the layout's own texts stay.
        if (!TextUtils.isEmpty(okText)) {
            ((TextView) view.findViewById(IdRes.bw_bt_ok)).setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            ((TextView) view.findViewById(IdRes.bw_bt_cancel)).setText(cancelText);
        }
        setCancelable(touchOutsideCancelable);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Dims the activity behind to 0.25; this is done in onStart, when the dialog's window
        // exists.
        windowParams.dimAmount = 0.25f;
        window.setAttributes(windowParams);
    }

    public interface DialogClickListener {
        void BtOkClick(int dialogId);

        void cancelClick(int dialogId);
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public CommonDialogFragment showDefault(FragmentManager context) {
        showIfNotShown(context, null);
        return this;
    }

    public static class Builder {
        private String title;
        private String tip;
        private String okText;
        private String cancelText;
        private int dialogId;
        private boolean hideCancel;
        //默认是允许点击外部取消的
        private boolean touchOutsideCancel = true;
        private DialogClickListener listener;
        private boolean cancelOnTouch;

        /**
         * Both resource ids are resolved at once through the application context, and the
         * resulting strings are what get stored in the arguments.
         */
        public Builder setButtonTexts(int okText, int cancelText) {
            this.okText = FrameworkApplication.Companion.getAppContext().getString(okText);
            this.cancelText = FrameworkApplication.Companion.getAppContext().getString(cancelText);
            return this;
        }

        public Builder setListener(DialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDialogId(int dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public Builder setTipRes(int tip) {
            this.tip = FrameworkApplication.Companion.getAppContext().getString(tip);
            return this;
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public Builder setTitleRes(int title) {
            this.title = FrameworkApplication.Companion.getAppContext().getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setHideCancel(boolean hideCancel) {
            this.hideCancel = hideCancel;
            return this;
        }

        public CommonDialogFragment build() {
            // The listener is set on the instance only and is not part of the arguments.
            CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(title, tip, dialogId, hideCancel, touchOutsideCancel, okText, cancelText, cancelOnTouch);
            if (listener != null) {
                dialogFragment.setListener(listener);
            }
            return dialogFragment;
        }
    }
}
