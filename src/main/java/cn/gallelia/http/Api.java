package cn.gallelia.http;

import java.io.Serializable;

/**
 * 接口公共定义：常量和统一的返回结构
 */
public class Api {
    /**
     * User type of the new course mode, as the server sends it (1 means new user).
     */
    public static final int API_USER_TYPE_NEW = 1;

    /**
     * 统一返回结构 {code, msg, data, success}；code 0 为成功
     */
    public static class BaseResultEntity<T> implements Serializable {
        private int code;
        private String msg;
        private boolean success;
        private T data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }
    }
}
