/*
 * Collects a baby's avatar, name, type (boy, girl or pregnancy), birthday or due date and sibling
 * order, then either creates a new baby or updates the one passed in through start. Form controls
 * feed this activity's listener methods, which refresh the text fields and re-run
 * updateSubmitState; the submit click hands the values to AccountViewModel. Results come back
 * through LiveData observers registered in setUpView: a successful add or edit asks the view model
 * to sync babies, and any emission on syncLiveData finishes the screen. Avatar picking runs from
 * the permission request to AvatarHandler, then onFinish, the upload and finally
 * avatarUploadObserver.
 */
package cn.gallelia.android.user.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.gallelia.android.model.bean.BabyBean;
import cn.gallelia.android.model.bean.BabyInfo;
import cn.gallelia.android.model.pojo.AccountErrorModel;
import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.ResourceIds;
import cn.gallelia.android.user.UserStrings;
import cn.gallelia.android.user.ViewIds;
import cn.gallelia.android.user.api.BabyManager;
import cn.gallelia.android.user.binding.AddBabyBinding;
import cn.gallelia.android.user.utils.net.ProgressHttpListener;
import cn.gallelia.android.user.view.dialog.SelectorDialog;
import cn.gallelia.android.user.viewmodel.AccountViewModel;
import app.analytics.Analytics;
import cn.gallelia.common.utils.AvatarHandler;
import cn.gallelia.common.utils.permisson.PermissonCallBack;
import cn.gallelia.common.utils.permisson.RequestPermissionUtil;
import cn.gallelia.common.widget.wheelview.OptionsPickerView;
import cn.gallelia.common.widget.wheelview.TimePickerView;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.RxHelper;
import cn.gallelia.http.subscribers.RxSubscriber;
import cn.gallelia.image.GlideImageLoader;
import cn.gallelia.utils.PhoneUtils;
import cn.gallelia.utils.TimeUtils;
import cn.gallelia.utils.ToastUtil;
import cn.gallelia.utils.ViewUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class AddBabyActivity extends BwBaseToolBarActivity<AddBabyBinding> implements RadioGroup.OnCheckedChangeListener, TextWatcher, View.OnClickListener, TimePickerView.OnTimeSelectListener, OptionsPickerView.OnOptionsSelectListener, AvatarHandler.OnFinishListener {

    /**
     * Both pickers are built lazily on first use and then reused, so their ranges and initial
     * dates are fixed when they are created; both report to onTimeSelect, which writes the same
     * text view.
     */
    private TimePickerView birthdayPicker;
    private TimePickerView expectedDatePicker;

    private AvatarHandler avatarHandler;

    /**
     * Id of the previously checked radio button, 0 before any check, used by onCheckedChanged to
     * detect a switch away from the pregnancy option.
     */
    private int lastCheckedRadioId;

    /**
     * Null means add mode: submit then calls addBaby instead of updateBabyInfo, and deleteBaby
     * does nothing.
     */
    private BabyBean baby; //如果是修改宝宝信息，那么会穿进来宝宝信息

    /**
     * Fixed choices for the sibling picker; the picker position maps back to these strings by
     * index, so after a pick the stored order is one of "1" to "4".
     */
    private static final List<String> siblingOptions = Arrays.asList("1", "2", "3", "4");
    private SelectorDialog avatarDialog;
    private String avatarUrl;
    /**
     * Sibling order sent with the form, kept as a string so it can be looked up in siblingOptions;
     * starts at "1" and is overwritten from the passed-in or newly added baby.
     */
    private String siblingOrder = "1";
    private OptionsPickerView siblingPicker;
    private AccountViewModel viewModel;
    private boolean isEditMode;
    /**
     * Shows the server message as a toast only for error codes -7, -6 and -5; other codes produce
     * nothing here.
     */
    private Observer<AccountErrorModel> accountErrorObserver = new Observer<AccountErrorModel>() {
        @Override
        public void onChanged(@Nullable AccountErrorModel accountErrorModel) {
            if (accountErrorModel.getErrorCode() == -7
                    || accountErrorModel.getErrorCode() == -6
                    || accountErrorModel.getErrorCode() == -5) {
                ToastUtil.showShortToast(FrameworkApplication.Companion.getAppContext(), accountErrorModel.getErrorMsg());
            }
        }
    };

    /**
     * After a successful add, the returned baby replaces the field, so a further submit before the
     * screen closes would take the update path; the sync request follows.
     */
    private Observer<BabyBean> addBabyObserver = new Observer<BabyBean>() {
        @Override
        public void onChanged(@Nullable BabyBean baby) {
            ToastUtil.showShortToast(FrameworkApplication.Companion.getAppContext(), "添加宝宝成功");
            AddBabyActivity.this.baby = baby;
            if (baby != null) {
                siblingOrder = String.valueOf(baby.getSiblingOrder());
            }
            viewModel.syncBabies(AddBabyActivity.this);
        }
    };
    private Observer<BabyInfo> editBabyObserver = new Observer<BabyInfo>() {
        @Override
        public void onChanged(@Nullable BabyInfo baby) {
            ToastUtil.showShortToast(FrameworkApplication.Companion.getAppContext(), "宝宝信息修改成功");
            viewModel.syncBabies(AddBabyActivity.this);
        }
    };
    private Observer<Boolean> finishObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            finish();
        }
    };
    /**
     * Stores the uploaded URL so submit sends it instead of the old photo, shows it at 45dp with
     * the default avatar as placeholder and error image, and re-checks the submit button.
     */
    private Observer<String> avatarUploadObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String avatarUrl) {
            AddBabyActivity.this.avatarUrl = avatarUrl;
            ToastUtil.showShortToast(FrameworkApplication.Companion.getAppContext(), "头像上传成功");
            GlideImageLoader.loadImageWithPlaceholder(AddBabyActivity.this, bindingView.ivBabyAvatar, AddBabyActivity.this.avatarUrl,
                    PhoneUtils.dip2px(FrameworkApplication.Companion.getAppContext(), 45.0F),
                    ResourceIds.bw_add_baby_avatar, ResourceIds.bw_add_baby_avatar);
            updateSubmitState();
        }
    };

    /**
     * Submit needs a non-blank name and a non-blank date text; avatar and sibling order do not
     * affect it. Because the date view also has this text watcher, clearing it in onCheckedChanged
     * disables the button at once.
     */
    private void updateSubmitState() {
        boolean enable = !TextUtils.isEmpty(bindingView.tvSelectBirthday.getText().toString().trim()) &&
                !TextUtils.isEmpty(bindingView.etBabyName.getText().toString().trim());
        bindingView.tvSuccess.setEnabled(enable);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitState();
    }

    /**
     * Formats the order into the string resource and tints exactly one character, the one at index
     * 2 (the span end 3 is exclusive), wherever the order itself lands in the formatted text.
     */
    private CharSequence buildSiblingText(String order) {
        //第2个宝宝
        String fullText = String.format(FrameworkApplication.Companion.getAppContext().getString(UserStrings.bw_add_baby_baby_index), order);
        SpannableStringBuilder style = new SpannableStringBuilder(fullText);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#5D5D5D")), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * The keyboard is hidden first so it does not cover the picker. The picker is created once,
     * and each opening preselects the current order; indexOf gives -1 when siblingOrder is not one
     * of the four options.
     */
    private void showSiblingPicker() {
        ViewUtils.hideSoftInput(this, bindingView.tvSelectBabyIndex);
        if (siblingPicker == null) {
            siblingPicker = new OptionsPickerView.Builder(this, this)
                    .setTitleText("第几个宝宝")
                    .build();
            siblingPicker.setPicker(siblingOptions);
        }
        siblingPicker.setSelectOptions(siblingOptions.indexOf(siblingOrder));
        siblingPicker.show();
    }

    @Override
    public boolean isShowToolBar() {
        return false;
    }

    /**
     * Only the first wheel is used; options1 indexes siblingOptions directly.
     */
    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        siblingOrder = siblingOptions.get(options1);
        bindingView.tvSelectBabyIndex.setText(buildSiblingText(siblingOrder));
        updateSubmitState();
    }

    /**
     * These extra keys must match the ones setUpView reads; a null baby is still put, then skipped
     * there by the instanceof check.
     */
    public static void start(Context context, boolean isEditMode, BabyBean baby) {
        Intent intent = new Intent(context, AddBabyActivity.class);
        intent.putExtra("baby_info", baby);
        intent.putExtra("is_edit_baby", isEditMode);
        context.startActivity(intent);
    }

    /**
     * The dialog is built once, with item 0 for the album and item 1 for the camera. Storage and
     * camera permissions are both requested whichever item is chosen, openPhoto runs only from the
     * permission callback, and the dialog is dismissed right after the request is made, without
     * waiting for it.
     */
    public void selectAvatar(View view) {
        ViewUtils.hideSoftInput(this, view);
        if (avatarDialog == null) {
            avatarDialog = new SelectorDialog(this);
            avatarDialog.addItem("打开相册");
            avatarDialog.addItem("拍摄");
            avatarDialog.setListener(new SelectorDialog.SelectorListener() {
                @Override
                public void onSelect(final int index, SelectorDialog dialog) {
                    Hashtable<String, Integer> hashtable = new Hashtable<>();
                    hashtable.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, UserStrings.fr_permisson_write);
                    hashtable.put(Manifest.permission.CAMERA, UserStrings.fr_permisson_camera);
                    RequestPermissionUtil.requestPermission(AddBabyActivity.this, hashtable, new PermissonCallBack() {
                        @Override
                        public void requestPermissionCallBack(Hashtable<String, Integer> hashtable) {
                            openPhoto(index);
                        }
                    });

                    avatarDialog.dismiss();
                }

                @Override
                public void onCanceled(SelectorDialog dialog) {
                    avatarDialog.dismiss();
                }
            });
        }

        avatarDialog.show();
    }

    /**
     * Any index other than 0 or 1 does nothing.
     */
    private void openPhoto(int index) {
        if (index == 0) {
            avatarHandler.pickPhoto();
        } else if (index == 1) {
            avatarHandler.takePhoto();
        }
    }

    /**
     * Forwarded so AvatarHandler can complete a pick or capture it started; its result reaches
     * onFinish below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        avatarHandler.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Does nothing in add mode. On success the screen only shows a toast and closes; unlike after
     * an add or edit, no baby sync is requested here.
     */
    public void deleteBaby() {
        if (baby == null) {
            return;
        }
        RxSubscriber<BaseResultEntity<String>> rxSubscriber = new RxSubscriber<>(new ProgressHttpListener<BaseResultEntity<String>>(this, true) {
            @Override
            public void onNext(BaseResultEntity<String> entity) {
                ToastUtil.showShortToast(AddBabyActivity.this, "删除宝宝信息成功");
                AddBabyActivity.this.finish();
            }
        });
        BabyManager.getInstance().deleteBaby(baby.getId())
                .compose(RxHelper.io_main(this))
                .subscribeWith(rxSubscriber);

    }



    @Override
    protected boolean isShowCloseAnimation() {
        return false;
    }

    /**
     * The range comes from the view model with flag true. The preset date, applied once when the
     * picker is built, is the stored birthday parsed as yyyy-MM-dd when editing (none if that
     * birthday is empty), otherwise a date three years back.
     */
    public void showBirthdayPicker() {
        if (birthdayPicker == null) {
            birthdayPicker = new TimePickerView.Builder(this, this)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setTitleText("宝宝生日")
                    .setRangDate(viewModel.getBirthdayCalendar(true), viewModel.getPregnancyDate(true))
                    .build();
            //如果原生日非空
            if (baby != null) {
                String birthday = baby.getBirthday();
                if (!TextUtils.isEmpty(birthday)) {
                    Calendar selectCalendar = Calendar.getInstance(Locale.CHINA);
                    selectCalendar.setTime(TimeUtils.getDate("yyyy-MM-dd",birthday));
                    birthdayPicker.setDate(selectCalendar);
                }
            } else {
                Calendar nowCalendar = Calendar.getInstance(Locale.CHINA);
                //设置为3年前
                nowCalendar.add(Calendar.YEAR, -3);
                birthdayPicker.setDate(nowCalendar);
            }

        }
        birthdayPicker.show();
    }

    /**
     * Like the birthday picker, but the range uses flag false and no date is preset, so it opens
     * at the picker's own default.
     */
    public void showExpectedDatePicker() {
        if (expectedDatePicker == null) {
            expectedDatePicker = new TimePickerView.Builder(this, this)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setTitleText("预产期")
                    .setRangDate(viewModel.getBirthdayCalendar(false), viewModel.getPregnancyDate(false))
                    .build();
        }
        expectedDatePicker.show();
    }

    /**
     * Shared by both date pickers: the date is written as yyyy-MM-dd into the single text view
     * that submit reads, for example 5 March 2021 becomes "2021-03-05".
     */
    @Override
    public void onTimeSelect(Date date, View v) {
        bindingView.tvSelectBirthday.setText(TimeUtils.formatDate(date, "yyyy-MM-dd"));
        updateSubmitState();
    }

    /**
     * The date text is cleared when moving to or from pregnancy, because a birthday and a due date
     * are not interchangeable; boy to pregnant clears, pregnant to girl clears, boy to girl keeps
     * the date.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        bindingView.tvSelectBirthday.setHint(checkedId == ViewIds.crb_pregnant ? "请选择预产期" : "请选择宝宝生日");
        if (checkedId == ViewIds.crb_pregnant || (lastCheckedRadioId == ViewIds.crb_pregnant)) {
            bindingView.tvSelectBirthday.setText("");
        }
        lastCheckedRadioId = checkedId;
    }

    /**
     * One handler for every clickable view registered in setUpView, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.tv_select_birthday) {
            ViewUtils.hideSoftInput(this, bindingView.etBabyName);
            int selectedRadioId = bindingView.rgBabyType.getCheckedRadioButtonId();
            if (selectedRadioId == ViewIds.crb_pregnant) {
                showExpectedDatePicker();
            } else {
                showBirthdayPicker();
            }
        } else if (id == ViewIds.tv_success) {
            // Gender code: boy 1, girl 2, anything else including pregnancy 0.
            int selectedRadioId = bindingView.rgBabyType.getCheckedRadioButtonId();
            int gender = 0;
            if (selectedRadioId == ViewIds.crb_boy) {
                gender = 1;
            } else if (selectedRadioId == ViewIds.crb_girl) {
                gender = 2;
            }
            if (selectedRadioId == ViewIds.crb_pregnant) {

            }
            // The edit path keeps the existing photo when no new avatar was uploaded, while the
            // add path sends avatarUrl as it is, null without an upload. Gender and date come in a
            // different argument order in the two view model calls.
            if (baby != null) {
                viewModel.updateBabyInfo(this, baby, TextUtils.isEmpty(avatarUrl) ? baby.getPhoto() : avatarUrl, bindingView.etBabyName.getText().toString(), bindingView.tvSelectBirthday.getText().toString(), gender, siblingOrder);
            } else {
                viewModel.addBaby(this, avatarUrl, bindingView.etBabyName.getText().toString(), gender, bindingView.tvSelectBirthday.getText().toString(), siblingOrder);
            }
        } else if (id == ViewIds.tv_select_baby_index) {
            showSiblingPicker();
        } else if (id == ViewIds.iv_break || id == ViewIds.skip) {
            finish();
        } else if (id == ViewIds.bw_iv_baby_avatar) {
            selectAvatar(v);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return LayoutIds.ac_add_baby;
    }

    @Override
    public void onBackPressed() {
        //如果是新增宝宝，不能手动关闭
        if (isEditMode) {
            super.onBackPressed();
        }
    }

    @Override
    protected void setUpView(int savedInstanceState) {
        super.setUpView(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra counts as edit mode, so the back key works unless a caller passes false
        // explicitly.
        isEditMode = intent.getBooleanExtra("is_edit_baby", true);
        if (intent.getSerializableExtra("baby_info") instanceof BabyBean) {
            this.baby = (BabyBean) intent.getSerializableExtra("baby_info");
        }
        // Observers are bound to this activity's lifecycle, so they stop receiving values once it
        // is destroyed.
        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        viewModel.accountErrorLiveData.observe(this, accountErrorObserver);
        viewModel.babyBeanLiveData.observe(this, addBabyObserver);
        viewModel.babyInfoLiveData.observe(this, editBabyObserver);
        viewModel.syncLiveData.observe(this, finishObserver);
        viewModel.avatarUrlLiveData.observe(this, avatarUploadObserver);
        bindingView.setBaby(baby);
        bindingView.setMale(isEditMode);
        avatarHandler = new AvatarHandler(this, this);
        bindingView.rgBabyType.setOnCheckedChangeListener(this);
        bindingView.etBabyName.addTextChangedListener(this);
        bindingView.tvSelectBirthday.addTextChangedListener(this);
        bindingView.tvSelectBirthday.setOnClickListener(this);
        bindingView.tvSuccess.setOnClickListener(this);
        bindingView.tvSelectBabyIndex.setOnClickListener(this);
        bindingView.genderIcon.setOnClickListener(this);
        bindingView.ivBabyAvatar.setOnClickListener(this);
        bindingView.skip.setOnClickListener(this);
        // The delete button is made visible and wired only when FrameworkApplication reports the
        // app in the foreground; otherwise it keeps the state the layout gives it.
        if (FrameworkApplication.Companion.isForeground()) {
            bindingView.deleteButton.setVisibility(View.VISIBLE);
            bindingView.deleteButton.setOnClickListener(v -> deleteBaby());
        }
        Analytics.logAccountPage("宝宝信息");
    }


    /**
     * Relies on baby having been read in setUpView; siblingOrder is taken from it before the label
     * is rendered, so in add mode the label shows "1".
     */
    @Override
    protected void setUpData(Bundle savedInstanceState) {
        super.setUpData(savedInstanceState);
        if (baby != null) {
            GlideImageLoader.loadImageWithPlaceholder(this, bindingView.ivBabyAvatar, baby.getPhoto(),
                    PhoneUtils.dip2px(this, 45.0F),
                    ResourceIds.bw_add_baby_avatar, ResourceIds.bw_add_baby_avatar);
            siblingOrder = "" + baby.getSiblingOrder();
        }
        bindingView.tvSelectBabyIndex.setText(buildSiblingText(siblingOrder));
    }

    /**
     * Listener callback of the AvatarHandler created in setUpView; the value it hands over goes to
     * the view model upload, whose result this screen observes through avatarUrlLiveData.
     */
    @Override
    public void onFinish(String avatar) {
        viewModel.uploadAvatar(this, avatar);
    }
}
