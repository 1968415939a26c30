/*
 * Delivers a text message and, separately, a boolean success result.
 */
package app.navigation;

public interface MessageResultListener
{
    void onMessage(String message);

    void onResult(boolean success);
}
