/*
 * Keeps two quick places, home and work, as Gson JSON in the MMKV store named by STORE_ID and
 * shows them as labelled buttons. A tap reads the saved place and opens a route to it from the
 * current location, or opens the place picker when nothing is saved; a long press always opens the
 * picker. The picker's answer returns through onActivityResult, identified by REQUEST_HOME or
 * REQUEST_COMPANY. It is saved under the matching key, and then refresh redraws the labels and the
 * bar's visibility.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.literals.AppState;
import app.sync.SettingsStore;
import app.track2.BaseFragment;
import app.util.NavHelper;
import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.ui.PickPlaceActivity;

/**
 * 快捷地点: the quick places bar (home and work) under the tool grid, the favourites and the route
 * history. A set place is a tap away from a route from here; an unset one (or a long press) opens
 * the search to choose it. The bar shows when the quick places are switched on in the tool settings.
 */
public class QuickPoiFragment extends BaseFragment {

    public static final String STORE_ID = "quick_poi";
    public static final String KEY_HOME = "home";
    public static final String KEY_COMPANY = "company";
    /**
     * The request code tells onActivityResult which slot the picked place fills.
     */
    public static final int REQUEST_HOME = 301;
    public static final int REQUEST_COMPANY = 302;

    public View quickPoiLayout;
    public TextView homeText, companyText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_quick_poi, container, false);
        // initViews is called here and ends with refresh, so the labels are filled as soon as the
        // view exists.
        initViews(root);
        return root;
    }

    @Override
    public void initViews(View root) {
        quickPoiLayout = findView(root, R.id.lay_quick_poi);
        homeText = findView(root, R.id.text_home);
        companyText = findView(root, R.id.text_company);
        homeText.setOnClickListener(v -> openPlace(KEY_HOME, REQUEST_HOME));
        companyText.setOnClickListener(v -> openPlace(KEY_COMPANY, REQUEST_COMPANY));
        homeText.setOnLongClickListener(v -> pickPlace(REQUEST_HOME));
        companyText.setOnLongClickListener(v -> pickPlace(REQUEST_COMPANY));
        refresh();
    }

    /** The bar (its visibility follows the quick-places switch). */
    public View getCrosshairView() {
        return quickPoiLayout;
    }

    /** Shows the places' names and the bar as the switch says. */
    @Override
    public void refresh() {
        // refresh may be called before the view is built, and it does nothing then.
        if (quickPoiLayout == null) {
            return;
        }
        showPlace(homeText, load(KEY_HOME), R.string.quick_poi_home);
        showPlace(companyText, load(KEY_COMPANY), R.string.quick_poi_company);
        quickPoiLayout.setVisibility(SettingsStore.getInstance().isCrosshair() ? View.VISIBLE : View.GONE);
    }

    private void showPlace(TextView view, MyPoiModel poi, int label) {
        String name = getString(label);
        // The label alone shows for an unset or nameless place; otherwise the label, a middle dot
        // and the place name are shown.
        view.setText(poi != null && poi.getName() != null ? name + " · " + poi.getName() : name);
    }

    private void openPlace(String key, int requestCode) {
        // The place is read again on each tap, so a change saved through save is picked up.
        MyPoiModel poi = load(key);
        if (poi == null) {
            pickPlace(requestCode);
        } else {
            NavHelper.openRoute(getHostContext(), AppState.getMyLocation(), poi);
        }
    }

    private boolean pickPlace(int requestCode) {
        startActivityForResult(new Intent(getHostContext(), PickPlaceActivity.class), requestCode);
        // Returning true consumes the long press so the click listener does not fire as well.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a place chosen with SearchFragment's result code is taken; a cancelled pick leaves
        // the saved place as it was.
        if (resultCode != SearchFragment.RESULT_POI || data == null) {
            return;
        }
        MyPoiModel poi = data.getParcelableExtra(SearchFragment.EXTRA_PICKED);
        if (poi == null) {
            return;
        }
        if (requestCode == REQUEST_HOME) {
            save(KEY_HOME, poi);
        } else if (requestCode == REQUEST_COMPANY) {
            save(KEY_COMPANY, poi);
        }
        refresh();
    }

    public static MyPoiModel load(String key) {
        String json = MMKV.mmkvWithID(STORE_ID).decodeString(key, null);
        // A missing or empty entry means the place is unset.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, MyPoiModel.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void save(String key, MyPoiModel poi) {
        // A new pick overwrites the previous JSON under the same key; like load, this method is
        // static, so other code can share the store.
        MMKV.mmkvWithID(STORE_ID).encode(key, new Gson().toJson(poi));
    }
}
