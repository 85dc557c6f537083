/*
 * Shows an alert dialog with a title, a message, an OK button and an optional cancel button, and
 * reports button presses and cancellation to a DialogClickListener together with a caller-chosen
 * id. Callers configure a Builder, whose build() packs the settings into the fragment arguments so
 * they survive recreation. onCreate reads the settings back, and onCreateView applies them to the
 * inflated layout. showDialog uses the id to form a tag, so two dialogs with the same id are not
 * shown at once. The listener lives only in a field, not in the arguments.
 */
package cn.gallelia.common.view.popuwindow;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.gallelia.utils.ViewUtils;

import app.resources.IdRes;
import app.resources.LayoutRes2;

public class CommonDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String CANCEL_COLOR = "cancel_color";
    private DialogClickListener mClickListener;
    private String title;
    private String tips;
    private int id;
    private boolean isSuccess;
    private boolean isTouchOutside;
    /** 确定按钮的文字  */
    private String btOkInfo;
    /** 取消按钮的文字颜色  */
    private int mCancelColor;

    /**
     * 使用buider类
     * @param title title
     * @param tips tips
     * @param id id
     * @param isSuccess isSuccess
     * @param isTouchOutside isTouchOutside
     * @param btOkInfo btOkInfo
     * @return CommonDialogFragment
     */
    private static CommonDialogFragment newInstance(String title, String tips, int id, boolean isSuccess, boolean isTouchOutside, String btOkInfo, int cancelColor) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        // Set directly as well as in the arguments, because showDialog builds its tag from id
        // before onCreate has run.
        fragment.id = id;
        Bundle arg = new Bundle();
        arg.putString("title", title);
        arg.putString("tip", tips);
        arg.putInt("fgId", id);
        arg.putBoolean("state", isSuccess);
        arg.putString("btOkInfo", btOkInfo);
        arg.putBoolean("isTouchOutside", isTouchOutside);
        arg.putInt(CANCEL_COLOR, cancelColor);
        fragment.setArguments(arg);
        return fragment;
    }

    public void dismissDialog() {
        try {
            // Does nothing unless the fragment is visible. dismissAllowingStateLoss avoids the
            // exception that a plain dismiss throws after state is saved, and any other exception
            // is only printed.
            if(!isVisible())return;
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public TextView getBtCancel() {
        // Usable only while the fragment's view exists, between onCreateView and view destruction,
        // because getView() is null otherwise.
        return getView().findViewById(IdRes.bt_cancel);
    }

    public TextView getBtOk() {
        return getView().findViewById(IdRes.bt_ok);
    }

    protected boolean isShowing() {
        Dialog dialog = getDialog();

        // Returns false when no dialog has been created yet.
        return dialog != null ? dialog.isShowing() : false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled by back press or an outside touch, which setCancelable
        // allows only when isTouchOutside is true, and reports it as a cancel click.
        super.onCancel(dialog);
        if (mClickListener != null) {
            mClickListener.cancelClick(id);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button reports the dialog id to the listener, and then the dialog closes whether or
        // not a listener is set.
        int viewId = v.getId();
        if (viewId == IdRes.bt_ok) {
            if (mClickListener != null) {
                mClickListener.BtOkClick(id);
            }
        } else if (viewId == IdRes.bt_cancel) {
            if (mClickListener != null) {
                mClickListener.cancelClick(id);
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores every setting from the arguments, so a fragment recreated by the system shows
        // the same content.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        tips = bundle.getString("tip");
        id = bundle.getInt("fgId");
        isSuccess = bundle.getBoolean("state");
        isTouchOutside = bundle.getBoolean("isTouchOutside");
        btOkInfo = bundle.getString("btOkInfo");
        mCancelColor = bundle.getInt(CANCEL_COLOR, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the title bar here, before the content view is attached to the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null){
            // A transparent background, so only the layout's own shape shows instead of the
            // default dialog frame.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        View view = LayoutInflater.from(getContext()).inflate(LayoutRes2.dialog_alert, container, false);
        final TextView btOk = view.findViewById(IdRes.bt_ok);
        btOk.setOnClickListener(this);

        final TextView btCannel = view.findViewById(IdRes.bt_cancel);
        btCannel.setOnClickListener(this);

        // Success dialogs show only the OK button.
        if (isSuccess) {
            ViewUtils.goneView(btCannel);
        }

        // A value of 0 means no color was chosen, so the layout's own cancel color stays.
        if (mCancelColor != 0) {
            btCannel.setTextColor(mCancelColor);
        }

        TextView tvTips = view.findViewById(IdRes.bw_tv_tips);
        tvTips.setText(tips);
        TextView mTitleView = view.findViewById(IdRes.tv_alert_title);
        // Null hides the title view, while an empty string still shows it.
        if(title == null){
            ViewUtils.goneView(mTitleView);
        }else{
            ViewUtils.showView(mTitleView);
            mTitleView.setText(title);
        }
        // Null or empty keeps the OK text defined in the layout.
        if (!TextUtils.isEmpty(btOkInfo)) {
            btOk.setText(btOkInfo);
        }
        // Controls cancellation by both outside touch and back press; the Builder's default is
        // true.
        setCancelable(isTouchOutside);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Dims the content behind the dialog by 0.25 on a scale from 0 (no dimming) to 1 (fully
        // dark); this is set in onStart, when the dialog window exists.
        layoutParams.dimAmount = 0.25f;
        window.setAttributes(layoutParams);
    }

    public void setClickListener(DialogClickListener clickListener) {
        mClickListener = clickListener;
    }

    public CommonDialogFragment showDialog(FragmentManager fragmentManager) {
        // For example, id 3 gives the tag "CommonDialogFragment3", and a fragment already added
        // under that tag blocks a second show.
        final String tag = CommonDialogFragment.class.getSimpleName() + id;
        try {
            if(isShowing())return this;
            Fragment taggedFragment = fragmentManager.findFragmentByTag(tag);
            if(taggedFragment != null)return this;
            show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public interface DialogClickListener {
        void BtOkClick(int id);

        void cancelClick(int id);
    }

    /**
     * Collects settings through chained setters. Only isTouchOutside defaults to true; the other
     * settings default to null, 0 or false.
     */
    public static class Builder {
        private String btOkStr;
        private DialogClickListener mDialogClickListener;
        private String title;
        private int id;
        private boolean isSuccess;
        private String tips;
        private boolean isTouchOutside = true;
        private int cancelColor;

        public CommonDialogFragment build() {

            CommonDialogFragment commonDialogFragment = newInstance(title, tips, id, isSuccess, isTouchOutside, btOkStr, cancelColor);
            // Without a listener, the buttons and cancellation still close the dialog but report
            // nothing.
            if (mDialogClickListener != null) {
                commonDialogFragment.setClickListener(mDialogClickListener);
            }
            return commonDialogFragment;
        }

        public Builder setBtOkStr(String btOkStr) {
            this.btOkStr = btOkStr;
            return this;
        }

        public Builder setDialogClickListener(DialogClickListener dialogClickListener) {
            mDialogClickListener = dialogClickListener;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setSuccess(boolean success) {
            isSuccess = success;
            return this;
        }

        public Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public Builder setTouchOutside(boolean touchOutside) {
            isTouchOutside = touchOutside;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }
    }
}
