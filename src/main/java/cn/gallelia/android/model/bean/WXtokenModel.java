/*
 * Carries a result in one of two shapes: an error code with a code string, or a token with an open
 * id. Each constructor fills only its own pair, so the other two fields stay null or 0 until a
 * setter runs. There is no no-argument constructor.
 */
package cn.gallelia.android.model.bean;

public class WXtokenModel {

    public WXtokenModel(int err_code, String code) {
        this.wx_err_code = err_code;
        this.wx_code = code;
    }

    public WXtokenModel(String token, String openId) {
        this.wx_openId = openId;
        this.wx_token = token;
    }
    private String wx_openId;

    private String wx_code;

    private int wx_err_code;

    private  String wx_token;

    public String getWx_code() {
        return wx_code;
    }

    public int getWx_err_code() {
        return wx_err_code;
    }

    public String getWx_openId() {
        return wx_openId;
    }

    public String getWx_token() {
        return wx_token;
    }

    public void setWx_code(String wx_code) {
        this.wx_code = wx_code;
    }

    public void setWx_err_code(int wx_err_code) {
        this.wx_err_code = wx_err_code;
    }

    public void setWx_openId(String wx_openId) {
        this.wx_openId = wx_openId;
    }

    public void setWx_token(String wx_token) {
        this.wx_token = wx_token;
    }
}
