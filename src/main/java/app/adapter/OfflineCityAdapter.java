/*
 * Backs a ListView of Tencent offline-map cities. Each row shows the city name, its package size,
 * a percentage while a download is partway, an upgrade marker, and one options button. The
 * button's label depends on whether the item has an upgrade. A click sends that trimmed label and
 * the item to the registered OptionListener, so the listener tells actions apart by the text
 * shown. With no listener set, clicks are ignored.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.map.sdk.comps.offlinemap.OfflineItem;

import app.track2.BaseListAdapter;
import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.R;

/**
 * 离线地图城市选择
 */
public class OfflineCityAdapter extends BaseListAdapter<OfflineItem> {

    public OptionListener listener;

    public OfflineCityAdapter(Context context, List<OfflineItem> list) {
        super(context, list);
    }

    public void setOnClickTencentDownloadOptionsListener(OptionListener onClickTencentDownloadOptionsListener) {
        this.listener = onClickTencentDownloadOptionsListener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = getInflater().inflate(R.layout.item_download_city, parent, false);
        }
        // Views are looked up on every call because a recycled row may have been bound to another
        // position before.
        TextView textView = ViewFinder.find(view, R.id.text_city);
        Button button = ViewFinder.find(view, R.id.btn_options);

        OfflineItem item = getList().get(position);

        // The percentage part appears only when the value is strictly between 0 and 100, e.g. 45
        // but not 0 or 100. The upgrade suffix appears only at 0 or 100 and only when isUpgrade is
        // true. The size is cast to int before formatting.
        textView.setText(item.getName() + StringDecoder.decode("") + formatSize((int) item.getSize()) + ((item.getPercentage() == 100 || item.getPercentage() == 0) ? "" : StringDecoder.decode("") + item.getPercentage() + StringDecoder.decode("")) + ((item.getPercentage() == 100 || item.getPercentage() == 0) && item.isUpgrade() ? StringDecoder.decode("") : ""));
        if (item.isUpgrade()) {
            button.setText(StringDecoder.decode(""));
        } else {
            button.setText(StringDecoder.decode(""));
        }
        // The click reads the button's text when the tap happens, so the label set just above
        // decides what the listener receives.
        button.setOnClickListener(v -> onOptionClick(button, item, v));

        return view;
    }


    /**
     * Below 1048576 bytes the size is shown in whole kilobytes using integer division, e.g. 500000
     * gives 488. From 1048576 up it is shown as megabytes in a double, e.g. 3145728 gives 3.0,
     * before formatting.
     */
    public final String formatSize(int size) {
        if (size < 1048576)
            return String.format(StringDecoder.decode(""), size / 1024);
        else {
            double mbsize = size;
            mbsize = mbsize / (1024 * 1024);
            return String.format(StringDecoder.decode(""), mbsize);
        }
    }

    private void onOptionClick(Button button, OfflineItem item, View v) {
        if (listener != null)
            listener.onOptionSelected(button.getText().toString().trim(), item);
    }

    public interface OptionListener {
        void onOptionSelected(String text, OfflineItem item);
    }
}
