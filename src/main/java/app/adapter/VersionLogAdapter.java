/*
 * Shows each AppVersion's name, time and info in the three text views of a row.
 */
package app.adapter;

import android.content.Context;

import app.model.AppVersion;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;

/**
 * The version history: each release's name, date and what changed in it.
 */
public class VersionLogAdapter extends BreezeRecyclerAdapter2<AppVersion> {

    public VersionLogAdapter(Context context, List<AppVersion> list) {
        super(context, R.layout.item_version_log, list);
    }

    @Override
    public void convert(BreezeViewHolder holder, AppVersion version) {
        // A null version leaves the recycled row showing the previous texts.
        if (version == null) {
            return;
        }
        holder.setText(R.id.text_name, version.getName());
        holder.setText(R.id.text_time, version.getTime());
        holder.setText(R.id.text_info, version.getInfo());
    }
}
