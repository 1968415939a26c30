/*
 * List adapter for offline map cities. Each row shows the city name and formatted size, with
 * suffixes chosen from the city's state and completion code, plus a button whose label also
 * depends on the state. A click passes the button's current label text and the city to the
 * registered OnDownloadOptionsListener, so the listener decides the action from that label string.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;

import app.codec.StringDecoder;
import app.track2.BaseListAdapter;

import java.util.List;

import me.taldano.bmap.R;

public class CityDownloadAdapter extends BaseListAdapter<OfflineMapCity> {

    /**
     * While null, button clicks do nothing.
     */
    public OnDownloadOptionsListener optionsListener;

    public CityDownloadAdapter(Context context, List<OfflineMapCity> datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = getInflater().inflate(R.layout.item_download_city, parent, false);

        TextView textCity = ViewFinder.get(convertView, R.id.text_city);
        final Button button = ViewFinder.get(convertView, R.id.btn_options);
        final OfflineMapCity city = getList().get(position);

        String text = city.getCity() + StringDecoder.decode("") + formatSize((int) city.getSize());
        // The completion value is appended only when it is not 100 and the state is not 4.
        if (city.getcompleteCode() != 100 && city.getState() != 4)
            text += StringDecoder.decode("") + city.getcompleteCode() + StringDecoder.decode("");
        if (city.getState() == 7)
            text += StringDecoder.decode("");
        if (city.getState() == -1)
            text += StringDecoder.decode("");

        textCity.setText(text);

        // The label is chosen by state in this order: 7, then 3 or 5, then 0; every other state
        // gets the last label.
        if (city.getState() == 7) {
            button.setText(StringDecoder.decode(""));
        }else if(city.getState() == 3||city.getState() == 5){
            button.setText(StringDecoder.decode(""));
        }else if (city.getState() == 0 ) {
            button.setText(StringDecoder.decode(""));
        }else {
            button.setText(StringDecoder.decode(""));

        }

        button.setOnClickListener(v -> onOptionsClick(button,city, v));


        return convertView;
    }

    private void onOptionsClick(Button button,OfflineMapCity city, View v) {
        // The trimmed label is passed as the option, so the listener must compare it against the
        // same decoded labels set in getView.
        if (optionsListener != null)
            optionsListener.onOptionSelected(button.getText().toString().trim(), city);

    }

    /**
     * Below 1 MiB the size is in whole KiB by integer division, for example 524288 gives 512. From
     * 1 MiB up it is divided as a double, for example 3145728 gives 3.0.
     */
    public final String formatSize(int size) {
        return size < 1024 * 1024 ? String.format(StringDecoder.decode(""), size / 1024) : String.format(StringDecoder.decode(""), size / (1024 * 1024.0));
    }

    public void setOnClickAmapDownloadOptionsListener(OnDownloadOptionsListener listener) {
        optionsListener = listener;
    }

    public interface OnDownloadOptionsListener {

        void onOptionSelected(String option, OfflineMapCity city);
    }
}
