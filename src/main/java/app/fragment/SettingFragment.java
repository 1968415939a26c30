/*
 * Builds and drives the app's settings screen: it binds switches, spinners and rows from the
 * layout, fills them from the SettingsStore singleton, and turns each click or spinner choice into
 * a store write or a call into a helper class that receives this fragment. Paid-feature fields are
 * loaded only when an account exists and AppUtils.isVip() is true. Background and compass images
 * travel from the photo-picking library through takeSuccess, a delayed background copy into the
 * app's files directory, and a main-thread Handler message that saves the path and shows it with
 * Glide. Changes to theme, night mode or start times end in restartApp, which recreates stacked
 * activities and reopens this screen with the current scroll offset.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;

import app.dialog.MarkerSettingDialog;
import app.literals.AppState;
import app.sync.AuthChecker;
import app.sync.AutoNightSetter;
import app.sync.BarCollapseSetter;
import app.sync.MapModeAuthorizer;
import app.sync.MapOpener;
import app.sync.PhotoSaver;
import app.sync.RouteLimitCheckBasic;
import app.sync.RouteLimitCheckSimple;
import app.sync.ServerTimeRefresher;
import app.sync.SettingsStore;
import app.sync.SyncCheckDelayTask;
import app.sync.SyncCheckForcedTask;
import app.sync.VipStatusChecker;
import app.sync.VoiceSetter;
import app.codec.StringDecoder;
import app.track2.BaseActivity;
import app.track2.BaseFragment;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.NavHelper;
import app.util.PermissionUtils;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.ThemeManager;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.ui.ContainerActivity;
import me.taldano.bmap.ui.SettingActivity;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

public class SettingFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, InvokeListener, TakePhoto.TakeResultListener {
    public ScrollView scrollView;
    public LinearLayout laySettingBar,laySettingKeyboard,layAutoNightTime;
    public SwitchCompat checkScreenLight,checkShowFavName,checkStatusHalfTransparent,checkBarCollapse,checkKeyboard,checkLandscape,checkFullscreen,checkColorNavibar,checkVoice;
    public TextView textRouteTabSort,textWayExit,textTimeStart,textTimeEnd,textFavSetting,textIcon;
    public Spinner spinnerMain,spinnerAutoNight,spinnerZoom,spinnerTimeStart;
    public ImageView imageBg,imageCompass;

    /**
     * Created on first use by getTakePhoto; every photo-library call in this class goes through
     * that getter, not this field.
     */
    public TakePhoto takePhoto;
    /**
     * Set by invoke only when the permission check answers WAIT, so onRequestPermissionsResult can
     * resume that call once the user responds.
     */
    public InvokeParam invokeParam;

    public int pickType = 0;//0 background; 1 compass

    /**
     * Holds the exit option checked in the open exit dialog; written by onExitWaySelected and
     * persisted only when the positive button runs onExitWayConfirmed.
     */
    public int selectedWayExit = 0;
    /**
     * The only message code the handler acts on; its obj must be the copied image path as a
     * String.
     */
    public static final int MSG_IMAGE_READY = 1000;

    /**
     * Bound to the main looper because saveTakenImage runs on a background thread, and view
     * updates and Glide loads must happen on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_IMAGE_READY){
                // The path is saved and shown only for a signed-in VIP account; otherwise the
                // copied file is left unused.
                if (msg.obj != null && AppState.getAccount() != null && AppUtils.isVip()){
                    // pickType says which picker started the flow: pickCroppedFromFile sets 0 and
                    // pickFromGallery sets 1.
                    if (pickType == 0){
                        SettingsStore.getInstance().setBackgroundPath((String)msg.obj);
                        try {
                            Glide.with(SettingFragment.this).load((String)msg.obj).into(imageBg);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    else if (pickType == 1){
                        SettingsStore.getInstance().setCompassPath((String)msg.obj);
                        try {
                            Glide.with(SettingFragment.this).load((String)msg.obj).into(imageCompass);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                // Runs for every MSG_IMAGE_READY, matched or not, so the progress shown in
                // takeSuccess is always dismissed.
                hideProgress();
            }
        }
    };


    /**
     * Scrolls vertically to an int taken from the fragment arguments, defaulting to 0;
     * loadSettings posts it to the ScrollView so it runs after layout, when the content height is
     * known.
     */
    private void scrollToSavedPosition() {
    if (getArguments() != null) {
        scrollView.scrollTo(0, getArguments().getInt(StringDecoder.decode(""), 0));
    }
    }

    /**
     * Called about 600 ms after loadSettings, so the setSelection calls made while loading don't
     * reach onItemSelected and run the mode handlers. Nothing is attached if the host activity is
     * already finishing.
     */
    private void setSpinnerListeners() {
    if (!getHostActivity().isFinishing()) {
        spinnerMain.setOnItemSelectedListener(this);
        spinnerAutoNight.setOnItemSelectedListener(this);
        spinnerZoom.setOnItemSelectedListener(this);
        spinnerTimeStart.setOnItemSelectedListener(this);
    }
    }

    /**
     * Item 0 starts the background pick flow; any other item clears the stored path and the
     * preview, but only for a signed-in VIP account.
     */
    private void onBackgroundMenuClick(DialogInterface d, int w) {
    if (w == 0) new PhotoSaver().savePicture(this);
    else if (AppState.getAccount() != null && AppUtils.isVip()) {
        SettingsStore.getInstance().setBackgroundPath(null);
        imageBg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    }

    /**
     * Item 0 starts the compass pick flow; any other item clears the stored path and puts back the
     * built-in compass drawable, for a signed-in VIP account only.
     */
    private void onCompassMenuClick(DialogInterface d, int w) {
    if (w == 0) new SyncCheckForcedTask().check(this);
    else if (AppState.getAccount() != null && AppUtils.isVip()) {
        SettingsStore.getInstance().setCompassPath(null);
        imageCompass.setImageResource(R.drawable.compass_big);
    }
    }

    /**
     * msgType 0 writes the auto-night start and 1 the end, each packed as h * 100 + m: 21:30 is
     * stored as 2130. Any msgType still calls restartApp so the new schedule is applied.
     */
    private void onTimeSet(int msgType, TimePicker v, int h, int m) {
    if (msgType == 0) {
        textTimeStart.setText(h + StringDecoder.decode("") + String.format(StringDecoder.decode(""), m));
        SettingsStore.getInstance().setAutoNightStartTime(h * 100 + m);
    } 
    else if (1 == msgType) {
        textTimeEnd.setText(h + StringDecoder.decode("") + String.format(StringDecoder.decode(""), m));
        SettingsStore.getInstance().setAutoNightEndTime(h * 100 + m);
    }
    restartApp();
    }

    /**
     * Marks the result as the background, then opens the gallery with the library's own crop
     * screen. Aspect and output size are half the screen size: a 1080x1920 screen gives a 540x960
     * crop.
     */
    private void pickCroppedFromFile(File f) {
        pickType = 0;
        Uri imageUri = Uri.fromFile(f);
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(getScreenWidth()/2).setAspectY(getScreenHeight()/2).setOutputX(getScreenWidth()/2).setOutputY(getScreenHeight()/2).setWithOwnCrop(true).create();
        getTakePhoto().onPickFromGalleryWithCrop(imageUri,cropOptions);
    }
    /**
     * Marks the result as the compass image and opens the gallery without cropping.
     */
    private void pickFromGallery() { pickType = 1;  getTakePhoto().onPickFromGallery(); }

    private void onExitWayConfirmed(DialogInterface d, int w) {
        SettingsStore.getInstance().setExitWay(selectedWayExit);
        // A negative stored value leaves the label unchanged; otherwise the value indexes the
        // way_exit array, so it must be below that array's length.
        if (selectedWayExit >= 0) textWayExit.setText(getHostActivity().getResources().getStringArray(R.array.way_exit)[selectedWayExit]);
    }

    /**
     * Runs on a background thread via handleTakenImage. It prefers the compressed file when the
     * library made one, copies it under a timestamped name in the app's files directory keeping
     * its extension, and posts that new path to the handler.
     */
    private void saveTakenImage(TResult result) {
        String picPath;
        if (result.getImage().isCompressed()) picPath = result.getImage().getCompressPath();
        else picPath = result.getImage().getOriginalPath();

        String targetPath = getHostActivity().getFilesDir().getPath() + File.separator + System.currentTimeMillis() + StringDecoder.decode("") + FileUtils.getFileExtension(picPath);
        FileUtils.copyFile(picPath, targetPath);

        Message msg = new Message();
        msg.what = MSG_IMAGE_READY;
        msg.obj = targetPath;
        handler.sendMessage(msg);
        
    }

    /**
     * Maps icon types 0 to 4 to a label; any other type leaves the text unchanged. It returns
     * early when called before initViews has bound textIcon, and logs any exception.
     */
    public void updateIconText() {
	if (textIcon == null) return;
        try {
        if (1 == SettingsStore.getInstance().getIconType()) { textIcon.setText(StringDecoder.decode("")); }
        else if (2 == SettingsStore.getInstance().getIconType()) { textIcon.setText(StringDecoder.decode("")); }
        else if (3 == SettingsStore.getInstance().getIconType()) { textIcon.setText(StringDecoder.decode("")); }
        else if (4 == SettingsStore.getInstance().getIconType()) { textIcon.setText(StringDecoder.decode("")); }
        else if (SettingsStore.getInstance().getIconType() == 0) { textIcon.setText(StringDecoder.decode("")); }
        } catch (Exception e) { AppLogger.printError(e); }
    }

    /**
     * Binds every view field and routes all switch and row clicks to onClick. It must run before
     * loadSettings, which reads these fields.
     */
    @Override
    public void initViews(View v) {
    scrollView = findView(v, R.id.scroll_view);
    checkScreenLight = findView(v, R.id.check_screen_light);
    checkShowFavName = findView(v, R.id.check_show_fav_name);
    checkLandscape = findView(v, R.id.check_landscape);
    checkStatusHalfTransparent = findView(v, R.id.check_status_half_transparent);
    checkColorNavibar = findView(v, R.id.check_color_navibar);
    checkVoice = findView(v, R.id.check_voice);
    checkBarCollapse = findView(v, R.id.check_bar_collapse);
    checkKeyboard = findView(v, R.id.check_keyboard);
    checkFullscreen = findView(v, R.id.check_fullscreen);
    textWayExit = findView(v, R.id.text_way_exit);
    textFavSetting = findView(v, R.id.text_fav_setting);
    textIcon = findView(v, R.id.text_icon);
    textRouteTabSort = findView(v, R.id.text_route_tab_sort);
    textTimeStart = findView(v, R.id.text_time_start);
    textTimeEnd = findView(v, R.id.text_time_end);
    spinnerMain = findView(v, R.id.spinner_main);
    spinnerAutoNight = findView(v, R.id.spinner_auto_night);
    spinnerZoom = findView(v, R.id.spinner_zoom);
    spinnerTimeStart = findView(v, R.id.spinner_time_start);
    laySettingBar = findView(v, R.id.lay_setting_bar);
    laySettingKeyboard = findView(v, R.id.lay_setting_keyboard);
    layAutoNightTime = findView(v, R.id.lay_auto_night_time);
    imageBg = findView(v, R.id.image_bg);
    imageCompass = findView(v, R.id.image_compass);

    // Both the switch itself and its surrounding row are registered; onClick makes a row tap flip
    // the switch and then run the same code as a direct switch tap.
    checkShowFavName.setOnClickListener(this);
    checkScreenLight.setOnClickListener(this);
    checkStatusHalfTransparent.setOnClickListener(this);
    checkColorNavibar.setOnClickListener(this);
    checkVoice.setOnClickListener(this);
    checkBarCollapse.setOnClickListener(this);
    checkKeyboard.setOnClickListener(this);
    checkLandscape.setOnClickListener(this);
    checkFullscreen.setOnClickListener(this);

    laySettingBar.setOnClickListener(this);
    laySettingKeyboard.setOnClickListener(this);
    textTimeStart.setOnClickListener(this);
    textTimeEnd.setOnClickListener(this);

    findView(v, R.id.lay_exit_dialog).setOnClickListener(this);
    findView(v, R.id.lay_show_fav_setting).setOnClickListener(this);
    findView(v, R.id.lay_screen_light).setOnClickListener(this);
    findView(v, R.id.lay_show_fav_name).setOnClickListener(this);
    findView(v, R.id.lay_half_transparent).setOnClickListener(this);
    findView(v, R.id.lay_color_navibar).setOnClickListener(this);
    findView(v, R.id.lay_voice).setOnClickListener(this);
    findView(v, R.id.lay_setting_main).setOnClickListener(this);
    findView(v, R.id.lay_setting_theme).setOnClickListener(this);
    findView(v, R.id.lay_auto_night).setOnClickListener(this);
    findView(v, R.id.lay_setting_icon).setOnClickListener(this);
    findView(v, R.id.lay_setting_route_sort).setOnClickListener(this);
    findView(v, R.id.lay_setting_zoom).setOnClickListener(this);
    findView(v, R.id.lay_tools).setOnClickListener(this);
    findView(v, R.id.lay_background_start).setOnClickListener(this);
    findView(v, R.id.lay_setting_time_start).setOnClickListener(this);
    findView(v, R.id.lay_compass_image).setOnClickListener(this);
    findView(v, R.id.lay_landscape).setOnClickListener(this);
    findView(v, R.id.lay_fullscreen).setOnClickListener(this);

    // Below API 21, the theme, auto-night and half-transparent rows are hidden; onClick and
    // onItemSelected check the same version again and show a message.
    if (Build.VERSION.SDK_INT < 21) {
        findView(v, R.id.lay_setting_theme).setVisibility(View.GONE);
        findView(v, R.id.lay_auto_night).setVisibility(View.GONE);
        findView(v, R.id.lay_half_transparent).setVisibility(View.GONE);
    }
    }

    /**
     * Starts from the current time packed as hour * 100 + minute, then replaces it with the stored
     * start (0) or end (1). It unpacks with / 100 and % 100 (2130 gives 21 and 30) and opens a
     * 24-hour picker whose result goes to onTimeSet.
     */
    public final void showTimePicker(int msgType) {
        Calendar c = Calendar.getInstance();
        int time = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);

        if (msgType == 0) time = SettingsStore.getInstance().getAutoNightStartTime();
        else if (1 == msgType) time = SettingsStore.getInstance().getAutoNightEndTime();

        int h = time / 100;
        int m = time % 100;

        new TimePickerDialog(getHostActivity(), (v, hour, minute) -> onTimeSet(msgType, v, hour, minute),h, m, true).show();
    }

    /**
     * Does nothing when the mode is unchanged. Mode 3 shows the start/end time row and other modes
     * hide it, but mode 2 restarts without touching that row's visibility.
     */
    public void onDisplayModeChanged(int originType, int currentType) {
        if (originType != currentType) {
            if (currentType == 2) { restartApp(); }
            else {
                if (currentType == 3) { layAutoNightTime.setVisibility(View.VISIBLE); }
                else { layAutoNightTime.setVisibility(View.GONE); }
                restartApp();
            }
        }
    }

    public void notifyCameraError(){ AppLogger.logError(StringDecoder.decode("")); }
    public void notifyGalleryError(){ AppLogger.logError(StringDecoder.decode("")); }
    public void notifyStorageError(){ AppLogger.logError(StringDecoder.decode(""));}
    public void notifyPermissionDenied(){ AppLogger.logError(StringDecoder.decode("")); }

    /**
     * A negative stored exit way is shown as option 0 checked. Choosing an item only updates
     * selectedWayExit; the positive button saves it, and the negative button closes without
     * saving.
     */
    public final void showExitWayDialog() {
        int exitWay = SettingsStore.getInstance().getExitWay();
        if (exitWay < 0) exitWay = 0;
        selectedWayExit = exitWay;
        AlertDialog.Builder dialog = new AlertDialog.Builder(getHostActivity());
        dialog.setTitle(StringDecoder.decode(""));
        dialog.setSingleChoiceItems(R.array.way_exit, exitWay, (d, w) -> onExitWaySelected(d, w));
        dialog.setPositiveButton(StringDecoder.decode(""), (d, w) -> onExitWayConfirmed(d, w));
        dialog.setNegativeButton(StringDecoder.decode(""), null);
        DialogUtils.showDialogSafely(dialog.create());
    }

    /**
     * Shows the list's toString form, e.g. [a, b]; it returns if the list is null or the view
     * isn't bound yet.
     */
    public void showRouteTabSort(List<String> mRouteTab) {        
        if (mRouteTab == null || textRouteTabSort == null) return;
        try{textRouteTabSort.setText(mRouteTab.toString()); }
        catch(Exception e) { AppLogger.printError(e); }
    }

    /**
     * Resets the three mode spinners to the stored values, so a change the user declines in
     * showConfirmRestart doesn't stay on screen.
     */
    public void refreshSpinners() {
        AppUtils.checkCommonHeaders();
        spinnerAutoNight.setSelection(SettingsStore.getInstance().getAutoNightMode());
        spinnerMain.setSelection(SettingsStore.getInstance().getMainMapType());
        spinnerZoom.setSelection(SettingsStore.getInstance().getZoomMode());

    }

    /**
     * Copies stored settings into the bound views and must follow initViews. A saved scroll offset
     * is applied via post, after layout. The spinner listeners are attached last, after a delay.
     */
    public final void loadSettings() {
	if (getArguments() != null && getArguments().getInt(StringDecoder.decode(""), 0) > 0) {
		scrollView.post(() -> scrollToSavedPosition());
	}

	checkScreenLight.setChecked(SettingsStore.getInstance().isScreenLight());
        checkShowFavName.setChecked(SettingsStore.getInstance().isShowFavName());
        // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE is 0, so the switch is on exactly when the
        // stored orientation is landscape.
        checkLandscape.setChecked(SettingsStore.getInstance().getScreenOrientation() == 0);
        checkKeyboard.setChecked(SettingsStore.getInstance().isKeyboardEnabled());
        textRouteTabSort.setText(SettingsStore.getInstance().getRouteTabSort().toString());
        textFavSetting.setText(MarkerSettingDialog.getMarkerMode());
        // Uses the same index rule as onExitWayConfirmed: a negative value keeps the default
        // label.
        if (SettingsStore.getInstance().getExitWay() >= 0) textWayExit.setText(getHostActivity().getResources().getStringArray(R.array.way_exit)[SettingsStore.getInstance().getExitWay()]);
        spinnerMain.setSelection(AppState.getMapType());
        // Map type 0 is the only type that shows the bar-collapse and keyboard rows.
        if (AppState.getMapType() == 0) {
            laySettingBar.setVisibility(View.VISIBLE);
            laySettingKeyboard.setVisibility(View.VISIBLE);
        } 
        else {
            laySettingBar.setVisibility(View.GONE);
            laySettingKeyboard.setVisibility(View.GONE);
        }
        if (AppState.getAccount() != null && AppUtils.isVip()) {
            checkStatusHalfTransparent.setChecked(SettingsStore.getInstance().isStatusHalfTransparent());
            checkColorNavibar.setChecked(SettingsStore.getInstance().isColorNavibar());
            checkVoice.setChecked(SettingsStore.getInstance().isVoiceEnabled());
            checkBarCollapse.setChecked(SettingsStore.getInstance().isBarCollapse());
            checkFullscreen.setChecked(SettingsStore.getInstance().isFullscreen());
            spinnerAutoNight.setSelection(SettingsStore.getInstance().getAutoNightMode());
            if (3 == SettingsStore.getInstance().getAutoNightMode()) layAutoNightTime.setVisibility(View.VISIBLE);
            else layAutoNightTime.setVisibility(View.GONE);
            spinnerZoom.setSelection(SettingsStore.getInstance().getZoomMode());
            String[] mSpeeds = getHostActivity().getResources().getStringArray(R.array.time_start_activity);
            // Stored delay is in milliseconds. A value of 0 selects the last entry, and values
            // under one second select the first; both checks ignore i and end on the first pass.
            // Otherwise a text built from the whole-second part (2500 ms gives 2.5, whole part 2)
            // is compared with each entry. With no match, the selection is left as it was.
            for (int i = 0; i < mSpeeds.length; i++) {
                long spd = SettingsStore.getInstance().getTimeStartActivity();
                double da = spd / 1000.0;
                if (da == 0) {
                    spinnerTimeStart.setSelection(spinnerTimeStart.getCount() - 1);
                    break;
                } 
                else if (da < 1) {
                    spinnerTimeStart.setSelection(0);
                    break;
                } 
                else if ((((int) da) + StringDecoder.decode("")).equals(mSpeeds[i])) {
                    spinnerTimeStart.setSelection(i);
                    break;
                }
            }
            new ServerTimeRefresher().refreshStatus(this);
        } 
        else {
            // Without VIP, only modes 0 and 2 are copied to the spinner; any other stored mode
            // keeps the spinner's current selection.
            int dawn = SettingsStore.getInstance().getAutoNightMode();
            if (dawn == 0) {
                spinnerAutoNight.setSelection(0);
            } 
            else if (2 == dawn) {
                spinnerAutoNight.setSelection(2);
            }
        }
        int nowTime = SettingsStore.getInstance().getAutoNightStartTime();
        int later = SettingsStore.getInstance().getAutoNightEndTime();
        // Times are unpacked as in showTimePicker: 700 shows hour 7 and minute 0 formatted by the
        // pattern.
        textTimeStart.setText(nowTime / 100 + StringDecoder.decode("") + String.format(StringDecoder.decode(""), nowTime % 100));
        textTimeEnd.setText(later / 100 + StringDecoder.decode("") + String.format(StringDecoder.decode(""), later % 100));
        // The saved images are loaded only for VIP accounts, matching the handler's check; a Glide
        // failure is printed and the default image stays.
        if (AppState.getAccount() != null && AppUtils.isVip()) {
            if (!StringUtils.isNullOrEmpty(SettingsStore.getInstance().getBackgroundPath())) {
                try {
                    Glide.with(SettingFragment.this).load(StringDecoder.decode("") + SettingsStore.getInstance().getBackgroundPath()).into(imageBg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!StringUtils.isNullOrEmpty(SettingsStore.getInstance().getCompassPath())) {
                try {
                    Glide.with(SettingFragment.this).load(StringDecoder.decode("") + SettingsStore.getInstance().getCompassPath()).into(imageCompass);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The delay gives the spinners' own selection callbacks from the setSelection calls above
        // time to pass before this fragment starts listening.
        TaskExecutor.getInstance().postDelayed(600, () -> setSpinnerListeners());
        updateIconText();
    }

    /**
     * Called by the permission proxy before each photo-library call. It returns the check result,
     * and when that is WAIT it keeps the call so it can be resumed after the user answers.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(
                TContextWrap.of(SettingFragment.this), invokeParam.getMethod());
        if(PermissionManager.TPermissionType.WAIT.equals(type))
            this.invokeParam = invokeParam;
        return type;
    }

    /**
     * Creates the library instance once and wraps it so each call passes through invoke for a
     * permission check. It is set to use the library's own gallery.
     */
    public TakePhoto getTakePhoto(){
        if (takePhoto==null){
            takePhoto= (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this,this));
            takePhoto.setTakePhotoOptions(new TakePhotoOptions.Builder().setWithOwnGallery(true).create());
        }
        return takePhoto;
    }
  
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo library gets the result first so it can finish a pick or crop it started, then
        // the base class handles it.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Several cases have no break on purpose: a row case flips its switch and falls through to the
     * switch's case, so both paths act on the new checked state.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()){
            case R.id.text_time_start:
                showTimePicker(0);
                break;
            case R.id.text_time_end:
                showTimePicker(1);
                break;
            case R.id.lay_exit_dialog:
                showExitWayDialog();
                break;
            case R.id.lay_fullscreen:
                checkFullscreen.setChecked(!checkFullscreen.isChecked());
            case R.id.check_fullscreen:
                // The checked state is handed to AuthChecker along with this fragment; this class
                // doesn't write the fullscreen setting itself.
                new AuthChecker().verifyAuth(SettingFragment.this, checkFullscreen.isChecked());
                break;
            case R.id.lay_show_fav_setting:
	        new MarkerSettingDialog(getHostActivity(), di -> refreshFavText(di)).showDialog();
                break;
            case R.id.lay_screen_light:
                checkScreenLight.setChecked(!checkScreenLight.isChecked());
            case R.id.check_screen_light:
                SettingsStore.getInstance().setScreenLight(checkScreenLight.isChecked());
                break;
            case R.id.lay_show_fav_name:
                checkShowFavName.setChecked(!checkShowFavName.isChecked());
            case R.id.check_show_fav_name:
                SettingsStore.getInstance().setShowFavName(checkShowFavName.isChecked());
                break;
            case R.id.lay_half_transparent:
                checkStatusHalfTransparent.setChecked(!checkStatusHalfTransparent.isChecked());
            case R.id.check_status_half_transparent:
                new RouteLimitCheckSimple().verifyLimit(this, checkStatusHalfTransparent.isChecked());
                break;
            case R.id.lay_color_navibar:
                checkColorNavibar.setChecked(!checkColorNavibar.isChecked());
            case R.id.check_color_navibar:
                new VipStatusChecker().checkVipStatus(this, checkColorNavibar.isChecked());
                break;
            case R.id.lay_voice:
                checkVoice.setChecked(!checkVoice.isChecked());
            case R.id.check_voice:
                new VoiceSetter().verifyAndRun(SettingFragment.this, checkVoice.isChecked());
                break;
            case R.id.lay_setting_main:
                spinnerMain.performClick();
                break;
            case R.id.lay_setting_theme:
                // Below API 21 the user sees a message and the method returns at once instead of
                // leaving the switch.
                if (Build.VERSION.SDK_INT < 21){ onMessage(StringDecoder.decode("")); return; }
                bundle = new Bundle();
                bundle.putInt(StringDecoder.decode(""), 34);
                openActivity(ContainerActivity.class,bundle);
                break;
            case R.id.lay_auto_night:
                if (Build.VERSION.SDK_INT < 21){ onMessage(StringDecoder.decode("")); return; }
                spinnerAutoNight.performClick();
                break;
            case R.id.lay_setting_icon:
                bundle=new Bundle();
                bundle.putInt(StringDecoder.decode(""), 28);
                openActivity(ContainerActivity.class,bundle);
                break;
            case R.id.lay_setting_bar:
                checkBarCollapse.setChecked(!checkBarCollapse.isChecked());
            case R.id.check_bar_collapse:
                new BarCollapseSetter().verifyAndRun(SettingFragment.this, checkBarCollapse.isChecked());
                break;
            case R.id.lay_landscape:
                checkLandscape.setChecked(!checkLandscape.isChecked());
            case R.id.check_landscape:
                // Stores and applies landscape or user-chosen orientation to the host, then
                // applies the stored value to each BaseActivity on the app's activity stack so
                // open screens match.
                if (checkLandscape.isChecked()) {
                    SettingsStore.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } 
                else {
                    SettingsStore.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
                if (BMapApplication.getInstance().getActivityStack() != null) {
                    for (Activity activity : BMapApplication.getInstance().getActivityStack()) {
                        if (activity instanceof BaseActivity) activity.setRequestedOrientation(SettingsStore.getInstance().getScreenOrientation());
                    }
                }
                break;
            case R.id.lay_setting_keyboard:
                checkKeyboard.setChecked(!checkKeyboard.isChecked());
            case R.id.check_keyboard:
                SettingsStore.getInstance().setKeyboardEnabled(checkKeyboard.isChecked());
                break;
            case R.id.lay_setting_route_sort:
                new MapOpener().openMapActivity(SettingFragment.this);
                break;
            case R.id.lay_setting_time_start:
                spinnerTimeStart.performClick();
                break;
            case R.id.lay_setting_zoom:
                spinnerZoom.performClick();
                break;
            case R.id.lay_tools:
                bundle=new Bundle();
                bundle.putInt(StringDecoder.decode(""), 7);
                openActivity(ContainerActivity.class,bundle);
                break;
            case R.id.lay_compass_image:
                // With no saved compass image, the pick flow starts directly; otherwise a
                // three-item menu lets onCompassMenuClick choose between picking again and
                // clearing.
                if (StringUtils.isNullOrEmpty(SettingsStore.getInstance().getCompassPath())){ new SyncCheckForcedTask().check(this); }
                else{
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getHostActivity());
                    dialog.setTitle(StringDecoder.decode(""));
                    dialog.setItems(new CharSequence[]{StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode("")}, (d, w) -> onCompassMenuClick(d, w));
                    DialogUtils.showDialogSafely(dialog.create());
                }
                break;
            case R.id.lay_background_start:
                // Same pattern as the compass row, with onBackgroundMenuClick handling the menu.
                if (StringUtils.isNullOrEmpty(SettingsStore.getInstance().getBackgroundPath())){ new PhotoSaver().savePicture(this); }
                else{
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getHostActivity());
                    dialog.setTitle(StringDecoder.decode(""));
                    dialog.setItems(new CharSequence[]{StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode("")}, (d, w) -> onBackgroundMenuClick(d, w));
                    DialogUtils.showDialogSafely(dialog.create());
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The photo library must receive the saved state before it is used, so a pick that was
        // interrupted by recreation can finish.
        getTakePhoto().onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_setting_ui, container, false);
        return v;
    }

    /**
     * Dispatches by spinner id. The start-delay spinner's text is read as decimal seconds and
     * passed on in milliseconds, so "1.5" becomes 1500.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	if (R.id.spinner_auto_night == parent.getId()){
            // Same API 21 guard as the auto-night row click, because the spinner can also be
            // changed by other means.
            if (Build.VERSION.SDK_INT < 21){ onMessage(StringDecoder.decode("")); return; }
            new AutoNightSetter().applyAutoNight(position, SettingFragment.this);
        }
        else if (R.id.spinner_main == parent.getId()){
            new MapModeAuthorizer().applyMode(position,SettingFragment.this);
        }
        else if (R.id.spinner_zoom == parent.getId()){
            applyZoomLevel(position);
        }
        else if (R.id.spinner_time_start == parent.getId()){
            String text = (String) spinnerTimeStart.getSelectedItem();
            new SyncCheckDelayTask().check((long)(StringUtils.parseDecimal(text) * 1000),SettingFragment.this);
 	}
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    /**
     * The library turns the raw grant results into a permission type and resumes or cancels the
     * call stored by invoke; if invoke never saw WAIT, invokeParam may be null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
        PermissionManager.handlePermissionsResult(getHostActivity(), type, invokeParam, SettingFragment.this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the photo library's state before the base class, mirroring its restore in
        // onCreateView.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadSettings();
    }

    /**
     * A missing result or image shows a message and stops. Otherwise progress is shown and, after
     * 1000 ms, the copy runs on a background thread; the handler hides the progress when it
     * receives the path.
     */
    @Override
    public void takeSuccess(TResult result) {
        if (result == null || result.getImage() == null) {
            onMessage(StringDecoder.decode(""));
            return;
        }
        showProgress();
        TaskExecutor.getInstance().postDelayed(1000, () -> handleTakenImage(result));
    }

    @Override
    public void takeFail(TResult result, String msg) { onMessage(msg); }

    @Override
    public void takeCancel() { }

    /**
     * Resets the spinners before asking, so they show the stored values again; only the positive
     * answer opens the main screen.
     */
    public void showConfirmRestart() {
        refreshSpinners();
        showAlertDialog(null, StringDecoder.decode(""),
        (d, w) -> onConfirmPositive(d, w),
        (d, w) -> onNoop(d, w)
        );
    }

    /**
     * Applies the night mode and theme to the host, then recreates each stacked activity from the
     * second-to-last entry down to the first, skipping null or finishing ones. The last entry
     * isn't recreated; instead a fresh SettingActivity is opened with the current scroll offset,
     * using a fade, and the host is finished.
     */
    public void restartApp(){
        ThemeManager.updateNightMode(getHostActivity());
        ThemeManager.applyTheme(getHostActivity(),ThemeManager.resolveThemeIndex(getHostActivity()));
        if (BMapApplication.getInstance().getActivityStack() != null && BMapApplication.getInstance().getActivityStack().size() > 1) {
            for (int i = BMapApplication.getInstance().getActivityStack().size() - 2; i >= 0; --i) {
                Activity currentActivity = BMapApplication.getInstance().getActivityStack().get(i);
                if (currentActivity != null && !currentActivity.isFinishing()) { currentActivity.recreate(); }
            }
        }
        Bundle args = new Bundle();
        args.putInt(StringDecoder.decode(""), 1);
        args.putInt(StringDecoder.decode(""), scrollView.getScrollY());
        openActivity(SettingActivity.class, args);
        getHostActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        getHostActivity().finish();
    }

    /**
     * Called when the marker dialog closes, so the label shows the mode the dialog saved.
     */
    private void refreshFavText(DialogInterface dialog) {
    textFavSetting.setText(MarkerSettingDialog.getMarkerMode());
    }

    private void onConfirmPositive(DialogInterface dialog, int which) {
    NavHelper.openMainWithType(getHostActivity(), null);
    }

    public static void onNoop(DialogInterface dialog, int which) {
    // intentionally empty
    }

    private void onExitWaySelected(DialogInterface dialog, int which) {
    selectedWayExit = which;
    }

    /**
     * Only moves saveTakenImage onto a background thread, since copying the file there keeps the
     * main thread free.
     */
    private void handleTakenImage(TResult result) {
    TaskExecutor.getInstance().runInBackground(() -> saveTakenImage(result));
    }

    /**
     * The crop pick starts only after storage permission is granted; pickType is set inside
     * pickCroppedFromFile, not here.
     */
    public void requestCrop(File file) {
    PermissionUtils.requestStoragePermission(getHostActivity(), () -> pickCroppedFromFile(file));
    }

    public void requestGallery() {
    PermissionUtils.requestStoragePermission(getHostActivity(), () -> pickFromGallery());
    }

    /**
     * The chosen zoom position is passed to RouteLimitCheckBasic together with this fragment; this
     * class doesn't write the zoom setting itself.
     */
    public final void applyZoomLevel(int position) {
    new RouteLimitCheckBasic().verifyLimit(position, SettingFragment.this);
    }
    
}
