/*
 * Runs account requests against a local server started before each test, whose base URL reaches
 * the app through a system property. Each request gets a Recorder callback. answer and waitFor
 * poll the main looper until the callback has stored a user or a result code, so replies posted to
 * the main thread are delivered while the test thread waits.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.literals.AppState;
import app.literals.ServerConfig;
import app.model.UserInfo2;
import app.navigation.UserCallback;
import app.server.StandInServer;
import app.util.AppUtils;

/** The account requests against the stand-in of the app's own server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class UserApiTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        server.start();
        // The property is set before each test's requests are sent and is cleared in stopServer,
        // so no later test reads this server's address.
        System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(ServerConfig.PROPERTY);
        server.stop();
    }

    @Test
    public void vipQuestionAnswersUnpaid() {
        // An account is set up first and made the current user, so the VIP request below is sent
        // for it.
        UserInfo2 user = answer(cb -> new UserApi().updateUserInfo("rider", "secret2", "first pet", "tom", cb));
        AppState.setUser(user);

        // Integer.MIN_VALUE marks that no result has arrived yet; any real code, 0 included, ends
        // the wait.
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        new VipApi().temporaryVip(new Recorder(new AtomicReference<>(), code));
        waitFor(() -> code.get() != Integer.MIN_VALUE);

        assertEquals("the server answers, and not as paid", 0, code.get());
        assertFalse(AppUtils.isVipActive());
        assertFalse(AppState.getUser().isVip());
    }

    private interface Call {
        void send(UserCallback callback);
    }

    /**
     * Sends one request and returns the user it loaded. A result code alone ends the wait, but the
     * null check then fails with that code in its message.
     */
    private static UserInfo2 answer(Call call) {
        AtomicReference<UserInfo2> user = new AtomicReference<>();
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        call.send(new Recorder(user, code));
        waitFor(() -> user.get() != null || code.get() != Integer.MIN_VALUE);
        assertNotNull("server answered code " + code.get(), user.get());
        return user.get();
    }

    private static void waitFor(BooleanSupplier done) {
        // Gives the server ten seconds. Each pass idles the main looper so that callbacks posted
        // there run, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // On interrupt the flag is set again and the method returns without the final
                // check.
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("no answer from the stand-in server", done.getAsBoolean());
    }

    /**
     * Only onUserInfoLoaded and onResult record anything; the other callbacks are ignored.
     */
    private static final class Recorder implements UserCallback {
        private final AtomicReference<UserInfo2> user;
        private final AtomicInteger code;

        Recorder(AtomicReference<UserInfo2> user, AtomicInteger code) {
            this.user = user;
            this.code = code;
        }

        @Override
        public void onUserInfoLoaded(UserInfo2 info) {
            user.set(info);
        }

        @Override
        public void onResult(int c, String msg) {
            code.set(c);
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
    }
}
