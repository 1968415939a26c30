/*
 * Covers the favourites screen and the favourite groups manager it opens: saving a place from a
 * search result, the VIP-gated export, selection-mode checkboxes, deleting by long press,
 * searching, the marker-colour dialog and the groups' map markers. Test data goes straight into
 * FavoriteStore for the favourites screen and into MultiFavoriteDao for the groups manager, and
 * the screens are then launched through the driver and read through their adapters and list rows.
 * The row() and groupBox() helpers turn a group or child position into the row view the
 * ExpandableListView has on screen, so taps land on the views a user would touch.
 */
package app.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

    /**
     * The application context is used to launch screens and to reach the stores, so every launch
     * intent needs FLAG_ACTIVITY_NEW_TASK.
     */
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void placeSavedFromASearchResultIsListedOnTheFavouritesScreen() {
        // the result rows carry their "add to favourites" button in the accessible (blind) style
        driver.onMain(() -> AppState.setMapType(3));
        // Starting from the application context, not an activity, requires the new-task flag.
        SearchScreen search = (SearchScreen) driver.launch(
                new Intent(app, SearchScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.idle(1000);
        SearchFragment page = (SearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.lay_content);
        EditText box = page.getView().findViewById(R.id.edit_keyword);
        // A "latitude,longitude" keyword with the search editor action gives one result at those
        // coordinates, and the one-second wait lets the results appear before row 0 is read.
        driver.run(() -> {
            box.setText("39.9087,116.3975");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }, 1000);
        driver.run(() -> page.resultRecycler.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.btn_add_fav).performClick(), 500);
        new FavoriteStore(app).getGroups(); // the store's preferences file is read once here, before the screen reads it off the main thread

        FavoriteActivity favourites = open();
        List<FavoriteModel> listed = listed(favourites);
        // Exactly one place is saved, and its coordinates match the typed keyword to within 1e-6
        // degrees.
        assertEquals(1, listed.size());
        assertEquals(39.9087, listed.get(0).getLatitude(), 1e-6);
        assertEquals(116.3975, listed.get(0).getLongitude(), 1e-6);
    }

    @Test
    public void exportInAnotherCoordinateSystemIsRefusedForAnUnpaidUserWithTheVipOffer() {
        // The location and storage permissions are granted so the export reaches the format choice
        // instead of stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FavoriteActivity favourites = openWithStation();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The Downloads listing before the export is kept for comparison; list() returns null when
        // the folder does not exist, which the count below treats as zero files.
        String[] before = downloads.list();

        driver.run(() -> favourites.onOptionsItemSelected(new RoboMenuItem(R.id.action_export)), 500);
        AlertDialog formats = (AlertDialog) ShadowDialog.getLatestDialog();
        // the second format (not the map's own coordinates) is gated
        driver.run(() -> formats.getListView().performItemClick(null, 1, 1), 1000);

        // The refusal is seen as a started BmapBaseA activity, which is the VIP offer.
        Intent offered = shadowOf(app).getNextStartedActivity();
        assertEquals("the VIP purchase page is offered", BmapBaseA.class.getName(), offered.getComponent().getClassName());
        String[] after = downloads.list();
        // Equal file counts before and after show that no export file was written.
        assertEquals(before == null ? 0 : before.length, after == null ? 0 : after.length);
    }

    @Test
    public void favouriteGroupsManagerListsItsPlacesAndShowsThemAsMarkersOnTheMap() {
        MultiFavoriteFragment groups = openGroupsManager();
        List<String> listed = new ArrayList<>();
        for (FavoriteDirectory group : groups.favoriteAdapter.getData()) {
            for (MultiFavoriteModel place : group.getItems()) {
                listed.add(group.getDirectory() + "/" + place.getName());
            }
        }
        // without VIP every place stays in the default group (its name is hidden)
        assertEquals("[/Pier]", listed.toString());

        // The groups manager's map menu item opens a FragmentHostActivity whose page holds the
        // markers.
        driver.run(() -> groups.onOptionsItemSelected(new RoboMenuItem(R.id.action_map)), 500);
        FragmentHostActivity map = driver.started(FragmentHostActivity.class);
        FavoritesMapFragment markers = (FavoritesMapFragment) map.page;
        // The markers are ready only once multiPoint has been assigned, so the test waits for that
        // before counting them.
        driver.waitForLoad(() -> markers.multiPoint != null);
        assertEquals(1, markers.multiPoint.getMultiPointItems().size());
        assertEquals("Pier", markers.multiPoint.getMultiPointItems().get(0).getTitle());
    }

    @Test
    public void groupCheckboxTappedInSelectionModeStaysCheckedOnTheFavouritesScreen() {
        FavoriteActivity favourites = openWithStation();
        ExpandableListView list = favourites.favoriteList;
        // The last group is used because it is the expanded one holding Station.
        int group = favourites.favoriteAdapter.getGroupCount() - 1; // the expanded group holds the place

        // A long press on the child row enters selection mode, which shows the group checkboxes.
        driver.run(() -> row(list, ExpandableListView.getPackedPositionForChild(group, 0)).performLongClick(), 500);
        driver.run(() -> groupBox(list, group).performClick(), 500);

        // The checkbox is looked up again because the list may have rebuilt its rows after the
        // click, and the check has to be on the row now shown.
        CheckBox box = groupBox(list, group);
        assertTrue("the selection mode shows the group's checkbox", box.isShown());
        assertTrue("the redrawn group checkbox stays checked", box.isChecked());
        // The group's check also marks its child model as selected.
        assertTrue(((FavoriteModel) favourites.favoriteAdapter.getChild(group, 0)).isSelected());
    }

    @Test
    public void markerSettingDialogOpensFromTheFavouritesMenuWithTheSevenStarColours() {
        FavoriteActivity favourites = open();

        driver.run(() -> favourites.onOptionsItemSelected(new RoboMenuItem(R.id.action_show_fav_setting)), 500);

        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(settings);
        assertTrue(settings.isShowing());
        // Each child of lay_color is one colour checkbox, and a set of their text colours with
        // seven entries shows all seven are different.
        ViewGroup colours = settings.findViewById(R.id.lay_color);
        Set<Integer> shown = new HashSet<>();
        for (int i = 0; i < colours.getChildCount(); i++) {
            shown.add(((CheckBox) colours.getChildAt(i)).getCurrentTextColor());
        }
        assertEquals(7, colours.getChildCount());
        assertEquals("seven different star colours", 7, shown.size());
    }

    @Test
    public void groupCheckboxTappedInSelectionModeStaysCheckedInTheGroupsManager() {
        MultiFavoriteFragment groups = openGroupsManager();
        ExpandableListView list = groups.favoriteList;

        // Same steps as the favourites-screen test, on group 0 of the groups manager, which holds
        // Pier.
        driver.run(() -> row(list, ExpandableListView.getPackedPositionForChild(0, 0)).performLongClick(), 500);
        driver.run(() -> groupBox(list, 0).performClick(), 500);

        CheckBox box = groupBox(list, 0);
        assertTrue("the selection mode shows the group's checkbox", box.isShown());
        assertTrue("the redrawn group checkbox stays checked", box.isChecked());
        assertTrue(((MultiFavoriteModel) groups.favoriteAdapter.getChild(0, 0)).isSelected());
    }

    @Test
    public void favouriteDeletedByLongPressInSelectionModeLeavesTheGroupsManagerList() {
        MultiFavoriteFragment groups = openGroupsManager();
        ExpandableListView list = groups.favoriteList;
        long pier = ExpandableListView.getPackedPositionForChild(0, 0);

        // The first long press enters selection mode and the second one, on the same row, asks to
        // delete the place.
        driver.run(() -> row(list, pier).performLongClick(), 500);   // selection mode
        driver.run(() -> row(list, pier).performLongClick(), 500);   // asks to delete the place
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        driver.run(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(), 500);

        // The deletion is checked in three places: the DAO's rows, the adapter's group 0, and the
        // names shown on screen.
        assertTrue("the place is deleted", new MultiFavoriteDao(app).queryAll().isEmpty());
        assertEquals("the deleted place leaves its group's items", 0, groups.favoriteAdapter.getChildrenCount(0));
        List<String> names = new ArrayList<>();
        // Only the rows now on screen with a visible name are collected, so views the list keeps
        // but does not show are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.text_name);
            if (name != null && name.isShown()) {
                names.add(name.getText().toString());
            }
        }
        assertFalse("the deleted place is no longer listed: " + names, names.contains("Pier"));
    }

    @Test
    public void aGroupsManagerSearchThatFindsNoPlaceTakesTheEarlierResultsAway() {
        MultiFavoriteFragment groups = openGroupsManager();
        EditText keyword = groups.keywordLayout.getEditText();
        // Typing into the keyword box starts a search, and the adapter holding its results appears
        // once the search has run.
        driver.run(() -> keyword.setText("Pier"));
        driver.waitForLoad(() -> groups.searchAdapter != null);
        assertEquals(1, groups.searchAdapter.getChildrenCount(0));

        driver.run(() -> keyword.setText("Harbour"));
        // A keyword matching no place must empty the results, so the old Pier group has to
        // disappear and the result list must not keep showing it.
        driver.waitForLoad(() -> groups.searchAdapter.getGroupCount() == 0);
        assertEquals(0, groups.searchAdapter.getGroupCount());
    }

    /** The groups manager (page 36) as the favourites screen opens it, listing one saved place, Pier. */
    private MultiFavoriteFragment openGroupsManager() {
        // Pier is inserted with the DAO before the favourites screen opens, so the groups manager
        // loads it at start.
        MultiFavoriteModel pier = new MultiFavoriteModel();
        pier.setName("Pier");
        pier.setDirectory("Walks");
        pier.setLatitude(31.24);
        pier.setLongitude(121.49);
        new MultiFavoriteDao(app).insert(pier);
        FavoriteActivity favourites = open();
        driver.tap(favourites, R.id.lay_fav_multi);
        MultiFavoriteFragment groups = (MultiFavoriteFragment) driver.started(FragmentHostActivity.class).page;
        // The wait ends once Pier is in group 0, and the extra idle lets the list draw its rows
        // before the tests tap them.
        driver.waitForLoad(() -> groups.favoriteAdapter != null && groups.favoriteAdapter.getChildrenCount(0) == 1);
        driver.idle(500);
        return groups;
    }

    /** The row the list shows for a packed (group or child) position. */
    private static View row(ExpandableListView list, long packed) {
        // The flat position minus the first visible position gives the index among the list's
        // children, so this is only valid for rows on screen.
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    private static CheckBox groupBox(ExpandableListView list, int group) {
        // The group row's check_select box is the one selection mode shows.
        return row(list, ExpandableListView.getPackedPositionForGroup(group)).findViewById(R.id.check_select);
    }

    /** The favourites screen with one saved place, Station. */
    private FavoriteActivity openWithStation() {
        MyPoiModel station = new MyPoiModel();
        station.setName("Station");
        station.setLatitude(31.25);
        station.setLongitude(121.45);
        // Station is saved through FavoriteStore with null as the second argument, and open() then
        // loads it into the list.
        new FavoriteStore(app).addFavorite(station, null);
        return open();
    }

    private FavoriteActivity open() {
        FavoriteActivity favourites = (FavoriteActivity) driver.launch(
                new Intent(app, FavoriteActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The adapter is assigned only after the favourites have loaded, so null here means the
        // screen is not ready yet.
        driver.waitForLoad(() -> favourites.favoriteAdapter != null);
        return favourites;
    }

    private static List<FavoriteModel> listed(FavoriteActivity favourites) {
        // All children are flattened group by group in adapter order, and the assert fails early
        // if the adapter was never set.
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
