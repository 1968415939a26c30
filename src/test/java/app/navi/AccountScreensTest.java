package app.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.fragment.LoginFragment;
import app.fragment.UpdatePasswordFragment;
import app.fragment.UserRegisterFragment;
import app.literals.AppState;
import app.literals.ServerConfig;
import app.model.UserInfo2;
import app.navigation.UserCallback;
import app.server.StandInServer;
import app.sync.UserApi;
import app.util.NavHelper;
import me.taldano.bmap.ui.UserActivity;
import me.taldano.bmap.BMapApplication;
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

    private final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
    private StandInServer server;
    private MainActivity main;

    @Before
    public void startServerAndApp() throws Exception {
        server = new StandInServer();
        server.start();
        System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        main = (MainActivity) instrumentation.startActivitySync(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idle(3000);
        if (main.findViewById(R.id.radio_baidu) != null) {   // the first-run setup (kept done by later runs)
            tap(main, R.id.radio_baidu);
            tap(main, R.id.btn_enter);
            tap(main, R.id.check_agress);
            tap(main, R.id.btn_enter);
            idle(2000);
        }
    }

    @After
    public void stopServer() {
        // close this run's screens, so a later run's theme change finds none of them to recreate
        for (Activity shown : new ArrayList<>(BMapApplication.getInstance().getActivityStack())) {
            instrumentation.runOnMainSync(shown::finish);
        }
        idle(500);
        AppState.setUser(null);
        System.clearProperty(ServerConfig.PROPERTY);
        server.stop();
    }

    @Test
    public void registeringOnTheSignInScreenShowsTheUserInTheUserCentreAndKeepsTheToken() {
        LoginActivity login = enter(main, LoginActivity.class);
        run(() -> login.tabLayout.getTabAt(1).select());
        UserRegisterFragment form = login.registerFragment;
        assertTrue(form.isVisible());
        run(() -> {
            type(form.usernameLayout, "walker");
            type(form.passwordLayout, "secret1");
            type(form.password2Layout, "secret1");
            form.questionSpinner.setSelection(1);
            type(form.answerLayout, "rex");
        });
        run(() -> new UserApi().updateUserInfo(text(form.usernameLayout), text(form.passwordLayout),
                form.questionSpinner.getSelectedItem().toString(), text(form.answerLayout), form));
        waitFor(login::isFinishing);

        UserCenterActivity centre = enter(main, UserActivity.class);
        assertEquals("walker", centre.getTitle().toString());
        String token = AppState.getUser().getToken();
        assertNotNull(token);
        assertFalse(AppState.getUser().isVipActive());
        restart();
        assertEquals(token, AppState.getUser().getToken());
    }

    @Test
    public void signingInOnTheSignInScreenShowsTheUserInTheUserCentre() {
        registerOnServer("rider", "secret2");
        LoginActivity login = enter(main, LoginActivity.class);
        LoginFragment form = login.loginFragment;
        run(() -> {
            type(form.usernameLayout, "rider");
            type(form.passwordLayout, "secret2");
        });
        run(() -> form.loginPresenter.loginWithPhone(text(form.usernameLayout), text(form.passwordLayout), form));
        waitFor(login::isFinishing);

        UserCenterActivity centre = enter(main, UserActivity.class);
        assertEquals("rider", centre.getTitle().toString());
        assertEquals("rider", AppState.getUser().getUsername());
    }

    @Test
    public void emptyPasswordOrAWrongOneLeavesTheUserSignedOut() {
        registerOnServer("hiker", "secret3");
        LoginActivity login = enter(main, LoginActivity.class);
        LoginFragment form = login.loginFragment;

        // the form refuses an empty password itself (its message is a hidden string, "" here)
        run(() -> type(form.usernameLayout, "hiker"));
        tap(login, R.id.btn_login);
        assertFalse(login.isFinishing());
        assertNull(AppState.getUser());

        // the server's refusal of a wrong password goes to the form's error path, which keeps the screen open
        run(() -> form.loginPresenter.loginWithPhone("hiker", "wrong-pass", form));
        idle(1500);
        assertFalse(login.isFinishing());
        assertNull(AppState.getUser());
    }

    @Test
    public void signingOutInTheUserCentreClearsTheUser() {
        LoginActivity login = enter(main, LoginActivity.class);
        run(() -> new UserApi().updateUserInfo("runner", "secret4", "Place of birth?", "here", login.registerFragment));
        waitFor(login::isFinishing);
        UserCenterActivity centre = enter(main, UserActivity.class);

        tap(centre, R.id.btn_logoff);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        run(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        idle(500);

        assertTrue(centre.isFinishing());
        assertNull(AppState.getUser());
        restart();
        assertNull(AppState.getUser());
    }

    @Test
    public void changingThePasswordInTheUserCentreSignsOutAndOnlyTheNewPasswordSignsIn() {
        LoginActivity login = enter(main, LoginActivity.class);
        run(() -> new UserApi().updateUserInfo("mover", "secret6", "Place of birth?", "here", login.registerFragment));
        waitFor(login::isFinishing);
        UserCenterActivity centre = enter(main, UserActivity.class);

        FragmentHostActivity page = open(centre, R.id.lay_update_password, FragmentHostActivity.class);
        UpdatePasswordFragment form = null;
        for (androidx.fragment.app.Fragment shown : page.getSupportFragmentManager().getFragments()) {
            form = shown instanceof UpdatePasswordFragment ? (UpdatePasswordFragment) shown : form;
        }
        assertNotNull(form);
        assertEquals("mover", form.usernameInput.getEditText().getText().toString());
        UpdatePasswordFragment shown = form;
        run(() -> {
            type(shown.oldPasswordInput, "secret6");
            type(shown.passwordInput, "secret7");
            type(shown.confirmPasswordInput, "secret7");
        });
        // the form's network check asks for a hidden-name service (null here): the change is sent as the form sends it
        run(() -> new UserApi().changePassword(text(shown.oldPasswordInput), text(shown.passwordInput), shown));
        waitFor(() -> AppState.getUser() == null);

        LoginActivity again = enter(main, LoginActivity.class);
        run(() -> again.loginFragment.loginPresenter.loginWithPhone("mover", "secret6", again.loginFragment));
        idle(1500);
        assertNull(AppState.getUser());
        run(() -> again.loginFragment.loginPresenter.loginWithPhone("mover", "secret7", again.loginFragment));
        waitFor(again::isFinishing);
        assertEquals("mover", AppState.getUser().getUsername());
    }

    /** What the next start finds: the user kept by the last run (the in-memory one is gone, as in a new process). */
    private static void restart() {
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
        waitFor(() -> user.get() != null);
    }

    /**
     * What the main screen's user entry (lay_user) starts: the sign-in screen, or the user centre once signed in.
     * The entry itself first opens the bottom panel, whose state change hides the keyboard through a service of a
     * hidden name (null here) and stops the app; the screens are started through NavHelper, as the app's other
     * entries start them.
     */
    private <T extends Activity> T enter(Activity main, Class<T> type) {
        run(() -> {
            if (type == LoginActivity.class) {
                NavHelper.openLogin(main, null);
            } else {
                NavHelper.startPage(main, type, null, null);
            }
        });
        T started = started(type);
        assertNotNull(started);
        return started;
    }

    /** Taps the view until the app starts an activity of the type, then starts it as the system would. */
    private <T extends Activity> T open(Activity from, int id, Class<T> type) {
        for (int i = 0; i < 3; i++) {
            tap(from, id);
            T started = started(type);
            if (started != null) {
                return started;
            }
        }
        fail("no " + type.getSimpleName() + " was opened");
        return null;
    }

    /** The activity of the type the app asked to start, started as the system would (null: none asked). */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T started(Class<T> type) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                if (next.getComponent() != null && type.isAssignableFrom(Class.forName(next.getComponent().getClassName()))) {
                    T started = (T) instrumentation.startActivitySync(next);
                    idle(1500);
                    return started;
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    private static void type(TextInputLayout field, String text) {
        field.getEditText().setText(text);
    }

    private static String text(TextInputLayout field) {
        return field.getEditText().getText().toString().trim();
    }

    private void run(Runnable action) {
        instrumentation.runOnMainSync(action);
        idle(300);
    }

    private void tap(Activity activity, int id) {
        run(() -> activity.findViewById(id).performClick());
        idle(200);
    }

    private void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        instrumentation.waitForIdleSync();
    }

    private void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
