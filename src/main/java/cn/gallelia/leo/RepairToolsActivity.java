/*
 * Packs either app log files or a network diagnosis report into a gzip file, uploads it to Qiniu
 * storage, then reports the stored address to the server. Both paths meet in uploadFile, which
 * fetches a key, token and url through UserRepository, starts the Qiniu upload, and keeps the tag
 * and url in fields that the uploadResult callback reads later. uploadResult picks type 1 or 2
 * from the tag and posts it to user/log/upload. On success the type goes into shareChoice, whose
 * observer offers to share a text summary. One reused ProgressDialog spans the steps, and
 * dismissing it cancels any running diagnosis.
 */
package cn.gallelia.leo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.api.UserRepository;
import cn.gallelia.android.user.utils.net.HttpOnNextListener;
import cn.gallelia.android.user.utils.net.ProgressHttpListener;
import cn.gallelia.android.user.view.BwBaseToolBarActivity;
import cn.gallelia.common.utils.upload.QiNiuUploadManager;
import cn.gallelia.common.utils.upload.UploadResultCallBack;
import cn.gallelia.common.view.dialog.BWAction;
import cn.gallelia.common.view.dialog.BWDialog;
import cn.gallelia.framework.constants.AppPreferences;
import cn.gallelia.framework.constants.StoragePaths;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.RxHelper;
import cn.gallelia.http.subscribers.RxSubscriber;
import cn.gallelia.leo.databinding.RepairToolsBinding;
import cn.gallelia.netdiag.service.LDNetDiagnoListener;
import cn.gallelia.netdiag.service.LDNetDiagnoService;
import cn.gallelia.share.ShareHandlerActivity;
import cn.gallelia.share.bean.ShareEntity;
import cn.gallelia.utils.FileUtils;
import cn.gallelia.utils.SPUtils;
import cn.gallelia.utils.TimeUtils;
import cn.gallelia.utils.ToastUtil;
import cn.gallelia.utils.apk.AppUtils;

import app.logging.LogManager;
import app.logging.Logger;
import app.net.BaseApiService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Acts as its own observer for shareChoice, as the diagnosis listener and as the Qiniu upload
 * callback, so every stage of the flow reports back to this one instance.
 */
public class RepairToolsActivity extends BwBaseToolBarActivity<RepairToolsBinding> implements Observer<Integer>,
        LDNetDiagnoListener, UploadResultCallBack {

    /**
     * Bound to the layout through setRepairTools(this); each set() notifies the views bound to it.
     */
    public ObservableField<String> infoText = new ObservableField<>();
    /**
     * Carries the report type (1 logs, 2 network diagnosis) from the server reply to onChanged;
     * postValue lets it be set from any thread.
     */
    private MutableLiveData<Integer> shareChoice = new MutableLiveData<>();
    private ProgressDialog progressDialog;
    private LDNetDiagnoService diagnoService;
    /**
     * Written by uploadFile before the upload starts and read by uploadResult to choose the report
     * type; a second upload started before the first finishes overwrites it.
     */
    private String uploadTag;
    /**
     * The url returned with the upload token; uploadResult appends it to uploadTag to form the
     * content sent to the server.
     */
    private String uploadUrl;
    private UserRepository userViewModel;

    public static void start(Context context) {
        Intent starter = new Intent(context, RepairToolsActivity.class);
        context.startActivity(starter);
    }

    interface LogUploadApi {

        /**
         * Form-encoded POST whose type is 1 for user logs or 2 for network diagnosis, as chosen in
         * uploadResult, and whose content is the tag plus file url rather than a file body.
         */
        @FormUrlEncoded
        @POST("user/log/upload")
        Observable<String> uploadLog(@Field("type") int type, @Field("content") String content);

    }

    static class LogUploadService extends BaseApiService<LogUploadApi> {

        /**
         * Forwards to the Retrofit interface held by BaseApiService; nothing is sent until the
         * returned Observable is subscribed.
         */
        public Observable<String> submitLog(int type, String conntent) {
            return apiService.uploadLog(type, conntent);
        }
    }

    private void updateInfoText() {
        // Placeholders in order: version name, version code, channel, model, brand, OS release,
        // user id.
        String textTemplate = "成长兔 v%s(%s) %s\n" +
                "设备 %s（%s）\n" +
                "系统 %s\n" +
                "用户账号 %d";
        // The %d placeholder needs getUserId to return an integral type; any other type makes
        // String.format throw IllegalFormatConversionException.
        infoText.set(String.format(Locale.getDefault(), textTemplate,
                AppUtils.getAppVersionName(this),
                AppUtils.getAppVersionCode(this),
                AppPreferences.getChannel(),
                AppUtils.getBuildModel(),
                AppUtils.getDeviceBrand(),
                AppUtils.getBuildVersionRelease(),
                AppUserInfo.getInstance().getUserId()
        ));
    }

    /**
     * 分享上传结果
     */
    private void shareDiagnoseResult(int type) {
        // Type 1 means the log upload; any other value is treated as the network diagnosis.
        String tips = type == 1 ? "日志上传成功" : "网络诊断上传成功";
        String textTemplate = "账号: %s\n" +
                "手机型号: %s\n" +
                "系统版本: %s\n" +
                "成长兔英语App版本: %s(%s)\n" +
                "时间：%s\n" +
                "%s,请尽量详细的描述问题现象、出现频率、自己的所在城市以及出问题时的截图或视频。";
        // Filled from user id, model, OS release, version name and code, current time and the tip;
        // the time goes through String.valueOf so %s accepts it.
        String shareText = String.format(textTemplate, AppUserInfo.getInstance().getUserId(),
                AppUtils.getBuildModel(),
                AppUtils.getBuildVersionRelease(),
                AppUtils.getAppVersionName(this),
                AppUtils.getAppVersionCode(this),
                String.valueOf(TimeUtils.getCurrentTime()),
                tips

        );
        ShareEntity.Builder builder = new ShareEntity.Builder();
        builder.setDescription(shareText);
        builder.setType("text");
        ShareHandlerActivity.startShare(this, builder.build(), 1);
    }

    /**
     * 弹出是否将上传结果分享到微信的对话框
     */
    private void showShareDialog(int type) {
        // Uses the same type-to-title rule as shareDiagnoseResult, so the dialog title matches the
        // tip in the shared text.
        String tips = type == 1 ? "日志上传成功" : "网络诊断上传成功";
        new BWDialog.MessageDialogBuilder(this
        ).setTitle(tips
        ).setMessage("是否将信息分享到微信").addAction(new BWAction(this, "是的", 0,
                (dialogInterface, i) -> {
                    // Only the affirmative action builds and starts the share; the other action
                    // just closes the dialog.
                    shareDiagnoseResult(type);
                    dialogInterface.dismiss();
                })).addAction(new BWAction(this, "算了", 2,
                (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })).show();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.bw_ac_repair_tools;
    }

    @Override
    public boolean isShowUnderLine() {
        return false;
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        super.setUpData(savedInstanceState);
        setTitle("诊断工具");
    }

    @Override
    protected void setUpView(@LayoutRes int view) {
        super.setUpView(view);
        // The repository must exist before uploadFile runs; the observer is tied to this
        // activity's lifecycle, so the share dialog is delivered only while the screen is started.
        userViewModel = UserRepository.getInstance();
        shareChoice.observe(this, this);
        bindingView.setRepairTools(this);
        updateInfoText();
        // Flushes buffered log output when the screen opens, ahead of any log packing in
        // uploadLogCat.
        LogManager.getInstance().flush();
    }

    public void startDiagnose() {
        // The dialog's dismiss listener cancels this diagnosis, so closing the progress dialog
        // stops it.
        showProgress("诊断中大约1分钟...");
        String brand = AppUtils.getBuildVersionRelease();
        String systemVersion = "成长兔";
        String appVersionCode = String.format("v%s(%s) %s", AppUtils.getAppVersionName(this),
                AppUtils.getAppVersionCode(this),
                AppPreferences.getChannel());
        // The listener argument is this activity, so progress lines reach OnNetDiagnoUpdated and
        // the final report reaches OnNetDiagnoFinished; the remaining six text parameters are
        // passed as empty strings.
        diagnoService = new LDNetDiagnoService(getApplicationContext(),
                brand,
                systemVersion,
                appVersionCode,
                String.valueOf(AppUserInfo.getInstance().getUserId()),
                "",
                "",
                "",
                "",
                "",
                "",
                this);
        //是否使用JNI获取TraceRoute结果
        diagnoService.setIfUseJNICTrace(true);
        diagnoService.execute();
    }


    @SuppressLint("CheckResult")
    private void uploadLogType(String uploadUrl, int type) {
        Observable<String> service = new LogUploadService().submitLog(type, uploadUrl);
        RxSubscriber<String> subscriber = new RxSubscriber<String>(new ProgressHttpListener<String>(this, true) {

            @Override
            public void onNext(String o) {
                // Runs only after the server accepts the report: closes the progress dialog and
                // posts the type so onChanged offers to share.
                RepairToolsActivity.this.dismissProgress();
                shareChoice.postValue(type);
            }
        });
        service.compose(RxHelper.io_main(this)).subscribeWith(subscriber);
    }

    @SuppressLint("CheckResult")
    private void uploadFile(String filePath, String tag) {
        // Stored before any network work, so uploadResult later sees the tag of the most recent
        // call.
        uploadTag = tag;
        // If the dialog is already up, showProgress dismisses it first, which also runs
        // cancelDiagnose through the earlier dismiss listener.
        showProgress("上传中...");
        userViewModel.fetchAgreement()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<String>>(this) {
                    @Override
                    public void onNext(BaseResultEntity<String> stringBaseResultEntity) {
                        // The response data is itself a JSON string holding the storage key,
                        // upload token and url for this file.
                        JSONObject jsonObject = JSON.parseObject(stringBaseResultEntity.getData());
                        String key = jsonObject.getString("key");
                        String token = jsonObject.getString("token");
                        // Kept in a field because the Qiniu result arrives later in uploadResult,
                        // which has no other way to reach the url.
                        uploadUrl = jsonObject.getString("url");
                        // This activity is the completion callback; the last argument is passed as
                        // null.
                        QiNiuUploadManager.getInstance().upload(filePath, token, key, RepairToolsActivity.this, null);
                        Logger.debug("RepairToolsVM", "key:" + key + " | filePath:" + filePath + " | url:" + uploadUrl);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed token request ends the flow here: dialog closed and a short
                        // toast shown, with no Qiniu upload started.
                        super.onError(e);
                        RepairToolsActivity.this.dismissProgress();
                        ToastUtil.showShortToast(RepairToolsActivity.this, "上传失败");
                    }
                })
                );

    }


    /**
     * Returns the absolute path of the gzip file built from files, or an empty string when the
     * folder or file cannot be created, the gzip step reports false, or an IOException occurs;
     * callers treat the empty string as failure.
     */
    private String zipLogFiles(String uploadFilePath, String filename, List<String> files) {
        try {
            File dir = new File(uploadFilePath);
            if (!dir.exists()) {
                if (!dir.mkdirs()) return "";
            }
            File gzipFile = new File(uploadFilePath, filename);
            // An existing file with this name is kept and passed to the gzip step as its target.
            if (!gzipFile.exists()) {
                if (!gzipFile.createNewFile()) return "";
            }
            if (FileUtils.mutileFileToGzip(files, gzipFile.getAbsolutePath())) {
                return gzipFile.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void DestroyViewAndThing() {
        super.DestroyViewAndThing();
        // If the dialog is showing, dismissing it also fires the dismiss listener, which cancels
        // any diagnosis still running.
        if (progressDialog != null) progressDialog.dismiss();
    }

    public void cancelDiagnose() {
        if (diagnoService != null) {
            // The field is cleared after cancel(true), so later dismissals find nothing to cancel.
            diagnoService.cancel(true);
            diagnoService = null;
        }
    }

    public void dismissProgress() {
        // Does nothing when no dialog has been created yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void OnNetDiagnoUpdated(String s) {
        // Intermediate diagnosis lines are only logged; nothing is shown or uploaded until the
        // finish callback.
        Logger.debug("RepairToolsVM", s);
    }

    @Override
    public void OnNetDiagnoFinished(String s) {
        // The full report text is handed to uploadDiagnoseResult, which writes, zips and uploads
        // it.
        uploadDiagnoseResult(s);
    }

    @Override
    public void onChanged(Integer aInteger) {
        // A null value carries no type, so no dialog is shown.
        if (aInteger == null) {
            return;
        }
        showShareDialog(aInteger);
    }

    public void showProgress(String msg) {
        // One dialog instance is created lazily and reused by every later call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.hintDialogStyle);
        }
        // Closing a dialog that is already showing fires the dismiss listener installed by the
        // previous call, so cancelDiagnose runs and diagnoService is cleared.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The content view is replaced after show(), giving each call a fresh layout with the new
        // message text.
        progressDialog.show();
        View view = View.inflate(this, R.layout.dialog_net_diagnose, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(msg);
        progressDialog.setContentView(view);
        progressDialog.setCanceledOnTouchOutside(false);
        // Any dismissal, whether from code, the back key or teardown, cancels a running diagnosis;
        // touches outside the dialog are disabled above.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelDiagnose();
            }
        });
    }

    /**
     * Click handler reached from the bound layout through setRepairTools(this).
     */
    public void onDiagnoseItemClick(View view) {
        startDiagnose();
    }

    public void onLogCatItemClick(View view) {
        uploadLogCat();
    }

    @SuppressLint("CheckResult")
    public void uploadLogCat() {
        // File packing runs inside Observable.create; results reach the DisposableObserver below.
        Observable.<String>create(emitter -> {
            String dirPath = StoragePaths.tempDir.getAbsolutePath();
            List<String> logFiles = new ArrayList<>();
            // Log folder path saved under the key "gallelia_xlog_path".
            String xLogPath = SPUtils.getString(FrameworkApplication.Companion.getAppContext(), "gallelia_xlog_path", "");
            // Collects the files under the stored log folder into logFiles.
            FileUtils.addFilePathToList(new File(xLogPath), logFiles);
            // The archive is written as xLogs in the temp directory, with no file extension.
            String zipFilePath = zipLogFiles(dirPath, "xLogs", logFiles);
            Logger.debug("RepairToolsVM", zipFilePath);
            if (TextUtils.isEmpty(zipFilePath)) {
                // An empty path means zipLogFiles failed; onError closes the progress dialog, and
                // the onComplete that follows is ignored because the emitter is already
                // terminated.
                emitter.onError(new RuntimeException("生成日志失败"));
            } else {
                emitter.onNext(zipFilePath);
            }
            emitter.onComplete();
        })
                .compose(RxHelper.io_main(this))
                .subscribeWith(new io.reactivex.observers.DisposableObserver<String>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(String zipPath) {
                        // The text 用户日志 in this tag is what uploadResult matches to send report
                        // type 1.
                        String tag = "[用户日志][" + AppUserInfo.getInstance().getUserId() + "]";
                        uploadFile(zipPath, tag);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Shows the dialog as soon as subscription begins, before the packing work
                        // starts.
                        showProgress("上传中...");
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void uploadDiagnoseResult(String content) {
        Observable.<String>create(emitter -> {
            // Writes the report to a timestamped .log file in the networklog folder, then zips
            // that one file into netdiagnose.zip in the same folder.
            String dirPath = FileUtils.getDirPath(RepairToolsActivity.this, "networklog");
            String fileName = "netdiagnose-" + TimeUtils.getCurrentTime("yyyy_MM_dd-HH_mm_ss") + ".log";
            // Joined by plain concatenation, so the path from getDirPath is used as the prefix
            // exactly as returned.
            String outFile = dirPath + fileName;
            List<String> files = new ArrayList<>();
            // If saving fails, the list stays empty and zipLogFiles still runs with no inputs.
            if (FileUtils.saveByteFile(content.getBytes(), outFile)) {
                files.add(outFile);
            }
            String zipFilePath = zipLogFiles(dirPath, "netdiagnose.zip", files);
            Logger.debug("RepairToolsVM", zipFilePath);
            if (TextUtils.isEmpty(zipFilePath)) {
                emitter.onError(new RuntimeException("生成日志失败"));
            } else {
                emitter.onNext(zipFilePath);
            }
            emitter.onComplete();
        }).compose(RxHelper.io_main(this)).subscribeWith(new io.reactivex.observers.DisposableObserver<String>() {
            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            public void onNext(String zipPath) {
                // The text 网络诊断 in this tag selects report type 2 in uploadResult.
                String tag = "[网络诊断][" + AppUserInfo.getInstance().getUserId() + "]";
                uploadFile(zipPath, tag);
            }

            @Override
            public void onError(Throwable e) {
                dismissProgress();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void uploadResult(Bundle optional, @NotNull com.qiniu.android.http.ResponseInfo response, org.json.JSONObject rawJson) {
        // Only an OK response leads on to the server report; any other response shows the error
        // text as a toast and closes the dialog.
        if (response.isOK()) {
            if (optional != null) {
                // file_key from the optional bundle is used only for logging.
                String key = optional.getString("file_key");
                Logger.debug("RepairToolsVM", "info path:" + uploadUrl + "fileName:" + key);
            }
            String path = uploadUrl;
            // Example: tag [用户日志][42] and url u give "[用户日志][42] u", which becomes the content
            // field.
            String uploadContent = uploadTag + " " + path;
            // Content shorter than 10 characters returns without reporting or closing the dialog;
            // a tag such as [用户日志][42] is already 10 characters, so content built from it passes.
            if (uploadContent.length() < 10) {
                return;
            }
            // A tag matching neither text sends nothing to the server.
            if (!TextUtils.isEmpty(uploadTag)) {
                if (uploadTag.contains("用户日志")) {
                    uploadLogType(uploadContent, 1);
                } else if (uploadTag.contains("网络诊断")) {
                    uploadLogType(uploadContent, 2);
                }
            }
        } else {
            Logger.debug("RepairToolsVM", "code:" + response.statusCode + "errorString:" + response.error);
            ToastUtil.showShortToast(this, response.error);
            dismissProgress();
        }
    }

}
