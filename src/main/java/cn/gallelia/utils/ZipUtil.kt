/*
 * Extracts zip archives with zip4j into a target folder, optionally using a password. unzipAll
 * also extracts each top-level file that zip4j accepts as a valid zip into a folder named after
 * that file without its extension.
 */
package cn.gallelia.utils

import java.io.File
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException

/**
 * 直接解压缩文件到指定目录
 */
@Throws(ZipException::class)
fun unzip(fileName: String, targetPath: String) {
    val zip = ZipFile(fileName);
    zip.extractAll(targetPath);
}

/**
 * 解压缩zip包文件到指定目录，并将其中的zip包解压到同名子目录
 */
@Throws(ZipException::class)
fun unzipAll(fileName: String, targetPath: String) {
    val zip = ZipFile(fileName)
    zip.extractAll(targetPath)
    val mainDir = File(targetPath)
    val files: Array<File>? = mainDir.listFiles()
    files?.forEach {
        val tempZip = ZipFile(it)
        if (tempZip.isValidZipFile) {
            val subName = it.nameWithoutExtension
            val dir = File(targetPath, subName)
            if (!dir.exists()) {
                // mkdir creates only this one level; targetPath already exists after the first
                // extraction.
                dir.mkdir()
            }
            tempZip.extractAll(dir.absolutePath)
        }
    }
}

/**
 * 直接解压缩带有密码的文件到指定目录
 */
@Throws(ZipException::class)
fun unzip(fileName: String, targetPath: String, password: String) {
    val zip = ZipFile(fileName, password.toCharArray())
    zip.extractAll(targetPath);
}
