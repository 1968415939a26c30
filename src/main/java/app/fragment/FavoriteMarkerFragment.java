/*
 * Shows every stored multi-point favorite as one layer of dots on the map and lets the user act on
 * a tapped dot. Once the base map fragment reports the map loaded, initMap builds the overlay and
 * the click listener, then queues loadFavorites on TaskExecutor. loadFavorites reads all records
 * from MultiFavoriteDao, converts each one to a MultiPointItem and pushes the whole list into the
 * overlay. A tap opens a dialog whose three buttons route to the favorite, route from it, or share
 * it. The options menu adds a manager entry that opens another screen.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;

import app.codec.StringDecoder;
import app.dao.MultiFavoriteDao;
import app.literals.AppState;
import app.track2.BaseMapFragment2;
import app.util.DialogUtils;
import app.util.NavHelper;
import app.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MultiFavoriteModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.ui.BaseScreenA;

/**
 * 地图点位收藏
 */
public class FavoriteMarkerFragment extends BaseMapFragment2 {

    /**
     * Assigned in initMap just before loadFavorites is queued, and that is the only path that
     * fills it with items.
     */
    public MultiPointOverlay multiPointOverlay;
    /**
     * Created on every initMap call, even when there is no map, and read by loadFavorites on the
     * executor thread.
     */
    public MultiFavoriteDao favoriteRepository;

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.favorite_multi, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this flag the host never calls onCreateOptionsMenu, so the favorite_multi menu
        // would not appear.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onMapLoaded() {
        super.onMapLoaded();

        // Overlay setup waits for the map-loaded callback, because initMap does nothing unless
        // getAMap returns a map.
        initMap();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (R.id.action_manager == item.getItemId()) {
            Bundle bundle = new Bundle();
            // Passes a fixed int extra to BaseScreenA. The call still reaches the superclass
            // afterwards, so the item is not consumed here.
            bundle.putInt(StringDecoder.decode(""), 36);
            openActivityWithBundle(BaseScreenA.class, bundle);
        }
        return super.onOptionsItemSelected(item);
    }

    public final void initMap() {
        favoriteRepository = new MultiFavoriteDao(getHostActivity());

        if (null != getAMap()) {
            // loadFavorites hides this indicator on both its empty path and its filled path. When
            // there is no map, the indicator is never shown.
            showLoading();

            // The drawable is wrapped in an ImageView so BitmapDescriptorFactory.fromView can
            // render it as the single icon for all points. Anchor 0.5, 0.5 centers each icon on
            // its coordinate.
            ImageView imageView = new ImageView(getHostActivity());
            imageView.setImageResource(R.drawable.shape_point);
            MultiPointOverlayOptions options = new MultiPointOverlayOptions();
            options.icon(BitmapDescriptorFactory.fromView(imageView));
            options.anchor(0.5f, 0.5f);
            multiPointOverlay = getAMap().addMultiPointOverlay(options);
            // The listener is registered before loading starts, so taps work as soon as the items
            // appear.
            getAMap().setOnMultiPointClickListener(this::onMarkerClick);
            TaskExecutor.getInstance().execute(this::loadFavorites);
        }
    }

    private void loadFavorites() {
        // This runs on the executor thread, not on the UI thread.
        List<MultiFavoriteModel> favorite = favoriteRepository.queryAll();
        // Null and empty results both leave the overlay untouched, so it keeps whatever items it
        // already had.
        if (favorite == null || favorite.isEmpty()) {
            hideLoading();
            return;
        }

        List<MultiPointItem> list = new ArrayList<>();
        for (MultiFavoriteModel model : favorite) {
            list.add(model.toMultiPointItem());
        }

        // setItems replaces the overlay's item list in one call instead of adding points one at a
        // time.
        multiPointOverlay.setItems(list);
        hideLoading();
    }

    private boolean onMarkerClick(final MultiPointItem item) {
        // Items with no attached object are ignored, but the click still returns true and so
        // counts as handled. The cast throws if the attached object is not a MultiFavoriteModel.
        if (item != null && item.getObject() != null) {
            final MultiFavoriteModel favorite = (MultiFavoriteModel) item.getObject();
            AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
            builder.setTitle(favorite.getTitle());
            // The message has three lines: the address, the description, and then the latitude and
            // longitude joined by a decoded separator.
            builder.setMessage(favorite.getAddress() + "\n" + favorite.getDescription() + "\n" + favorite.getLatitude() + StringDecoder.decode("") + favorite.getLongitude() + "\n");
            builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> {
                navigateToFavorite(favorite, dialog, which);
            });
            builder.setNegativeButton(StringDecoder.decode(""), (dialog, which) -> {
                navigateFromFavorite(favorite, dialog, which);
            });
            builder.setNeutralButton(StringDecoder.decode(""), (dialog, which) -> {
                deleteFavorite(favorite, dialog, which);
            });
            DialogUtils.showDialogSafely(builder.create());
        }
        return true;
    }

    private void navigateToFavorite(final MultiFavoriteModel favorite, DialogInterface d, int which) {
        // Routes from the stored current location to the favorite. navigateFromFavorite swaps the
        // two ends.
        NavHelper.openRoute(getHostActivity(), AppState.getMyLocation(), favorite.toPoiModel());
    }

    private void navigateFromFavorite(final MultiFavoriteModel favorite, DialogInterface d, int which) {
        NavHelper.openRoute(getHostActivity(), favorite.toPoiModel(), AppState.getMyLocation());
    }

    private void deleteFavorite(final MultiFavoriteModel favorite, DialogInterface d, int which) {
        // Passes the favorite's POI form to NavHelper.sharePoi. The dialog and which arguments are
        // not read.
        NavHelper.sharePoi(getHostActivity(), favorite.toPoiModel());
    }

    /**
     * Left empty because this screen keeps no POI search results.
     */
    @Override
    public void onPoisLoaded(int totalPages, List<MyPoiModel> poiItems) {

    }

    @Override
    public void onPoiCleared() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_map_amap_multi_favorites;
    }

    /**
     * Search is switched off here, and the next override also hides the search bar.
     */
    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public boolean isSearchBarVisible() {
        return false;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
    }
}
