package app.navigation;

import app.model.UserInfo2;
import app.track2.ResultCallback;

/**
 * Answer of the account requests (sign-in, register, user info, bind, VIP refresh).
 * <p>
 * The server answers call {@link #onUserInfo(UserInfo2)} (UserApi) or {@link #onUserLoaded(UserInfo2)}
 * (VipApi); the screens name their handler of the same answer {@code onUserLoaded}, {@code onLoginSuccess},
 * {@code onRegisterSuccess}, {@code onUserInfoResult}, {@code onAccountFetched} or {@code onUserInfoLoaded}.
 * Each default passes the user on to the next name, so the answer reaches whichever one a screen wrote.
 */
public interface UserCallback extends ResultCallback
{
    default void onUserInfo(UserInfo2 user)
    {
        onUserLoaded(user);
    }

    default void onUserLoaded(UserInfo2 user)
    {
        onLoginSuccess(user);
    }

    default void onLoginSuccess(UserInfo2 user)
    {
        onRegisterSuccess(user);
    }

    default void onRegisterSuccess(UserInfo2 user)
    {
        onUserInfoResult(user);
    }

    default void onUserInfoResult(UserInfo2 user)
    {
        onAccountFetched(user);
    }

    default void onAccountFetched(UserInfo2 user)
    {
        onUserInfoLoaded(user);
    }

    default void onUserInfoLoaded(UserInfo2 user)
    {
    }
}
