package app.track2;

/**
 * The answer of a request (server, search, file, payment) to the screen or object that asked:
 * {@link #onResult(int, String)} carries the result code and message, {@link #onMessage(String)} a
 * message to show, {@link #onNoData(String)} that the answer held nothing, {@link #onShowData(String)}
 * that data came and is shown, {@link #close()} that the request is over.
 */
public interface ResultCallback
{
    void onResult(int code, String msg);

    void onMessage(String msg);

    void onNoData(String msg);

    void onShowData(String msg);

    void close();
}
