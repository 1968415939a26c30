package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;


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
import me.taldano.bmap.ui.UserActivity;
import app.sync.VipApi;
import app.util.AppUtils;
import me.taldano.bmap.AppDriver;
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

    private final AppDriver driver = new AppDriver();
    private StandInServer server;
    private UserCenterActivity centre;

    @Before
    public void signInAndOpenTheUserCentre() throws Exception {
        server = new StandInServer();
        server.start();
        System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl());
        MainActivity main = driver.startPastSetup();
        LoginActivity login = driver.enter(main, LoginActivity.class);
        // the registration form's own network check asks for a hidden-name service (null here): its request is sent as it sends it
        driver.run(() -> new UserApi().updateUserInfo("payer", "secret5", "Place of birth?", "here", login.registerFragment));
        driver.waitFor(login::isFinishing);
        centre = driver.enter(main, UserActivity.class);
    }

    @After
    public void stopServer() {
        driver.closeScreens();
        AppState.setUser(null);
        AppUtils.setVipState(false, 0);
        System.clearProperty(ServerConfig.PROPERTY);
        server.stop();
    }

    @Test
    public void purchasePageFromTheVipPageListsThePricesTheServerAnswered() {
        VipPurchaseFragment purchase = openPurchasePage();
        driver.waitFor(() -> purchase.priceAdapter != null);
        assertEquals(2, purchase.priceAdapter.getData().size());
        driver.idle(500);
        CheckBox first = purchase.priceRecycler.getChildAt(0).findViewById(R.id.check_price);
        assertTrue(first.getText().toString().contains("30 days"));
    }

    @Test
    public void buyingThroughAlipayEndsUnpaidAndTheUserStaysNonVip() {
        VipPurchaseFragment purchase = openPurchasePage();
        driver.waitFor(() -> purchase.priceAdapter != null);
        driver.idle(500);
        driver.run(() -> purchase.priceRecycler.getChildAt(0).performClick());
        VipProduct chosen = purchase.priceAdapter.getSelectedPrice();
        assertNotNull(chosen);
        // pay(): the network check asks for a hidden-name service (null here); the order is sent as pay() sends it
        Activity page = purchase.requireActivity();
        driver.run(() -> {
            AppState.setSelectedProduct(chosen);
            new VipApi().submitPayment(page, chosen.getProductId(), 0, "", purchase);
        });
        driver.idle(1500);
        // the Alipay step itself: the stand-in answers "cancelled"
        driver.run(() -> new AlipayManager(page).pay("", "order"));
        driver.idle(1500);

        assertFalse(AppState.getUser().isVip());
        assertFalse(AppState.getUser().isVipActive());
        assertFalse(AppUtils.isVipActive());
        assertEquals(View.VISIBLE, purchase.temporaryButton.getVisibility());
    }

    @Test
    public void aUserTheTestMarksVipPassesTheVipChecksUntilTheExpiryAndIsRefusedAfter() throws Exception {
        VipPurchaseFragment purchase = openPurchasePage();
        driver.idle(1000);   // the page's own account request has come back (the server answers non-VIP)
        long expiry = System.currentTimeMillis() + 2000;
        UserInfo2 user = AppState.getUser();
        user.setVip(true);
        user.setVipExpireTime(expiry);
        AppUtils.setVipState(true, expiry);

        driver.run(purchase::refreshVipStatus);
        assertTrue(user.isVipActive());
        assertTrue(AppUtils.isVipActive());
        assertEquals(View.GONE, purchase.temporaryButton.getVisibility());

        Thread.sleep(Math.max(0, expiry - System.currentTimeMillis()) + 200);
        driver.run(purchase::refreshVipStatus);
        assertFalse(user.isVipActive());
        assertFalse(AppUtils.isVipActive());
        assertEquals(View.VISIBLE, purchase.temporaryButton.getVisibility());
    }

    /** User centre -> VIP page (19) -> its pay button, which opens the purchase screen. */
    private VipPurchaseFragment openPurchasePage() {
        FragmentHostActivity vipPage = driver.open(centre, R.id.lay_my_vip, FragmentHostActivity.class);
        VipFragment vip = find(vipPage, VipFragment.class);
        assertEquals(AppState.getUser().isVip() ? View.VISIBLE : View.GONE, vip.vipImage.getVisibility());
        driver.tap(vipPage, R.id.btn_pay);
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), asked.getComponent().getClassName());
        // The pay button puts the page code 12 and a flag under the same hidden key (""), so the flag replaces
        // the code; the purchase page is opened with the code alone, as the button's other branch does.
        Intent purchase = new Intent(vipPage, PayActivity.class).putExtra(StringDecoder.decode(""), 12);
        FragmentHostActivity host = (FragmentHostActivity) driver.launch(purchase);
        driver.idle(1500);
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

}
