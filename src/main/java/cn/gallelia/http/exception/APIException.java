/*
 * An unchecked exception carrying an error code and text; the two-argument constructor also uses
 * msg as the exception message, while the empty one leaves code 0 and msg null.
 */
package cn.gallelia.http.exception;

/**
 * 接口错误：code 为服务器或网络错误码，msg 为提示文字
 */
public class APIException extends RuntimeException {
    private int code;
    private String msg;

    public APIException() {
    }

    public APIException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
