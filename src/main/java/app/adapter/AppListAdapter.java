/*
 * Binds a list of AppInfo records to rows showing name with version, summary, icon and a download
 * button whose label and background depend on whether the record has a download URL. A row tap and
 * a button tap run the same check: a non-empty URL is opened through NavHelper.openUrl, otherwise
 * a decoded message goes to onMessage. The constructor fixes the row layout, the empty view and
 * the row click handler, and the base adapter calls convert for each visible row.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.util.NavHelper;
import app.util.ThemeManager;

import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;

import app.model.AppInfo;

import app.util.StringUtils;

/**
 * 软件列表 适配器
 */
public class AppListAdapter extends BreezeRecyclerAdapter2<AppInfo> {

    public AppListAdapter(Context context, List<AppInfo> list) {
        super(context, R.layout.item_app, list);
        // The empty view is shown by the base adapter whenever the list holds no items.
        setEmptyView(R.layout.empty_view);
        setOnItemClickListener(this::onRowClick);
    }

    @Override
    public void convert(@NonNull final BreezeRecyclerAdapter2.BreezeViewHolder holder, final AppInfo item) {
        // A null record skips binding entirely, so a recycled row keeps whatever it showed for its
        // previous item.
        if (item == null) {
            return;
        }
        ImageView icon = holder.getView(R.id.image_icon);
        TextView textName = holder.getView(R.id.text_name);
        TextView textIntro = holder.getView(R.id.text_summary);
        Button btnDownload = holder.getView(R.id.btn_download);

        // Name and version are joined by a decoded separator into one line.
        textName.setText(item.getName() + StringDecoder.decode("") + item.getVersion());
        textIntro.setText(item.getSummary());

        // The button style is chosen per row from the URL test, the same test the click handlers
        // use.
        if (!StringUtils.isNullOrEmpty(item.getDownloadUrl())) {
            btnDownload.setText(StringDecoder.decode(""));
            btnDownload.setTextColor(0xFFFFFFFF);
            btnDownload.setBackgroundResource(R.drawable.shape_bg_btn_navi);
        } else {
            btnDownload.setText(StringDecoder.decode(""));
            btnDownload.setBackgroundColor(ThemeManager.getAccentColor(getContext()));
            btnDownload.setBackgroundResource(R.drawable.shape_bg_btn_navi_2);
        }

        btnDownload.setOnClickListener(v -> onDownloadClick(item, v));

        // Any error from the image load is swallowed so a failed icon does not abort binding of
        // the rest of the row.
        try {
            Glide.with(getContext()).load(item.getIconUrl()).into(icon);
        } catch (Throwable ignored) {
        }
    }

    private void onRowClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Uses the same URL rule as the button so a tap anywhere on the row behaves like pressing
        // download.
        AppInfo data = getItem(position);
        if (!StringUtils.isNullOrEmpty(data.getDownloadUrl())) {
            NavHelper.openUrl(getContext(), data.getDownloadUrl());
        } else {
            onMessage(StringDecoder.decode(""));
        }
    }

    /**
     * Receives the item captured at bind time rather than looking it up by position.
     */
    private void onDownloadClick(AppInfo item, View view) {
        if (!StringUtils.isNullOrEmpty(item.getDownloadUrl())) {
            NavHelper.openUrl(getContext(), item.getDownloadUrl());
        } else {
            onMessage(StringDecoder.decode(""));
        }
    }
}
