/*
 * Downloads one resource described by a GameLocalResourceBean to its full path. setInfo and
 * setSubscriberOnNextListener come before start. start makes a new progress observer, registers it
 * on the bean, builds or reuses a Retrofit service whose interceptor forwards progress to the
 * bean's listener, and downloads on an io thread. The body's first bytes are type-checked before
 * anything is written, the rest is streamed to disk, and the bean then reaches the observer on the
 * main thread. stop disposes the observer of the latest start.
 */
package cn.gallelia.android.course3.utils.resoursemanager;

import android.text.TextUtils;

import cn.gallelia.android.course3.model.bean.GameLocalResourceBean;
import cn.gallelia.http.convertors.fastjson.FastJsonConverterFactory;
import cn.gallelia.http.download.HttpDownService;
import cn.gallelia.http.exception.HttpTimeException;
import cn.gallelia.http.exception.RetryWhenNetworkException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DownloadTask {
    /*＊
     * 回调sunscriber
     */
    private GameResourceOnNextListener mSubscriberOnNextListener;
    /*＊
     * 下载数据
     */
    private GameLocalResourceBean info;
    /*
     * 下载监听
     */
    private GameResourceProgressDownObserver subscriber;


    public DownloadTask() {
    }


    /**
     * HTML or UNKNOWN content is rejected with an exception; any other detected type is stored on
     * the bean as its file extension.
     */
    private static void checkFile(byte[] b, GameLocalResourceBean bean) {
        FileType type = DownLoadFileInterceptor.getInstance().interceptType(b);
        switch (type) {
            case HTML:
            case UNKNOWN:
                throw new RuntimeException("不支持的下载格式");
            default:
                break;
        }
        bean.setFileExt(type);
    }


    private static String getBasUrl(String url) {
        String head = "";
        int index = url.indexOf("://");
        if (index != -1) {
            head = url.substring(0, index + 3);
            url = url.substring(index + 3);
        }
        index = url.indexOf("/");
        if (index != -1) {
            url = url.substring(0, index + 1);
        }
        return head + url;
    }

    /*＊
     * 设置监听回调
     */
    public DownloadTask setSubscriberOnNextListener(GameResourceOnNextListener subscriberOnNextListener) {
        this.mSubscriberOnNextListener = subscriberOnNextListener;
        return this;
    }

    /*＊
     * 设置参数
     */
    public DownloadTask setInfo(GameLocalResourceBean info) {
        this.info = info;
        return this;
    }


    /**
     * Returns the part after the last slash, or the whole string if there is none. split drops
     * trailing empty parts, so "a/b/" gives "b"; null or empty input throws.
     */
    public static String getFileName(String pathandname) {
        if (TextUtils.isEmpty(pathandname)) {
            throw new RuntimeException("下载路径错误");
        }
        String[] names = pathandname.split("/");
        return names[names.length - 1];
    }

    /*＊
     * 开始下载
     */
    public void start() {
        //适配多域名
        subscriber = new GameResourceProgressDownObserver<>(info, mSubscriberOnNextListener);
        info.setProgressListener(subscriber);
        HttpDownService httpService;
        // A service created here is stored on info and reused by later starts with the same info.
        // Its interceptor reports progress to the observer of the latest start.
        if (info.getService() != null) {
            httpService = info.getService();
        } else {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The connect timeout comes from the bean and counts in seconds. It applies only when
            // the service is built here, not when an existing one is reused.
            builder.connectTimeout(info.getConnectionTime(), TimeUnit.SECONDS);
            final GameLocalResourceBean bean = info;
            builder.addInterceptor(new DownloadInterceptor((read, count, done) -> bean.getProgressListener().update(read, count, done)));
            //手动创建一个OkHttpClient并设置超时时间
            Retrofit retrofit = new Retrofit.Builder().client(builder.build()).addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl(getBasUrl(info.getUrl())).build();
            httpService = retrofit.create(HttpDownService.class);
            info.setService(httpService);
        }
        // retryWhen sits before map, so it resubscribes only after failures of the download call
        // itself. Errors from writing the file reach the observer without a retry.
        httpService.download(info.getUrl())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retryWhen(new RetryWhenNetworkException(3, 3000L))
                .map((ResponseBody responseBody) -> {
                    // Runs on the io thread because it sits before observeOn. Any failure,
                    // including the type check, is rethrown as HttpTimeException carrying the
                    // original message.
                    try {
                        writeDownLoadCache(responseBody, info);
                    } catch (Exception e) {
                        throw new HttpTimeException(e.getMessage());
                    }
                    return info;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    private static void writeDownLoadCache(ResponseBody responseBody, GameLocalResourceBean bean) throws Exception {
        InputStream inputStream = null;
        BufferedOutputStream out = null;
        try {
            inputStream = responseBody.byteStream();
            byte[] buffer = new byte[8192];
            int len;
            // Up to 100 bytes are read and type-checked before the file is opened, so rejected
            // content is not written to disk. An empty body leaves this buffer all zeros, which
            // reads as UNKNOWN and is rejected too.
            byte[] buf = new byte[100];
            len = inputStream.read(buf);
            checkFile(buf, bean);
            File file = new File(bean.getFullPath());
            long fileSize = responseBody.contentLength();
            // An existing file whose length equals the reported content length is kept and the
            // copy skipped. An unknown length is reported as -1, which no existing file matches.
            if (file.exists() && file.length() == fileSize) {
                return;
            } else if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            out = new BufferedOutputStream(new FileOutputStream(file));
            // The header bytes were already consumed from the stream, so they are written first to
            // keep the file complete.
            out.write(buf, 0, len);
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The input is closed first. Flush runs in its own try so the output is closed even if
            // flushing throws.
            if (inputStream != null) {
                inputStream.close();
            }
            try {
                if (out != null) {
                    out.flush();
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    /**
     * 停止
     */
    public void stop() {
        // Disposing cancels the running chain of the latest start; before any start this does
        // nothing.
        if (subscriber != null) {
            subscriber.dispose();
        }
    }
}
