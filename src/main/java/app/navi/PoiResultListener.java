package app.navi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import app.codec.StringDecoder;
import app.fragment.AmapPoiMapFragment;
import app.literals.AppState;
import app.navigation.PoiSearchCallback;
import app.sync.PoiSearcher2;
import app.track2.BaseActivity;
import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;

/**
 * 选点: picks a place on the map. The pick map (from {@link #createMapFragment()}) gets the
 * extras as arguments (the start point: latitude and longitude) and reports the place under its
 * centre ({@link #setPoi}, {@link #onPoiSelected}); the start point is looked up here as well. The
 * chosen place goes back with result 1111, with the extras' item number.
 * Also named {@code ui.PoiResultScreen} and {@code ui.LocationPickerActivity}.
 */
public class PoiResultListener extends BaseActivity {

    public static final int RESULT_PICKED = 1111;

    public TextView nameText, addressText;
    public Button okButton;
    public MyPoiModel poi;
    public PoiSearcher2 searcher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.activity_poi_pick);
        setTitle(R.string.search_pick_place);
        nameText = getView(R.id.text_poi_name);
        addressText = getView(R.id.text_poi_distance);
        okButton = getView(R.id.btn_ok);
        okButton.setOnClickListener(this::onOkClick);

        Fragment map = createMapFragment();
        if (map != null && savedInstanceState == null) {
            map.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.lay_map, map).commitNow();
        }
        lookUpStart();
    }

    /**
     * The pick map: the Amap one ({@link AmapPoiMapFragment}) serves every engine for now; the Tencent
     * one ({@code TencentMapFragment4}) reports to this screen the same way.
     */
    public Fragment createMapFragment() {
        return AmapPoiMapFragment.newInstance();
    }

    /** The place at the start point of the extras (the item's position when it is edited). */
    public final void lookUpStart() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        Object start = extras.get(StringDecoder.decode(""));
        if (start instanceof MyPoiModel) {
            setPoi((MyPoiModel) start);
            return;
        }
        double latitude = extras.getDouble(StringDecoder.decode(""), 0);
        double longitude = extras.getDouble(StringDecoder.decode(""), 0);
        if (latitude == 0 && longitude == 0) {
            MyPoiModel here = AppState.getMyLocation();
            latitude = here.getLatitude();
            longitude = here.getLongitude();
        }
        searcher = new PoiSearcher2(this, AppState.getMode());
        searcher.searchLatLng(latitude, longitude, new PoiSearchCallback() {
            @Override
            public void onPoiResult(List<MyPoiModel> pois) {
                if (pois != null && !pois.isEmpty() && poi == null) {
                    setPoi(pois.get(0));
                }
            }

            @Override
            public void onResult(int code, String msg) {
                onMessage(msg);
            }

            @Override
            public void onMessage(String msg) {
                PoiResultListener.this.onMessage(msg);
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
        });
    }

    /** The place under the map centre. */
    public void setPoi(MyPoiModel poi) {
        this.poi = poi;
        if (poi == null) {
            nameText.setText("");
            addressText.setText("");
            okButton.setEnabled(false);
            return;
        }
        nameText.setText(poi.getName());
        addressText.setText(poi.getAddress() != null ? poi.getAddress() : poi.getLatitude() + "," + poi.getLongitude());
        okButton.setEnabled(true);
    }

    /** The places the pick map found under its centre: the first one is the point. */
    public void onPoiSelected(MyPoiModel poi) {
        setPoi(poi);
    }

    private void onOkClick(View view) {
        if (poi == null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        Bundle bundle = new Bundle();
        if (extras != null) {
            bundle.putAll(extras);
        }
        // The keys the asking screen reads (RemindLocationFragment.onActivityResult).
        bundle.putParcelable(StringDecoder.decode(""), poi);
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_PICKED, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (searcher != null) {
            searcher.release();
        }
        super.onDestroy();
    }
}
