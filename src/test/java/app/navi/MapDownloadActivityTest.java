package app.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.tencent.map.sdk.comps.offlinemap.OfflineItem;
import com.tencent.mmkv.MMKV;

import app.fragment.OfflineMapFragment;
import app.fragment.OfflineMapFragment4;
import app.model.CityExpandNode;
import app.adapter.MapPagerAdapter;
import app.literals.ServerConfig;
import app.sync.AppStorage;
import app.sync.SettingsStore;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import androidx.appcompat.app.AlertDialog;

/**
 * The offline-map screen: a city chosen from the list (which the data host serves: the stored list is wiped
 * by CityRepository, whose hidden keys collide) is downloaded by the Baidu offline manager to the end, or by the
 * Tencent one, whose page lists it until it is deleted; a search for a name the list hasn't.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapDownloadActivityTest {

    private HttpServer dataHost;

    /** The screen's city page, its list served by the data host: two provinces with a city each. */
    private OfflineMapFragment4 cityPage() throws Exception {
        byte[] cityList = ("[{\"name\":\"浙江省\",\"pinyin\":\"zhejiang\",\"child\":"
                + "[{\"name\":\"杭州市\",\"pinyin\":\"hangzhou\",\"idBaidu\":179,\"idTencent\":\"hangzhou\"}]},{\"name\":\"江苏省\",\"pinyin\":\"jiangsu\",\"child\":"
                + "[{\"name\":\"南京市\",\"pinyin\":\"nanjing\",\"idBaidu\":315}]}]").getBytes(StandardCharsets.UTF_8);
        OfflineMapFragment4 cities = openCityPage(cityList);
        waitFor(() -> cities.adapter != null && !cities.adapter.getData().isEmpty());
        return cities;
    }

    /** Opens the screen, whose data host answers with the city list given, or with 404 when it is null. */
    private OfflineMapFragment4 openCityPage(byte[] cityList) throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SettingsStore.instance = null;
        AppStorage.instance = null;
        dataHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        dataHost.createContext("/", exchange -> {
            if (cityList == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, cityList.length);
                exchange.getResponseBody().write(cityList);
            }
            exchange.close();
        });
        dataHost.start();
        ServerConfig.setFallbackHost("http://127.0.0.1:" + dataHost.getAddress().getPort());
        MapDownloadActivity screen = Robolectric.buildActivity(MapDownloadActivity.class).setup().get();
        return (OfflineMapFragment4) ((MapPagerAdapter) screen.viewPager.getAdapter()).getFragments().get(0);
    }

    @After
    public void stopDataHost() {
        ServerConfig.setFallbackHost(null);
        if (dataHost != null) {
            dataHost.stop(0);
        }
    }

    @Test
    public void aCityChosenFromTheListIsDownloadedToTheEnd() throws Exception {
        RecyclerView list = cityPage().cityList;
        tapRow(list, 0);     // the province opens
        tapRow(list, 1);     // the city: which map's offline data
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(choose);
        shadowOf(choose.getListView()).performItemClick(0);     // Baidu
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        MKOfflineMap reopened = new MKOfflineMap();
        reopened.init(null);
        MKOLUpdateElement hangzhou = reopened.getUpdateInfo(179);
        assertEquals(MKOLUpdateElement.FINISHED, hangzhou.status);
        assertEquals(100, hangzhou.ratio);
    }

    @Test
    public void aCityDownloadedForTheTencentMapIsListedOnItsPageUntilDeleted() throws Exception {
        OfflineMapFragment4 cities = cityPage();
        RecyclerView list = cities.cityList;
        tapRow(list, 0);
        tapRow(list, 1);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);     // Tencent
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        MapDownloadActivity screen = (MapDownloadActivity) cities.getActivity();
        OfflineMapFragment tencentPage = (OfflineMapFragment) ((MapPagerAdapter) screen.viewPager.getAdapter()).getFragments().get(3);
        ListView downloaded = (ListView) tencentPage.getView();
        waitFor(() -> downloaded.getAdapter() != null && downloaded.getAdapter().getCount() > 0);
        assertEquals(1, downloaded.getAdapter().getCount());
        OfflineItem hangzhou = (OfflineItem) downloaded.getAdapter().getItem(0);
        assertEquals("杭州市", hangzhou.getName());
        assertEquals(100, hangzhou.getPercentage());

        shadowOf(downloaded).performItemClick(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> downloaded.getAdapter().getCount() == 0);
        assertEquals(0, downloaded.getAdapter().getCount());
    }

    /** A name the list hasn't: the code's empty state is the whole list again (its error text is hidden, so none shows). */
    @Test
    public void searchingForANameNotInTheListShowsTheWholeListAgain() throws Exception {
        OfflineMapFragment4 cities = cityPage();
        EditText keyword = cities.keywordInput.getEditText();
        keyword.setText("杭州");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cities.adapter.getData().size());     // one group of the cities found

        keyword.setText("拉萨");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, cities.adapter.getData().size());
        assertEquals("浙江省", ((CityExpandNode) cities.adapter.getData().get(0)).getName());
    }

    /** Typed and cleared while no city list has come (the data host has none): the page stays, with no list. */
    @Test
    public void aKeywordClearedBeforeAnyCityListHasComeLeavesThePageWithoutAList() throws Exception {
        OfflineMapFragment4 cities = openCityPage(null);
        EditText keyword = cities.keywordInput.getEditText();
        keyword.setText("杭州");
        keyword.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cities.adapter);
    }

    /** Runs the main looper, giving the download and list threads real time, until the condition holds (5 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
