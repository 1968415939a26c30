/*
 * First-run setup screen where the user picks a map provider, a location provider, a default route
 * mode and a distance value, and agrees to the terms before entering. Radio-group changes are
 * written right away to AppState and SettingsStore. The first press of the enter button shows the
 * route section and hides the map and location sections. A later press needs agreement, given
 * either by the check box or through the privacy dialog, then asks for permissions. Whether
 * permission is granted or denied, settings are saved and the app moves on. Text-to-speech starts
 * up at the same time, and a failed start is recorded in SettingsStore.
 */
package app.fragment;

import android.content.ContentResolver;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import app.literals.AppState;
import app.literals.ServerConfig;
import app.navi.MainActivity;
import app.sync.SettingsStore;
import app.track2.BaseFragment;
import app.util.ImmersionBarUtils;
import app.util.MapSdkInit;
import app.util.NavHelper;
import app.util.StringUtils;
import app.util.ThemeManager;

import app.codec.StringDecoder;

import java.util.List;
import java.util.Locale;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.ui.BaseScreenA;
import me.taldano.bmap.view.MultiLineRadioGroup;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, MultiLineRadioGroup.OnRouteCheckedListener {

    //地图
    public LinearLayout mapLayout;
    //定位
    public LinearLayout locationLayout;
    //路线
    public LinearLayout routeLayout;

    public TextView privacyText;
    public TextView termsText;
    public Button enterButton;

    public RadioGroup mapGroup;
    public RadioGroup locationGroup;
    public EditText distanceEdit;
    public MultiLineRadioGroup routeGroup;


    //是否同意协议勾选
    public CheckBox agreeCheck;
    public CheckBox blinkCheck;

    //语音
    public TextToSpeech mTextToSpeech;
    /**
     * Set only by onTtsInit. It is true only when the engine started and accepted the Chinese
     * locale.
     */
    public boolean mTtsInitialized = false;

    /**
     * Called back by the TextToSpeech engine with its start status. Any Throwable from setLanguage
     * is treated as missing language data. A failure on any path, including a missing engine
     * field, ends in saveIndexNotOne(2).
     */
    private void onTtsInit(int status) {
        if (mTextToSpeech == null) {
            SettingsStore.getInstance().saveIndexNotOne(2);
            return;
        }
        if (status == TextToSpeech.SUCCESS) {
            int result;
            try {
                result = mTextToSpeech.setLanguage(Locale.CHINA);
            } catch (Throwable t) {
                t.printStackTrace();
                result = TextToSpeech.LANG_MISSING_DATA;
            }
            mTtsInitialized = result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
        } else {
            // 初始化失败
            mTtsInitialized = false;
        }
        if (!mTtsInitialized) {
            SettingsStore.getInstance().saveIndexNotOne(2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_init, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initTts();
    }

    @Override
    public void initViews(View view) {
        ImmersionBarUtils.applyStatusBar(getHostActivity(), 0, !ThemeManager.isNightMode(getHostActivity()));
        ImmersionBarUtils.applyNavigationBar(getHostActivity(), 0, !ThemeManager.isNightMode(getHostActivity()));

        mapLayout = findView(view, R.id.lay_map);
        locationLayout = findView(view, R.id.lay_location);
        routeLayout = findView(view,R.id.lay_route);
        privacyText = findView(view, R.id.text_privacy);
        termsText = findView(view, R.id.text_terms);
        mapGroup = findView(view,R.id.group_map);
        locationGroup = findView(view,R.id.group_location);
        routeGroup = findView(view,R.id.group_route);
        distanceEdit = findView(view,R.id.edit_distance);
        enterButton = findView(view,R.id.btn_enter);
        agreeCheck = findView(view,R.id.check_agress);
        blinkCheck = findView(view,R.id.check_blink);

        termsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsText.getPaint().setAntiAlias(true);
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.getPaint().setAntiAlias(true);

        termsText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        blinkCheck.setOnClickListener(this);
        enterButton.setOnClickListener(this);

        TextView keyText = findView(view,R.id.text_key);
        keyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        keyText.getPaint().setAntiAlias(true);
        keyText.setOnClickListener(this);

        mapGroup.setOnCheckedChangeListener(this);
        locationGroup.setOnCheckedChangeListener(this);
        routeGroup.setOnCheckedChangeListener(this);


        // The agreement box starts in the state returned by isTerrain().
        agreeCheck.setChecked(SettingsStore.getInstance().isTerrain());
        // The stored value is shown divided by 1000 with integer division, so 5500 shows as "5".
        // saveSettings multiplies the value back by 1000, so a round trip rounds it down to a
        // whole thousand.
        distanceEdit.setText("" + SettingsStore.getInstance().getSpeedLimitMax() / 1000);
        distanceEdit.setSelection(distanceEdit.length());
        // Start mode 4 selects bus, 1 walk and 2 bike; any other value, including 0 or 3, selects
        // drive.
        int index =  SettingsStore.getInstance().getStartMode();
        if (index == 4) {
            routeGroup.check(R.id.check_bus);
        } else if (index == 1) {
            routeGroup.check(R.id.check_walk);
        }  else if (index == 2) {
            routeGroup.check(R.id.check_bike);
        }  else {
            routeGroup.check(R.id.check_drive);
        }
        // The TTS check box is made visible only when the system reports a default engine;
        // otherwise it keeps the visibility set in the layout.
        if (hasDefaultTtsEngine()) {
            blinkCheck.setVisibility(View.VISIBLE);
        }

        // Location type 2 selects AMap and 1 selects Baidu; any other value selects the Android
        // provider.
        if (2 == AppState.getLocationType()) {
            locationGroup.check(R.id.radio_amap_loc);
        } else if (1 == AppState.getLocationType()) {
            locationGroup.check(R.id.radio_baidu_loc);
        } else {
            locationGroup.check(R.id.radio_android);
        }

        ImageView closeView = findView(view, R.id.img_close);
        if (ThemeManager.isNightMode(getHostActivity())) {
            closeView.setImageResource(R.drawable.ic_close_white_24dp);
        } else {
            closeView.setImageResource(R.drawable.ic_close_24dp);
        }
        closeView.setOnClickListener(v -> onCloseClick(v));


    }

    /**
     * Order matters: auto sync is turned off, the distance is stored, the map SDKs are
     * initialized, and only then does the app navigate. An empty distance field leaves the stored
     * value unchanged.
     */
    public final void saveSettings() {
        SettingsStore.getInstance().saveAutoSync(false);
        String edit = distanceEdit.getText().toString().trim();
        if (edit.length() > 0) {
            SettingsStore.getInstance().saveDensity(Integer.parseInt(edit) * 1000);
        }
        MapSdkInit.initSdks();
        // Navigation mode 3 recreates the host activity. Any other mode casts the host to
        // MainActivity and loads the next fragment with this fragment's arguments.
        if (SettingsStore.getInstance().getNavMode() == 3) {
            getHostActivity().recreate();
        } else {
            ((MainActivity)getHostActivity()).loadFragment(getArguments());
        }
    }

    /**
     * Settings are saved whether permission is granted or denied. A denial flagged as permanent
     * also shows a message.
     */
    public void requestPermissions() {
        XXPermissions.with(this)
                .permission(    StringDecoder.decode(""),
                        StringDecoder.decode(""))
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        saveAndReturn(SettingsFragment.this);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        saveAndReturn(SettingsFragment.this);
                        if (never) {
                            onMessage(StringDecoder.decode(""));
                        }
                    }
                });

    }

    /**
     * When route check changes
     */
    @Override
    public void onRouteChecked(MultiLineRadioGroup radioGroup, int id) {
        // Mapping: auto 0, walk 1, bike 2, drive 3, bus 4. Events from any group other than
        // group_route are ignored.
        if (R.id.group_route == radioGroup.getId()) {
            SettingsStore settingsStore = SettingsStore.getInstance();
            if (R.id.check_auto == id) {
                settingsStore.saveOpacity(0);
            } else if (R.id.check_walk == id) {
                settingsStore.saveOpacity(1);
            } else if (R.id.check_bus == id) {
                settingsStore.saveOpacity(4);
            } else if (R.id.check_bike == id) {
                settingsStore.saveOpacity(2);
            } else if (R.id.check_drive == id) {
                settingsStore.saveOpacity(3);
            }

        }
    }

    /**
     * When radio group check changes
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Map choices baidu, amap and tencent become 0, 1 and 2 in both AppState and
        // saveOptionalLevel. Location choices are mirrored the same way into saveOptionalInt. Any
        // other ids are ignored.
        if (R.id.group_map == radioGroup.getId()) {
            if (id == R.id.radio_baidu) {
                AppState.setMapType(0);
                SettingsStore.getInstance().saveOptionalLevel(0);
            }  else if (id == R.id.radio_amap) {
                AppState.setMapType(1);
                SettingsStore.getInstance().saveOptionalLevel(1);
            } else if (id == R.id.radio_tencent) {
                AppState.setMapType(2);
                SettingsStore.getInstance().saveOptionalLevel(2);
            }
        } else if (R.id.group_location == radioGroup.getId()) {
            if (id == R.id.radio_baidu_loc) {
                AppState.setLocationType(1);
                SettingsStore.getInstance().saveOptionalInt(1);
            } else if (id == R.id.radio_amap_loc) {
                AppState.setLocationType(2);
                SettingsStore.getInstance().saveOptionalInt(2);
            } else if (id == R.id.radio_android) {
                AppState.setLocationType(0);
                SettingsStore.getInstance().saveOptionalInt(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        SettingsStore settingsStore = SettingsStore.getInstance();
        Bundle args = new Bundle();
        switch (v.getId()) {
            case R.id.btn_enter: {
                if (routeLayout.getVisibility() == View.VISIBLE) {
                    // Without agreement, the privacy dialog gets three callbacks. The first
                    // requests permissions, the second does nothing, and the third saves settings
                    // without asking for permissions.
                    if (!agreeCheck.isChecked()) {
                        NavHelper.showPrivacyDialog(getHostActivity(),
                                this::requestPermissionsAfterAgree,
                                SettingsFragment::onPrivacyDeclined,
                                this::onSaveConfirmed);
                    } else {
                        // Agreement already given by the check box is stored before permissions
                        // are requested.
                        SettingsStore.getInstance().saveOptionalFlag(true);
                        requestPermissions();
                    }
                } else {
                    // First press: the button label changes, the route section is shown, and the
                    // map and location sections are hidden. This makes the next press take the
                    // branch above.
                    enterButton.setText(StringDecoder.decode(""));
                    routeLayout.setVisibility(View.VISIBLE);
                    mapLayout.setVisibility(View.GONE);
                    locationLayout.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.text_terms: {
                // Terms and privacy both open BaseScreenA with the server base URL plus a path and
                // the int 53. The key link passes only the int 60.
                args.putString(StringDecoder.decode(""), ServerConfig.getBaseUrl() + StringDecoder.decode(""));
                args.putInt(StringDecoder.decode(""), 53);
                openActivity(BaseScreenA.class, args);
                break;
            }
            case R.id.text_privacy: {
                args.putString(StringDecoder.decode(""), ServerConfig.getBaseUrl() + StringDecoder.decode(""));
                args.putInt(StringDecoder.decode(""), 53);
                openActivity(BaseScreenA.class, args);
                break;
            }
            case R.id.text_key: {
                args.putInt(StringDecoder.decode(""), 60);
                openActivity(BaseScreenA.class, args);
                break;
            }
            case R.id.check_blink: {
                // Toggling the box switches the TTS type between 3 and 0, written to both AppState
                // and the store.
                if (blinkCheck.isChecked()) {
                    AppState.setTtsType(3);
                    settingsStore.saveIntWithFallback(3);
                } else {
                    AppState.setTtsType(0);
                    settingsStore.saveIntWithFallback(0);
                }
            }
        }
    }

    /**
     * Static entry point, so the anonymous permission callback can run saveSettings on the given
     * fragment.
     */
    public static void saveAndReturn(SettingsFragment fragment) {
        fragment.saveSettings();
    }

    public static void onCloseClick(View view) {
        BMapApplication.getInstance().quitApp(true);
    }

    private void onSaveConfirmed() {
        saveSettings();
    }

    private void requestPermissionsAfterAgree() {
        requestPermissions();
    }

    public static void onPrivacyDeclined() {
        // User chose not to agree, do nothing
    }

    /**
     * Reads a Settings.Secure value through the host's content resolver; any non-empty value
     * counts as a default engine.
     */
    public final boolean hasDefaultTtsEngine() {
        final ContentResolver resolver = getHostActivity().getContentResolver();
        final String defaultEngine = Settings.Secure.getString(resolver, StringDecoder.decode(""));
        return !StringUtils.isEmpty(defaultEngine);
    }

    /**
     * The engine is built with the application context. Its start result arrives later through
     * onTtsInit.
     */
    public final void initTts() {
        // 初始化语音合成
        mTextToSpeech = new TextToSpeech(BMapApplication.getInstance(), status -> {
            onTtsInit(status);
        });
    }
}
