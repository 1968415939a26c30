/*
 * Builds the splash screen from stored settings and the current user. onCreateView only inflates
 * the layout; onViewCreated then runs initViews and loadData. initViews makes the system bars
 * transparent and picks a background. When a user is present it fills in the avatar, VIP badge,
 * signature and nickname. It then chooses the launcher icon and text colours from SettingsStore
 * and ThemeManager.
 */
package app.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import app.util.AppUtils;
import app.util.ImageUtils;
import app.util.ImmersionBarUtils;
import app.util.StringUtils;
import app.util.ThemeManager;

import app.codec.StringDecoder;

import me.taldano.bmap.R;

import app.track2.BaseFragment;

import app.literals.AppState;
import app.literals.ServerConfig;

import app.sync.SettingsStore;

public class SplashFragment extends BaseFragment {

    @Override
    public void initViews(View view)
    {
        ImmersionBarUtils.applyStatusBar(getHostActivity(), Color.TRANSPARENT, false);
        ImmersionBarUtils.applyNavigationBar(getHostActivity(), Color.TRANSPARENT, false);

        // A custom background is loaded only when VIP is active and a session key is stored; the
        // URL is a decoded prefix joined to that key. Otherwise, below API 21 the start layout
        // gets a solid theme-green background.
        if(AppUtils.isVipActive()
                &&!StringUtils.isNullOrEmpty(SettingsStore.getInstance().getSessionKey())){
            ImageView imageView=view.findViewById(R.id.image_bg);
            try {
                Glide.with(this).load(StringDecoder.decode("")+ SettingsStore.getInstance().getSessionKey()).into(imageView);
            }catch (Exception ignored){}

        }else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            FrameLayout frameLayout= view.findViewById(R.id.lay_start);
            frameLayout.setBackgroundResource(R.color.colorThemeGreen);
        }

        TextView textView= view.findViewById(R.id.text_init);
        TextView textSign= view.findViewById(R.id.text_sign);
        TextView textAppName= view.findViewById(R.id.text_app_name);
        ImageView imageView= view.findViewById(R.id.image_icon);
        // Without a current user all of these views keep their layout defaults. Without an avatar
        // the head and VIP views are left untouched, but the signature and nickname are still set.
        if(AppState.getCurrentUser()!=null) {
            if(!StringUtils.isNullOrEmpty(AppState.getCurrentUser().getAvatar())) {
                ImageView imageHead = view.findViewById(R.id.image_head);
                ImageView imageVip = view.findViewById(R.id.image_vip);
                // Absolute avatar addresses load as they are, relative ones get the server prefix
                if (AppState.getCurrentUser().getAvatar().startsWith(StringDecoder.decode(""))
                        || AppState.getCurrentUser().getAvatar().startsWith(StringDecoder.decode(""))) {
                    Glide.with(this).load(AppState.getCurrentUser().getAvatar()).into(imageHead);
                } else {
                    Glide.with(this).load(ServerConfig.getBaseUrl() + AppState.getCurrentUser().getAvatar()).into(imageHead);
                }
                // The head block is made visible only once an avatar load has been started.
                view.findViewById(R.id.lay_head).setVisibility(View.VISIBLE);

                // A VIP user whose membership AppUtils.isVipActive no longer reports as active
                // gets the time-out icon; non-VIP users get no badge at all.
                if (AppState.getCurrentUser().isVip()) {
                    if (AppUtils.isVipActive()) {
                        imageVip.setImageResource(R.drawable.icon_vip);
                    } else {
                        imageVip.setImageResource(R.drawable.icon_vip_time_out);
                    }
                    imageVip.setVisibility(View.VISIBLE);
                } else {
                    imageVip.setVisibility(View.GONE);
                }
            }
            if (!StringUtils.isNullOrEmpty(AppState.getCurrentUser().getSign())) {
                textSign.setText(AppState.getCurrentUser().getSign());
            }
            textView.setText(AppState.getCurrentUser().getNickname());
        }

        // Pick the launcher icon variant from the stored setting
        int iconImg= SettingsStore.getInstance().getPageSize();
        // Values 1 to 4 map to ic_launcher_2 to ic_launcher_5, and 6 maps to ic_launcher_6; 5 and
        // any other value fall to the default branch.
        if(iconImg ==1){
            imageView.setImageResource(R.mipmap.ic_launcher_2);
        }else if(iconImg == 2){
            imageView.setImageResource(R.mipmap.ic_launcher_3);
        }else if(iconImg == 3){
            imageView.setImageResource(R.mipmap.ic_launcher_4);
        }else if(iconImg == 4){
            imageView.setImageResource(R.mipmap.ic_launcher_5);
        }else if(iconImg == 6){
            imageView.setImageResource(R.mipmap.ic_launcher_6);
        }else{
            imageView.setImageResource(R.drawable.ic_launcher_big);
            // With theme 11 the default icon is tinted black, like the texts below; a null
            // drawable is left as it is.
            if(ThemeManager.isTheme(11)){
                Drawable drawable=imageView.getDrawable();
                if(drawable!=null){
                    imageView.setImageDrawable(ImageUtils.tintDrawable(drawable, Color.BLACK));
                }
            }
            // Value 5 keeps the default icon but also replaces the app name text: 5 gives
            // ic_launcher_big plus the decoded name, while 0 or 7 give the icon alone.
            if(iconImg == 5){
                textAppName.setText(StringDecoder.decode(""));
            }
        }

        // Theme 11 shows black texts
        if(ThemeManager.isTheme(11)){
            textAppName.setTextColor(Color.BLACK);
            textSign.setTextColor(Color.BLACK);
            textView.setTextColor(Color.BLACK);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated here but filled only later, in onViewCreated.
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadData();
    }

    public final void loadData()
    {
    }
}
