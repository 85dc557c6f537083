/*
 * Identifies a file's type from its leading bytes and checks downloaded local resources.
 * interceptType turns bytes into lowercase hex and matches them against the signature constants.
 * verifyCode reads a file's header, rewinds, and then handles the file by type. For images it asks
 * the metadata-extractor library for width and height; for MP3 and OGG files it counts every byte
 * against the bean's check code. Either check throws on a mismatch. The callback form runs that
 * check on an io thread and reports to the observer on the main thread, and one shared instance is
 * reached through getInstance.
 */
package cn.gallelia.android.course3.utils.resoursemanager;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.gallelia.android.course3.model.bean.GameLocalResourceBean;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.png.PngChunkType;
import com.drew.metadata.Directory;
import com.drew.metadata.gif.GifHeaderDirectory;
import com.drew.metadata.jpeg.JpegDirectory;
import com.drew.metadata.png.PngDirectory;
import com.drew.metadata.webp.WebpDirectory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.logging.Logger;

public class DownLoadFileInterceptor {
    static final int BUFFER_SIZE = 0x1000; // 4K
    /**
     * Log tag for the header and type lines from interceptType and for the failure messages.
     */
    public static final String TAG = "GameType";
    //====================压缩文件类型====================
    /**
     * ZIP
     */
    public static final String ZIP_ZIP = "504b0304";
    /**
     * RAR
     */
    public static final String ZIP_RAR = "52617221";
    //====================音频文件类型====================
    public static final String RIFF = "52494646";
    /**
     * Same value as RIFF and WEBP_RIFF, so the second marker is what separates WAV from WEBP.
     */
    public static final String WAV_RIFF = "52494646";
    public static final String WAV_WAVE = "57415645";
    public static final String MP3_ID3 = "494433";
    /***
     * 以ff开头
     */
    public static final String MP3_FF = "ff";
    /**
     * Like the other signatures except MP3_FF, this is matched anywhere in the header, not only at
     * its start.
     */
    public static final String OGG = "4f6767";
    //====================图片文件类型====================
    public static final String IMAGE_JPG = "ffd8ff";
    public static final String IMAGE_PNG = "89504e47";
    public static final String IMAGE_GIF = "474946";

    //====================网页类型====================
    public static final String HTML_HTML = "3c68746d6c";
    public static final String HTML_HEAD = "3c68656164";
    public static final String HTML_TITLE = "3c7469746c65";
    public static final String HTML_BODY = "3c626f6479";

    //====================条件====================
    public static final String WEBP_RIFF = "52494646";
    public static final String WEBP_WEBP = "57454250";

    private DownLoadFileInterceptor() {
    }


    /**
     * The instance is created when this holder class is first initialized, which getInstance
     * triggers, and class initialization runs only once.
     */
    public static class HOLDER {
        /**
         * 单例实例
         */
        public static final DownLoadFileInterceptor INSTANCE = new DownLoadFileInterceptor();
    }


    /**
     * 字节数组转十六进制字符串
     *
     * @return 十六进制字符串，输入为空时返回 null
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF drops sign extension so each byte maps to 0..255. Padding then
            // keeps two digits per byte: -1 gives "ff", and 10 gives "a", which becomes "0a".
            String v = Integer.toHexString(src[i] & 0xFF);
            if (v.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(v);
        }
        return stringBuilder.toString();
    }

    private boolean isHtml(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        } else {
            return code.contains(HTML_HTML) || code.contains(HTML_HEAD) || code.contains(HTML_TITLE) || code.contains(HTML_BODY);
        }
    }


    /**
     * 获取图片宽高
     *
     * @param inputStream 读取文件
     */
    private Map getImageWidthHeight(InputStream inputStream) throws Exception {
        // Walks every metadata directory, and a later matching directory overwrites earlier
        // values; PNG sizes are taken only from the IHDR chunk. If no directory matches, both map
        // entries are null, and unboxing them in verifyImage throws, which fails the check.
        Map map = new HashMap();
        Integer width = null;
        Integer height = null;
        Iterable<Directory> directories = ImageMetadataReader.readMetadata(inputStream).getDirectories();
        Iterator<Directory> iterator = directories.iterator();
        while (iterator.hasNext()) {
            Directory next = iterator.next();
            if (next instanceof JpegDirectory) {
                width = next.getInteger(JpegDirectory.TAG_IMAGE_WIDTH);
                height = next.getInteger(JpegDirectory.TAG_IMAGE_HEIGHT);
            }
            if (next instanceof PngDirectory && ((PngDirectory) next).getPngChunkType().equals(PngChunkType.IHDR)) {
                width = next.getInteger(PngDirectory.TAG_IMAGE_WIDTH);
                height = next.getInteger(PngDirectory.TAG_IMAGE_HEIGHT);
            }
            if (next instanceof GifHeaderDirectory) {
                width = next.getInteger(GifHeaderDirectory.TAG_IMAGE_WIDTH);
                height = next.getInteger(GifHeaderDirectory.TAG_IMAGE_HEIGHT);
            }
            if (next instanceof WebpDirectory) {
                width = next.getInteger(WebpDirectory.TAG_IMAGE_WIDTH);
                height = next.getInteger(WebpDirectory.TAG_IMAGE_HEIGHT);
            }
        }
        map.put("imageWidth", width);
        map.put("imageHeight", height);
        return map;
    }

    public static DownLoadFileInterceptor getInstance() {
        return HOLDER.INSTANCE;
    }


    /**
     * Converts pairs of hex digits to bytes by looking each digit up in an uppercase table, so
     * "4A" gives 4*16+10 = 74. A trailing odd digit is ignored, and the bytes are decoded with the
     * platform default charset.
     */
    public static String hexStr2Str(String hexStr) {
        String str = "0123456789ABCDEF";
        char[] hexs = hexStr.toCharArray();
        byte[] bytes = new byte[hexStr.length() / 2];
        int n;
        for (int i = 0; i < bytes.length; i++) {
            n = str.indexOf(hexs[2 * i]) * 16;
            n += str.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }
        return new String(bytes);
    }

    /**
     * @param is
     * @return 将一个InputStream里面的数据读出来并且返回字节数组
     * @throws IOException
     */
    private static byte[] inputStreamToByte(InputStream is) throws IOException {
        // Reads to the end of the stream in 4K chunks and keeps everything in memory. The array
        // length is the byte count that verifyCount compares.
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        byte imgdata[] = new byte[BUFFER_SIZE];
        while ((ch = is.read(imgdata, 0, BUFFER_SIZE)) != -1) {
            bytestream.write(imgdata, 0, ch);
        }
        return bytestream.toByteArray();
    }


    /**
     * Null or empty input returns UNKNOWN. HTML is looked for across the whole buffer first. The
     * other signatures are looked for only in the first 24 hex digits, which is 12 bytes, so a
     * buffer shorter than 12 bytes makes substring throw. The buffers passed in this code hold 256
     * or 100 bytes.
     */
    public FileType interceptType(byte[] b) {
        FileType type = FileType.UNKNOWN;
        if (null == b || b.length <= 0) {
            return type;
        }
        String fileHexString = bytesToHexString(b);
        String hexString = fileHexString.substring(0, 24);
        //记载 文件类型
        if (isHtml(fileHexString)) {
            type = FileType.HTML;
        } else if (hexString.contains(IMAGE_GIF)) {
            type = FileType.GIF;
        } else if (hexString.contains(IMAGE_PNG)) {
            type = FileType.PNG;
        } else if (hexString.contains(IMAGE_JPG)) {
            type = FileType.JPG;
        } else if (hexString.contains(ZIP_ZIP)) {
            type = FileType.ZIP;
        } else if (hexString.contains(ZIP_RAR)) {
            type = FileType.RAR;
        } else if (hexString.contains(WEBP_RIFF) && hexString.contains(WEBP_WEBP)) {
            type = FileType.WEBP;
        } else if (hexString.contains(WAV_RIFF) && hexString.contains(WAV_WAVE)) {
            type = FileType.WAV;
        } else if (hexString.startsWith(MP3_FF) || hexString.contains(MP3_ID3)) {
            type = FileType.MP3;
        } else if (hexString.contains(OGG)) {
            type = FileType.OGG;
        }
        Logger.info(TAG, "header:" + hexString);
        Logger.info(TAG, "type:" + type.getName());
        return type;
    }

    /**
     * 子线程验证
     */
    @SuppressLint("CheckResult")
    public void verifyCode(final GameLocalResourceBean bean, DisposableObserver<GameLocalResourceBean> subscriber) {
        // On success the same bean is emitted; any exception from the synchronous check goes to
        // onError. The caller can dispose the observer it passed in to cancel.
        Observable.create(new ObservableOnSubscribe<GameLocalResourceBean>() {
            @Override
            public void subscribe(ObservableEmitter<GameLocalResourceBean> emitter) throws Exception {
                try {
                    verifyCode(bean);
                    emitter.onNext(bean);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber);
    }

    //文件头校验
    public void verifyCode(GameLocalResourceBean bean) throws Exception {
        // A missing file throws FileNotFoundException before the try block, so nothing needs
        // closing in that case.
        InputStream inputStream = new FileInputStream(bean.getFullPath());
        try {
            BufferedInputStream in;
            if (inputStream instanceof BufferedInputStream) {
                in = (BufferedInputStream) inputStream;
            } else {
                in = new BufferedInputStream(inputStream);
            }
            byte[] buffer = new byte[256];
            // Marking before the header read and resetting after it lets the image reader or byte
            // counter start again from the first byte; the 256 limit covers the 256-byte read. A
            // file shorter than that fills only part of the buffer and leaves zeros after its
            // bytes.
            in.mark(256);
            if (in.read(buffer) == -1) {
                throw new RuntimeException("读取图片失败");
            }
            in.reset();
            FileType fileType = interceptType(buffer);
            // Only image, MP3 and OGG files are checked; every other type, UNKNOWN included,
            // passes without error.
            switch (fileType) {
                case PNG:
                case JPG:
                case GIF:
                case WEBP:
                    verifyImage(bean, in);
                    break;
                case MP3:
                case OGG:
                    verifyCount(bean, in);
                    break;
                default:
                    break;
            }
        } finally {
            // Closing the file stream in finally releases the file both on success and when a
            // check throws.
            inputStream.close();
        }
    }

    /**
     * 图片验证
     */
    private void verifyImage(GameLocalResourceBean bean, InputStream in) throws Exception {
        Map imageInfo = getImageWidthHeight(in);
        int width = (Integer) imageInfo.get("imageWidth");
        int height = (Integer) imageInfo.get("imageHeight");
        // Example: width 0 and height 300 give a minimum of 0, so the image fails, and the path,
        // size and check code are logged and put in the message.
        if (Math.min(width, height) <= 0) {
            String msg = "image:" + bean.getFullPath() + "--width:" + width + "--height:" + height + "--checkCode:" + bean.getCheckCode();
            Logger.info(TAG, msg);
            throw new RuntimeException("本地图片验证失败" + msg);
        }
    }


    /**
     * 校验字节数
     */
    private void verifyCount(GameLocalResourceBean bean, InputStream in) throws Exception {
        // An empty or "0" check code turns the check off. Otherwise the whole stream is read, and
        // the decimal byte count must equal the check code exactly: 1048576 bytes passes only
        // against "1048576".
        if (TextUtils.isEmpty(bean.getCheckCode()) || "0".equals(bean.getCheckCode())) {
            return;
        }
        int count = inputStreamToByte(in).length;
        if (!String.valueOf(count).equals(bean.getCheckCode())) {
            String msg = "file:" + bean.getFullPath() + "--bytes:" + count + "--checkCode:" + bean.getCheckCode();
            Logger.info(TAG, msg);
            throw new RuntimeException("地资源验证失败" + msg);
        }
    }
}
