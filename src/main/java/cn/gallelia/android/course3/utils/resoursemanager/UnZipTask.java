/*
 * Extracts the ZIP at info's full path into its compressed path, using an RxJava Observable that
 * runs on an io thread. After each file is written, the updated info is emitted to a
 * GameResourceProgressUnZipObserver on the main thread, which forwards it to the listener. Callers
 * set info and the listener, then call start(); stop() disposes the observer. Extraction is
 * skipped when the archive's entry count matches the file count already in the target directory.
 * After an extraction, the file count is stored as localFileMD5.
 */
package cn.gallelia.android.course3.utils.resoursemanager;

import cn.gallelia.android.course3.model.bean.GameLocalResourceBean;
import cn.gallelia.framework.utils.Md5Util;
import cn.gallelia.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZipTask {
    public static final String TAG = "UnZipTask";


    private GameLocalResourceBean info;
    private GameResourceProgressUnZipObserver subscriber;
    private GameResourceOnNextListener mSubscriberOnNextListener;

    public UnZipTask() {
    }

    /**
     * Copies in 8 KB chunks and closes both streams itself. The count is an int, so the returned
     * total only holds sizes up to Integer.MAX_VALUE bytes; start() ignores it.
     */
    private static int copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024 * 8];
        BufferedInputStream in = new BufferedInputStream(input, 1024 * 8);
        BufferedOutputStream out = new BufferedOutputStream(output, 1024 * 8);
        int count = 0, n = 0;
        while ((n = in.read(buffer, 0, 1024 * 8)) != -1) {
            out.write(buffer, 0, n);
            count += n;
        }
        out.flush();
        out.close();
        in.close();
        return count;
    }

    /**
     * Counts every entry, directories included, by walking the whole enumeration.
     */
    public static long getNumber(ZipFile zipFile) {
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        long number = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            number++;
        }
        return number;
    }

    /**
     * Sums uncompressed sizes and skips entries that report an unknown size of -1. For example,
     * sizes 100, -1 and 50 give 150.
     */
    public static long getOriginalSize(ZipFile zipFile) {
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        long originalSize = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.getSize() >= 0) originalSize += entry.getSize();
        }
        return originalSize;
    }

    public UnZipTask setInfo(GameLocalResourceBean info) {
        this.info = info;
        return this;
    }

    public UnZipTask setSubscriberOnNextListener(GameResourceOnNextListener subscriberOnNextListener) {
        mSubscriberOnNextListener = subscriberOnNextListener;
        return this;
    }

    public void start() {
        // A fresh observer is built on each call and kept so stop() can dispose it. info and the
        // listener must already be set, because both are passed in here.
        subscriber = new GameResourceProgressUnZipObserver<>(info, mSubscriberOnNextListener);
        Observable.create(new ObservableOnSubscribe<GameLocalResourceBean>() {
            @Override
            public void subscribe(ObservableEmitter<GameLocalResourceBean> e) {
                ZipFile zipFile = null;
                try {
                    zipFile = new ZipFile(info.getFullPath());
                    // Skip extraction when the target directory already holds as many files as the archive
                    String zipFileNumberMd5 = Md5Util.md5(zipFile.size() + "");
                    String unZipFileNumberMd5 = Md5Util.md5(FileUtils.getFileNumber(new File(info.getCompressedPath())) + "");
                    // Both counts are hashed from their decimal strings, so the digests match only
                    // when the two numbers are equal. zipFile.size() also counts directory
                    // entries.
                    if (!zipFileNumberMd5.equals(unZipFileNumberMd5)) {
                        // Despite its name, fileNumber holds the total uncompressed byte size,
                        // which becomes the full length that progress is measured against.
                        long fileNumber = getOriginalSize(zipFile);
                        info.setCompressCountLength(fileNumber);
                        long lengthAccumulation = 0;
                        // The target is the canonical path plus a trailing separator. Because of
                        // the separator, a sibling folder whose name merely starts with the
                        // target's name fails the prefix check below.
                        String targetDir = new File(info.getCompressedPath()).getCanonicalPath() + File.separator;
                        for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                            ZipEntry entry = entries.nextElement();
                            // Directory entries are skipped; their folders are created through
                            // mkdirs on each file's parent.
                            if (entry.isDirectory())
                                continue;
                            File outputFile = new File(info.getCompressedPath(), entry.getName());
                            // Reject entries that would be written outside the target directory
                            if (!outputFile.getCanonicalPath().startsWith(targetDir)) {
                                throw new IOException("Illegal zip entry: " + entry.getName());
                            }
                            if (!outputFile.getParentFile().exists()) {
                                outputFile.getParentFile().mkdirs();
                            }
                            outputFile.exists();

                            FileOutputStream out = new FileOutputStream(outputFile);
                            InputStream input = null;
                            try {
                                input = zipFile.getInputStream(entry);
                                copy(input, out);
                            } finally {
                                if (input != null) input.close();
                                out.close();
                            }
                            // After each file is written, progress grows by that entry's
                            // uncompressed size. The info is then emitted, so the observer gets
                            // one event per extracted file.
                            lengthAccumulation += entry.getSize();
                            info.setCompressReadLength(lengthAccumulation);
                            e.onNext(info);
                        }
                        // The stored value is the MD5 of the extracted file count, recounted after
                        // extraction, not a hash of file contents.
                        String md5 = Md5Util.md5(FileUtils.getFileNumber(new File(info.getCompressedPath())) + "");
                        info.setLocalFileMD5(md5);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // Any failure, including the illegal-entry check above, ends the stream
                    // through onError.
                    e.onError(e1);
                } finally {
                    try {
                        if (zipFile != null) zipFile.close();
                        // onComplete runs even after onError. RxJava's create emitter drops any
                        // terminal event that follows the first one. When extraction is skipped,
                        // this is the only event sent.
                        e.onComplete();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        e.onError(e1);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Does nothing if start() has not been called yet.
     */
    public void stop(){
        if(subscriber!=null) subscriber.dispose();
    }

}
