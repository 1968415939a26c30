/*
 * Turns each RoutePlanItem into a route choice row. The title, time and info lines come from
 * whichever route object the item carries, checked in the order AMapNaviPath, BNRoutePlanItem,
 * then RouteData. A selected item is drawn in the theme accent colour, bold and at fixed sizes.
 * Taps on a row go through dispatchClick to the listener set with setOnClickNaviPathClickListener,
 * along with the row's position and item.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviPath;
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;
import com.tencent.map.navi.data.RouteData;

import app.model.RoutePlanItem;
import app.track2.BaseListAdapter;
import app.util.StringUtils;
import app.util.ThemeManager;

import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.R;

import app.format.DistanceFormatter;

/**
 * 適配器: 導航路線
 */
public class NaviPathAdapter extends BaseListAdapter<RoutePlanItem> {

    /**
     * dispatchClick reads this at tap time, so a listener set after rows are built still gets
     * clicks; while it is null, taps do nothing.
     */
    public NaviPathAdapter.NaviPathClickListener clickListener;

    public NaviPathAdapter(Context context, List<RoutePlanItem> values) {
        super(context, values);
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        if (v == null) {
            v = getInflater()
                    .inflate(R.layout.item_navi_path, parent, false);
        }

        LinearLayout ll = (LinearLayout) ViewFinder.find(v, R.id.lay_item);
        TextView titleView = (TextView) ViewFinder.find(v, R.id.text_title);
        TextView timeView = (TextView) ViewFinder.find(v, R.id.text_time);
        TextView infoView = (TextView) ViewFinder.find(v, R.id.text_info);

        // Each row gets width 0 with weight 1, so rows placed side by side in a horizontal
        // LinearLayout share the width evenly; for example, three routes each take a third.
        ll.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        ll.setLayoutParams(params);

        final RoutePlanItem item = getList().get(position);

        ll.setOnClickListener(v1 -> dispatchClick(position, item, v1));

        if (item.getAmapPath() != null) {
            AMapNaviPath pathItem = item.getAmapPath();
            // The labels text is split with splitNonEmpty on a decoded string and only the first
            // piece is shown; if splitting gives null or nothing, the whole labels text is used.
            if (!StringUtils.isNullOrEmpty(pathItem.getLabels())) {
                String[] labels = StringUtils.splitNonEmpty(pathItem.getLabels(), StringDecoder.decode(""));
                if (labels != null && labels.length > 0){
                    titleView.setText(labels[0]);
                } else {
                    titleView.setText(pathItem.getLabels());
                }
            } else {
                // Without a label the title is a decoded prefix plus getPathLabel(position+1), so
                // the row at position 0 asks for label 1.
                titleView.setText(StringDecoder.decode("") + getPathLabel(position+1));
            }
            timeView.setText(DistanceFormatter.formatTime(pathItem.getAllTime()));
            StringBuilder sb = new StringBuilder();
            sb.append(DistanceFormatter.formatDistance(pathItem.getAllLength()));
            // Toll and traffic-light counts are appended only when positive, each after its own
            // decoded text, so a route with no toll and no lights shows only the distance.
            if(pathItem.getTollCost() > 0) {
                sb.append(StringDecoder.decode(""));
                sb.append(pathItem.getTollCost());
            }
            if(pathItem.getLightList()!=null && pathItem.getLightList().size() > 0){
                sb.append(StringDecoder.decode(""));
                sb.append(pathItem.getLightList().size());
            }

            infoView.setText(sb);
        } else if (item.getBaiduPath() != null) {
            BNRoutePlanItem pathItem = item.getBaiduPath();
            if (!StringUtils.isNullOrEmpty(pathItem.getPusLabelName())) {
                titleView.setText(pathItem.getPusLabelName());
            } else {
                titleView.setText(StringDecoder.decode("") + getPathLabel(position+1));
            }
            // This route object already supplies time and length as strings, so they are shown
            // without DistanceFormatter.
            timeView.setText(pathItem.getPassTimeStr());

            StringBuilder sb = new StringBuilder();
            sb.append(pathItem.getLengthStr());
            if(pathItem.getToll() > 0) {
                sb.append(StringDecoder.decode(""));
                sb.append(pathItem.getToll());
            }
            if(pathItem.getLights() > 0){
                sb.append(StringDecoder.decode(""));
                sb.append(pathItem.getLights());
            }

            infoView.setText(sb);
        } else if (item.getTencentPath() != null) {
            RouteData pathItem = item.getTencentPath();
            if (!StringUtils.isNullOrEmpty(pathItem.getRecommendMsg())) {
                titleView.setText(pathItem.getRecommendMsg());
            } else {
                titleView.setText(StringDecoder.decode("") + getPathLabel(position+1));
            }
            // getTime() is multiplied by 60 before formatting, so 25 is passed as 1500, while the
            // AMap branch passes getAllTime() unchanged.
            timeView.setText(DistanceFormatter.formatTime(pathItem.getTime()*60));

            StringBuilder sb = new StringBuilder();
            // The ready-made distance text is preferred; the numeric distance is formatted only
            // when that text is null or empty.
            if(!StringUtils.isNullOrEmpty(pathItem.getDistanceInfo())){
                sb.append(pathItem.getDistanceInfo());
            } else {
                sb.append(DistanceFormatter.formatDistance(pathItem.getDistance()));
            }
            if(pathItem.getFee() > 0) {
                sb.append(StringDecoder.decode(""));
                sb.append(pathItem.getFee());
            }
            if(pathItem.getTrafficLightNumber() > 0){
                sb.append(StringDecoder.decode(""));
                sb.append(pathItem.getTrafficLightNumber());
            }

            infoView.setText(sb);
        }

        // A selected item gets the accent colour and fake bold on all three lines, with sizes
        // 11.5, 15.5 and 10.5 for title, time and info.
        if(item.isSelected()) {
            titleView.setTextColor(ThemeManager.getAccentColor(getContext()));
            timeView.setTextColor(ThemeManager.getAccentColor(getContext()));
            infoView.setTextColor(ThemeManager.getAccentColor(getContext()));

            titleView.getPaint().setFakeBoldText(true);
            timeView.getPaint().setFakeBoldText(true);
            infoView.getPaint().setFakeBoldText(true);

            titleView.setTextSize(11.5f);
            timeView.setTextSize(15.5f);
            infoView.setTextSize(10.5f);
        }

        return v;
    }

    private void dispatchClick(int position, RoutePlanItem item, View v){
        if(clickListener != null){
            clickListener.onPathClick(position, item);
        }
    }

    /**
     * Maps 1, 2 and 3 to three decoded strings and any other number to an empty string, so only
     * the first three routes get a default label.
     */
    public final String getPathLabel(int position){
        if(position == 1){
            return StringDecoder.decode("");
        } else if(position == 2){
            return StringDecoder.decode("");
        } else if(position == 3){
            return StringDecoder.decode("");
        } else {
            return "";
        }
    }

    public void setOnClickNaviPathClickListener(NaviPathAdapter.NaviPathClickListener clickListener){
        this.clickListener = clickListener;
    }

    public interface NaviPathClickListener{
        void onPathClick(int position, RoutePlanItem item);
    }

}
