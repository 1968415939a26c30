/*
 * Shows the logged-in user's avatar, background, VIP state, renewal button and order log,
 * refreshing on each resume and on pull-to-refresh. refreshUserInfo sends anyone not logged in to
 * LoginActivity; otherwise it requests fresh user data and draws the cached user at once. The
 * server reply arrives in onUserInfoLoaded, which may extend the cached VIP expiry and then
 * redraws the VIP views. For VIP users it also requests orders and prices through VipApi, and the
 * fragment fills the list and info text from the product and log callbacks. onResult logs the user
 * out when ErrorCodeChecker flags a code.
 */
package app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import app.util.AppUtils;
import app.util.AppLogger;
import app.util.ErrorCodeChecker;
import app.util.ImmersionBarUtils;
import app.util.DateUtils;
import app.util.StringUtils;
import app.util.ThemeManager;

import de.hdodenhof.circleimageview.CircleImageView;

import app.codec.StringDecoder;

import java.util.List;

import app.adapter.LogAdapter;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.ui.AccountActivity;
import app.navi.LoginActivity;
import me.taldano.bmap.ui.PayActivity;

import app.track2.BaseFragment;

import app.literals.ServerConfig;

import app.sync.AppStorage;
import app.sync.SettingsStore;
import app.sync.VipApi;
import app.sync.UserApi;

import app.navigation.UserCallback;
import app.navigation.OnUserInfoListener;
import app.navigation.BusLineListListener;

import app.model.UserInfo2;
import app.model.VipProduct;
import app.model.LogModel;

import app.literals.AppState;

/**
 * VipFragment 是用户 VIP 页的 {@link BaseFragment} 视图实现。
 *
 * <p>它负责展示用户信息、VIP 状态、订单日志和续费按钮。</p>
 */
public class VipFragment extends BaseFragment implements OnUserInfoListener, BusLineListListener, UserCallback {
    /**
     * Created on the first non-empty log list and then reused, which keeps its header.
     */
    public LogAdapter adapter;

    public CircleImageView headImage;
    public ImageView bgImage;
    public ImageView vipImage;
    public TextView vipStatus;
    public TextView vipInfo;
    public Button payButton;
    public RecyclerView logRecycler;
    public SwipeRefreshLayout refreshLayout;

    /**
     * 支付按钮点击事件。
     *
     * @param view 触发事件的控件。
     */
    private void onPayClick(View view) {
        // When the button text contains a decoded marker, an extra boolean true is passed along
        // with the int 12; otherwise only the int 12 goes to PayActivity.
        if(payButton.getText().toString().contains(StringDecoder.decode(""))){
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode(""), 12);
            bundle.putBoolean(StringDecoder.decode(""), true);
            openActivityWithExtras(PayActivity.class, bundle);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(""), 12);
        openActivityWithExtras(PayActivity.class, bundle);
    }

    /**
     * VIP 会员列表加载完成回调。
     *
     * @param list VIP 价格列表。
     */
    @Override
    public void onBusLinesLoaded(List<VipProduct> list) {
        // A null or empty list leaves vipInfo unchanged.
        if(list == null || list.isEmpty())
            return;

        // 取第一个价格或天数为 0 的条目
        VipProduct product = null;
        for (VipProduct s : list) {
            // Skips products whose price and days are both non-zero; e.g. for (price 30, days 30)
            // then (price 0, days 7), the second product is chosen.
            if(s.getPrice() != 0 && s.getDays() != 0){
                continue;
            }
            product = s;
            break;
        }

        // If nothing matches, or the match has empty info, the previous text stays.
        if(product != null && !StringUtils.isNullOrEmpty(product.getInfo())){
            vipInfo.setText(product.getInfo());
        }
    }

    /**
     * 初始化 Fragment 中的视图组件和事件绑定。
     *
     * @param view Fragment 的根视图。
     */
    @Override
    public void initViews(View view) {
        boolean isDark = ThemeManager.isNightMode(getHostActivity());
        // The third argument is true only outside night mode.
        ImmersionBarUtils.applyNavigationBar(getHostActivity(), getResources().getColor(R.color.colorBackground), !isDark);
        headImage = findView(view, R.id.image_head);
        bgImage = findView(view, R.id.image_bg);
        vipImage = findView(view, R.id.image_vip);
        vipStatus = findView(view, R.id.text_vip_status);
        vipInfo = findView(view, R.id.text_vip_info);
        payButton = findView(view, R.id.btn_pay);
        logRecycler = findView(view, R.id.recycler_log);
        refreshLayout = findView(view, R.id.lay_refresh);
        ImageView close = findView(view, R.id.image_close);
        int closeSize = AppUtils.dp2px(getHostActivity(), 36f);
        int closeMargin = AppUtils.dp2px(getHostActivity(), 10f);
        // The status bar height is added so the button sits below it; e.g. a margin of 30 px and a
        // 72 px status bar give topMargin 102 and leftMargin 30.
        ViewGroup.LayoutParams cl = new FrameLayout.LayoutParams(closeSize, closeSize);
        ((FrameLayout.LayoutParams) cl).topMargin = closeMargin + ImmersionBarUtils.getStatusBarHeight(getHostActivity());
        ((FrameLayout.LayoutParams) cl).leftMargin = closeMargin;
        close.setLayoutParams(cl);
        close.setOnClickListener(this::onCloseClick);

        FrameLayout topBg = findView(view, R.id.lay_top_bg);
        double width = getScreenWidth();
        // The height keeps a 520:850 ratio to the screen width; e.g. a width of 1080 gives
        // 1080*520/850 = 660.7, which is truncated to 660.
        ViewGroup.LayoutParams clp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(width * 520.0 / 850.0));
        topBg.setLayoutParams(clp);

        payButton.setOnClickListener(this::onPayClick);
        refreshLayout.setColorSchemeColors(ThemeManager.getAccentColor(getHostActivity()));
        // Pull-to-refresh reruns refreshUserInfo; the spinner is stopped in onUserInfoLoaded.
        refreshLayout.setOnRefreshListener(this::refreshUserInfo);
    }

    /**
     * 刷新当前登录用户资料并更新头像、会员信息和 VIP 价格显示。
     */
    public final void refreshUserInfo(){
        // With no logged-in user, the login screen opens, the host finishes, and nothing else is
        // drawn.
        if(AppState.getUser() == null){
            openActivity(LoginActivity.class);
            getHostActivity().finish();
        }else{
            VipApi api = new VipApi();
            UserApi uApi = new UserApi();
            // Reloads the profile asynchronously; the result arrives in onUserInfoLoaded, while
            // the code below draws the cached user right away.
            uApi.loadUserInfo(null, this);
            try {
                // Without an avatar, getPageSize picks the default icon: values 1 to 4 pick icons
                // 2 to 5, 6 picks icon 6, and any other value, including 5, picks icon 1.
                if(AppState.getUser().getAvatar() == null || AppState.getUser().getAvatar().isEmpty()){
                    if(SettingsStore.getInstance().getPageSize()==1){
                        headImage.setImageResource(R.mipmap.ic_launcher_2);
                    }else if(SettingsStore.getInstance().getPageSize()==2){
                        headImage.setImageResource(R.mipmap.ic_launcher_3);
                    }else if(SettingsStore.getInstance().getPageSize()==3){
                        headImage.setImageResource(R.mipmap.ic_launcher_4);
                    }else if(SettingsStore.getInstance().getPageSize()==4){
                        headImage.setImageResource(R.mipmap.ic_launcher_5);
                    }else if(SettingsStore.getInstance().getPageSize()==6){
                        headImage.setImageResource(R.mipmap.ic_launcher_6);
                    }else {
                        headImage.setImageResource(R.mipmap.ic_launcher_1);
                    }
                }else{
                    // An avatar that starts with either decoded prefix is loaded as given;
                    // anything else is treated as a path and appended to the server base URL.
                    if(AppState.getUser().getAvatar().startsWith(StringDecoder.decode(""))
                            || AppState.getUser().getAvatar().startsWith(StringDecoder.decode("")))
                        Glide.with(this).load(AppState.getUser().getAvatar()).into(headImage);
                    else
                        Glide.with(this)
                                .load(ServerConfig.getBaseUrl() + AppState.getUser().getAvatar())
                                .into(headImage);
                }
                // When there is no background, bgImage keeps whatever it showed before.
                if(AppState.getUser().getBackground() != null && !AppState.getUser().getBackground().isEmpty()){
                    if(AppState.getUser().getBackground().startsWith(StringDecoder.decode(""))
                            || AppState.getUser().getBackground().startsWith(StringDecoder.decode("")))
                        Glide.with(this).load(AppState.getUser().getBackground()).into(bgImage);
                    else
                        Glide.with(this)
                                .load(ServerConfig.getBaseUrl() + AppState.getUser().getBackground())
                                .into(bgImage);
                }
                // isVip marks a VIP account, and isVipActive then separates a current membership
                // from an expired one, which gets the time-out icon.
                if(AppState.getUser().isVip()){
                    api.getUserOrder(this);
                    api.getVipPrice(this);
                    if(AppUtils.isVipActive()) {
                        vipImage.setImageResource(R.drawable.icon_vip);
                        // An expiry at or above this threshold shows a fixed status text instead
                        // of a formatted date.
                        if(AppState.getUser().getVipExpireTime() >= 7250003999999L){
                            vipStatus.setText(StringDecoder.decode(""));
                            payButton.setText(StringDecoder.decode(""));
                        }else{
                            vipStatus.setText(DateUtils.formatTime(AppState.getUser().getVipExpireTime(), StringDecoder.decode(""))+ StringDecoder.decode(""));
                            payButton.setText(StringDecoder.decode(""));
                        }
                    }else{
                        vipImage.setImageResource(R.drawable.icon_vip_time_out);
                        vipStatus.setText(StringDecoder.decode(""));
                        payButton.setText(StringDecoder.decode(""));
                    }
                    vipImage.setVisibility(View.VISIBLE);
                }else{
                    // For non-VIP users no orders or prices are requested, the VIP badge is
                    // hidden, and vipInfo is built from seven decoded pieces.
                    payButton.setText(StringDecoder.decode(""));
                    vipImage.setVisibility(View.GONE);
                    vipStatus.setText(StringDecoder.decode(""));
                    vipInfo.setText(StringDecoder.decode("") +
                            StringDecoder.decode("") +
                            StringDecoder.decode("") +
                            StringDecoder.decode("") +
                            StringDecoder.decode("") +
                            StringDecoder.decode("") +
                            StringDecoder.decode(""));
                }
            }catch (Exception e){
                // Any exception while drawing is logged and the remaining steps are skipped, so
                // the views may be only partly updated.
                AppLogger.printError(e);
            }
        }
    }

    /**
     * 用户资料加载完成回调，用于更新 VIP 状态和续费按钮文案。
     *
     * @param info 服务端返回的用户资料。
     */
    @Override
    public void onUserInfoLoaded(UserInfo2 info) {
        // Stops the pull-to-refresh spinner whether or not the reply carried data.
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        // Server data is adopted and saved only when its expiry is strictly later than the cached
        // one; e.g. cached 1000 with server 2000 updates both fields, while server 500 is ignored,
        // so the cached membership is never shortened here.
        if(info != null && AppState.getUser()!=null && info.getVipExpireTime()>AppState.getUser().getVipExpireTime()){
            AppState.getUser().setVip(info.isVip());
            AppState.getUser().setVipExpireTime(info.getVipExpireTime());
            AppStorage.getInstance().saveLoginInfo(AppState.getUser());
        }
        // Redraws the VIP views with the same rules as refreshUserInfo; for non-VIP users the
        // views keep what refreshUserInfo drew.
        if(AppState.getUser()!=null && AppState.getUser().isVip()){
            VipApi api = new VipApi();
            api.getUserOrder(this);
            api.getVipPrice(this);
            if(AppUtils.isVipActive()) {
                vipImage.setImageResource(R.drawable.icon_vip);
                if(AppState.getUser().getVipExpireTime() >= 7250003999999L){
                    vipStatus.setText(StringDecoder.decode(""));
                    payButton.setText(StringDecoder.decode(""));
                }else{
                    vipStatus.setText(DateUtils.formatTime(AppState.getUser().getVipExpireTime(), StringDecoder.decode(""))+ StringDecoder.decode(""));
                    payButton.setText(StringDecoder.decode(""));
                }
            }else{
                vipImage.setImageResource(R.drawable.icon_vip_time_out);
                vipStatus.setText(StringDecoder.decode(""));
                payButton.setText(StringDecoder.decode(""));
            }
            vipImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建 Fragment 自身的 UI 视图。
     *
     * @param inflater Layout 填充器。
     * @param container 父容器。
     * @param savedInstanceState 恢复界面时的状态数据。
     * @return 当前 Fragment 的视图。
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_vip, container, false);
        initViews(v);
        return v;
    }

    /**
     * 处理来自业务实体或生命周期回调的结果数据。
     *
     * @param code 接口或业务返回码。
     * @param message 返回消息或错误描述。
     */
    @Override
    public void onResult(int code, String message) {
        // For a flagged code the user is logged out, AccountActivity is finished, and a dialog
        // shows the message; its confirm button leads to login.
        if(ErrorCodeChecker.handleErrorCode(code)) {
            new UserApi().logout(getHostActivity(), false);
            BMapApplication.getInstance().finishActivity(AccountActivity.class);
            showAlertDialog(StringDecoder.decode(""), message,
                    (dialog, which) -> onExitConfirmed(dialog, which),
                    null);
        }else if (code != 50001) {
            // Reached for every code that is not flagged, except 50001, which is dropped without
            // any handling.
            super.onResult(code, message);
        }
    }

    /**
     * 确认用户身份失效后的退出提示确认回调。
     *
     * @param dialog 当前对话框。
     * @param which 用户点击的按钮标识。
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        // The host finishes first, then LoginActivity is opened from it.
        getHostActivity().finish();
        openActivity(LoginActivity.class);
    }

    /**
     * Fragment 回到前台时刷新界面数据。
     */
    @Override
    public void onResume() {
        super.onResume();
        // Also runs on first display, after onCreateView has bound the views that refreshUserInfo
        // writes to.
        refreshUserInfo();
    }

    /**
     * 展示会员日志列表，首次调用时创建适配器并设置头部布局。
     *
     * @param logList 会员订单日志列表。
     */
    @Override
    public void showLogs(List<LogModel> logList) {
        // A null or empty list hides the recycler.
        if(logList != null && !logList.isEmpty()){
            logRecycler.setVisibility(View.VISIBLE);
            if(adapter == null){
                adapter = new LogAdapter(getHostActivity(), logList);
                TextView header = new TextView(getHostActivity());
                header.setText(StringDecoder.decode(""));
                int hPad = AppUtils.dp2px(getHostActivity(), 5f);
                // Horizontal padding is twice the vertical; e.g. hPad of 15 px gives 30 px left
                // and right.
                int wPad = hPad*2;
                header.setPadding(wPad, hPad, wPad, hPad);
                // Opaque grey text; setTextSize(float) takes sp units.
                header.setTextColor(0xFF757575);
                header.setTextSize(12f);
                adapter.addHeaderView(header);
                logRecycler.setAdapter(adapter);
                logRecycler.setLayoutManager(new LinearLayoutManager(getHostActivity()));
            }else{
                // Later lists replace the data in the existing adapter, so the header stays.
                adapter.setNewInstance(logList);
            }
        }else {
            logRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭按钮点击事件，结束当前宿主页面。
     *
     * @param v 触发事件的控件。
     */
    private void onCloseClick(View v) {
        getHostActivity().finish();
    }

}
