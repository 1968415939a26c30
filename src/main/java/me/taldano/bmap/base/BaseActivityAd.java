/*
 * Base activity that puts a banner ad under each subclass layout. After initView sets the layout
 * and finds bannerContainer, the ad loads only when every gating check passes. Ad callbacks then
 * show or hide the container, and closing the ad offers non-VIP users a payment dialog. The banner
 * is created once into bv and destroyed with the activity.
 */
package me.taldano.bmap.base;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import me.taldano.bmap.BApp;
import me.taldano.bmap.R;
import me.taldano.bmap.activity.LoginActivity;
import me.taldano.bmap.interacter.ConfigInteracter;
import me.taldano.bmap.utils.BmapUrlUtils;

public class BaseActivityAd extends BreezeActivity implements UnifiedBannerADListener {

    /**
     * Intent extra key; false suppresses the banner for this launch, while missing extras or a
     * missing key leave ads allowed.
     */
    public static final String KEY_SHOW_AD = "showAd";
    ViewGroup bannerContainer;
    UnifiedBannerView bv;
    @Override
    protected void initView(int layoutResID) {
        super.initView(layoutResID);
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);

        boolean showAd=true;
        if(getExtras()!=null)
            showAd=getExtras().getBoolean(KEY_SHOW_AD,true);

        ConfigInteracter configInteracter = new ConfigInteracter(this);
        // The load needs all of these: an app name other than Bmap in any letter case, ads enabled
        // in cached config, no user or an expired VIP, a hide-ad count above 6 (7 passes, 6
        // fails), and showAd.
        int hideAdCount = configInteracter.getHideAdCount();
        //广告显示
        if(!"Bmap".equalsIgnoreCase(getResources().getString(R.string.app_name))           //打包不显示
                && configInteracter.getAppConfigCache().isShowAd()                          //云端控制
                && (BApp.USER==null || !BApp.USER.isVipValid())                             //会员在有效期内不显示
                && hideAdCount>6                                                            //隐藏广告次数
                && showAd
        )
            getBanner().loadAD();
    }

    /**
     * Lazily builds the banner and adds it to bannerContainer on first call only, so the view is
     * never added twice; needs initView to have found the container.
     */
    private UnifiedBannerView getBanner() {
        if (this.bv != null) {
            return this.bv;
        }
        this.bv = new UnifiedBannerView(this, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID", this);
        bannerContainer.addView(this.bv, this.getUnifiedBannerLayoutParams());
        return bv;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bv stays null when the gate blocked loading, so only a created banner is destroyed.
        if(bv!=null)
            bv.destroy();
    }

    /**
     * Full screen width with height width/6.4 rounded, so a 1080-pixel width gives 168.75, rounded
     * to 169.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    /**
     * 横幅广告条回调的方法
     */
    @Override
    public void onNoAD(AdError error) {
        bannerContainer.setVisibility(View.GONE);
    }

    @Override
    public void onADReceive() {
        bannerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClosed() {
        // Only users without a valid VIP see the upgrade prompt; the container is hidden either
        // way.
        if(BApp.USER==null || !BApp.USER.isVipValid()) {
            showDonateDialog();
        }
        if(bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE){
            bannerContainer.setVisibility(View.GONE);
        }
    }

    private void showDonateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付提醒");
        builder.setMessage("升级会员即可完全取消广告、及体验其他服务。");

        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(BApp.USER != null) {

                    Bundle bundle = new Bundle();
                    bundle.putString("todo", "pay");
                    BmapUrlUtils.openBuyVipActivity(BaseActivityAd.this, bundle);
                } else {
                    openActivity(LoginActivity.class);
                    Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //<editor-fold desc="广告点击相关">
    @Override
    public void onADClicked() {

    }
    @Override
    public void onADLeftApplication() {

    }
    @Override
    public void onADOpenOverlay() {

    }
    @Override
    public void onADCloseOverlay() {

    }
    //</editor-fold>
}
