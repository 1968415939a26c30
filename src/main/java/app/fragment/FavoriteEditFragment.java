/*
 * Shows one saved favorite on a map that allows only zooming, and lets the user edit its name,
 * address, note, folder and star color, then save, delete, share or route to it. The favorite
 * arrives as a parcelable fragment argument. onMapLoaded restricts the map gestures and calls
 * loadFavorite, which draws the marker, fills the fields, shows the point in GCJ-02, WGS-84 and
 * BD-09, and builds the folder spinner. Saving and deleting both write through FavoriteStore, set
 * AppState's refresh flag and finish the host activity. Choosing a folder, adding one and picking
 * a non-yellow star are gated on AppUtils.isVipActive, with a confirm dialog shown otherwise.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;

import app.util.CoordTransform;
import app.util.DialogUtils;
import app.util.StringUtils;
import app.util.AppUtils;
import app.util.ImageUtils;
import app.util.ThemeManager;
import app.util.NavHelper;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.ui.NaviTypeActivity;

import app.track2.BaseMapFragment2;

import app.sync.FavoriteStore;

import app.literals.AppState;

import app.overlay.FavoriteMarkerLayer;

/**
 * Edits a saved favorite
 */
public class FavoriteEditFragment extends BaseMapFragment2 implements AdapterView.OnItemSelectedListener {

    /**
     * Created once on the first load and reused, so a reload replaces its items rather than adding
     * a second layer.
     */
    public FavoriteMarkerLayer markerLayer;

    /**
     * The favorite being edited; it is read from the arguments and then changed in place by the
     * save and folder flows.
     */
    public FavoriteModel favorite;

    public TextInputLayout nameLayout;
    public TextInputLayout addressLayout;
    public TextInputLayout infoLayout;
    public TextView gcjText;
    public TextView wgsText;
    public TextView bdText;

    public Spinner dirSpinner;
    /**
     * Replaced by refreshDirSpinner on each rebuild; its last item is the extra entry that opens
     * the new-folder flow.
     */
    public ArrayAdapter<String> dirAdapter;
    /**
     * Each child radio's text color is the value stored as the favorite's star color.
     */
    public RadioGroup starColorGroup;

    public final void loadFavorite() {
        // Without the argument there is nothing to edit, so the host activity is closed and
        // nothing else runs.
        if(getArguments() == null ||
                getArguments().getParcelable(StringDecoder.decode("")) == null) {
            getHostActivity().finish();
            return;
        }

        favorite = getArguments().getParcelable(StringDecoder.decode(""));
        // The marker layer takes a list, so the single favorite is wrapped in one.
        List<FavoriteModel> list = new ArrayList<>();
        list.add(favorite);
        if(markerLayer == null) {
            markerLayer = new FavoriteMarkerLayer(getHostActivity(), getMap());
            markerLayer.setIcon(R.drawable.ic_grade_point);
        }
        markerLayer.setItems(list);
        markerLayer.setShowLabel(true);
        markerLayer.setTappable(true);
        markerLayer.render();

        // Centres on the stored point; the conversions below treat it as GCJ-02.
        getMap().moveCamera(CameraUpdateFactory.changeLatLng(
                new LatLng(favorite.getLatitude(), favorite.getLongitude())));

        nameLayout.getEditText().setText(favorite.getName());
        addressLayout.getEditText().setText(favorite.getAddress());
        infoLayout.getEditText().setText(favorite.getInfo());
        this.gcjText.setText(StringDecoder.decode("") + favorite.getLatitude() + StringDecoder.decode("") + favorite.getLongitude());

        // Called with longitude first; the result is printed as index 1 then index 0, in the same
        // order as the latitude-first GCJ line.
        double[] wgs84 = CoordTransform.gcj02ToWgs84(favorite.getLongitude(), favorite.getLatitude());
        this.wgsText.setText(StringDecoder.decode("") + wgs84[1] + StringDecoder.decode("") + wgs84[0]);

        double[] bd09 = CoordTransform.gcj02ToBd09(favorite.getLongitude(), favorite.getLatitude());
        this.bdText.setText(StringDecoder.decode("") + bd09[1] + StringDecoder.decode("") + bd09[0]);

        // Checks the first radio whose text color equals the stored star color; if none matches,
        // the group keeps its layout default.
        for (int i = 0; i < starColorGroup.getChildCount(); i++) { // Set star color
            RadioButton radioButton = (RadioButton) starColorGroup.getChildAt(i);
            if (radioButton == null) continue;
            if (radioButton.getCurrentTextColor() == favorite.getStarColor()) {
                radioButton.setChecked(true);
                break;
            }
        }

        // Needs favorite to be set, because the rebuild preselects the favorite's folder.
        refreshDirSpinner();
    }

    public final void saveFavorite() {
        final String name = nameLayout.getEditText().getText().toString().trim();
        final String address = addressLayout.getEditText().getText().toString().trim();
        final String info = infoLayout.getEditText().getText().toString().trim();

        // An empty name stops the save with an error on the name field; nothing is stored and the
        // screen stays open.
        if (StringUtils.isNullOrEmpty(name)) {
            nameLayout.setError(StringDecoder.decode(""));
            return;
        }
        favorite.setName(name);
        favorite.setAddress(address);
        favorite.setInfo(info);
        // Check vip or not
        if(AppUtils.isVipActive()) {
            // Choosing the entry equal to this decoded constant leaves the favorite's current
            // folder as it was.
            final String dir = dirAdapter.getItem(dirSpinner.getSelectedItemPosition());
            if(!StringDecoder.decode("").equals(dir)) {
                favorite.setDir(dir);
            }
            // The checked radio is looked up in the fragment's view; if the view is gone or
            // nothing is checked, the old star color stays.
            if(getView() != null) {
                RadioButton radioButton = findView(getView(),
                        starColorGroup.getCheckedRadioButtonId());
                if (radioButton != null) {
                    favorite.setStarColor(radioButton.getCurrentTextColor());
                }
            }
        } else {
            // Non-VIP saves always drop the folder and store star color 0, whatever the widgets
            // show.
            favorite.setDir(null);
            favorite.setStarColor(0);
        }

        // A folder equal to this decoded constant is stored as null.
        if(StringDecoder.decode("").equals(favorite.getDir())) {
            favorite.setDir(null);
        }

        // Save
        new FavoriteStore(getHostActivity()).save(favorite);
        // Shows a message, sets the shared refresh flag and then closes the editor.
        onMessage(StringDecoder.decode(""));
        AppState.setNeedRefresh(true);
        getHostActivity().finish();
    }

    /**
     * Routes from AppState's current POI to this favorite; if either is missing, only a message is
     * shown.
     */
    public final void openRoute() {
        if(AppState.getCurrentPoi() != null
                && favorite != null) {
            NavHelper.openRoute(getHostActivity(), AppState.getCurrentPoi(), favorite.toPoi());
        } else {
            onMessage(StringDecoder.decode(""));
        }
    }

    public final void showDeleteDialog() {
        // Only the positive action deletes; the negative handler does nothing.
        showConfirmDialog(null, StringDecoder.decode(""), (dialog, which) -> onDeleteConfirm(dialog, which), FavoriteEditFragment::noopDelete);
    }

    /**
     * Removes the favorite from FavoriteStore, sets the refresh flag and closes the editor,
     * matching the end of saveFavorite.
     */
    private void onDeleteConfirm(DialogInterface dialog, int which) {
        new FavoriteStore(getHostActivity()).remove(favorite);
        AppState.setNeedRefresh(true);
        getHostActivity().finish();
    }

    private static void noopDelete(DialogInterface dialog, int which) { }

    /**
     * Builds an input dialog for a new folder name, capped at 10 characters by the length filter
     * and given 30-pixel side margins.
     */
    public final void showAddDirDialog() {
        final EditText editText = new EditText(getHostActivity());
        editText.setHint(StringDecoder.decode(""));
        editText.setSingleLine(true);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        LinearLayout layout = new LinearLayout(getHostActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(30, 5, 30, 5);
        layout.addView(editText, params);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(StringDecoder.decode(""));
        // When no navigation type is set, or its type is 0, the title set just above is replaced
        // and a neutral button is added that opens NaviTypeActivity.
        if(AppState.getNaviType() == null || AppState.getNaviType().getType() == 0) {
            builder.setTitle(StringDecoder.decode(""));
            builder.setNeutralButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    NavHelper.startPage(getHostActivity(), NaviTypeActivity.class, null, null);
                }
            });
        }
        builder.setView(layout);
        // The positive button runs the VIP check and the save in onNameDialogConfirm; the negative
        // button only hides the keyboard.
        builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> onNameDialogConfirm(editText, dialog, which));
        builder.setNegativeButton(StringDecoder.decode(""), (dialog, which) -> onAddDirNegative(editText, dialog, which));
        DialogUtils.showDialogSafely(builder.create());
    }

    /**
     * Non-VIP users get a confirm dialog instead, whose positive action opens the main screen, and
     * the typed name is discarded.
     */
    private void onNameDialogConfirm(EditText name, DialogInterface dialog, int which) {
        AppUtils.hideKeyboard(name, getHostActivity());
        if (!AppUtils.isVipActive()) {
            showConfirmDialog(null, StringDecoder.decode(""), (d, w) -> onNameNegative(d, w), (d, w) -> noopNameNegative(d, w));
            return;
        }
        String dirName = name.getText().toString().trim();
        // A blank name is ignored, but the spinner is still rebuilt, which moves the selection
        // back to the favorite's folder or the first entry.
        if (!StringUtils.isNullOrEmpty(dirName)) {
            favorite.setDir(dirName);
            // Saved at once, before the spinner rebuild reads the folder list from FavoriteStore.
            new FavoriteStore(getHostActivity()).save(favorite);
        }
        refreshDirSpinner();
    }

    private static void noopNameNegative(DialogInterface dialog, int whichButton) {}

    private void onNameNegative(DialogInterface dialog, int whichButton) {
        NavHelper.openMainWithType(getHostActivity(), null);
    }

    private void onAddDirNegative(EditText name, DialogInterface dialog, int which) {
        AppUtils.hideKeyboard(name, getHostActivity());
    }

    @Override
    public void bindViews(View view) {
        // The base class binds its own views first.
        super.bindViews(view);

        nameLayout = findView(view, R.id.text_input_name);
        addressLayout = findView(view, R.id.text_input_address);
        infoLayout = findView(view, R.id.text_input_info);
        this.gcjText = findView(view, R.id.text_latlng_gcj);
        this.wgsText = findView(view, R.id.text_latlng_wgs);
        this.bdText = findView(view, R.id.text_latlng_bd);
        this.dirSpinner = findView(view, R.id.spinner_dir);
        this.starColorGroup = findView(view, R.id.group_star_color);

        // Add listener
        this.gcjText.setOnClickListener(this);
        this.wgsText.setOnClickListener(this);
        this.bdText.setOnClickListener(this);
        this.dirSpinner.setOnItemSelectedListener(this);
        this.starColorGroup.setOnCheckedChangeListener((p, id) -> onStarColorChanged(p, id));
        findView(view, R.id.btn_route).setOnClickListener(this);
        findView(view, R.id.lay_setting_dir).setOnClickListener(this);
    }

    /**
     * Without VIP, any choice other than yellow is reverted to yellow and a dialog offers the main
     * screen. check() re-enters this listener with the yellow id, which fails the test, so nothing
     * more happens.
     */
    private void onStarColorChanged(RadioGroup parent, int id) {
        if(!AppUtils.isVipActive()
                && id != R.id.radio_start_yellow) {
            this.starColorGroup.check(R.id.radio_start_yellow);
            showConfirmDialog(null, StringDecoder.decode(""), (dialog, which) -> onStarColorNeutral(dialog, which), FavoriteEditFragment::noopStarColor);
        }
    }

    private void onStarColorNeutral(DialogInterface dialog, int whichButton) {
        NavHelper.openMainWithType(getHostActivity(), null);
    }

    private static void noopStarColor(DialogInterface dialog, int which) { }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        ClipboardManager clipboard = (ClipboardManager)
                getHostActivity().getSystemService(StringDecoder.decode(""));
        switch (view.getId()) {
            case R.id.btn_route:
                openRoute();
                break;
            case R.id.text_latlng_gcj:
                // Copies the shown line after replaceAll removes every match of the decoded
                // string, which is treated as a regular expression.
                clipboard.setPrimaryClip(ClipData.newPlainText(StringDecoder.decode(""),
                        this.gcjText.getText().toString().trim().replaceAll(StringDecoder.decode(""), "")));
                onMessage(StringDecoder.decode(""));
                break;
            case R.id.text_latlng_wgs:
                clipboard.setPrimaryClip(ClipData.newPlainText(StringDecoder.decode(""),
                        this.wgsText.getText().toString().trim().replaceAll(StringDecoder.decode(""), "")));
                onMessage(StringDecoder.decode(""));
                break;
            case R.id.text_latlng_bd:
                clipboard.setPrimaryClip(ClipData.newPlainText(StringDecoder.decode(""),
                        this.bdText.getText().toString().trim().replaceAll(StringDecoder.decode(""), "")));
                onMessage(StringDecoder.decode(""));
                break;
            case R.id.lay_setting_dir:
                // Tapping the whole folder row opens the spinner's dropdown.
                this.dirSpinner.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the adapter from FavoriteStore's folders plus one appended decoded entry, which is
     * always last and is what onItemSelected treats as the add-folder item. If the favorite has a
     * folder, the first matching entry is selected; otherwise the spinner starts at position 0.
     */
    public final void refreshDirSpinner() {
        List<String> list = new FavoriteStore(getHostActivity()).getDirectories();
        list.add(StringDecoder.decode(""));
        dirAdapter = new ArrayAdapter<>(getHostActivity(), android.R.layout.simple_list_item_1, list);
        dirSpinner.setAdapter(dirAdapter);
        if (!StringUtils.isNullOrEmpty(favorite.getDir())) {
            for (int i = 0; i < dirAdapter.getCount(); i++) {
                if (dirAdapter.getItem(i) != null &&
                        favorite.getDir().equals(dirAdapter.getItem(i))) {
                    dirSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fav_edit_amap;
    }

    @Override
    public boolean isTitleVisible() {
        return false;
    }

    @Override
    public boolean isOldAmap() {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favorite_edit, menu);

        // Use a black share icon for this theme
        if(ThemeManager.isTheme(11)) {
            Drawable icon = ContextCompat.getDrawable(getHostActivity(), R.drawable.ic_share_white_24dp);
            if (icon != null) {
                menu.findItem(R.id.action_share).setIcon(ImageUtils.tintDrawable(icon, Color.BLACK));
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base result is returned for every item, including the three handled here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_save:
                saveFavorite();
                break;
            case R.id.action_delete:
                showDeleteDialog();
                break;
            case R.id.action_share:
                if(favorite != null) {
                    NavHelper.sharePoi(getHostActivity(), favorite.toPoi());
                }
                break;
            default: break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        // Must be called so that onCreateOptionsMenu runs and the save, delete and share items
        // appear.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the last entry reacts. With folders A and B the list is A, B and the extra entry;
        // choosing index 2 rebuilds the list, which moves the selection back to the favorite's
        // folder or to A, and then the dialog opens. With no folders the extra entry sits at 0, so
        // it can be selected as soon as the adapter is set; in that case no rebuild happens and
        // the dialog opens directly.
        if(dirAdapter != null && position == dirAdapter.getCount() - 1) {
            if(position > 0)
                refreshDirSpinner();
            if(AppUtils.isVipActive()) {
                showAddDirDialog();
            } else {
                showConfirmDialog(null, StringDecoder.decode(""), (dialog, which) -> onAddDirAccept(dialog, which), FavoriteEditFragment::noopAddDirCancel);
            }
        }
    }

    private static void noopAddDirCancel(DialogInterface dialog, int which) { }

    private void onAddDirAccept(DialogInterface dialog, int which) {
        NavHelper.openMainWithType(getHostActivity(), null);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    @Override
    public void onMapClick(LatLng latLng) { }

    @Override
    public void onPoiSelected(MyPoiModel poi) {
        super.onPoiSelected(poi);
        // Keeps the camera on the favorite after the base class handles any POI selection.
        if(getMap() != null && favorite != null) {
            getMap().moveCamera(CameraUpdateFactory.changeLatLng(
                    new LatLng(favorite.getLatitude(), favorite.getLongitude())));
        }
    }

    @Override
    public void onMapReset() { }

    @Override
    public void onPoiResults(int total, List<MyPoiModel> datum) { }

    @Override
    public void onFavoriteChanged(FavoriteModel favoriteModel){
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onMapLoaded() {
        // Gestures are limited to zooming; loadFavorite waits for this callback because it draws
        // on the map and moves it.
        super.onMapLoaded();
        getMap().getUiSettings().setZoomGesturesEnabled(true);//允许缩放手势
        getMap().getUiSettings().setTiltGesturesEnabled(false);//禁止俯仰手势
        getMap().getUiSettings().setRotateGesturesEnabled(false);//禁止旋转手势
        getMap().getUiSettings().setScrollGesturesEnabled(false);//禁止移动地图手势
        getLocateButton().setVisibility(View.GONE);
        getRootView().setVisibility(View.GONE);
        loadFavorite();
    }

    @Override
    public void onMapDetached() {
    }

    @Override
    public void onMarkersCleared() { }
}
