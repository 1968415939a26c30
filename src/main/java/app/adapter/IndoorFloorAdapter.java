/*
 * Shows floor names in a list adapter, reusing row views and highlighting with colorPressed the
 * row whose text equals the selected floor. The selected floor and building name are set through
 * their setters, so the constructor applies the same blank-floor handling as later calls.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.track2.BaseListAdapter;

import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.R;

public class IndoorFloorAdapter extends BaseListAdapter<String> {
    public String selectedFloor, buildingName;

    public IndoorFloorAdapter(Context context, List<String> list, String selectedFloor, String buildingName) {
        super(context, list);
        setSelectedFloor(selectedFloor);
        setBuildingName(buildingName);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null)
            view = getInflater().inflate(R.layout.item_indoor_floor, parent, false);

        TextView textFloor = (TextView) ViewFinder.find(view, R.id.text_floor);
        textFloor.setText(getList().get(position));

        // Each bind sets the background explicitly, 0 for unselected rows, so a recycled view
        // never keeps an earlier highlight.
        if (getList().get(position).equals(getSelectedFloor()))
            textFloor.setBackgroundColor(getContext().getResources().getColor(R.color.colorPressed));
        else
            textFloor.setBackgroundColor(0);

        return view;
    }

    public void setSelectedFloor(String selectedFloor) {
        this.selectedFloor = selectedFloor;
        // A null or blank floor is replaced with decoded default text instead of being kept.
        if (selectedFloor == null || selectedFloor.trim().isEmpty()) {
            this.selectedFloor = StringDecoder.decode("");
        }
    }

    public String getSelectedFloor() {
        return selectedFloor;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }
}
