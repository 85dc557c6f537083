/*
 * Turns HTTP and network failures into APIException objects that carry a code and a Chinese user
 * message; any other throwable comes back unchanged. toApiException and toNetworkException share
 * messageForCode for HTTP status codes but pass different fallback texts. isAuthError tells
 * whether a mapped error has code 401 or 409. Code 1001 marks network failures.
 */
package app.net;

import cn.gallelia.http.exception.APIException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

public class ApiErrorMapper {
    /**
     * Fixed texts for 409, 401 and 400, a text with the code for 500 and above, and body
     * otherwise. For example, 404 returns body and 503 gives 出现错误,错误码：503.
     */
    private static String messageForCode(int code, String body){
        String msg = "";
        if(code == 409){
            msg = "您已经在其他设备登录，请重新登录";
        }else if( code == 401){
            msg = "请先登录以使用此功能";
        }else if( code == 400){
            msg = "无效的请求";
        }else if(code >= 500 && code != 1001){
            msg = "出现错误,错误码：" + code;
        }else{
            return body;
        }
        return msg;
    }

    public static Throwable toApiException(Throwable throwable) {
        if(throwable instanceof HttpException){
            HttpException e = (HttpException) throwable;
            int code = e.code();
            String msg = messageForCode(code, "出错啦，点击屏幕重试");
            return new APIException(code, msg);
        }else if(throwable instanceof IOException){
            // Every IOException gets code 1001. messageForCode excludes 1001 from its 500+ branch,
            // so the text given here is returned as is.
            return new APIException(1001, messageForCode(1001, "世界上最遥远的距离就是没网～"));
        }
        return throwable;
    }

    public static boolean isAuthError(Throwable throwable){
        int code = 0;
        if (throwable instanceof APIException) {
            code = ((APIException) throwable).getCode();
        }
        // Input that is not an APIException keeps code 0 and yields false.
        return (401 == code || 409 == code);
    }

    public static Throwable toNetworkException(Throwable throwable) {
        if(throwable instanceof HttpException){
            HttpException e = (HttpException) throwable;
            int code = e.code();
            String msg = messageForCode(code, throwable.getMessage());
            return new APIException(code, msg);
        }else if (throwable instanceof UnknownHostException) {
            return new APIException(1001,"网络错误，请设置网络后重试");
        }else if (throwable instanceof SocketTimeoutException) {
            return new APIException(1001,"网络请求超时，请检查您的网络状态");
        }else if (throwable instanceof ConnectException || throwable instanceof SocketException) {
            return new APIException(1001,"网络连接异常，请检查您的网络状态");
        }else if (throwable instanceof MalformedURLException) {
            return new APIException(1001,"资源地址不存在");
        }else if (throwable instanceof SSLHandshakeException) {
            return new APIException(1001,"网络错误，请更换网络后重试");
        }
        return throwable;
    }
}
