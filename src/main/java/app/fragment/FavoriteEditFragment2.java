/*
 * Shows one saved favorite on a locked Baidu map and lets the user edit it, file it in a
 * directory, color it, delete it, share it or open a route to it. After the map loads,
 * loadFavorite reads the favorite from the arguments, draws it through FavoriteOverlay, fills the
 * text fields and coordinate lines, and builds the directory spinner through refreshDirList. The
 * favorite field is shared state that the save, delete, share and directory handlers read or
 * change, so loadFavorite has to run first. Directory and star color choices depend on
 * AppUtils.isVipActive; without it, confirm dialogs offer to open the main screen.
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

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;

import app.sync.FavoriteStore;
import app.track2.BaseBaiduMapFragment;
import app.literals.AppState;
import app.overlay.FavoriteOverlay;
import app.codec.StringDecoder;
import app.util.AppUtils;
import app.util.CoordTransform;
import app.util.DialogUtils;
import app.util.ImageUtils;
import app.util.NavHelper;
import app.util.StringUtils;
import app.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.ui.BaseScreenC;

public class FavoriteEditFragment2 extends BaseBaiduMapFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Read from the arguments by loadFavorite and changed in place by the save and directory
     * handlers; null until the map has loaded.
     */
    public FavoriteModel favorite;

    /**
     * Created on the first load and reused, so a later load replaces its data instead of adding a
     * second overlay.
     */
    public FavoriteOverlay overlay;
    public TextInputLayout nameLayout;
    public TextInputLayout addressLayout;
    public TextInputLayout infoLayout;
    public TextView gcjText,wgsText,bdText;

    /**
     * Rebuilt on every refreshDirList call; its last entry is the extra item that onItemSelected
     * treats as the add-directory trigger.
     */
    public ArrayAdapter<String> dirAdapter;
    public Spinner dirSpinner;
    /**
     * Each button's text color is also the star color value that is loaded and saved.
     */
    public RadioGroup starColorGroup;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fav_edit_baidu;
    }

    @Override
    public boolean isLocationEnabled() {
        return false;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void onMapClick(LatLng point) {
    }

    @Override
    public void onPoiCleared() {
    }

    @Override
    public void onPoisLoaded(int index, List<MyPoiModel> pois) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favorite_edit, menu);
        // Under theme 11 the share icon is tinted black; if the drawable cannot be loaded, the
        // default icon stays.
        if (ThemeManager.isTheme(11)) {
            Drawable d = ContextCompat.getDrawable(getHostActivity(), R.drawable.ic_share_white_24dp);
            if (d != null) {
                menu.findItem(R.id.action_share).setIcon(ImageUtils.tintDrawable(d, Color.BLACK));
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true); // 启用选项菜单
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the last entry, appended by refreshDirList, reacts here. Example: two stored
        // directories plus the appended entry give a count of 3, so only index 2 triggers. With no
        // stored directories the entry sits at index 0, and the refresh is skipped.
        if (dirAdapter != null && position == dirAdapter.getCount() - 1) {
            // Rebuilding the adapter moves the selection off the trigger entry, to the favorite's
            // directory or to index 0.
            if (position > 0)
                refreshDirList();
            if (AppUtils.isVipActive()) {
                showAddDirDialog();
            } else {
                // Without isVipActive a confirm dialog is shown; its positive button opens the
                // main screen and its negative button does nothing.
                showConfirmDialog(null, StringDecoder.decode(""), (dialog, which) -> openAppSettingsAfterSelect(dialog, which), (dialog, which) -> ignoreSpinnerCancel(dialog, which));
            }
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onMapLoaded() {
        super.onMapLoaded();
        // Only zooming stays enabled; scrolling, rotating and tilting are off, so the map cannot
        // be dragged away from the favorite.
        getBaiduMap().getUiSettings().setZoomGesturesEnabled(true);
        getBaiduMap().getUiSettings().setOverlookingGesturesEnabled(false);
        getBaiduMap().getUiSettings().setRotateGesturesEnabled(false);
        getBaiduMap().getUiSettings().setScrollGesturesEnabled(false);
        getMapButtonLayout().setVisibility(View.GONE);
        getMapToolLayout().setVisibility(View.GONE);
        // Loading waits for the map because the overlay and the centering call both need
        // getBaiduMap.
        loadFavorite();
    }

    @Override
    public void onMapPrepared() {
    }

    @Override
    public void onMapStatusReset() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (R.id.action_save == id) {
            saveFavorite();
        } else if (R.id.action_delete == id) {
            confirmDelete();
        } else if (R.id.action_share == id) {
            if (favorite != null) {
                NavHelper.sharePoi(getHostActivity(), favorite.toPoiModel());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        nameLayout = findView(view, R.id.text_input_name);
        addressLayout = findView(view, R.id.text_input_address);
        infoLayout = findView(view, R.id.text_input_info);
        gcjText = findView(view, R.id.text_latlng_gcj);
        wgsText = findView(view, R.id.text_latlng_wgs);
        bdText = findView(view, R.id.text_latlng_bd);
        dirSpinner = findView(view, R.id.spinner_dir);
        starColorGroup = findView(view, R.id.group_star_color);
        // The three coordinate lines, the route button and the directory row all go through
        // onClick below.
        gcjText.setOnClickListener(this);
        wgsText.setOnClickListener(this);
        bdText.setOnClickListener(this);
        dirSpinner.setOnItemSelectedListener(this);
        starColorGroup.setOnCheckedChangeListener((group, checkedId) -> onStarColorChecked(group, checkedId));
        findView(view, R.id.btn_route).setOnClickListener(this);
        findView(view, R.id.lay_setting_dir).setOnClickListener(this);
    }

    public final void confirmDelete() {
        // The positive button deletes the favorite and closes the screen; the negative button does
        // nothing.
        showConfirmDialog(null, StringDecoder.decode(""), (dialog, which) -> deleteFavorite(dialog, which), (dialog, which) -> ignoreDialogClick(dialog, which));
    }

    /**
     * Empty handler used as a dialog's negative button, so dismissing the dialog does nothing
     * else; the other ignore methods below serve the same role.
     */
    public static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    private void deleteFavorite(DialogInterface dialog, int which) {
        // Removes the stored favorite, then finishes the host activity so the screen is not left
        // showing a deleted entry.
        new FavoriteStore(getHostActivity()).delete(favorite);
        getHostActivity().finish();
    }

    public final void loadFavorite() {
        // When the arguments carry no favorite, the else branch finishes the host activity.
        if (getArguments() != null && getArguments().getParcelable(StringDecoder.decode("")) != null) {
            favorite = getArguments().getParcelable(StringDecoder.decode(""));
            // FavoriteOverlay takes a list, so the single favorite is wrapped in one.
            ArrayList<FavoriteModel> list = new ArrayList<>();
            list.add(favorite);
            if (overlay == null) {
                overlay = new FavoriteOverlay(getHostActivity(),getBaiduMap(), getOverlayOption());
                overlay.setMarkerIcon(R.drawable.ic_grade_point);
            }
            // The options are applied again on every load, not only when the overlay is created.
            overlay.setOverlayOption(getOverlayOption());
            overlay.setTitleVisible(true);
            overlay.setMarkerClickable(true);
            overlay.setData(list);
            overlay.addToMap();
            // Centers the map on the favorite without changing the zoom level.
            LatLng latLng = new LatLng(favorite.getLatitude(), favorite.getLongitude());
            getBaiduMap().setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
            nameLayout.getEditText().setText(favorite.getName());
            addressLayout.getEditText().setText(favorite.getAddress());
            infoLayout.getEditText().setText(favorite.getInfo());
            // The stored coordinates are treated as GCJ-02, and the other two lines are derived
            // from them.
            gcjText.setText(StringDecoder.decode("") + favorite.getLatitude() + StringDecoder.decode("") + favorite.getLongitude());
            // The converters take longitude first; each result is printed as index 1 then index 0,
            // the same latitude-then-longitude order as the GCJ-02 line.
            double[] wgs = CoordTransform.gcj02ToWgs84(favorite.getLongitude(),favorite.getLatitude());
            wgsText.setText(StringDecoder.decode("")+wgs[1]+StringDecoder.decode("")+wgs[0]);
            double[] bd09 = CoordTransform.gcj02ToBd09(favorite.getLongitude(),favorite.getLatitude());
            bdText.setText(StringDecoder.decode("")+bd09[1]+StringDecoder.decode("")+bd09[0]);
            // Checks the first radio button whose text color equals the stored star color; if none
            // matches, the group's checked state is left as it was. Every child is cast to
            // RadioButton.
            for (int i = 0; i < starColorGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) starColorGroup.getChildAt(i);
                if (radioButton != null) {
                    int color = radioButton.getCurrentTextColor();
                    if (color == favorite.getStarColor()) {
                        radioButton.setChecked(true);
                        break;
                    }
                }
            }
            // Runs last because it reads favorite.getDir() to preselect the directory.
            refreshDirList();
        } else {
            getHostActivity().finish();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        ClipboardManager clipboard = (ClipboardManager) getHostActivity().getSystemService(StringDecoder.decode(""));
        int id = view.getId();
        if (id == R.id.text_latlng_bd) {
            // Each coordinate line copies its trimmed text to the clipboard as plain text and then
            // shows a message.
            ClipData  clipData = ClipData.newPlainText(StringDecoder.decode(""), bdText.getText().toString().trim());
            clipboard.setPrimaryClip(clipData);
            onMessage(StringDecoder.decode(""));
        }else if (id == R.id.text_latlng_gcj) {
            ClipData  clipData = ClipData.newPlainText(StringDecoder.decode(""), gcjText.getText().toString().trim());
            clipboard.setPrimaryClip(clipData);
            onMessage(StringDecoder.decode(""));
        }else if (id == R.id.text_latlng_wgs) {
            ClipData  clipData = ClipData.newPlainText(StringDecoder.decode(""), wgsText.getText().toString().trim());
            clipboard.setPrimaryClip(clipData);
            onMessage(StringDecoder.decode(""));
        }else if (id == R.id.btn_route) {
            // The route button calls shareFavorite, which opens a route; sharing the point is done
            // by the menu action.
            shareFavorite();
        }else if (id == R.id.lay_setting_dir) {
            dirSpinner.performClick(); // 强制打开Spinner下拉
        }
    }

    public final void shareFavorite() {
        // A route needs both the current location from AppState and a loaded favorite; otherwise
        // only a message is shown.
        if (AppState.getMyLocation() == null || favorite == null) {
            onMessage(StringDecoder.decode(""));
        } else {
            NavHelper.openRoute(getHostActivity(), AppState.getMyLocation(), favorite.toPoiModel());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public final void saveFavorite() {
        String name = nameLayout.getEditText().getText().toString().trim();
        String address = addressLayout.getEditText().getText().toString().trim();
        String info = infoLayout.getEditText().getText().toString().trim();
        // An empty or whitespace-only name sets an error on the field and returns before anything
        // is written.
        if (StringUtils.isNullOrEmpty(name)) {
            nameLayout.setError(StringDecoder.decode(""));
            return;
        }
        favorite.setName(name);
        favorite.setAddress(address);
        favorite.setInfo(info);
        // Directory and star color are taken from the controls only when isVipActive is true;
        // otherwise the directory is cleared to null and the color to 0.
        if (AppUtils.isVipActive()) {
            String dirName = dirAdapter.getItem(dirSpinner.getSelectedItemPosition());
            // The selected entry is skipped when it equals a fixed string, which leaves the
            // favorite's directory unchanged.
            if (!StringDecoder.decode("").equals(dirName)) {
                favorite.setDir(dirName);
            }
            if (getView() != null) {
                // getCheckedRadioButtonId gives -1 when nothing is checked; if no button is found,
                // the stored color is kept.
                RadioButton imageStar = findView(getView(), starColorGroup.getCheckedRadioButtonId());
                if (imageStar != null) {
                    int color = imageStar.getCurrentTextColor();
                    favorite.setStarColor(color);
                }
            }
        } else {
            favorite.setDir(null);
            favorite.setStarColor(0);
        }
        // Whichever branch ran, a directory equal to that fixed string is stored as null.
        if (StringDecoder.decode("").equals(favorite.getDir())) {
            favorite.setDir(null);
        }
        // Saves the favorite, confirms with a message and finishes the host activity.
        new FavoriteStore(getHostActivity()).save(favorite);
        onMessage(StringDecoder.decode(""));
        getHostActivity().finish();
    }

    private void onStarColorChecked(RadioGroup radioGroup, int check) {
        // Without isVipActive, only the yellow button may stay checked.
        if (AppUtils.isVipActive() || check == R.id.radio_start_yellow) {
        } else {
            // check() fires this listener again with the yellow id, which takes the empty branch,
            // so the reset does not loop.
            starColorGroup.check(R.id.radio_start_yellow);
            showConfirmDialog(null, StringDecoder.decode(""), (dialog, which) -> openAppSettings(dialog, which), (dialog, which) -> ignoreDialogCancel(dialog, which));
        }
    }

    public static void ignoreDialogCancel(DialogInterface dialog, int which) {
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        NavHelper.openMainWithType(getHostActivity(), null);
    }

    public final void showAddDirDialog() {
        EditText editText = new EditText(getHostActivity());
        editText.setHint(StringDecoder.decode(""));
        editText.setSingleLine(true);
        // Directory names are limited to one line of at most 10 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        LinearLayout layout = new LinearLayout(getHostActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp.
        params.setMargins(30, 5, 30, 5);
        layout.addView(editText, params);
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(StringDecoder.decode(""));
        // With no user, or a user of type 0, the title is replaced and a neutral button is added
        // that opens the BaseScreenC page.
        if (AppState.getUser() == null || AppState.getUser().getType() == 0) {
            builder.setTitle(StringDecoder.decode(""));
            builder.setNeutralButton(StringDecoder.decode(""), (dialog, which) -> openDirManager(dialog, which));
        }
        builder.setView(layout);
        builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> onAddDirConfirmed(editText, dialog, which));
        builder.setNegativeButton(StringDecoder.decode(""), (dialog, which) -> onAddDirCancelled(editText, dialog, which));
        DialogUtils.showDialogSafely(builder.create());
    }

    private void openDirManager(DialogInterface dialog, int which) {
        NavHelper.startPage(getHostActivity(), BaseScreenC.class, null, null);
    }

    private void onAddDirCancelled(EditText edtDir, DialogInterface dialog, int which) {
        // Hides the soft keyboard opened for the field.
        AppUtils.hideKeyboard(edtDir, getHostActivity());
    }

    private void onAddDirConfirmed(EditText edtDir, DialogInterface dialog, int which) {
        AppUtils.hideKeyboard(edtDir, getHostActivity());
        // isVipActive is checked again when the dialog is confirmed; without it nothing is saved,
        // and a dialog offering the main screen is shown.
        if (!AppUtils.isVipActive()) {
            showConfirmDialog(null, StringDecoder.decode(""), (dlg, btn) -> openSettingsAfterRequest(dlg, btn), (dlg, btn) -> ignoreNeutralClick(dlg, btn));
            return;
        }
        String dirName = edtDir.getText().toString().trim();
        // A non-empty name is set on the favorite and saved at once, before the main save action.
        // An empty name saves nothing, but the list is still refreshed.
        if (!StringUtils.isNullOrEmpty(dirName)) {
            favorite.setDir(dirName);
            new FavoriteStore(getHostActivity()).save(favorite);
        }
        // Rebuilds the spinner so it can preselect the new directory when the store's list
        // contains it.
        refreshDirList();
    }

    private void openSettingsAfterRequest(DialogInterface dialog, int which) {
        NavHelper.openMainWithType(getHostActivity(), null);
    }

    public static void ignoreNeutralClick(DialogInterface dialog, int which) {
    }

    private void openAppSettingsAfterSelect(DialogInterface dialog, int which) {
        NavHelper.openMainWithType(getHostActivity(), null);
    }

    public static void ignoreSpinnerCancel(DialogInterface dialog, int which) {
    }

    public final void refreshDirList() {
        // One extra entry is appended after the stored directories; onItemSelected uses it as the
        // add-directory trigger.
        List<String> dirList = new FavoriteStore(getHostActivity()).getDirList();
        dirList.add(StringDecoder.decode(""));
        // Each call creates a fresh adapter that replaces the old one, and the spinner's selection
        // starts again at index 0.
        dirAdapter = new ArrayAdapter<>(getHostActivity(), android.R.layout.simple_list_item_1, dirList);
        dirSpinner.setAdapter(dirAdapter);
        // Selects the first entry equal to the favorite's directory, skipping null entries; with
        // no match or no directory, index 0 stays selected.
        if (!StringUtils.isNullOrEmpty(favorite.getDir())) {
            for (int i = 0; i < dirAdapter.getCount(); i++) {
                if (dirAdapter.getItem(i) == null) {
                    continue;
                }
                if (favorite.getDir().equals(dirAdapter.getItem(i))) {
                    dirSpinner.setSelection(i);
                    break;
                }
            }
        }
    }
}
