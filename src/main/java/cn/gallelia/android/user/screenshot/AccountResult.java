package cn.gallelia.android.user.screenshot;

/**
 * The outcome of an account request as the view models post it: the action key the caller gave
 * ("" when none), success, and either the data or the server's error code and message. A failure's
 * message is its data too, as the code dialog reads it.
 */
public class AccountResult {
    private final String action;
    private final boolean success;
    private final int code;
    private final String message;
    private final Object data;

    private AccountResult(String action, boolean success, int code, String message, Object data) {
        this.action = action;
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static AccountResult success(String action, Object data) {
        return new AccountResult(action, true, 0, null, data);
    }

    public static AccountResult success(Object data) {
        return success("", data);
    }

    public static AccountResult error(String action, int code, String message) {
        return new AccountResult(action, false, code, message, message);
    }

    public static AccountResult error(int code, String message) {
        return error("", code, message);
    }

    public static AccountResult failure(String action, String message) {
        return new AccountResult(action, false, 0, message, message);
    }

    /**
     * A failure that carries data for the caller to act on, e.g. the server's merge offer.
     */
    public static AccountResult failure(String action, Object data) {
        return new AccountResult(action, false, 0, null, data);
    }

    public String getAction() {
        return action;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
