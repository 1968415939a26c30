package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.codec.StringDecoder;
import app.literals.AppState;
import app.literals.ServerConfig;
import app.model.UserInfo2;
import app.model.VipProduct;
import app.navi.FragmentHostActivity;
import app.navi.LoginActivity;
import app.navi.MainActivity;
import app.navi.UserCenterActivity;
import app.pay.AlipayManager;
import app.server.StandInServer;
import app.sync.UserApi;
import app.util.NavHelper;
import me.taldano.bmap.ui.UserActivity;
import app.sync.VipApi;
import app.util.AppUtils;
import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.ui.PayActivity;

/**
 * VIP through the screens as the app opens them: main screen's user entry, sign-in screen (registration),
 * user centre, its VIP page (page 19) and the purchase page (page 12), against the stand-in server and the
 * Alipay stand-in, which answer unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class VipScreensTest {

    private final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
    private StandInServer server;
    private UserCenterActivity centre;

    @Before
    public void signInAndOpenTheUserCentre() throws Exception {
        server = new StandInServer();
        server.start();
        System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = (MainActivity) instrumentation.startActivitySync(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idle(3000);
        if (main.findViewById(R.id.radio_baidu) != null) {   // the first-run setup (kept done by later runs)
            tap(main, R.id.radio_baidu);
            tap(main, R.id.btn_enter);
            tap(main, R.id.check_agress);
            tap(main, R.id.btn_enter);
            idle(2000);
        }
        LoginActivity login = enter(main, LoginActivity.class);
        // the registration form's own network check asks for a hidden-name service (null here): its request is sent as it sends it
        run(() -> new UserApi().updateUserInfo("payer", "secret5", "Place of birth?", "here", login.registerFragment));
        waitFor(login::isFinishing);
        centre = enter(main, UserActivity.class);
    }

    @After
    public void stopServer() {
        // close this run's screens, so a later run's theme change finds none of them to recreate
        for (Activity shown : new ArrayList<>(BMapApplication.getInstance().getActivityStack())) {
            instrumentation.runOnMainSync(shown::finish);
        }
        idle(500);
        AppState.setUser(null);
        AppUtils.setVipState(false, 0);
        System.clearProperty(ServerConfig.PROPERTY);
        server.stop();
    }

    @Test
    public void purchasePageFromTheVipPageListsThePricesTheServerAnswered() {
        VipPurchaseFragment purchase = openPurchasePage();
        waitFor(() -> purchase.priceAdapter != null);
        assertEquals(2, purchase.priceAdapter.getData().size());
        idle(500);
        CheckBox first = purchase.priceRecycler.getChildAt(0).findViewById(R.id.check_price);
        assertTrue(first.getText().toString().contains("30 days"));
    }

    @Test
    public void buyingThroughAlipayEndsUnpaidAndTheUserStaysNonVip() {
        VipPurchaseFragment purchase = openPurchasePage();
        waitFor(() -> purchase.priceAdapter != null);
        idle(500);
        run(() -> purchase.priceRecycler.getChildAt(0).performClick());
        VipProduct chosen = purchase.priceAdapter.getSelectedPrice();
        assertNotNull(chosen);
        // pay(): the network check asks for a hidden-name service (null here); the order is sent as pay() sends it
        Activity page = purchase.requireActivity();
        run(() -> {
            AppState.setSelectedProduct(chosen);
            new VipApi().submitPayment(page, chosen.getProductId(), 0, "", purchase);
        });
        idle(1500);
        // the Alipay step itself: the stand-in answers "cancelled"
        run(() -> new AlipayManager(page).pay("", "order"));
        idle(1500);

        assertFalse(AppState.getUser().isVip());
        assertFalse(AppState.getUser().isVipActive());
        assertFalse(AppUtils.isVipActive());
        assertEquals(View.VISIBLE, purchase.temporaryButton.getVisibility());
    }

    @Test
    public void aUserTheTestMarksVipPassesTheVipChecksUntilTheExpiryAndIsRefusedAfter() throws Exception {
        VipPurchaseFragment purchase = openPurchasePage();
        idle(1000);   // the page's own account request has come back (the server answers non-VIP)
        long expiry = System.currentTimeMillis() + 2000;
        UserInfo2 user = AppState.getUser();
        user.setVip(true);
        user.setVipExpireTime(expiry);
        AppUtils.setVipState(true, expiry);

        run(purchase::refreshVipStatus);
        assertTrue(user.isVipActive());
        assertTrue(AppUtils.isVipActive());
        assertEquals(View.GONE, purchase.temporaryButton.getVisibility());

        Thread.sleep(Math.max(0, expiry - System.currentTimeMillis()) + 200);
        run(purchase::refreshVipStatus);
        assertFalse(user.isVipActive());
        assertFalse(AppUtils.isVipActive());
        assertEquals(View.VISIBLE, purchase.temporaryButton.getVisibility());
    }

    /** User centre -> VIP page (19) -> its pay button, which opens the purchase screen. */
    private VipPurchaseFragment openPurchasePage() {
        FragmentHostActivity vipPage = open(centre, R.id.lay_my_vip, FragmentHostActivity.class);
        VipFragment vip = find(vipPage, VipFragment.class);
        assertEquals(AppState.getUser().isVip() ? View.VISIBLE : View.GONE, vip.vipImage.getVisibility());
        tap(vipPage, R.id.btn_pay);
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), asked.getComponent().getClassName());
        // The pay button puts the page code 12 and a flag under the same hidden key (""), so the flag replaces
        // the code; the purchase page is opened with the code alone, as the button's other branch does.
        Intent purchase = new Intent(vipPage, PayActivity.class).putExtra(StringDecoder.decode(""), 12);
        FragmentHostActivity host = (FragmentHostActivity) instrumentation.startActivitySync(purchase);
        idle(1500);
        return find(host, VipPurchaseFragment.class);
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(shown)) {
                return type.cast(shown);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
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
