/*
 * Shows a draggable navigation-guidance card as a system overlay window and refreshes it from
 * AMap, Baidu or Tencent navigation callbacks. One shared object comes from getInstance.
 * showIfPermitted checks the overlay permission, then showWindow builds the layout parameters,
 * inflates the view through initView and adds it to the WindowManager. While showing is true, the
 * update methods write the turn icon, distance, road name and exit text into the cached views, and
 * the lane methods resize the window around a lane view. Touches drag the window or fire the click
 * listener, and the close button calls release, which removes the view and drops every reference,
 * including the shared instance.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.view.DriveWayView;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNavLineItem;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.ui.widget.AlwaysMarqueeTextView;
import com.hjq.toast.ToastUtils;
import com.tencent.map.navi.data.NavigationData;

import app.util.AppUtils;
import app.util.ImageUtils;
import app.util.ImmersionBarUtils;
import app.util.StringUtils;
import app.util.ThemeManager;

import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.view.DriveWayViewBaidu;

/**
 * Registered as the touch listener of its own root view, so dragging and tap detection both run
 * through onTouch.
 */
public class NaviFloatWindow implements View.OnTouchListener {

    /**
     * Created lazily by getInstance and cleared by release, so the first getInstance after a close
     * builds a new object.
     */
    public static NaviFloatWindow instance;

    public Context context;
    /**
     * Obtained in the constructor and nulled by release; every add, update and remove of the
     * overlay goes through it.
     */
    public WindowManager windowManager;
    /**
     * Created on the first showWindow and kept until release, so a dragged position and the last
     * lane-based size carry over when the window is shown again after removeView.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * Root of the inflated layout; it is null until initView runs and again after removeView or
     * release, which is how showWindow knows to inflate afresh.
     */
    public View floatView;
    /**
     * Its current width and height are the base sizes to which the lane methods add the lane
     * view's dimensions.
     */
    public CardView cardContent;
    public LinearLayout directionModeLayout;
    public LinearLayout alongModeLayout;
    public LinearLayout afterMetersPanel;
    public LinearLayout goWherePanel;
    public ImageView turnImage;
    public TextView distanceText;
    public TextView distanceUnitText;
    public TextView distanceText2;
    public TextView distanceUnitText2;
    public TextView icCodeText;
    public TextView goWhereText;
    public TextView directionText;
    public AlwaysMarqueeTextView roadNameText;
    public DriveWayView amapDriveWayView;
    public DriveWayViewBaidu baiduDriveWayView;
    public ImageView tencentDriveWayView;

    /**
     * Gate for every update method: showWindow sets it after addView and removeView clears it, so
     * callbacks that arrive while the card is hidden are ignored.
     */
    public boolean showing = false;

    /**
     * Finger position inside the view at ACTION_DOWN; subtracting it from the raw position keeps
     * the grabbed point under the finger while dragging.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    /**
     * Latest raw touch position, with the status bar height taken off Y, consumed by
     * updateWindowPosition.
     */
    public float touchRawX;
    public float touchRawY;

    /**
     * Raw position and wall-clock time of ACTION_DOWN, compared on ACTION_UP to tell a tap from a
     * drag.
     */
    public float downRawX;
    public float downRawY;
    public long downTime;

    public FloatClickListener clickListener;

    /**
     * Highway exit info last given to updateHighway; while it is non-null, updateBaiduInfo changes
     * only the turn icon, so the highway texts stay on screen.
     */
    public BNHighwayInfo highwayInfo = null;

    /**
     * Fired from onTouch when a gesture counts as a tap.
     */
    public interface FloatClickListener{
        void onClick();
    }

    /**
     * Uses the icon type as an index into a 53-entry table (indices 0 to 52) of turn drawables. A
     * zero entry means the code has no drawable here, and updateNaviInfo then falls back to the
     * default icon.
     */
    public static int getTurnIconRes(int iconType){
        int[] icons = {
                0,
                0, R.drawable.amap_navi_lbs_sou2, R.drawable.amap_navi_lbs_sou3,
                R.drawable.amap_navi_lbs_sou4, R.drawable.amap_navi_lbs_sou5,
                R.drawable.amap_navi_lbs_sou6, R.drawable.amap_navi_lbs_sou7,
                R.drawable.amap_navi_lbs_sou8, R.drawable.amap_navi_lbs_sou9,
                R.drawable.amap_navi_lbs_sou10, R.drawable.amap_navi_lbs_sou11,
                R.drawable.amap_navi_lbs_sou12, R.drawable.amap_navi_lbs_sou13,
                R.drawable.amap_navi_lbs_sou14, R.drawable.amap_navi_lbs_sou15,
                R.drawable.amap_navi_lbs_sou16, R.drawable.amap_navi_lbs_sou17,
                R.drawable.amap_navi_lbs_sou18, 0,
                R.drawable.amap_navi_lbs_sou20, 0,
                0, 0,
                0, 0,
                0, 0,
                0, R.drawable.amap_navi_lbs_travel_29,
                R.drawable.amap_navi_lbs_travel_30, R.drawable.amap_navi_lbs_travel_31,
                R.drawable.amap_navi_lbs_travel_32, R.drawable.amap_navi_lbs_travel_33,
                R.drawable.amap_navi_lbs_travel_34, R.drawable.amap_navi_lbs_travel_35,
                R.drawable.amap_navi_lbs_travel_36, R.drawable.amap_navi_lbs_travel_37,
                R.drawable.amap_navi_lbs_travel_38, R.drawable.amap_navi_lbs_travel_39,
                R.drawable.amap_navi_lbs_travel_40, R.drawable.amap_navi_lbs_travel_41,
                R.drawable.amap_navi_lbs_travel_42, R.drawable.amap_navi_lbs_travel_43,
                R.drawable.amap_navi_lbs_travel_44, R.drawable.amap_navi_lbs_travel_45,
                R.drawable.amap_navi_lbs_travel_46, R.drawable.amap_navi_lbs_travel_47,
                R.drawable.amap_navi_lbs_travel_48, R.drawable.amap_navi_lbs_travel_49,
                R.drawable.amap_navi_lbs_travel_50, R.drawable.amap_navi_lbs_travel_51,
                R.drawable.amap_navi_lbs_travel_52
        };
        // Codes past the table end, for example 60, get the default turn drawable instead of an
        // index error.
        if(iconType >= icons.length){
            return R.drawable.amap_navi_lbs_sou20;
        }
        return icons[iconType];
    }

    /**
     * Only stores the context and looks up the window service; no view exists until showWindow.
     */
    public NaviFloatWindow(Context context){
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(StringDecoder.a(""));
    }

    /**
     * Returns the shared object, creating it on first use; later calls replace its context with
     * the newest one, which later inflation, permission checks and dp conversions then use.
     */
    public static NaviFloatWindow getInstance(Context context){
        if(instance == null){
            instance = new NaviFloatWindow(context);
        }else{
            instance.context = context;
        }
        return instance;
    }

    /**
     * Removes the window, then clears the view references, listener, window manager and context,
     * and finally the shared instance. After this, a working object has to come from getInstance
     * again.
     */
    public void release(){

        removeView();

        showing = false;

        directionModeLayout = null;
        alongModeLayout = null;
        afterMetersPanel = null;
        goWherePanel = null;
        turnImage = null;
        distanceText = null;
        distanceUnitText = null;
        distanceText2 = null;
        distanceUnitText2 = null;
        icCodeText = null;
        goWhereText = null;
        directionText = null;
        roadNameText = null;
        amapDriveWayView = null;
        baiduDriveWayView = null;
        tencentDriveWayView = null;
        clickListener = null;
        floatView = null;
        layoutParams = null;
        windowManager = null;
        context = null;

        instance = null;

    }

    /**
     * The status bar helper takes an Activity, so a non-Activity context falls back to the
     * application's top activity.
     */
    public int getStatusBarHeight(){
        if(context instanceof Activity)
            return ImmersionBarUtils.getStatusBarHeight((Activity) context);
        else
            return ImmersionBarUtils.getStatusBarHeight(BMapApplication.getInstance().getTopActivity());
    }

    /**
     * Inflates the guidance layout without a parent, because the WindowManager becomes its parent
     * in showWindow. It then caches each child view, wires the close button to release and routes
     * touches on the root to onTouch.
     */
    public final void initView(){
        floatView = LayoutInflater.from(context).inflate(R.layout.dialog_float_window_navi_guide, null, false);
        cardContent = floatView.findViewById(R.id.card_content);
        directionModeLayout = floatView.findViewById(R.id.lay_direction_mode);
        alongModeLayout = floatView.findViewById(R.id.lay_along_mode);
        afterMetersPanel = floatView.findViewById(R.id.lay_after_meters_panel);
        goWherePanel = floatView.findViewById(R.id.lay_go_where_panel);

        distanceText = floatView.findViewById(R.id.text_distance);
        distanceUnitText = floatView.findViewById(R.id.text_distance_unit);

        distanceText2 = floatView.findViewById(R.id.text_distance_2);
        distanceUnitText2 = floatView.findViewById(R.id.text_distance_unit_2);

        icCodeText = floatView.findViewById(R.id.text_ic_code);
        goWhereText = floatView.findViewById(R.id.text_float_go_where);
        directionText = floatView.findViewById(R.id.text_direction);
        roadNameText = floatView.findViewById(R.id.text_cur_road_name);

        turnImage = floatView.findViewById(R.id.image_turn);

        amapDriveWayView = floatView.findViewById(R.id.drive_way_amap);
        baiduDriveWayView = floatView.findViewById(R.id.drive_way_baidu);

        tencentDriveWayView = floatView.findViewById(R.id.drive_way_tencent);

        floatView.findViewById(R.id.image_close).setOnClickListener(this::onCloseClick);

        floatView.setOnTouchListener(this);
    }

    /**
     * Detaches the view synchronously and drops it, so the next showWindow inflates a fresh one.
     * Any exception from the window manager, such as the one it throws for a view that is not
     * attached, is swallowed, so showing is still reset.
     */
    public void removeView(){
        try{
            if(floatView != null && windowManager != null) {
                windowManager.removeViewImmediate(floatView);
                floatView = null;
            }

            // Cleared along with the view, so a caller that shows the window again sets its
            // listener anew.
            clickListener = null;

        }catch (Throwable e){
        }
        showing = false;
    }

    /**
     * HIDE or a null info clears highwayInfo and hides the exit and direction lines. Otherwise the
     * info is stored for updateBaiduInfo, and its exit code, direction text and remaining distance
     * are written to the panel.
     */
    public void updateHighway(IBNaviListener.Action action, BNHighwayInfo info){
        if(!showing || icCodeText == null)
            return;
        if(action == IBNaviListener.Action.HIDE || info == null){
            highwayInfo = null;
            directionText.setVisibility(View.GONE);
            icCodeText.setVisibility(View.GONE);
        }else{
            highwayInfo = info;
            if(!StringUtils.isNullOrEmpty(info.exitCode)) {
                icCodeText.setVisibility(View.VISIBLE);
                icCodeText.setText(StringDecoder.a("") + info.exitCode);
            }else{
                icCodeText.setText("");
                icCodeText.setVisibility(View.GONE);
            }

            directionText.setVisibility(View.VISIBLE);
            directionText.setText(StringDecoder.a(""));

            goWhereText.setText(info.directionText);

            // Distance format shared by the update methods: under 20, a fixed label replaces the
            // number, the unit is blanked and the direction line is hidden; under 1000, the raw
            // value is shown; from 1000 up, it is divided by 1000.
            if (info.exitRemainDist < 20) {
                distanceText.setText(StringDecoder.a(""));
                distanceUnitText.setText("");
                directionText.setVisibility(View.GONE);
            } else if (info.exitRemainDist < 1000) {
                distanceText.setText("" + info.exitRemainDist);
                distanceUnitText.setText(StringDecoder.a(""));
            } else if (info.exitRemainDist >= 1000) {
                // Multiplying by 1.0f forces float division, so 2500 becomes 2.5 rather than 2.
                float dis = info.exitRemainDist * 1.0f / 1000;
                // Above 100 the value is truncated to an int before formatting, so 150000 is
                // passed as 150; at 100 or below, the float itself is formatted.
                if(dis > 100) {
                    distanceText.setText(String.format(StringDecoder.a(""), (int) dis));
                }else{
                    distanceText.setText(String.format(StringDecoder.a(""), dis));
                }
                distanceUnitText.setText(StringDecoder.a(""));
            }
        }
    }

    /**
     * An SDK-supplied bitmap icon is preferred, then a drawable from getTurnIconRes, then the
     * default icon. Exit and direction texts come from the first entry of the exit arrays, and the
     * direction line and the next-road line are shown one at a time.
     */
    public void updateNaviInfo(NaviInfo naviInfo, AMapNaviPath aMapNaviPath){
        if(!showing || turnImage == null)
            return;
        if(naviInfo.getIconBitmap() != null){
            turnImage.setImageBitmap(naviInfo.getIconBitmap());
        }else if(naviInfo.getIconType() > 0 && getTurnIconRes(naviInfo.getIconType()) > 0){
            turnImage.setImageResource(getTurnIconRes(naviInfo.getIconType()));
        }else{
            turnImage.setImageResource(R.drawable.amap_navi_lbs_sou20);
        }
        // Guidance from this source always uses the direction layout, not the along-road one.
        alongModeLayout.setVisibility(View.GONE);
        directionModeLayout.setVisibility(View.VISIBLE);
        if(naviInfo.getExitDirectionInfo() != null){
            if(naviInfo.getExitDirectionInfo().getExitNameInfo() != null && naviInfo.getExitDirectionInfo().getExitNameInfo().length > 0) {
                icCodeText.setVisibility(View.VISIBLE);
                icCodeText.setText(naviInfo.getExitDirectionInfo().getExitNameInfo()[0]);
            }else{
                icCodeText.setVisibility(View.GONE);
            }
            if(naviInfo.getExitDirectionInfo().getDirectionInfo() != null && naviInfo.getExitDirectionInfo().getDirectionInfo().length > 0) {
                directionText.setVisibility(View.VISIBLE);
                directionText.setText(naviInfo.getExitDirectionInfo().getDirectionInfo()[0]);
                goWhereText.setVisibility(View.GONE);
            }else{
                directionText.setVisibility(View.GONE);
                goWhereText.setVisibility(View.VISIBLE);
            }
        }else{
            directionText.setVisibility(View.GONE);
            icCodeText.setVisibility(View.GONE);
            goWhereText.setVisibility(View.VISIBLE);
        }
        goWhereText.setText(naviInfo.getNextRoadName());
        // When the SDK reports no remaining distance for the step, the full length of the current
        // step from the path is shown instead, provided the step index lies within the step list.
        // Because the length is a float, 350 is rendered as 350.0 by string concatenation, while
        // 1200 is passed to the format as 1.2.
        if(naviInfo.getCurStepRetainDistance() <= 0 && aMapNaviPath != null){
            if(aMapNaviPath.getSteps() != null && naviInfo.getCurStep() < aMapNaviPath.getSteps().size()){
                float dis = aMapNaviPath.getSteps().get(naviInfo.getCurStep()).getLength();
                if(dis < 1000){
                    distanceText.setText("" + dis);
                    distanceUnitText.setText(StringDecoder.a(""));
                    directionText.setVisibility(View.VISIBLE);
                }else{
                    distanceText.setText(String.format(StringDecoder.a(""), dis/1000));
                    distanceUnitText.setText(StringDecoder.a(""));
                    directionText.setVisibility(View.VISIBLE);
                }
            }
        }else {
            // Same thresholds as updateHighway, applied to the distance left in the current step.
            if (naviInfo.getCurStepRetainDistance() < 20) {
                distanceText.setText(StringDecoder.a(""));
                distanceUnitText.setText("");
                directionText.setVisibility(View.GONE);
            } else if (naviInfo.getCurStepRetainDistance() < 1000) {
                distanceText.setText("" + naviInfo.getCurStepRetainDistance());
                distanceUnitText.setText(StringDecoder.a(""));
            } else if (naviInfo.getCurStepRetainDistance() >= 1000) {
                float dis = naviInfo.getCurStepRetainDistance() * 1.0f / 1000;
                if(dis > 100) {
                    distanceText.setText(String.format(StringDecoder.a(""), (int) dis));
                }else{
                    distanceText.setText(String.format(StringDecoder.a(""), dis));
                }
                distanceUnitText.setText(StringDecoder.a(""));
            }
        }
    }

    /**
     * Without a prior updateHighway, this writes icon, road name and distance. While highway info
     * is held, only the turn icon changes: the SDK bitmap when the exit is under 5000 away,
     * otherwise the default icon.
     */
    public void updateBaiduInfo(BNaviInfo naviInfo) {
        if (!showing) {
            return;
        }
        if (turnImage == null) {
            return;
        }
        if(highwayInfo != null){
            if(naviInfo.getTurnIcon() != null && highwayInfo.exitRemainDist < 5000){
                turnImage.setImageBitmap(naviInfo.getTurnIcon());
            }else{
                turnImage.setImageResource(R.drawable.amap_navi_lbs_sou20);
            }
            return;
        }
        // The SDK icon is used below 1500 to the turn; for example, 1200 shows the bitmap, while
        // 1800 shows the default drawable.
        if (naviInfo.getTurnIcon() != null && naviInfo.getDistance() < 1500) {
            turnImage.setImageBitmap(naviInfo.getTurnIcon());
        } else {
            turnImage.setImageResource(R.drawable.amap_navi_lbs_sou20);
        }
        // Same 20 and 1000 distance thresholds as the other sources.
        goWhereText.setText(naviInfo.getRoadName());
        if (naviInfo.getDistance() < 20) {
            distanceText.setText(StringDecoder.a(""));
            distanceUnitText.setText("");
            directionText.setVisibility(View.GONE);
        } else if (naviInfo.getDistance() < 1000) {
            distanceText.setText("" + naviInfo.getDistance());
            distanceUnitText.setText(StringDecoder.a(""));
        } else if (naviInfo.getDistance() >= 1000) {
            float dis = naviInfo.getDistance() * 1.0f / 1000;
            if (dis > 100) {
                distanceText.setText(String.format(StringDecoder.a(""), (int) dis));
            } else {
                distanceText.setText(String.format(StringDecoder.a(""), dis));
            }
            distanceUnitText.setText(StringDecoder.a(""));
        }

    }

    /**
     * The turn icon prefers the next-turn bitmap, then the current one, each only below 1500 to
     * the next road, otherwise the default icon. The distance uses the shared thresholds, and the
     * exit line is shown only when an exit name exists.
     */
    public void updateTencentInfo(NavigationData navigationData){
        if(!showing || turnImage == null || navigationData == null)
            return;

        if(navigationData.getNextTurnIcon() != null && navigationData.getDistanceToNextRoad() < 1500){
            turnImage.setImageBitmap(navigationData.getNextTurnIcon());
        }else if(navigationData.getTurnIcon() != null && navigationData.getDistanceToNextRoad() < 1500){
            turnImage.setImageBitmap(navigationData.getTurnIcon());
        }else{
            turnImage.setImageResource(R.drawable.amap_navi_lbs_sou20);
        }

        // If both road names are null or empty, the previous road text stays.
        if(!StringUtils.isNullOrEmpty(navigationData.getNextRoadName())){
            goWhereText.setText(navigationData.getNextRoadName());
        }else if(!StringUtils.isNullOrEmpty(navigationData.getCurrentRoadName())){
            goWhereText.setText(navigationData.getCurrentRoadName());
        }

        if(navigationData.getDistanceToNextRoad() < 20){
            distanceText.setText(StringDecoder.a(""));
            distanceUnitText.setText("");
            directionText.setVisibility(View.GONE);
        }else if(navigationData.getDistanceToNextRoad() < 1000){
            distanceText.setText("" + navigationData.getDistanceToNextRoad());
            distanceUnitText.setText(StringDecoder.a(""));
        }else if(navigationData.getDistanceToNextRoad() >= 1000){
            float dis = navigationData.getDistanceToNextRoad() * 1.0f /1000;
            if(dis > 100) {
                distanceText.setText(String.format(StringDecoder.a(""), (int)dis));
            }else{
                distanceText.setText(String.format(StringDecoder.a(""), dis));
            }
            distanceUnitText.setText(StringDecoder.a(""));
        }

        // An empty exit name clears and hides the exit line, so a stale exit code from an earlier
        // call does not linger.
        if(!StringUtils.isNullOrEmpty(navigationData.getExitName())){
            icCodeText.setText(navigationData.getExitName());
            icCodeText.setVisibility(View.VISIBLE);
        }else{
            icCodeText.setText("");
            icCodeText.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while already showing. From Android M an overlay needs the draw-over-other-apps
     * permission, so without it a toast appears instead of the window; older versions add the
     * window directly.
     */
    public void showIfPermitted(){
        if(showing){
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(Settings.canDrawOverlays(context)){
                showWindow();
            }else{
                ToastUtils.show(StringDecoder.a(""));
            }
        }else{
            showWindow();
        }
    }

    /**
     * Returning true consumes every event, so the view receives the whole gesture; ACTION_MOVE
     * drags the window, and ACTION_UP may fire the click listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchRawX = event.getRawX();
        // Raw Y is reduced by the status bar height before it becomes the window's y in
        // updateWindowPosition; raw X is used unchanged.
        touchRawY = event.getRawY() - this.getStatusBarHeight();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // View-relative coordinates, that is, where on the card the finger grabbed it.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                updateWindowPosition();
                break;
            case MotionEvent.ACTION_UP:
                // a short press that barely moved counts as a click
                if(System.currentTimeMillis() - downTime < 800 &&
                        Math.abs(downRawX - event.getRawX()) < 10 && Math.abs(downRawY - event.getRawY()) < 10){
                    // Thresholds are under 800 ms and less than 10 px on each axis from the down
                    // point; a 300 ms press drifting 6 px fires onClick, while one drifting 12 px
                    // is treated as the end of a drag.
                    if(clickListener != null) {
                        clickListener.onClick();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Without lanes the window takes the card's size. With lanes, the width is the larger of the
     * card and lane widths, and the height adds the lane background height plus a 10 dp gap. For
     * example, at density 2 a 400 x 100 px card with 500 px lanes and a 60 px background gives 500
     * x 180 px.
     */
    public void updateAmapLane(AMapLaneInfo laneInfo){
        if(!showing)
            return;

        if(amapDriveWayView != null){
            amapDriveWayView.loadDriveWayBitmap(laneInfo);
            amapDriveWayView.setVisibility(laneInfo == null ? View.GONE : View.VISIBLE);
            if(laneInfo == null){
                layoutParams.width = cardContent.getWidth();
                layoutParams.height = cardContent.getHeight();
            }else{
                if(cardContent.getWidth() > amapDriveWayView.getDriveWaysWidth()){
                    layoutParams.width = cardContent.getWidth();
                }else{
                    layoutParams.width = amapDriveWayView.getDriveWaysWidth();
                }
                layoutParams.height = cardContent.getHeight() + amapDriveWayView.getDriveWayBgHeight() + AppUtils.dp2px(context, 10);
            }
        }else{
            layoutParams.width = cardContent.getWidth();
            layoutParams.height = cardContent.getHeight();
        }
        // Lower bounds matching the initial size in showWindow, so a card that reports 0 before it
        // is measured still leaves a visible window.
        if(layoutParams.width < AppUtils.dp2px(context, 220)){
            layoutParams.width = AppUtils.dp2px(context, 220);
        }
        if(layoutParams.height < AppUtils.dp2px(context, 60)){
            layoutParams.height = AppUtils.dp2px(context, 60);
        }

        // The new size takes effect only through this call; changing layoutParams alone does not
        // resize the attached window.
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    /**
     * Same sizing rules as updateAmapLane, with a null or empty lane list treated as no lanes.
     */
    public void updateBaiduLane(List<BNavLineItem> lanes){
        if(!showing)
            return;

        if(baiduDriveWayView != null){
            baiduDriveWayView.setLanes(lanes);
            baiduDriveWayView.setVisibility(lanes == null || lanes.isEmpty() ? View.GONE : View.VISIBLE);
            if(lanes == null || lanes.isEmpty()){
                layoutParams.width = cardContent.getWidth();
                layoutParams.height = cardContent.getHeight();
            }else{
                if(cardContent.getWidth() > baiduDriveWayView.getDriveWaysWidth()){
                    layoutParams.width = cardContent.getWidth();
                }else{
                    layoutParams.width = baiduDriveWayView.getDriveWaysWidth();
                }
                layoutParams.height = cardContent.getHeight() + baiduDriveWayView.getDriveWayBgHeight() + AppUtils.dp2px(context, 10);
            }
        }else{
            layoutParams.width = cardContent.getWidth();
            layoutParams.height = cardContent.getHeight();
        }
        if(layoutParams.width < AppUtils.dp2px(context, 220)){
            layoutParams.width = AppUtils.dp2px(context, 220);
        }
        if(layoutParams.height < AppUtils.dp2px(context, 60)){
            layoutParams.height = AppUtils.dp2px(context, 60);
        }

        windowManager.updateViewLayout(floatView, layoutParams);
    }

    /**
     * The lanes arrive as one bitmap: the image view is sized to it with a 10 dp top margin and
     * shows it with corners rounded by 10 dp, and the window grows by the bitmap height plus that
     * margin.
     */
    public void updateTencentLane(Bitmap bitmap){
        if(!showing) {
            return;
        }
        // A missing lane view returns before any resize, unlike the other lane methods, which fall
        // back to the card size.
        if(tencentDriveWayView == null)
            return;

        if(bitmap == null){
            tencentDriveWayView.setVisibility(View.GONE);
            layoutParams.width = cardContent.getWidth();
            layoutParams.height = cardContent.getHeight();
        }else{
            try {
                tencentDriveWayView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
                layoutParams1.topMargin = AppUtils.dp2px(context, 10);
                tencentDriveWayView.setLayoutParams(layoutParams1);
                tencentDriveWayView.setImageBitmap(ImageUtils.roundCorners(bitmap, AppUtils.dp2px(context, 10)));
                if (cardContent.getWidth() > bitmap.getWidth()) {
                    layoutParams.width = cardContent.getWidth();
                } else {
                    layoutParams.width = bitmap.getWidth();
                }
                layoutParams.height = cardContent.getHeight() + bitmap.getHeight() + AppUtils.dp2px(context, 10);
            }catch (Throwable e){
                tencentDriveWayView.setVisibility(View.GONE);
                layoutParams.width = cardContent.getWidth();
                layoutParams.height = cardContent.getHeight();
            }
        }
        if(layoutParams.width < AppUtils.dp2px(context, 220)){
            layoutParams.width = AppUtils.dp2px(context, 220);
        }
        if(layoutParams.height < AppUtils.dp2px(context, 60)){
            layoutParams.height = AppUtils.dp2px(context, 60);
        }

        windowManager.updateViewLayout(floatView, layoutParams);
    }

    /**
     * Layout parameters are built only on first use: an application overlay type from Android O
     * and the phone type before it, shown over the lock screen, not focusable so key input stays
     * with the app beneath, and not touch-modal so touches outside the card pass through. The
     * window is 220 x 60 dp, anchored top-left so that x and y are screen offsets.
     */
    public final void showWindow(){
        if(layoutParams == null){
            layoutParams = new WindowManager.LayoutParams();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }else{
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.width = AppUtils.dp2px(context, 220);
            layoutParams.height = AppUtils.dp2px(context, 60);
            layoutParams.gravity = Gravity.LEFT| Gravity.TOP;
            if(context instanceof  Activity)
                layoutParams.x = (AppUtils.getScreenWidth((Activity) context) - layoutParams.width) / 2;
            else
                layoutParams.x = (AppUtils.getScreenWidth(BMapApplication.getInstance().getTopActivity()) - layoutParams.width) / 2;
            layoutParams.y = AppUtils.dp2px(context, 150);
        }
        if(floatView == null){
            this.initView();
        }
        // The turn image is tinted with the theme colour except for theme ids 8 to 11.
        if(!ThemeManager.isTheme(8) && !ThemeManager.isTheme(9)
                && !ThemeManager.isTheme(11) && !ThemeManager.isTheme(10)) {
            turnImage.setBackgroundColor(ThemeManager.getThemeColor(context));
        }
        // showing is set only after addView returns, so a failed add leaves it false.
        windowManager.addView(floatView, layoutParams);
        showing = true;
    }

    /**
     * Keeps the grabbed point under the finger; for example, a shifted raw position of 500,400
     * with a grab offset of 50,20 puts the window at 450,380.
     */
    public final void updateWindowPosition(){
        layoutParams.x = (int) (touchRawX - touchOffsetX);
        layoutParams.y = (int) (touchRawY - touchOffsetY);
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    /**
     * Closing fully releases the object rather than just hiding it, so the shared instance is
     * cleared as well.
     */
    private void onCloseClick(View view){
        release();
    }

    public boolean isShowing(){
        return showing;
    }

    public void clearClickListener(){
        clickListener = null;
    }

    /**
     * removeView and release both clear this listener, so set it again after each showWindow.
     */
    public void setOnFloatWindowClickListener(FloatClickListener listener){
        clickListener = listener;
    }

}
