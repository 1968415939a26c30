/*
 * Renders bus route names as a chain. The first entry is a highlighted chip with white 14sp text
 * and no arrow. Each later entry is drawn at 12sp in the theme accent color, with its arrow view
 * shown in front of it.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.track2.BaseListAdapter;
import app.util.ThemeManager;

import java.util.List;

import me.taldano.bmap.R;

public class RouteBusNameAdapter extends BaseListAdapter<String> {

    public RouteBusNameAdapter(Context mContext, List<String> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = getInflater().inflate(R.layout.item_route_bus_name, parent, false);

        TextView viewName = ViewFinder.find(view, R.id.text_name);
        TextView viewLeft = ViewFinder.find(view, R.id.text_arrow);

        // Both branches set visibility, background, color and size, because a recycled row may
        // still carry the other style.
        if (position == 0) {
            viewLeft.setVisibility(View.GONE);
            viewName.setBackgroundResource(R.drawable.shape_bg_btn_navi);
            viewName.setTextColor(Color.WHITE);
            viewName.setTextSize(14);
        } else {
            viewLeft.setVisibility(View.VISIBLE);
            viewName.setBackgroundResource(R.drawable.shape_bg_btn_navi_2);
            viewName.setTextColor(ThemeManager.getAccentColor(getContext()));
            viewName.setTextSize(12);
        }

        // The name is set after the styling, from the list entry at the same position.
        viewName.setText(getList().get(position));

        return view;
    }

}
