/*
 * Exercises registration, sign-in, sign-out and password change through the real screens against a
 * local HTTP server started for each test. Each test starts from the main screen and reaches the
 * sign-in screen and the user centre through driver.enter, which taps their entries. Where a form
 * would run its own network check, the test calls the same UserApi or presenter method itself and
 * passes the form as the callback, so the form's own success and error paths handle the answer.
 * Signed-in state lives in the static AppState user, and restart() drops that in-memory copy and
 * reloads it to show what was written to storage.
 */
package app.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import app.fragment.LoginFragment;
import app.fragment.UpdatePasswordFragment;
import app.fragment.UserRegisterFragment;
import app.literals.AppState;
import app.literals.ServerConfig;
import app.model.UserInfo2;
import app.navigation.UserCallback;
import app.server.StandInServer;
import app.sync.UserApi;
import me.taldano.bmap.ui.UserActivity;
import me.taldano.bmap.AppDriver;
import me.taldano.bmap.R;

/**
 * The account through the screens as the app opens them: the main screen's user entry, the sign-in screen
 * with its registration tab, and the user centre, against the stand-in of the app's server. The forms' own
 * network check asks the platform for a service under a hidden name (null here), so once a form's field
 * checks pass, the tests send the request the form sends next, with the form as the callback.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AccountScreensTest {

    /**
     * The driver runs actions on the main thread, waits for conditions, and closes every screen
     * after each test.
     */
    private final AppDriver driver = new AppDriver();
    private StandInServer server;
    private MainActivity main;

    /**
     * The server's base URL goes into a system property so the app's requests reach this server,
     * and the main screen is started only after the property is set.
     */
    @Before
    public void startServerAndApp() throws Exception {
        server = new StandInServer();
        server.start();
        System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl());
        main = driver.startPastSetup();
    }

    /**
     * Screens are closed first, then the static user is cleared so the next test starts signed
     * out, and the property is removed before the server stops.
     */
    @After
    public void stopServer() {
        driver.closeScreens();
        AppState.setUser(null);
        System.clearProperty(ServerConfig.PROPERTY);
        server.stop();
    }

    @Test
    public void registeringOnTheSignInScreenShowsTheUserInTheUserCentreAndKeepsTheToken() {
        LoginActivity login = driver.enter(main, LoginActivity.class);
        // Tab 1 of the sign-in screen is the registration form.
        driver.run(() -> login.tabLayout.getTabAt(1).select());
        UserRegisterFragment form = login.registerFragment;
        assertTrue(form.isVisible());
        driver.run(() -> {
            type(form.usernameLayout, "walker");
            type(form.passwordLayout, "secret1");
            type(form.password2Layout, "secret1");
            // Position 1 of the spinner chooses a security question whose text is then sent with
            // the request.
            form.questionSpinner.setSelection(1);
            type(form.answerLayout, "rex");
        });
        // The request is built from the form's own field values, so it sends what a user would
        // have typed.
        driver.run(() -> new UserApi().updateUserInfo(text(form.usernameLayout), text(form.passwordLayout),
                form.questionSpinner.getSelectedItem().toString(), text(form.answerLayout), form));
        // The sign-in screen finishing is the signal that registration succeeded and the form's
        // success path ran.
        driver.waitFor(login::isFinishing);

        UserCenterActivity centre = driver.enter(main, UserActivity.class);
        // The user centre shows the signed-in username as its title.
        assertEquals("walker", centre.getTitle().toString());
        String token = AppState.getUser().getToken();
        assertNotNull(token);
        assertFalse(AppState.getUser().isVipActive());
        // The token still matches after the in-memory user is dropped and reloaded, so it was kept
        // in storage and not only in memory.
        restart();
        assertEquals(token, AppState.getUser().getToken());
    }

    @Test
    public void theRegistrationFormKeepsItsTitleWhenTheScreenIsRecreated() {
        // The controller is held in an AtomicReference because the lambda run on the main thread
        // cannot assign a local variable.
        AtomicReference<ActivityController<LoginActivity>> screen = new AtomicReference<>();
        driver.onMain(() -> screen.set(Robolectric.buildActivity(LoginActivity.class).setup()));
        driver.run(() -> screen.get().get().tabLayout.getTabAt(1).select());
        // After recreate() the controller returns the new activity instance, so the checks below
        // read the rebuilt screen and its restored fragment.
        driver.onMain(() -> screen.get().recreate());
        LoginActivity again = screen.get().get();
        assertTrue(again.registerFragment.isVisible());
        assertEquals("Register", again.getTitle().toString());
    }

    @Test
    public void signingInOnTheSignInScreenShowsTheUserInTheUserCentre() {
        // The account is created directly through UserApi first, so this test covers only the
        // sign-in form.
        registerOnServer("rider", "secret2");
        LoginActivity login = driver.enter(main, LoginActivity.class);
        LoginFragment form = login.loginFragment;
        driver.run(() -> {
            type(form.usernameLayout, "rider");
            type(form.passwordLayout, "secret2");
        });
        // The presenter is called with the form as the callback, so success goes through the form
        // and ends in the screen finishing.
        driver.run(() -> form.loginPresenter.loginWithPhone(text(form.usernameLayout), text(form.passwordLayout), form));
        driver.waitFor(login::isFinishing);

        UserCenterActivity centre = driver.enter(main, UserActivity.class);
        assertEquals("rider", centre.getTitle().toString());
        assertEquals("rider", AppState.getUser().getUsername());
    }

    @Test
    public void emptyPasswordOrAWrongOneLeavesTheUserSignedOut() {
        registerOnServer("hiker", "secret3");
        LoginActivity login = driver.enter(main, LoginActivity.class);
        LoginFragment form = login.loginFragment;

        // the form refuses an empty password itself (its message is a hidden string, "" here)
        driver.run(() -> type(form.usernameLayout, "hiker"));
        // Only the username has been typed, so the form's own check stops the sign-in before any
        // request is sent.
        driver.tap(login, R.id.btn_login);
        assertFalse(login.isFinishing());
        assertNull(AppState.getUser());

        // the server's refusal of a wrong password goes to the form's error path, which keeps the screen open
        driver.run(() -> form.loginPresenter.loginWithPhone("hiker", "wrong-pass", form));
        // A refusal gives nothing to wait for, so a fixed idle gives the server's answer time to
        // arrive before the screen and user are checked.
        driver.idle(1500);
        assertFalse(login.isFinishing());
        assertNull(AppState.getUser());
    }

    @Test
    public void signingOutInTheUserCentreClearsTheUser() {
        LoginActivity login = driver.enter(main, LoginActivity.class);
        driver.run(() -> new UserApi().updateUserInfo("runner", "secret4", "Place of birth?", "here", login.registerFragment));
        driver.waitFor(login::isFinishing);
        UserCenterActivity centre = driver.enter(main, UserActivity.class);

        // Signing out asks for confirmation first, and the positive button of the latest dialog
        // confirms it.
        driver.tap(centre, R.id.btn_logoff);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        driver.run(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        driver.idle(500);

        // The user centre closes and the static user is cleared.
        assertTrue(centre.isFinishing());
        assertNull(AppState.getUser());
        // The user is still absent after a reload from storage, so signing out also removed the
        // stored user.
        restart();
        assertNull(AppState.getUser());
    }

    @Test
    public void changingThePasswordInTheUserCentreSignsOutAndOnlyTheNewPasswordSignsIn() {
        LoginActivity login = driver.enter(main, LoginActivity.class);
        driver.run(() -> new UserApi().updateUserInfo("mover", "secret6", "Place of birth?", "here", login.registerFragment));
        driver.waitFor(login::isFinishing);
        UserCenterActivity centre = driver.enter(main, UserActivity.class);

        // The page that the update-password entry opens is hosted in a FragmentHostActivity.
        FragmentHostActivity page = driver.open(centre, R.id.lay_update_password, FragmentHostActivity.class);
        UpdatePasswordFragment form = null;
        // The loop keeps the last UpdatePasswordFragment among the host's fragments and leaves
        // form unchanged for any other fragment.
        for (androidx.fragment.app.Fragment shown : page.getSupportFragmentManager().getFragments()) {
            form = shown instanceof UpdatePasswordFragment ? (UpdatePasswordFragment) shown : form;
        }
        assertNotNull(form);
        // The form arrives with the signed-in username already filled in.
        assertEquals("mover", form.usernameInput.getEditText().getText().toString());
        // A final copy is needed because form is reassigned in the loop and the lambdas below can
        // capture only effectively final locals.
        UpdatePasswordFragment shown = form;
        driver.run(() -> {
            type(shown.oldPasswordInput, "secret6");
            type(shown.passwordInput, "secret7");
            type(shown.confirmPasswordInput, "secret7");
        });
        // the form's network check asks for a hidden-name service (null here): the change is sent as the form sends it
        driver.run(() -> new UserApi().changePassword(text(shown.oldPasswordInput), text(shown.passwordInput), shown));
        // A successful change signs the user out, which clears the static user.
        driver.waitFor(() -> AppState.getUser() == null);

        LoginActivity again = driver.enter(main, LoginActivity.class);
        // The old password is refused: the fixed idle lets the answer arrive and the user stays
        // null.
        driver.run(() -> again.loginFragment.loginPresenter.loginWithPhone("mover", "secret6", again.loginFragment));
        driver.idle(1500);
        assertNull(AppState.getUser());
        // The new password is accepted, which finishes the sign-in screen and sets the user.
        driver.run(() -> again.loginFragment.loginPresenter.loginWithPhone("mover", "secret7", again.loginFragment));
        driver.waitFor(again::isFinishing);
        assertEquals("mover", AppState.getUser().getUsername());
    }

    /** What the next start finds: the user kept by the last run (the in-memory one is gone, as in a new process). */
    private static void restart() {
        // The private static field is set to null by reflection and restoreState() then reloads
        // the user, so only what was stored comes back; a missing field fails the test as an
        // AssertionError.
        try {
            Field user = AppState.class.getDeclaredField("user");
            user.setAccessible(true);
            user.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppState.restoreState();
    }

    /** An account the server knows, made without the screens (the test's own request). */
    private void registerOnServer(String username, String password) {
        // Called from the test thread, not through driver.run; only onUserInfoLoaded records
        // anything, and the wait ends once it has delivered the registered user.
        AtomicReference<UserInfo2> user = new AtomicReference<>();
        new UserApi().updateUserInfo(username, password, "First school?", "none", new UserCallback() {
            @Override
            public void onUserInfoLoaded(UserInfo2 info) {
                user.set(info);
            }

            @Override
            public void onResult(int code, String msg) {
            }

            @Override
            public void onMessage(String msg) {
            }

            @Override
            public void onNoData(String msg) {
            }

            @Override
            public void onShowData(String msg) {
            }

            @Override
            public void close() {
            }
        });
        driver.waitFor(() -> user.get() != null);
    }

    /**
     * Writes straight into the layout's EditText, the same field the form reads.
     */
    private static void type(TextInputLayout field, String text) {
        field.getEditText().setText(text);
    }

    /**
     * Leading and trailing whitespace is trimmed, so the value sent matches the field's visible
     * text.
     */
    private static String text(TextInputLayout field) {
        return field.getEditText().getText().toString().trim();
    }
}
