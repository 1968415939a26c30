/*
 * A semi-transparent overlay that stacks a looping six-frame animation, a title and an underlined
 * link in the center. Every constructor calls initView, which builds all three children and the
 * AnimationDrawable. The setVisibility override then starts or stops the frames as the overlay is
 * shown or hidden. Tapping the link records the collapsed state in SettingsStore and hides the
 * overlay, which also stops the animation.
 */
package me.taldano.bmap.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sync.SettingsStore;

import app.codec.StringDecoder;

import app.util.AppUtils;

import me.taldano.bmap.R;

public class CompassCheckView extends LinearLayout {
    public ImageView image;
    public TextView title;
    public TextView link;

    /**
     * Shared by initView and setVisibility; it stays null until initView creates it.
     */
    public AnimationDrawable frames;

    public CompassCheckView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CompassCheckView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CompassCheckView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Persists the collapsed flag before hiding; going GONE through the override below also stops
     * the animation.
     */
    private void dismiss(View v){
        SettingsStore.getInstance().saveCollapsed(true);
        this.setVisibility(View.GONE);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void initView(){
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(getContext());
        title = new TextView(getContext());
        link = new TextView(getContext());
        // The image and title share this one params object; the link gets its own, so its top
        // margin does not shift them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(image, layoutParams);
        addView(title, layoutParams);
        // 10dp, used as the link's padding on every side and doubled to a 20dp gap above it.
        int padding = AppUtils.dp2px(getContext(), 10.0F);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = padding * 2;
        addView(link, layoutParams);
        // ARGB value: 0x99 alpha over black gives a semi-transparent dark backdrop.
        setBackgroundColor(0x99000000);
        // Six frames at 200 ms each make a 1.2 s cycle, which repeats because oneShot is false.
        frames = new AnimationDrawable();
        frames.addFrame(getResources().getDrawable(R.drawable.wsdk_icon_sensor_adjust1), 200);
        frames.addFrame(getResources().getDrawable(R.drawable.wsdk_icon_sensor_adjust2), 200);
        frames.addFrame(getResources().getDrawable(R.drawable.wsdk_icon_sensor_adjust3), 200);
        frames.addFrame(getResources().getDrawable(R.drawable.wsdk_icon_sensor_adjust4), 200);
        frames.addFrame(getResources().getDrawable(R.drawable.wsdk_icon_sensor_adjust5), 200);
        frames.addFrame(getResources().getDrawable(R.drawable.wsdk_icon_sensor_adjust6), 200);
        frames.setOneShot(false);
        image.setImageDrawable(frames);
        title.setGravity(Gravity.CENTER);
        title.setText(StringDecoder.decode(""));
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        link.setGravity(Gravity.CENTER);
        link.setText(StringDecoder.decode(""));
        link.setTextColor(Color.WHITE);
        link.setTextSize(16);
        // setFlags replaces every paint flag, anti-aliasing included, so anti-aliasing is switched
        // back on right after.
        link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        link.getPaint().setAntiAlias(true);
        link.setPadding(padding, padding, padding, padding);
        link.setOnClickListener(this::dismiss);
        // The loop starts at once only when SettingsStore does not report isSatellite; otherwise
        // it waits for a later setVisibility(VISIBLE).
        if(!SettingsStore.getInstance().isSatellite()){
            frames.start();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Guards calls that arrive before initView has created frames; such calls only change the
        // visibility.
        if(frames == null){
            return;
        }
        // Visible while stopped starts the frames; every other case, INVISIBLE and GONE included,
        // takes the else branch and stops them.
        if(visibility == View.VISIBLE && !frames.isRunning()){
            frames.start();
        }else{
            frames.stop();
        }
    }
}
