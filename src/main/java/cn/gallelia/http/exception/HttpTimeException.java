/*
 * An unchecked exception holding only a message; HttpDownManager wraps file write failures in it.
 */
package cn.gallelia.http.exception;

/**
 * 请求或下载过程中的错误
 */
public class HttpTimeException extends RuntimeException {

    public HttpTimeException(String detailMessage) {
        super(detailMessage);
    }
}
