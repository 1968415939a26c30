/*
 * Lists the links of a navigation route as rows, each with an action icon chosen by link type and
 * an HTML-rendered line combining the road name, the formatted length and the formatted travel
 * time.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviLink;

import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.R;

import app.track2.BaseListAdapter;
import app.util.ActionResources;
import app.format.DistanceFormatter;

public class RouteLinkAdapter extends BaseListAdapter<AMapNaviLink> {

    public RouteLinkAdapter(Context context, List<AMapNaviLink> data){
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null){
            view = getInflater().inflate(R.layout.item_route_amap_links, parent, false);
        }

        ImageView image = ViewFinder.find(view, R.id.image_route);
        TextView text = ViewFinder.find(view, R.id.text_details);
        AMapNaviLink aMapNaviLink = getData().get(position);
        // The icon is shown only when ActionResources gives a positive resource id for the link
        // type. Otherwise the image is hidden, so a recycled row does not keep the previous icon.
        if (ActionResources.getActionIconRes(aMapNaviLink.getLinkType()) > 0){
            image.setVisibility(View.VISIBLE);
            image.setImageResource(ActionResources.getActionIconRes(aMapNaviLink.getLinkType()));
        }else {
            image.setVisibility(View.GONE);
        }

        // The pieces are joined with decoded separators, and the result goes through
        // Html.fromHtml, so any markup in them is rendered rather than shown literally.
        String details = aMapNaviLink.getRoadName() + StringDecoder.decode("") + DistanceFormatter.formatDistance(aMapNaviLink.getLength()) + StringDecoder.decode("") + DistanceFormatter.formatTime(aMapNaviLink.getTime());
        text.setText(Html.fromHtml(details));

        return view;
    }

}
