/*
 * Hashes a regular file's bytes with MD5 in 1024-byte chunks and returns lowercase hex. A path
 * that is not a regular file, or any thrown error, gives an empty string.
 */
package cn.gallelia.android.media

import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest

fun File.md5(): String {
    return computeMd5(this)
}

private fun computeMd5(file: File): String {
    return if (!file.isFile) {
        ""
    } else try {
        val digest = MessageDigest.getInstance("MD5")
        val buffer = ByteArray(1024)
        var len: Int
        FileInputStream(file).use { inputStream ->
            do {
                len = inputStream.read(buffer, 0, 1024)
                if (len == -1) {
                    break
                }
                digest.update(buffer, 0, len)
            } while (true)
        }
        val md5 = digest.digest()
        // Signum 1 keeps the value non-negative. Leading zero digits are dropped, so the output
        // can be shorter than 32 characters.
        BigInteger(1, md5).toString(16)
    } catch (t: Throwable) {
        ""
    }

}
