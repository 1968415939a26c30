/*
 * Binds POI search results in a recycler list with load-more. Each row shows the name, address,
 * straight-line distance and info tags, plus buttons whose presence depends on the POI type, its
 * phone data, its bus info and the app's style mode. Row taps go to the SearchResultListener, long
 * presses and phone taps open POI views through NavHelper, and the go button opens a route from
 * the current location. Taps on a row, on bus info, on the phone button or a successful go also
 * save the current keyword to search history, so setKeyword should be called before the results
 * can be tapped.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.hjq.toast.ToastUtils;

import app.dao.HistoryRecorder;
import app.format.DistanceFormatter;
import app.literals.AppState;
import app.sync.FavoriteStore;
import app.codec.StringDecoder;
import app.util.AppUtils;
import app.util.NavHelper;
import app.util.StringUtils;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.ui.ContainerActivity;
import me.taldano.bmap.ui.PoiContainerActivity;

/**
 * 搜索结果
 */
public class SearchResultAdapter extends BreezeRecyclerAdapter2<MyPoiModel> implements LoadMoreModule {

    /**
     * When set, distances are measured from this point. When it is null, the current location is
     * used instead.
     */
    public MyPoiModel origin;
    public SearchResultListener listener;
    public String keyword;

    /**
     * When true, the go button is hidden after all other binding, overriding the type and mode
     * checks.
     */
    public boolean hideGoButton = false;

    public SearchResultAdapter(Context mContext, MyPoiModel origin) {
        super(mContext, R.layout.item_search_result);
        this.origin = origin;

        // Both constructors end here, so click handlers and preloading are set up whatever the
        // data source.
        initListeners();
    }

    public SearchResultAdapter(Context mContext, List<MyPoiModel> list, MyPoiModel origin) {
        super(mContext, R.layout.item_search_result, list);
        this.origin = origin;

        initListeners();
    }

    @Override
    public void convert(BreezeViewHolder holder, MyPoiModel s) {
        if (s == null)
            return;

        TextView viewName = holder.getView(R.id.text_name);
        TextView viewAddress = holder.getView(R.id.text_address);
        TextView poiTv = holder.getView(R.id.text_info);
        ImageView viewGoHere = holder.getView(R.id.btn_go_here);
        ImageView viewCall = holder.getView(R.id.btn_call);
        ImageView mAddFavorites = holder.getView(R.id.btn_add_fav);
        ImageView mSearchNearby = holder.getView(R.id.btn_search_nearby);
        LinearLayout layOptBlind = holder.getView(R.id.lay_opt_blind);


        viewName.setText(s.getName());
        // A null or empty address hides its line instead of leaving a blank gap.
        if (s.getAddress() == null || s.getAddress().isEmpty()) {
            viewAddress.setVisibility(View.GONE);
        } else {
            viewAddress.setVisibility(View.VISIBLE);
            viewAddress.setText(s.getAddress());
        }


        // Distance is computed only for types 0, 1 and 3: from origin if it is set, else from the
        // current location, and -1 otherwise. The float distance in meters is truncated to whole
        // meters.
        int distance;
        if (origin != null && (s.getType() == 0 || s.getType() == 3 || s.getType() == 1)) {
            distance = (int) AMapUtils.calculateLineDistance(origin.getLatLng(), s.getLatLng());
        } else if (AppState.getMyLocation() != null && (s.getType() == 0 || s.getType() == 3 || s.getType() == 1)) {
            distance = (int) AMapUtils.calculateLineDistance(AppState.getMyLocation().getLatLng(), s.getLatLng());
        } else {
            distance = -1;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Only positive distances are shown, so a POI at 0 m or with no reference point gets no
        // distance text.
        if (distance > 0) {
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(DistanceFormatter.format(distance));
            stringBuilder.append(StringDecoder.decode(""));
        }
        if (!StringUtils.isNullOrEmpty(s.getInfo())) {
            // Info is split on a decoded separator. Pieces equal to a decoded filter value are
            // skipped, and each kept piece is followed by a space.
            String[] array = StringUtils.splitNonEmpty(s.getInfo(), StringDecoder.decode(""));
            if (array != null && array.length > 0) {
                for (String t : array)
                    if (!StringDecoder.decode("").equals(t)) {
                        stringBuilder.append(t);
                        stringBuilder.append(" ");
                    }
            }
        }

        // The info line is hidden when neither a distance nor any info piece added text.
        if (stringBuilder.length() > 0) {
            poiTv.setText(stringBuilder);
            poiTv.setVisibility(View.VISIBLE);
        } else poiTv.setVisibility(View.GONE);

        // Bus info takes precedence over phone numbers: the name gets a decoded prefix and the
        // call button opens the bus details.
        if (s.getBusInfo() != null) {
            viewName.setText(StringDecoder.decode("") + s.getName());
            viewCall.setVisibility(View.VISIBLE);
            viewCall.setOnClickListener(v -> onDetailClick(s, v));
        } else if (StringUtils.isNullOrEmpty(s.getTelephone()) && StringUtils.isNullOrEmpty(s.getMobilePhone()) && StringUtils.isNullOrEmpty(s.getOtherPhone())) {
            // With none of the three phone fields filled, the call button is hidden; otherwise it
            // leads to onNavigateClick.
            viewCall.setVisibility(View.GONE);
        } else {
            viewCall.setVisibility(View.VISIBLE);
            viewCall.setOnClickListener(v -> onNavigateClick(s, v));
        }

        // Types 2 and 4 get neither a go button nor a favorite button.
        if (s.getType() == 2 || s.getType() == 4) {
            viewGoHere.setVisibility(View.GONE);
            mAddFavorites.setVisibility(View.GONE);
        } else {
            // Style mode 3 shows an extra layout with favorite and nearby-search buttons; other
            // modes hide it.
            if (3 == AppState.getStyleMode()) {
                layOptBlind.setVisibility(View.VISIBLE);
                mAddFavorites.setVisibility(View.VISIBLE);
                mAddFavorites.setOnClickListener(v -> onAddFavorite(s, v));
                mSearchNearby.setOnClickListener(v -> openPoiPage(s, v));
            } else {
                layOptBlind.setVisibility(View.GONE);
            }
            viewGoHere.setVisibility(View.VISIBLE);
            viewGoHere.setOnClickListener(v -> onRouteClick(s, v));
        }
        // This runs last so that it overrides the visibility set above.
        if (hideGoButton) viewGoHere.setVisibility(View.GONE);
    }

    /**
     * 初始化事件
     */
    public final void initListeners() {
        // Each handler forwards to a private method of this adapter.
        setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(adapter, view, position));
        // A preload number of 3 asks the load-more module to fire when three items before the end
        // are reached, rather than at the very last row.
        getLoadMoreModule().setPreLoadNumber(3);
    }

    /**
     * 详情点击事件
     *
     * @param myPoiModel MyPoiModel
     * @param v          View
     */
    private void onDetailClick(MyPoiModel myPoiModel, View v) {
        Bundle bundle = new Bundle();
        // The bus info goes in as a parcelable together with the integer 26, and ContainerActivity
        // is started with both.
        bundle.putParcelable(StringDecoder.decode(""), myPoiModel.getBusInfo());
        bundle.putInt(StringDecoder.decode(""), 26);
        startActivityWithBundle(ContainerActivity.class, bundle);

        //保存搜索历史
        HistoryRecorder historyRecorder = new HistoryRecorder(getContext());
        // The keyword is saved as it stands and may be null if setKeyword was never called.
        historyRecorder.saveKeyword(keyword);
    }

    /**
     * 列表选择事件
     *
     * @param adapter  adapter
     * @param view     view
     * @param position 位置
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // History is saved even when no listener is registered.
        if (listener != null)
            listener.onSelect(position, getItem(position));

        //保存搜索历史
        HistoryRecorder historyRecorder = new HistoryRecorder(getContext());
        historyRecorder.saveKeyword(keyword);
    }

    /**
     * 添加到收藏夹
     *
     * @param myPoiModel MyPoiModel
     * @param v          View
     */
    private void onAddFavorite(MyPoiModel myPoiModel, View v) {
        // The second argument is null, so no result of the add is reported back here.
        new FavoriteStore(getContext()).addFavorite(myPoiModel, null);
    }

    /**
     * 列表选择事件-长按
     *
     * @param adapter  adapter
     * @param view     view
     * @param position 位置
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        MyPoiModel item = getItem(position);
        NavHelper.showPoiActionDialog(getContext(), item);
        // Returning true consumes the long press, so the normal click handler does not also run.
        return true;
    }

    /**
     * 电话按钮点击事件
     *
     * @param myPoiModel MyPoiModel
     * @param v          View
     */
    private void onNavigateClick(MyPoiModel myPoiModel, View v) {
        // In style mode 3, a POI with a non-empty uid opens the action dialog; every other case
        // goes to NavHelper.showPoi.
        if (AppState.getStyleMode() == 3 && myPoiModel != null
                && !StringUtils.isNullOrEmpty(myPoiModel.getUid()))
            NavHelper.showPoiActionDialog(getContext(), myPoiModel);
        else
            NavHelper.showPoi(getContext(), myPoiModel);
        //保存搜索历史
        HistoryRecorder historyRecorder = new HistoryRecorder(getContext());
        historyRecorder.saveKeyword(keyword);
    }

    /**
     * 打开兴趣点
     *
     * @param item adapter item
     * @param v    View
     */
    private void openPoiPage(MyPoiModel item, View v) {
        Bundle bundle = new Bundle();
        // The integer 1 and the POI go in as extras, and PoiContainerActivity is started directly
        // from the adapter's context.
        bundle.putInt(StringDecoder.decode(""), 1);
        bundle.putParcelable(StringDecoder.decode(""), item);
        Intent intent = new Intent(getContext(), PoiContainerActivity.class);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    /**
     * 路线结果点击
     *
     * @param myPoiModel MyPoiModel
     * @param v          View
     */
    private void onRouteClick(MyPoiModel myPoiModel, View v) {
        navigateTo(v, myPoiModel);
    }

    /**
     * 跳转到指定页面
     *
     * @param view View
     */
    public final void navigateTo(View view, MyPoiModel poiModel) {
        // A latitude or longitude of exactly 0 counts as missing for both the start and the
        // destination. Either check stops with a toast before anything is opened or saved.
        if (AppState.getMyLocation() == null || 0 == AppState.getMyLocation().getLatitude()
                || 0 == AppState.getMyLocation().getLongitude()) {//起始点为空
            ToastUtils.show(StringDecoder.decode(""));
            return;
        }
        if (null == poiModel || 0 == poiModel.getLatitude()
                || 0 == poiModel.getLongitude()) {//目的地为空
            ToastUtils.show(StringDecoder.decode(""));
            return;
        }

        // History is saved and the keyboard hidden only after the route has been opened.
        NavHelper.openRoute(getContext(), AppState.getMyLocation(), poiModel);

        //保存搜索历史
        HistoryRecorder historyRecorder = new HistoryRecorder(getContext());
        historyRecorder.saveKeyword(keyword);

        //隐藏键盘
        AppUtils.hideKeyboard(view, getContext());
    }

    //获取当前关键字
    public String getKeyword() {
        return keyword;
    }

    //设置当前关键字
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public interface SearchResultListener {
        void onSelect(int position, MyPoiModel myPoiModel);
    }

    public MyPoiModel getOrigin() {
        return origin;
    }

    public void setOrigin(MyPoiModel origin) {
        this.origin = origin;
    }

    public SearchResultListener getListener() {
        return listener;
    }

    public void setHideGoButton(boolean hideGoButton) {
        this.hideGoButton = hideGoButton;
    }

    public void setOnSelectSearchResultListener(SearchResultListener onSelectSearchResultListener) {
        this.listener = onSelectSearchResultListener;
    }
}
