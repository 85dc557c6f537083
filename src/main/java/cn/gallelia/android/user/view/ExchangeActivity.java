/*
 * Lets the user enter a channel code, checks it through UserRepository and reports each step to
 * Analytics. setUpView wires the input: focus logs an event, text length gates the submit button,
 * and the OK and skip views route through onClick. OK sends the typed code to checkChannelCode,
 * whose success opens ChannelActiveDialog and whose failure calls showError; skip logs an event
 * and closes the screen. The ButterKnife unbinder is created in setUpView and released in
 * DestroyViewAndThing, so setUpView must run first.
 */
package cn.gallelia.android.user.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.analytics.Analytics;
import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.ViewIds;
import cn.gallelia.android.user.api.UserRepository;
import cn.gallelia.android.user.binding.InputFormBinding;
import cn.gallelia.android.user.utils.net.ProgressHttpListener;
import cn.gallelia.common.view.dialog.BWAction;
import cn.gallelia.common.view.dialog.BWDialog;
import cn.gallelia.common.view.dialog.BWDialogBuilder;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.RxHelper;
import cn.gallelia.http.exception.APIException;
import cn.gallelia.http.subscribers.RxSubscriber;

public class ExchangeActivity extends BwBaseToolBarActivity<InputFormBinding> {

    /**
     * Assigned in setUpView and released in DestroyViewAndThing; it is null until setUpView has
     * run.
     */
    private Unbinder unbinder;

    /**
     * The request is composed with RxHelper.io_main(this) and handled by a ProgressHttpListener,
     * and the returned subscription is not kept. Success logs the check event with "1" and opens
     * the activation dialog; failure logs "0" and shows an error.
     */
    @SuppressLint("CheckResult")
    private void checkChannelCode(String channelCode) {
        UserRepository.getInstance().queryBindStatus(channelCode)
                .compose(RxHelper.io_main(this))
                .subscribeWith(new RxSubscriber<>(new ProgressHttpListener<BaseResultEntity<String>>(this, false, false) {
                    @Override
                    public void onNext(BaseResultEntity<String> response) {
                        Analytics.logSuccess("partners_channelcodepage_check", "1");
                        showActiveDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The base listener's error handling runs first, then the failed check is
                        // logged with "0".
                        super.onError(throwable);
                        Analytics.logSuccess("partners_channelcodepage_check", "0");
                        // This is the default text; an APIException replaces it with its getMsg()
                        // text, and any other error keeps it.
                        String msg = "激活失败";
                        if (throwable instanceof APIException) {
                            msg = ((APIException) throwable).getMsg();
                        }
                        showError(msg);
                    }

                }));
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ExchangeActivity.class);
        context.startActivity(intent);
    }

    private void bindClickListeners() {
        findViewById(ViewIds.btOk).setOnClickListener(this::onClick);
        findViewById(ViewIds.tvSkip).setOnClickListener(this::onClick);
    }

    /**
     * Sets the message, fades the input container in over 200 ms, then reverses the same animator
     * 2200 ms later so it fades out again. A second call before then starts a new animator while
     * the earlier reverse is still queued.
     */
    public void showError(String error) {
        bindingView.errorText.setText(error);
        ObjectAnimator animA = ObjectAnimator.ofFloat(bindingView.inputContainer, View.ALPHA, 0, 1).setDuration(200);
        animA.setInterpolator(new AccelerateDecelerateInterpolator());
        animA.start();
        bindingView.inputContainer.postDelayed(animA::reverse, 2200);
    }

    /**
     * The single action dismisses the dialog and opens the home screen by its class name string,
     * so no compile-time reference to that class is needed. This activity is not finished here.
     */
    private void showActiveDialog() {
        new ChannelActiveDialog(this)
                .addAction(new BWAction(this, "知道了", 0, (dialog, which) -> {
                    dialog.dismiss();
                    startActivity(new Intent().setClassName(this, "cn.gallelia.android.home.view.MainActivity"));
                })).show();
    }

    /**
     * Unbinds ButterKnife after the base teardown; this relies on setUpView having assigned
     * unbinder.
     */
    @Override
    protected void DestroyViewAndThing() {
        super.DestroyViewAndThing();
        unbinder.unbind();
    }

    @Override
    protected int getContentViewLayoutID() {
        return LayoutIds.ac_exchange;
    }

    /**
     * OK submits the raw input text without trimming. Skip logs its event and closes the screen.
     * Other view ids are ignored.
     */
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ViewIds.btOk) {
            checkChannelCode(bindingView.codeInput.getText().toString());

        } else if (vId == ViewIds.tvSkip) {
            Analytics.logSuccess("partners_channelcodepage_skipbtn_click", null);
            finish();
        }
    }

    @Override
    public boolean isShowToolBar() {
        return false;
    }

    @Override
    protected void setUpView(int layoutId) {
        super.setUpView(layoutId);
        unbinder = ButterKnife.bind(ExchangeActivity.this);
        // Logs the input event each time the field gains focus, not once per screen.
        bindingView.codeInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Analytics.logSuccess("partners_channelcodepage_input_click", null);
            }
        });
        bindingView.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only at 8 or more characters: "1234567" keeps it disabled, and
                // the eighth character enables it.
                bindingView.submitButton.setEnabled(s != null && s.length() >= 8);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bindClickListeners();
        Analytics.logSuccess("partners_channelcodepage_expose", null);
    }

    /**
     * Dialog builder whose content is the channel-activation layout; the action button is added by
     * showActiveDialog.
     */
    private class ChannelActiveDialog extends BWDialogBuilder<ChannelActiveDialog> {

        ChannelActiveDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreateContent(BWDialog dialog, ViewGroup parent, Context context) {
            View root = View.inflate(context, LayoutIds.dialog_channel_active, null);
            // The content takes full width and its own height.
            parent.addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
