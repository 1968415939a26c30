package me.taldano.bmap.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;

/**
 * POI标记
 * <p>
 * The marker of a search result on the map: a point with the place's name to its right (the marker is
 * anchored at its left edge). Over a satellite or night map the name is drawn light on dark.
 */
public class PoiView extends LinearLayout {

    public PoiView(Context context, MyPoiModel poi, boolean showPoint, boolean showName, boolean darkMap) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (showPoint) {
            ImageView point = new ImageView(context);
            point.setImageResource(R.drawable.shape_point);
            addView(point);
        }
        if (showName && poi != null) {
            TextView name = new TextView(context);
            name.setText(poi.getName());
            name.setTextSize(12);
            name.setTextColor(darkMap ? Color.WHITE : Color.DKGRAY);
            name.setShadowLayer(2, 0, 0, darkMap ? Color.BLACK : Color.WHITE);
            addView(name);
        }
    }
}
