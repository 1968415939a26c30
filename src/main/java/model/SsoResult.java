package model;

/**
 * The answer of the one-tap (carrier) sign-in SDK as JSON: a result code, the status of the sign-in
 * (2017: the user closed the page) and its data, the sign-in token on success or the SDK's message.
 */
public class SsoResult {
    public int code;
    public int status;
    public String data;

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
