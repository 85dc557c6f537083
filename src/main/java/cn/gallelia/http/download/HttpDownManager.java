/*
 * Downloads a url into a file. startDown builds a fresh OkHttp client whose DownloadInterceptor
 * callback stores progress in the DownInfo and posts it to the listener on the main thread, and a
 * Retrofit instance whose base url is cut from the download url. The streamed body is written to
 * savePath on the io scheduler, and the listener then gets onNext with the same DownInfo and
 * onComplete, or onError, on the main thread. The singleton keeps no state of its own.
 */
package cn.gallelia.http.download;

import cn.gallelia.http.exception.HttpTimeException;
import cn.gallelia.http.interceptors.DownloadInterceptor;
import cn.gallelia.http.listener.HttpDownOnNextListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 文件下载：把 DownInfo 的 url 保存到 savePath，进度和结果回调给 DownInfo 的监听
 */
public class HttpDownManager {
    /**
     * volatile so the double-checked locking below never hands out a partly built instance.
     */
    private static volatile HttpDownManager instance;

    private HttpDownManager() {
    }

    public static HttpDownManager getInstance() {
        if (instance == null) {
            synchronized (HttpDownManager.class) {
                if (instance == null) {
                    instance = new HttpDownManager();
                }
            }
        }
        return instance;
    }

    /**
     * 取 url 最后一段作为文件名，如 "http://a.b/c/app.apk?v=1" 得到 "app.apk"
     */
    public static String getFileName(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query != -1) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * 开始下载；保存路径需先用 setSavePath 设置
     */
    public void startDown(final DownInfo info) {
        // The listener may be null, so every callback below checks it.
        final HttpDownOnNextListener<DownInfo> listener = info.getListener();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new DownloadInterceptor((read, count, done) -> {
                    info.setReadLength(read);
                    info.setCountLength(count);
                    if (listener != null) {
                        AndroidSchedulers.mainThread().scheduleDirect(() -> listener.updateProgress(read, count));
                    }
                }))
                .build();
        // Retrofit requires a base url; the full url given to download through @Url is what is
        // actually requested.
        HttpDownService service = new Retrofit.Builder()
                .client(client)
                .baseUrl(getBaseUrl(info.getUrl()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HttpDownService.class);
        service.download(info.getUrl())
                .subscribeOn(Schedulers.io())
                .map(body -> {
                    try {
                        // The file is written inside map, so the whole body is read on the io
                        // thread before anything reaches the main thread. A null savePath makes
                        // new File throw NullPointerException, which reaches onError unwrapped.
                        writeFile(body, new File(info.getSavePath()));
                    } catch (IOException e) {
                        // Write failures reach onError as HttpTimeException carrying the IO
                        // message.
                        throw new HttpTimeException(e.getMessage());
                    }
                    return info;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs on the thread that called startDown, before any network
                        // work starts.
                        if (listener != null) listener.onStart();
                    }

                    @Override
                    public void onNext(DownInfo downInfo) {
                        if (listener != null) listener.onNext(downInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) listener.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) listener.onComplete();
                    }
                });
    }

    /**
     * scheme 和 host 部分，如 "https://a.b/c/app.apk" 得到 "https://a.b/"
     */
    private static String getBaseUrl(String url) {
        int start = url.indexOf("://");
        int end = url.indexOf('/', start == -1 ? 0 : start + 3);
        return end == -1 ? url + "/" : url.substring(0, end + 1);
    }

    private static void writeFile(ResponseBody body, File file) throws IOException {
        File parent = file.getParentFile();
        // Missing parent directories are created; if that fails, the FileOutputStream below throws
        // and the download ends in onError.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // try-with-resources closes both streams, output first, even when a read or write fails.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            // Copying in 8 KB chunks keeps the file out of memory, matching the streamed body.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        }
    }
}
