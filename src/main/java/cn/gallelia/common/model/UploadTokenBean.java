package cn.gallelia.common.model;

/**
 * One upload slot from upload/get_user_upload_token: the Qiniu upload token, the key to store the
 * file under and the url it can be read from afterwards.
 */
public class UploadTokenBean {
    private String token;
    private String key;
    private String url;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
