/*
 * Renders each segment of a transit route as one list row, choosing the layout from the segment's
 * type code: -1 and 999 are the start and end markers, 1 is a walking leg, and 0, 2 and 3 are bus
 * or subway legs. A bus row shows the line chosen by the segment's selectedIndex, any alternative
 * lines, a time warning, and a stop count that toggles a stop list. When no stops are cached, that
 * list is loaded through PoiSearcher. Taps come back into the adapter, which then changes
 * selectedIndex and rebinds the row, opens POI pages through NavHelper, or starts walking
 * navigation. The mode and city fields steer how POI uids are stored and how stops are searched.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.walknavi.WalkNavigateHelper;
import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;

import app.format.DistanceFormatter;
import app.literals.AppState;
import app.model.BusRouteResult2;
import app.navigation.SuggestionListener;
import app.sync.PoiSearcher;
import app.codec.StringDecoder;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NavHelper;
import app.util.StringUtils;

import java.util.Date;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;
import me.taldano.bmap.model.BusInfoModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.ui.BaseScreenL;

/**
 * 路线详情适配器
 */
public class BusRouteAdapter extends BreezeRecyclerAdapter2<BusRouteResult2> {
    /**
     * Passed to each MyPoiModel that openStop builds, and picks which uid setter it uses (0, 1 or
     * 2). In openBusInfo, 0 opens the stop page and any other value hands off by segment type.
     */
    public int mode;
    /**
     * When both this and the line's uid are non-empty, toggleStopNames searches stops within this
     * city; otherwise it falls back to a context-based search.
     */
    public String city;
    /**
     * Optional; dispatchItemClick does nothing while it is null.
     */
    public WalkClickListener walkListener;

    public BusRouteAdapter(Context context, int mode, List<BusRouteResult2> item) {
        super(context, R.layout.item_bus_route_details,item);
        AppState.check();
        this.mode=mode;
    }

    @Override
    public void convert(BreezeViewHolder holder, BusRouteResult2 item) {
        // A null item changes nothing, so the recycled row keeps whatever its previous binding
        // showed.
        if(item==null) return;

        LinearLayout layWalk=(LinearLayout)holder.getView(R.id.lay_walk);
        LinearLayout layBus=(LinearLayout)holder.getView(R.id.lay_bus);
        LinearLayout layPoi=(LinearLayout)holder.getView(R.id.lay_point);

        // The start marker shows the start POI's name and the end marker the end POI's name, each
        // with its own icon; the other two layouts are hidden.
        if(-1 ==item.getType() || 999 == item.getType()){ //名称
            layBus.setVisibility(View.GONE);
            layWalk.setVisibility(View.GONE);
            layPoi.setVisibility(View.VISIBLE);

            ImageView image=(ImageView) holder.getView(R.id.image_poi);
            TextView name=(TextView)holder.getView(R.id.text_poi_name);
            if(-1 ==item.getType()){
                image.setImageResource(R.drawable.action_start);
                name.setText(item.getStart().getName());
            }
            else if(999 == item.getType()){
                image.setImageResource(R.drawable.action_end);
                name.setText(item.getEnd().getName());
            }
        }
        else if(1== item.getType()){ //步行
            TextView walk=(TextView)holder.getView(R.id.text_walk);
            ImageView btnNavi=(ImageView)holder.getView(R.id.btn_navi);

            layWalk.setVisibility(View.VISIBLE);
            layBus.setVisibility(View.GONE);
            layPoi.setVisibility(View.GONE);

            // The label joins decoded text pieces around the leg's formatted distance and
            // formatted duration.
            walk.setText(StringDecoder.decode("")+ DistanceFormatter.formatDistance(item.getDistance())
                    +StringDecoder.decode("")+ DistanceFormatter.formatTime(item.getDuration())
                    +StringDecoder.decode(""));

            // Walking legs shorter than 30 are hidden, and returning here binds no click
            // listeners. The bus branch below also skips such legs when it looks for the previous
            // segment's end stop.
            if(item.getDistance()<30){
                layWalk.setVisibility(View.GONE);
                return;
            }

            // Row taps reach walkListener through dispatchItemClick, which passes the
            // header-adjusted data index.
            layWalk.setOnClickListener(v -> dispatchItemClick(holder, item, v));

            //导航
            if(item.getEnd()!=null){
                btnNavi.setVisibility(View.VISIBLE);
                // The button needs an end point because startWalkNavi reads the end's POI type;
                // segments without one hide it.
                btnNavi.setOnClickListener(v -> startWalkNavi(item, v));
            }
            else
                btnNavi.setVisibility(View.GONE);
        }
        else if(item.getType() ==0|| 2== item.getType()||3 == item.getType()){ //公交或地铁
            // Bus (0) and subway (2, 3) legs share this layout and differ only in icon and
            // chelaile handling.
            layBus.setVisibility(View.VISIBLE);
            layWalk.setVisibility(View.GONE);
            layPoi.setVisibility(View.GONE);

            ImageView trafficImage = (ImageView) holder.getView(R.id.image_way);
            TextView textNameStart = (TextView) holder.getView(R.id.text_name_start);
            TextView textNameEnd = (TextView) holder.getView(R.id.text_name_end);
            TextView busName = (TextView) holder.getView(R.id.text_bus_name);
            TextView extraInfo = (TextView) holder.getView(R.id.text_extra);
            TextView chelaile = (TextView) holder.getView(R.id.text_chelaile);
            TextView txtWarring = (TextView) holder.getView(R.id.text_warring);
            TextView busStopCount = (TextView) holder.getView(R.id.text_stop_num);
            LinearLayout layBusExtra = (LinearLayout) holder.getView(R.id.lay_bus_change);
            TextView textStops = (TextView) holder.getView(R.id.text_pass_stop);

            //判断类型
            if (item.getType() == 0) {
                trafficImage.setImageResource(R.drawable.ic_directions_bus_24dp);
                chelaile.setText(StringDecoder.decode(""));
                chelaile.setVisibility(View.VISIBLE);
            } else if (2== item.getType()||3 == item.getType()) {
                trafficImage.setImageResource(R.drawable.ic_directions_subway_24dp);
                // Type 3 hides the chelaile view, while types 0 and 2 show it with decoded text.
                if(3 == item.getType())
                    chelaile.setVisibility(View.GONE);
                else {
                    chelaile.setText(StringDecoder.decode(""));
                    chelaile.setVisibility(View.VISIBLE);
                }
            }

            //起始名称
            if(item.getStart()!=null&&!StringUtils.isNullOrEmpty(item.getStart().getName()))
                textNameStart.setText(item.getStart().getName());
            if(item.getEnd()!=null&&!StringUtils.isNullOrEmpty(item.getEnd().getName()))
                textNameEnd.setText(item.getEnd().getName());

            //上一段的终点与本段起点相同时隐藏起点名称
            int position = holder.getLayoutPosition() - getHeaderLayoutCount()-1;
            // position is the previous segment's index in getData(): the layout position minus the
            // header count is this row's own index, and subtracting 1 gives the one before. For
            // example, with one header, layout position 4 is data index 3, so it compares with
            // index 2. The first segment gets -1 and keeps its start name visible.
            if (position >= 0 && getData() != null && position < getData().size()) {
                // If that segment is a walking leg under 30, which convert hides, the segment
                // before it is compared instead, provided such an index exists.
                BusRouteResult2 prevItem = getData().get(position);
                //如果上一个为步行
                if(prevItem.getType()==1&&prevItem.getDistance()<30&&position-1>=0&&getData() != null && (position-1) < getData().size())
                    prevItem= getData().get(position-1);
                // The start name is hidden when it equals the compared segment's end name, so a
                // transfer stop is not printed twice; when either name is missing, the start name
                // stays visible.
                if(item.getStart()!=null&&!StringUtils.isNullOrEmpty(item.getStart().getName())&&prevItem.getEnd()!=null&&!StringUtils.isNullOrEmpty(prevItem.getEnd().getName())&&prevItem.getEnd().getName().equals(item.getStart().getName()))
                    textNameStart.setVisibility(View.GONE);
                else
                    textNameStart.setVisibility(View.VISIBLE);
            } else {
                textNameStart.setVisibility(View.VISIBLE);
            }

            // Details are filled only when the bus list is non-empty and selectedIndex is below
            // its size; otherwise the else branch hides the stop list, stop count and warning.
            if (item.getBusList() != null && !item.getBusList().isEmpty()&&item.getSelectedIndex()<item.getBusList().size()) {

                // This is the line currently chosen for the segment; onAlternativeChosen changes
                // selectedIndex and rebinds the row to show another one.
                BusInfoModel busInfo=item.getBusList().get(item.getSelectedIndex());
                // Extra start or end info for the line is appended to the stop name after decoded
                // text, but only when both the info and the stop name are present.
                if(!StringUtils.isNullOrEmpty(busInfo.getStartInfo())&&item.getStart()!=null&&!StringUtils.isNullOrEmpty(item.getStart().getName()))
                    textNameStart.setText(item.getStart().getName()+StringDecoder.decode("")+busInfo.getStartInfo());
                if(!StringUtils.isNullOrEmpty(busInfo.getEndInfo())&&item.getEnd()!=null&&!StringUtils.isNullOrEmpty(item.getEnd().getName()))
                    textNameEnd.setText(item.getEnd().getName()+StringDecoder.decode("")+busInfo.getEndInfo());
                String name =busInfo.getName();
                busName.setText(name);
                // Tapping the line name opens its POI page through openStop with isStart false.
                busName.setOnClickListener(v -> onBusNameClick(busInfo, v));

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Names longer than 10 characters stack layBusExtra vertically and give the
                // chelaile view a 10dp top margin; shorter names keep it horizontal with 10dp left
                // and right margins. Fresh LayoutParams are built on every bind so margins from
                // the other layout don't carry over.
                if(busName.getText().length()>10){
                    layBusExtra.setOrientation(LinearLayout.VERTICAL);
                    param.topMargin=AppUtils.dp2px(getContext(),10.0F);
                }
                else{
                    layBusExtra.setOrientation(LinearLayout.HORIZONTAL);
                    param.leftMargin=AppUtils.dp2px(getContext(),10.0F);
                    param.rightMargin=AppUtils.dp2px(getContext(),10.0F);
                }
                chelaile.setLayoutParams(param);

                //其他可选公交
                if(item.getBusList().size() > 1 ) {
                    // Collects the other lines for display, each formatted by formatBusName and
                    // followed by decoded text. An entry whose formatted name equals the chosen
                    // line's name is left out.
                    StringBuilder extra = new StringBuilder();
                    for (BusInfoModel info : item.getBusList()) {
                        if (info != null) {
                            String tmp = DistanceFormatter.formatBusName(info.getName());
                            if (!tmp.equals(name)) {
                                extra.append(tmp).append(StringDecoder.decode(""));
                            }
                        }
                    }
                    // When more than three characters were collected, the last three are dropped;
                    // three or fewer leave an empty list.
                    String str = extra.length() > 3 ? extra.substring(0, extra.length() - 3) : "";
                    extraInfo.setText(StringDecoder.decode("") + str + StringDecoder.decode(""));
                    extraInfo.setVisibility(View.VISIBLE);
                    // Tapping the list opens the chooser that showAlternatives builds for this
                    // row's data index.
                    extraInfo.setOnClickListener(v -> onExtraClick(holder,v));
                } else
                    extraInfo.setVisibility(View.GONE);

                //警告信息
                if(0!=busInfo.getStartTime()&& 0!=busInfo.getEndTime()) {
                    // A warning is built only when both the first and last service times are
                    // non-zero; they are read as epoch milliseconds by new Date. An empty warning
                    // hides the view.
                    String warring = DistanceFormatter.buildTimeWarning(busInfo.getName(),new Date(busInfo.getStartTime()), new Date(busInfo.getEndTime()));
                    if (!StringUtils.isNullOrEmpty(warring)) {
                        txtWarring.setText(warring);
                        txtWarring.setVisibility(View.VISIBLE);
                    } else {
                        txtWarring.setVisibility(View.GONE);
                    }
                }
                else {
                    txtWarring.setVisibility(View.GONE);
                }

                //经停站
                if (busInfo.getStopNum() >= 0) {
                    // A stop count of zero still shows this view; only negative counts hide it.
                    busStopCount.setVisibility(View.VISIBLE);

                    // The time comes from the line's duration text. When that text is empty and
                    // the duration is positive, the duration is cast to int and formatted instead.
                    String time = item.getBusList().get(item.getSelectedIndex()).getDurationText();
                    if(StringUtils.isNullOrEmpty(time) && item.getBusList().get(item.getSelectedIndex()).getDuration()>0) {
                        if(item.getBusList().get(item.getSelectedIndex()).getDuration()<=0)
                            time="";
                        else
                            time = DistanceFormatter.formatTime((int) item.getBusList().get(item.getSelectedIndex()).getDuration());
                    }

                    // The displayed count is getStopNum() + 1, so a stopNum of 4 shows 5. The time
                    // is added inside decoded text only when it is non-empty.
                    busStopCount.setText(StringDecoder.decode("")+(item.getBusList().get(item.getSelectedIndex()).getStopNum()+ 1)+StringDecoder.decode("")+(StringUtils.isNullOrEmpty(time) ? "" : StringDecoder.decode("")+ time +StringDecoder.decode("")));

                    // Count taps toggle the stop list only when stopNum is above zero; at zero no
                    // listener is attached here.
                    if (busInfo.getStopNum() > 0)
                        busStopCount.setOnClickListener(v -> onStopCountClick(holder, textStops, busInfo, v));

                    // Cached stop names are rendered one per line, and tapping the list toggles it
                    // the same way a count tap does.
                    if (busInfo.getStops() != null && !busInfo.getStops().isEmpty()) {
                        StringBuilder stops = new StringBuilder();
                        for (String str : busInfo.getStops()) {
                            stops.append(str).append("\n");
                        }
                        textStops.setText(stops);

                        //点击经过时刻
                        textStops.setOnClickListener(v -> onPassStopsClick(holder, textStops, busInfo, v));
                    }
                } else
                    busStopCount.setVisibility(View.GONE);

                //车来了
                chelaile.setOnClickListener(v -> openBusInfo(busInfo, item, busName, v));
            } else {
                // Without a valid selected line, the stop list, stop count and warning are hidden.
                textStops.setVisibility(View.GONE);
                busStopCount.setVisibility(View.GONE);
                txtWarring.setVisibility(View.GONE);
            }
        }
    }

    private void onBusNameClick(BusInfoModel busInfo, View v) {
        openStop(busInfo,false);
    }

    private void onExtraClick(BreezeViewHolder holder, View v) {
        // Subtracting the header count turns the layout position into the getData() index that
        // showAlternatives and onAlternativeChosen use.
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        showAlternatives(position);
    }

    private void onStopCountClick(BreezeViewHolder holder, TextView textStops, BusInfoModel busInfo, View v) {
        // Count taps and stop-list taps both end in toggleStopNames with the same arguments.
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        toggleStopNames(position, textStops, busInfo);
    }

    private void onPassStopsClick(BreezeViewHolder holder, TextView textStops, BusInfoModel busInfo, View v) {
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        toggleStopNames(position,textStops,busInfo);
    }

    /**
     * With a known uid, builds a type-2 POI in the adapter's mode, stores the uid through the
     * setter matching mode 0, 1 or 2, and opens it directly. Without a uid, it shows progress and
     * searches with type argument 1. A single hit's uid is saved on busInfo, so the next call
     * takes the direct path; several hits open a chooser.
     */
    public final void openStop(BusInfoModel busInfo,boolean isStart){
        if(!StringUtils.isNullOrEmpty(busInfo.getUid())) {
            MyPoiModel model = new MyPoiModel(mode);
            model.setTypePoi(2);
            if(mode==1)
                model.setUidForMode1(busInfo.getUid());
            else if(mode==0)
                model.setUidForMode0(busInfo.getUid());
            else if(mode==2)
                model.setUidForMode2(busInfo.getUid());
            NavHelper.openPoiPage(getContext(),model,isStart);
            return;
        }

        // This progress is dismissed by onSuggestionsLoaded, onPoiLoaded, onNoData and onMessage;
        // onResult, onShowData and close leave it showing.
        showProgress();
        PoiSearcher searcher=new PoiSearcher();
        searcher.search(getContext(), busInfo, 1, new SuggestionListener() {
            @Override
            public void onSuggestionsLoaded(List<String> suggestions) {
                dismissProgress();
            }

            @Override
            public void onPoiLoaded(List<MyPoiModel> target) {
                if(target!=null) {
                    if (target.size() == 1){
                        busInfo.setUid(target.get(0).getUid());
                        NavHelper.openPoiPage(getContext(), target.get(0),isStart);
                    }
                    else if(!target.isEmpty()) {
                        // The dialog lists the hits' names in target order, so the tapped index
                        // selects the same entry in target.
                        CharSequence[] names = new CharSequence[target.size()];
                        for (int i = 0; i < target.size(); i++) {
                            names[i] = target.get(i).getName();
                        }
                        DialogUtils.showDialogSafely(new AlertDialog.Builder(getContext()).setItems(names, (dialog, which) -> NavHelper.openPoiPage(getContext(), target.get(which), isStart)).create());
                    }
                }

                dismissProgress();
            }

            @Override
            public void onNoData(String message) {
                dismissProgress();
            }

            @Override
            public void onResult(int count, String message) {

            }

            @Override
            public void onShowData(String message) {

            }

            @Override
            public void onMessage(String message) {
                dismissProgress();
            }

            @Override
            public void close() {

            }
        });
    }

    /**
     * Ignores re-choosing the current line and the extra last entry from showAlternatives, whose
     * index equals the bus list size. For example, with 3 lines, which = 3 does nothing. Any other
     * choice becomes selectedIndex and the row is rebound.
     */
    private void onAlternativeChosen(int position, DialogInterface dialog, int which) {
        if (which != getData().get(position).getSelectedIndex()) {
            if (which < getData().get(position).getBusList().size()) {
                getData().get(position).setSelectedIndex(which);
                notifyItemChanged(position);
            }
        }
    }
    /**
     * For end POI types 1 and 2, opens BaseScreenL with start, end and an int in a Bundle. For
     * type 0, it first initialises the walking navigation engine and only on success passes start,
     * end and two ints to NavHelper.startNavigation. Any other type does nothing. The context must
     * be an Activity for the casts.
     */
    private void startWalkNavi(BusRouteResult2 item, View v) {
        if (item.getEnd().getTypePoi()==1||item.getEnd().getTypePoi()== 2){
            Bundle bundle = new Bundle();
            bundle.putParcelable(StringDecoder.decode(""), item.getStart());
            bundle.putParcelable(StringDecoder.decode(""), item.getEnd());
            bundle.putInt(StringDecoder.decode(""), 1);
            startActivityWithBundle(BaseScreenL.class, bundle);
        }else if (item.getEnd().getTypePoi() == 0) {
            WalkNavigateHelper.getInstance().initNaviEngine((Activity) getContext(), new IWEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    Bundle bundle = new Bundle();
                    bundle.putInt(StringDecoder.decode(""), 1);
                    bundle.putParcelable(StringDecoder.decode(""), item.getStart());
                    bundle.putParcelable(StringDecoder.decode(""), item.getEnd());
                    bundle.putInt(StringDecoder.decode(""), 0);
                    NavHelper.startNavigation((Activity) getContext(), bundle);
                }

                @Override
                public void engineInitFail() {
                    // If engine start-up fails, no navigation starts and only a decoded message is
                    // passed to onMessage.
                    onMessage(StringDecoder.decode(""));
                }
            });
        }
    }

    /**
     * Flips the stop list's visibility on each call. When no stops are cached and stopNum is
     * positive, it also loads them. On success, the list is forced visible, the stops are saved on
     * busInfo and rendered, and the list's click listener is replaced by one that calls back here.
     * Once stops are cached, later calls only toggle visibility.
     */
    public final void toggleStopNames(int position,TextView textStops,BusInfoModel busInfo){
        if(textStops==null || busInfo==null)
            return;

        if(textStops.getVisibility()==View.GONE)
            textStops.setVisibility(View.VISIBLE);
        else
            textStops.setVisibility(View.GONE);

        if(busInfo.getStops()==null || busInfo.getStops().isEmpty()) {
            if (busInfo.getStopNum() > 0) {
                showProgress();
                SuggestionListener suggestionListener =new SuggestionListener() {
                    @Override
                    public void onSuggestionsLoaded(List<String> suggestions) {
                        busInfo.setStops(suggestions);
                        if (textStops.getVisibility() == View.GONE)
                            textStops.setVisibility(View.VISIBLE);

                        if (busInfo.getStops() != null && !busInfo.getStops().isEmpty()) {
                            StringBuilder stops = new StringBuilder();
                            for (String ss : busInfo.getStops()) {
                                stops.append(ss).append("\n");
                            }
                            textStops.setText(stops);

                            //点击经过时刻
                            textStops.setOnClickListener((view) -> reloadPassStops(BusRouteAdapter.this,position,textStops,busInfo));
                        }
                        dismissProgress();
                    }

                    @Override
                    public void onPoiLoaded(List<MyPoiModel> target) {

                    }

                    @Override
                    public void onNoData(String message) {
                        dismissProgress();
                        onMessage(StringDecoder.decode(""));
                    }

                    @Override
                    public void onResult(int count, String message) {

                    }

                    @Override
                    public void onShowData(String message) {

                    }

                    @Override
                    public void onMessage(String message) {

                    }

                    @Override
                    public void close() {

                    }
                };

                PoiSearcher searcher=new PoiSearcher();
                // A city search needs both a uid and a city and wraps the uid in a mode-0 POI.
                // Otherwise a general search runs with type argument 0, where openStop uses 1.
                if(!StringUtils.isNullOrEmpty(busInfo.getUid())&&!StringUtils.isNullOrEmpty(getCity())){
                    MyPoiModel model=new MyPoiModel(0);
                    model.setUidForMode0(busInfo.getUid());
                    searcher.searchInCity(getCity(),model,busInfo,suggestionListener);
                }
                else {
                    searcher.search(getContext(), busInfo, 0, suggestionListener);
                }
            }
        }
    }

    /**
     * Static entry point used by the listener that is attached after stops load; it toggles the
     * list on the given adapter.
     */
    public static void reloadPassStops(BusRouteAdapter adapter,int position,TextView textStops,BusInfoModel busInfo){
        adapter.toggleStopNames(position,textStops,busInfo);
    }

    /**
     * Builds one entry per line plus a final decoded entry, so 3 lines give 4 entries with the
     * extra one at index 3. position must be a valid data index. The choice goes to
     * onAlternativeChosen with the same position.
     */
    public final void showAlternatives(int position) {
        CharSequence[] alternatives = new CharSequence[getData().get(position).getBusList().size() + 1];
        for (int i = 0; i < getData().get(position).getBusList().size(); i++) {
            BusInfoModel instruction = this.getData().get(position).getBusList().get(i);
            alternatives[i] = DistanceFormatter.formatBusName(instruction.getName());
        }
        alternatives[alternatives.length - 1] = StringDecoder.decode("");

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(StringDecoder.decode(""));
        builder.setItems(alternatives, (dialog, which) -> onAlternativeChosen(position,dialog,which));
        AlertDialog alertDialog = builder.create();
        DialogUtils.showDialogSafely(alertDialog);
    }

    private void dispatchItemClick(BreezeViewHolder holder, BusRouteResult2 item, View v) {
        if (walkListener == null)
            return;

        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        walkListener.onWalkClick(position, item);
    }

    /**
     * In mode 0, opens the line's POI with isStart true. Otherwise, a bus segment (type 0) sends
     * the displayed line name, formatted and passed through several regex replaceAll calls, in a
     * Bundle to NavHelper.handleUri. Type 2 opens a mini program, and type 3 does nothing.
     */
    private void openBusInfo(BusInfoModel busInfo, BusRouteResult2 item, TextView busName, View v) {
        if(mode==0){
            openStop(busInfo,true);
        } else {
            if (item.getType() == 0) {
                Bundle bundle = new Bundle();
                bundle.putString(StringDecoder.decode(""), DistanceFormatter.formatBusName(busName.getText().toString()).replaceAll(StringDecoder.decode(""), StringDecoder.decode("")).replaceAll(StringDecoder.decode(""), "").replaceAll(StringDecoder.decode(""), "").replaceAll(StringDecoder.decode(""), "").replaceAll(StringDecoder.decode(""), ""));
                NavHelper.handleUri(getContext(), StringDecoder.decode(""), bundle, null);
            } else if (2 == item.getType()) {
                NavHelper.openMiniProgram(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public String getCity() {
        return city;
    }

    public void setOnWalkClickListener(WalkClickListener listener) {
        this.walkListener = listener;
    }

    /**
     * Receives taps on walking rows with the data index and segment. Only legs of 30 or more
     * attach the listener that calls it.
     */
    public interface WalkClickListener {
        void onWalkClick(int position, BusRouteResult2 item);
    }
}
