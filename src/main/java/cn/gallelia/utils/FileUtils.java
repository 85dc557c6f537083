/*
 * Static file helpers: directories under the app's files dir, recursive delete, count and listing,
 * Java serialization to private files, raw byte writes, zipping a path list, and MD5 and SHA-1
 * digests. Most methods report failure by returning false or null after printing the stack trace,
 * not by throwing; sha1 is the exception. Every stream they open is closed by try-with-resources.
 */
package cn.gallelia.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    public static boolean createDirs(String dirPath) {
        File dir = new File(dirPath);
        // Returns true whenever something already exists at the path, even a regular file.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are removed first because File.delete fails on a non-empty directory. A child's
        // failure is not reported; only the last delete's result is returned.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 目录 files/dirName 的路径，以分隔符结尾；目录不存在时创建
     */
    public static String getDirPath(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), dirName);
        // The result of mkdirs is ignored, so the path comes back even if the directory could not
        // be made.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 把对象序列化保存为 files/fileName
     */
    public static boolean saveFileAsSerializable(Context context, String fileName, Object object) {
        // MODE_PRIVATE replaces any existing file. An object that is not serializable throws
        // inside, and the method returns false.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读取 saveFileAsSerializable 保存的对象，没有文件或读取失败时为 null
     */
    public static Serializable readFileAsSerializable(Context context, String fileName) {
        // Reads from getFilesDir, the same directory openFileOutput writes to, so it finds what
        // saveFileAsSerializable saved.
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // A stored object that is not Serializable fails the cast, which is caught, and the
            // method returns null.
            return (Serializable) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean saveByteFile(byte[] bytes, String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Parent directories are created first so the stream can open a path whose directories are
        // new.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 文件的扩展名（不含点），如 "a/b.jpg" 得到 "jpg"；没有扩展名时为 ""
     */
    public static String getFileType(String filePath) {
        String name = new File(filePath).getName();
        // Worked cases: ".gitignore" has its dot at 0 and gives "gitignore"; "a.tar.gz" gives only
        // "gz".
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    /**
     * 文件大小，单位 KB
     */
    public static long getFileKBSize(File file) {
        // Integer division rounds down: 1500 bytes gives 1, and anything under 1024 gives 0.
        return file.length() / 1024;
    }

    /**
     * 目录下文件和子目录的总数（递归，不含目录本身）；不是目录时为 0
     */
    public static int getFileNumber(File dir) {
        // listFiles returns null for a non-directory or on an I/O error, and both count as 0.
        File[] children = dir.listFiles();
        if (children == null) {
            return 0;
        }
        int number = 0;
        for (File child : children) {
            // Each child is counted before its own contents are added, so a directory with one
            // subdirectory holding two files gives 3.
            number++;
            if (child.isDirectory()) {
                number += getFileNumber(child);
            }
        }
        return number;
    }

    /**
     * 把文件或目录下所有文件的路径加入 list
     */
    public static void addFilePathToList(File file, List<String> list) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addFilePathToList(child, list);
                }
            }
        } else {
            // Only regular files are added; directories themselves never appear in the list.
            list.add(file.getAbsolutePath());
        }
    }

    /**
     * 把多个文件压缩到一个压缩包 targetPath，每个文件一项
     */
    public static boolean mutileFileToGzip(List<String> files, String targetPath) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(targetPath))) {
            byte[] buffer = new byte[8192];
            Set<String> names = new HashSet<>();
            for (String path : files) {
                File file = new File(path);
                // Missing paths and directories are skipped silently, so true does not mean every
                // path was zipped.
                if (!file.isFile()) {
                    continue;
                }
                String name = file.getName();
                // Worked case: three files named a.jpg become entries "a.jpg", "1_a.jpg" and
                // "2_a.jpg". If a real "1_a.jpg" was already taken, n keeps climbing until a free
                // name turns up.
                for (int n = 1; !names.add(name); n++) {
                    name = n + "_" + file.getName();
                }
                out.putNextEntry(new ZipEntry(name));
                try (InputStream in = new FileInputStream(file)) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 文件内容的 MD5（32 位小写十六进制）；读取失败时为 null
     */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // BigInteger(1, …) keeps the digest positive, and %032x restores leading zeros that
            // BigInteger drops.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hashes the UTF-8 bytes and returns the raw 20-byte digest, not hex.
     */
    public static byte[] sha1(String text) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
