/*
 * Renders one row per satellite from ViewParams: a label built from the constellation and svid,
 * azimuth, elevation and the carrier-to-noise value. The constellation label comes from an if
 * chain on getConstellationType, and on SDK levels below 24 also on svid ranges; the first
 * matching branch wins. Angles are shown as truncated integers below SDK 24 and through a
 * String.format pattern from 24 on. Text sizes are reapplied on every bind.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;

import app.model.ViewParams;

/**
 * GPS 卫星信息 适配器
 */
public class GpsSatelliteAdapter extends BreezeRecyclerAdapter2<ViewParams> {

    public GpsSatelliteAdapter(Context context, List<ViewParams> list) {
        super(context, R.layout.item_gps_satellite, list);
    }

    public GpsSatelliteAdapter(Context context) {
        super(context, R.layout.item_gps_satellite);
    }

    @Override
    public void convert(@NonNull BreezeViewHolder holder, ViewParams item) {
        TextView textGps = holder.getView(R.id.text_gps);
        TextView textAzimuthAngle = holder.getView(R.id.text_azimuth);
        TextView textPitchingAngle = holder.getView(R.id.text_elevation);
        TextView textDBHz = holder.getView(R.id.text_db_hz);

        StringBuilder sb = new StringBuilder();

        // 按星座类型区分，低版本系统按卫星编号范围区分
        if (5 == item.getConstellationType()) {
            sb.append(StringDecoder.decode(""));
            sb.append(StringDecoder.decode(""));
        } else if (Build.VERSION.SDK_INT < 24 && item.getSvid() > 200 && item.getSvid() <= 255) {
            sb.append(StringDecoder.decode(""));
            sb.append(StringDecoder.decode(""));
        } else if (6 == item.getConstellationType()) {
            sb.append(StringDecoder.decode(""));
            sb.append(StringDecoder.decode(""));
        } else if (3 == item.getConstellationType() || (Build.VERSION.SDK_INT < 24 && item.getSvid() > 64 && item.getSvid() <= 200)) {
            sb.append(StringDecoder.decode(""));
            sb.append(StringDecoder.decode(""));
        } else if (4 == item.getConstellationType()) {
            sb.append(StringDecoder.decode(""));
            sb.append(StringDecoder.decode(""));
        } else if (2 == item.getConstellationType() || (Build.VERSION.SDK_INT < 24 && item.getSvid() > -87 && item.getSvid() <= 0)) {
            sb.append(StringDecoder.decode(""));
            sb.append(StringDecoder.decode(""));
        } else if (1 == item.getConstellationType() || (Build.VERSION.SDK_INT < 24 && item.getSvid() > 0 && item.getSvid() <= 64)) {
            sb.append(StringDecoder.decode(""));
            sb.append(StringDecoder.decode(""));
        } else if (item.getConstellationType() == 0) {
            sb.append(StringDecoder.decode(""));
        }
        // The svid is appended after every branch, including the case where nothing else was
        // added.
        sb.append(" ").append(item.getSvid());
        textGps.setText(sb.toString());
        if (Build.VERSION.SDK_INT < 24) {
            // The int cast truncates toward zero, so an azimuth of 123.9 shows as 123 followed by
            // the decoded unit.
            textAzimuthAngle.setText((int) item.getAzimuth() + StringDecoder.decode(""));
            textPitchingAngle.setText((int) item.getElevation() + StringDecoder.decode(""));
        } else {
            textAzimuthAngle.setText(String.format(StringDecoder.decode(""), item.getAzimuth()));
            textPitchingAngle.setText(String.format(StringDecoder.decode(""), item.getElevation()));
        }
        // Concatenation with an empty string gives the default numeric text of the value.
        textDBHz.setText(item.getCn0DbHz() + "");

        // Sizes are set on every bind so each recycled row ends up with the same text sizes.
        textGps.setTextSize(13f);
        textAzimuthAngle.setTextSize(12f);
        textPitchingAngle.setTextSize(12f);
        textDBHz.setTextSize(13f);
    }
}
