/*
 * Lists route steps. Each step shows an icon for its action and a description given as HTML, which
 * Html.fromHtml turns into styled text.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActionResources;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;
import me.taldano.bmap.model.RouteDetailsModel;

public class RouteDetailsAdapter extends BreezeRecyclerAdapter2<RouteDetailsModel> {

    public RouteDetailsAdapter(Context mContext, List<RouteDetailsModel> list) {
        super(mContext, R.layout.item_route_details, list);
    }

    @Override
    public void convert(BreezeViewHolder holder, RouteDetailsModel s) {
        if (s == null)
            return;

        ImageView imageView = holder.getView(R.id.image_route);
        TextView viewTitle = holder.getView(R.id.text_details);

        // ActionResources returns a resource id for the step's action, and a value of 0 or less
        // means there is no icon. The image is then made INVISIBLE rather than GONE, so it keeps
        // its space and the descriptions stay aligned with the rows that have icons.
        if (ActionResources.getActionIconRes(s.getAction()) > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(ActionResources.getActionIconRes(s.getAction()));
        } else
            imageView.setVisibility(View.INVISIBLE);

        viewTitle.setText(Html.fromHtml(s.getDescription()));
    }
}
