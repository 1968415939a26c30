package app.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dao.MultiFavoriteDao;
import app.fragment.FavoritesMapFragment;
import app.model.FavoriteDirectory;
import app.fragment.MultiFavoriteFragment;
import app.fragment.SearchFragment;
import app.literals.AppState;
import app.sync.FavoriteStore;
import me.taldano.bmap.AppDriver;
import me.taldano.bmap.R;
import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.model.MultiFavoriteModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.BmapBaseA;
import me.taldano.bmap.ui.SearchScreen;

/** Favourites: saved from a search result and listed on the favourites screen; the export that needs VIP. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class FavoriteActivityTest {

    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void placeSavedFromASearchResultIsListedOnTheFavouritesScreen() {
        // the result rows carry their "add to favourites" button in the accessible (blind) style
        driver.onMain(() -> AppState.setMapType(3));
        SearchScreen search = (SearchScreen) driver.launch(
                new Intent(app, SearchScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.idle(1000);
        SearchFragment page = (SearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.lay_content);
        EditText box = page.getView().findViewById(R.id.edit_keyword);
        driver.run(() -> {
            box.setText("39.9087,116.3975");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }, 1000);
        driver.run(() -> page.resultRecycler.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.btn_add_fav).performClick(), 500);
        new FavoriteStore(app).getGroups(); // the store's preferences file is read once here, before the screen reads it off the main thread

        FavoriteActivity favourites = open();
        List<FavoriteModel> listed = listed(favourites);
        assertEquals(1, listed.size());
        assertEquals(39.9087, listed.get(0).getLatitude(), 1e-6);
        assertEquals(116.3975, listed.get(0).getLongitude(), 1e-6);
    }

    @Test
    public void exportInAnotherCoordinateSystemIsRefusedForAnUnpaidUserWithTheVipOffer() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyPoiModel station = new MyPoiModel();
        station.setName("Station");
        station.setLatitude(31.25);
        station.setLongitude(121.45);
        new FavoriteStore(app).addFavorite(station, null);
        FavoriteActivity favourites = open();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String[] before = downloads.list();

        driver.run(() -> favourites.onOptionsItemSelected(new RoboMenuItem(R.id.action_export)), 500);
        AlertDialog formats = (AlertDialog) ShadowDialog.getLatestDialog();
        // the second format (not the map's own coordinates) is gated
        driver.run(() -> formats.getListView().performItemClick(null, 1, 1), 1000);

        Intent offered = shadowOf(app).getNextStartedActivity();
        assertEquals("the VIP purchase page is offered", BmapBaseA.class.getName(), offered.getComponent().getClassName());
        String[] after = downloads.list();
        assertEquals(before == null ? 0 : before.length, after == null ? 0 : after.length);
    }

    @Test
    public void favouriteGroupsManagerListsItsPlacesAndShowsThemAsMarkersOnTheMap() {
        MultiFavoriteModel pier = new MultiFavoriteModel();
        pier.setName("Pier");
        pier.setDirectory("Walks");
        pier.setLatitude(31.24);
        pier.setLongitude(121.49);
        new MultiFavoriteDao(app).insert(pier);
        FavoriteActivity favourites = open();
        driver.tap(favourites, R.id.lay_fav_multi);

        FragmentHostActivity manager = driver.started(FragmentHostActivity.class);
        MultiFavoriteFragment groups = (MultiFavoriteFragment) manager.page;
        driver.waitForLoad(() -> groups.favoriteAdapter != null && !groups.favoriteAdapter.getData().isEmpty());
        List<String> listed = new ArrayList<>();
        for (FavoriteDirectory group : groups.favoriteAdapter.getData()) {
            for (MultiFavoriteModel place : group.getItems()) {
                listed.add(group.getDirectory() + "/" + place.getName());
            }
        }
        // without VIP every place stays in the default group (its name is hidden)
        assertEquals("[/Pier]", listed.toString());

        driver.run(() -> groups.onOptionsItemSelected(new RoboMenuItem(R.id.action_map)), 500);
        FragmentHostActivity map = driver.started(FragmentHostActivity.class);
        FavoritesMapFragment markers = (FavoritesMapFragment) map.page;
        driver.waitForLoad(() -> markers.multiPoint != null);
        assertEquals(1, markers.multiPoint.getMultiPointItems().size());
        assertEquals("Pier", markers.multiPoint.getMultiPointItems().get(0).getTitle());
    }

    private FavoriteActivity open() {
        FavoriteActivity favourites = (FavoriteActivity) driver.launch(
                new Intent(app, FavoriteActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.waitForLoad(() -> favourites.favoriteAdapter != null);
        return favourites;
    }

    private static List<FavoriteModel> listed(FavoriteActivity favourites) {
        List<FavoriteModel> all = new ArrayList<>();
        assertNotNull(favourites.favoriteAdapter);
        for (int g = 0; g < favourites.favoriteAdapter.getGroupCount(); g++) {
            for (int c = 0; c < favourites.favoriteAdapter.getChildrenCount(g); c++) {
                all.add((FavoriteModel) favourites.favoriteAdapter.getChild(g, c));
            }
        }
        return all;
    }
}
