/*
 * Fetches an article by id, renders it to HTML from a bundled Mustache template, and shows it in
 * the activity's web view proxy. The request runs on the IO scheduler. The render step runs there
 * too and stores the article and its config, as JSON, in fields. The result arrives on the main
 * thread. A static helper writes a per-process preference, and the loader turns it off before each
 * page load.
 */
package app.news.detail;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import cn.gallelia.android.growth.api.GrowthApi;
import cn.gallelia.android.growth.api.HttpOnNextListener;
import cn.gallelia.android.model.bean.Article;
import cn.gallelia.android.model.bean.ArticleConf;
import cn.gallelia.android.model.bean.ParsedArticle;
import cn.gallelia.android.opPage.view.NewsDetailActivity;
import cn.gallelia.common.view.web.proxy.WebViewProxy;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.subscribers.RxSubscriber;
import cn.gallelia.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.samskivert.mustache.Mustache;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.InputStream;
import java.util.List;

@SuppressLint("CheckResult")
public class NewsDetailLoader {
    private WebViewProxy webView;
    private Article article;
    /**
     * Config of the last processed article as JSON, written on the IO thread inside loadArticle;
     * null until the first response has been rendered.
     */
    private String confJson;
    private NewsDetailActivity activity;

    public NewsDetailLoader(NewsDetailActivity activity, WebViewProxy webView) {
        this.webView = webView;
        this.activity = activity;
    }

    // 写入 TBS 长按图片弹框开关. 0 -> 不显示; 1 -> 显示.
    public static void setImageScanSwitch(Context context, int isSwitchOn) {
        try {
            int myPid = android.os.Process.myPid();
            String processName = "";
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = mActivityManager.getRunningAppProcesses();
            // The name of the running process whose pid matches this one becomes the prefix of the
            // preference file name.
            for (ActivityManager.RunningAppProcessInfo appProcInfo : procInfos) {
                if (appProcInfo.pid == myPid) {
                    processName = appProcInfo.processName;
                }
            }
            // Colons become underscores, so a process named "pkg:remote" writes to the file
            // "pkg_remote_tbs_public_settings".
            SharedPreferences sp = context.getSharedPreferences(processName.replace(":", "_") + "_tbs_public_settings", Context.MODE_PRIVATE);
            // commit writes synchronously, so the value is stored before the caller continues to
            // load the page.
            sp.edit().putInt("key_tbs_general_feature_switch_click_image_scan", isSwitchOn).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadArticle(int articleId) {
        RxSubscriber<String> subscriber = new RxSubscriber<>(new HttpOnNextListener<String>(activity) {
            @Override
            public void onNext(String value) {
                // Writing 0 before loading means the setting is already stored when the page load
                // begins.
                setImageScanSwitch(activity, 0);
                // The asset base URL lets relative references in the rendered template resolve
                // against files bundled in the app's assets.
                webView.loadDataWithBaseURL("file:///android_asset", value, "text/html", "UTF-8", null);
            }

            @Override
            public void onError(Throwable t) {
                // The parent listener handles the error first, then the activity shows the
                // message.
                super.onError(t);
                activity.showError(t.getMessage());
            }
        });
        GrowthApi.getInstance().getArticle(articleId)
            .flatMap(new Function<BaseResultEntity<ParsedArticle>, ObservableSource<String>>() {
                @Override
                public ObservableSource<String> apply(@NonNull BaseResultEntity<ParsedArticle> response) throws Exception {
                    try {
                        ParsedArticle parent = response.getData();
                        article = parent.getEntity();
                        ArticleConf conf = parent.getConf();
                        confJson = JSON.toJSONString(conf);
                        InputStream html_fin = activity.getAssets().open("web/html/newsDetail.html");
                        String htmlStr = StringUtils.isToString(html_fin);
                        // Mustache resolves the template's tags against the article object's
                        // properties.
                        return Observable.just(Mustache.compiler().compile(htmlStr).execute(article));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Observable.error(e);
                    }

                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(subscriber);
    }

    /**
     * Returns null until loadArticle has processed a response.
     */
    public String getConfJson() {
        return confJson;
    }
}
