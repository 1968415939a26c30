/*
 * ListView adapter over Baidu offline-map entries. Each row shows the city, its size in MB and a
 * state text, plus a button whose label is chosen from the entry's status. A click sends that
 * label, trimmed, together with the entry to the listener, so the listener must compare it with
 * the same string resources to tell the actions apart.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import app.track2.BaseListAdapter;

import java.util.ArrayList;

import me.taldano.bmap.R;

/**
 * The Baidu offline maps that are downloading or downloaded: each city with its size and state, and a button
 * for what can be done with it now (pause, continue, update or delete); the button's text is handed to the
 * listener as the action.
 */
public class OfflineMapAdapter extends BaseListAdapter<MKOLUpdateElement> {

    /**
     * Null until set; clicks are then dropped.
     */
    public OnDownloadOptionsListener listener;

    public OfflineMapAdapter(Context context, ArrayList<MKOLUpdateElement> list) {
        super(context, list);
    }

    public void setOnClickBadiduDownloadOptionsListener(OnDownloadOptionsListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<MKOLUpdateElement> items, boolean replace) {
        setList(items, replace);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows are reused, and a new one is inflated only when no recycled view is given.
        if (view == null) {
            view = getInflater().inflate(R.layout.item_download_city, parent, false);
        }
        TextView textCity = ViewFinder.find(view, R.id.text_city);
        Button button = ViewFinder.find(view, R.id.btn_options);
        MKOLUpdateElement element = getItem(position);
        // A null element returns the row unchanged.
        if (element == null) {
            return view;
        }

        Context context = getContext();
        String state;
        String action;
        // For example, DOWNLOADING with ratio 40 shows the downloading text formatted with 40 and
        // a pause button. FINISHED offers update when element.update is true and delete otherwise.
        // Any other status gets an empty state and the continue label.
        switch (element.status) {
            case MKOLUpdateElement.DOWNLOADING:
                state = context.getString(R.string.offline_state_downloading, element.ratio);
                action = context.getString(R.string.offline_action_pause);
                break;
            case MKOLUpdateElement.WAITING:
                state = context.getString(R.string.offline_state_waiting);
                action = context.getString(R.string.offline_action_pause);
                break;
            case MKOLUpdateElement.SUSPENDED:
                state = context.getString(R.string.offline_state_paused, element.ratio);
                action = context.getString(R.string.offline_action_continue);
                break;
            case MKOLUpdateElement.FINISHED:
                state = context.getString(element.update ? R.string.offline_state_new_version : R.string.offline_state_done);
                action = context.getString(element.update ? R.string.offline_action_update : R.string.offline_action_delete);
                break;
            default:
                state = "";
                action = context.getString(R.string.offline_action_continue);
                break;
        }
        // serversize is used when positive, otherwise size; dividing by 1024*1024.0 gives a
        // double, e.g. 5242880 gives 5.0.
        int size = element.serversize > 0 ? element.serversize : element.size;
        textCity.setText(context.getString(R.string.offline_city_size, element.cityName, size / (1024 * 1024.0)) + "  " + state);
        button.setText(action);
        // The listener is set again on each bind, so a reused button reports the element it now
        // shows.
        button.setOnClickListener(v -> onActionClick(button, element, v));
        return view;
    }

    private void onActionClick(Button button, MKOLUpdateElement element, View v) {
        if (listener != null) {
            // The action is the label shown on screen, so it follows the device's language
            // resources.
            listener.onOfflineAction(button.getText().toString().trim(), element);
        }
    }

    public interface OnDownloadOptionsListener {
        void onOfflineAction(String action, MKOLUpdateElement element);
    }
}
