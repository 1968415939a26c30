package app.model;

/**
 * The shape of every answer of the app's server: a result code, a message for the user and the data
 * of the answer. Code 1 means success; {@link #isError()} tells a failed answer apart.
 *
 * @param <T> type of the data part
 */
public class ApiResponse<T> extends BaseModel {

    public int code;

    public int subCode;

    public String message;

    public boolean error;

    public T data;

    public int getCode() {
        return code;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isError() {
        return error;
    }
}
