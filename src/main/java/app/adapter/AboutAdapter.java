/*
 * Fills each row of an AboutItem list, reusing row views when they are passed in.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.AboutItem;
import app.track2.BaseListAdapter;
import app.util.StringUtils;

import java.util.List;

import me.taldano.bmap.R;

/**
 * Rows of the about page: each shows its title and, where it has one, the line under it.
 */
public class AboutAdapter extends BaseListAdapter<AboutItem> {

    public AboutAdapter(Context context, List<AboutItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // The layout is inflated only when there is no view to reuse. A recycled row keeps its
            // earlier state, which is why both visibility branches below are set explicitly.
            view = getInflater().inflate(R.layout.item_about, parent, false);
        }
        TextView textTitle = ViewFinder.find(view, R.id.text_title);
        TextView textSummary = ViewFinder.find(view, R.id.text_summary);

        AboutItem item = getItem(position);
        // A missing item shows an empty title instead of failing.
        textTitle.setText(item == null ? "" : item.getTitle());
        // A null or empty summary hides the line with GONE, so the row shrinks to just the title.
        if (item == null || StringUtils.isNullOrEmpty(item.getSummary())) {
            textSummary.setVisibility(View.GONE);
        } else {
            // This must be reset to VISIBLE because a reused view may have been hidden for an
            // earlier item.
            textSummary.setVisibility(View.VISIBLE);
            textSummary.setText(item.getSummary());
        }
        return view;
    }
}
