package app.navi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.codec.StringDecoder;
import app.literals.AppState;
import app.fragment.EmptyFragment;
import app.fragment.BusCityFragment;
import app.fragment.CarInfoFragment;
import app.fragment.ForgetPasswordFragment;
import app.fragment.ForgetUsernameFragment;
import app.fragment.ImageMapFragment;
import app.fragment.LogDetailsFragment;
import app.fragment.LogListFragment;
import app.fragment.FavoriteMarkerFragment;
import app.fragment.FavoritesMapFragment;
import app.fragment.MultiFavoriteFragment;
import app.fragment.NearbySearchFragment;
import app.fragment.NicknameFragment;
import app.fragment.PanoramaFragment;
import app.fragment.RemindSettingFragment;
import app.fragment.ScreenSizeFragment;
import app.fragment.SubwayCityFragment;
import app.fragment.TagSelectFragment;
import app.fragment.ThemeColorFragment;
import app.fragment.ToolsEditFragment;
import app.fragment.ToolsFragment;
import app.fragment.TtsTypeFragment;
import app.fragment.TtsTypeListFragment;
import app.fragment.TtsVoiceFragment;
import app.fragment.UpdatePasswordFragment;
import app.fragment.UserDeleteFragment;
import app.fragment.UserSecurityQuestionFragment;
import app.fragment.UserSignFragment;
import app.fragment.UsernameFragment;
import app.fragment.VersionLogFragment;
import app.fragment.VipFragment;
import app.fragment.VipPurchaseFragment;
import app.fragment.WebFragment;
import app.track2.BaseActivity;

/**
 * The screen that hosts the app's pages: callers start it (or one of its other names, such as
 * {@code ui.ContainerActivity}, {@code ui.PageActivity}, {@code ui.BaseScreenA}) with a page code in
 * the extras, and it shows the page for that code ({@link #createPage(int)}), passing it the extras
 * as arguments. Page codes (from the callers that pass them):
 * <ul>
 *   <li>4: CarInfoFragment (car profile: UserCenter lay_car_info, VehicleLimit, NavigationSetting lay_car_info)</li>
 *   <li>5: UserDeleteFragment (delete account: UserCenter)</li>
 *   <li>6: ForgetPasswordFragment (forgot password: LoginFragment btn_forget_pswd)</li>
 *   <li>7: ToolsFragment (tool grid management: settings lay_tools, NavHelper, ToolsActivity)</li>
 *   <li>11: VersionLogFragment (version history: AboutFragment)</li>
 *   <li>12: VipPurchaseFragment (buy VIP: NavHelper.openMainWithType, PayActivity)</li>
 *   <li>13: UserSignFragment (signature: UserCenter edit menu)</li>
 *   <li>14: UpdatePasswordFragment (change password: UserCenter)</li>
 *   <li>15: UserSecurityQuestionFragment (security question: UserCenter)</li>
 *   <li>18: UsernameFragment (user name: UserCenter edit menu)</li>
 *   <li>19: VipFragment (my VIP and orders: UserCenter lay_my_vip, VipPurchaseFragment)</li>
 *   <li>20: LogListFragment (diagnostic logs: AboutFragment)</li>
 *   <li>21: LogDetailsFragment (one log file: FileLogAdapter)</li>
 *   <li>22: BusCityFragment (bus city: BusWebActivity action_city)</li>
 *   <li>25: NearbySearchFragment (nearby search: MainBlindFragment)</li>
 *   <li>28: ScreenSizeFragment (icon / screen size: SettingFragment)</li>
 *   <li>29: SubwayCityFragment (vehicle-limit city: VehicleLimitActivity)</li>
 *   <li>30: TagSelectFragment (announce-nearby categories: MainBlindFragment)</li>
 *   <li>33: TtsVoiceFragment (speaking voice: TtsSettingFragment lay_speak_person, TtsTypeAdapter)</li>
 *   <li>34: ThemeColorFragment (theme colour: SettingFragment, ThemeColorFragment)</li>
 *   <li>35: FavoritesMapFragment, FavoriteMarkerFragment on the Amap (favourite groups on the map: MultiFavoriteFragment action_map)</li>
 *   <li>36: MultiFavoriteFragment (favourite groups manager: FavoriteActivity lay_fav_multi, favourite maps)</li>
 *   <li>37: ToolsEditFragment (add / edit a tool: ToolsAdapter, NavHelper)</li>
 *   <li>38: ForgetUsernameFragment (forgot user name: ForgetPasswordFragment)</li>
 *   <li>51: TtsTypeListFragment (TTS engine: TtsSettingFragment lay_tts)</li>
 *   <li>52: TtsTypeFragment (TTS audio stream: TtsSettingFragment lay_tts_stream_type)</li>
 *   <li>53: WebFragment (web page: links, feedback, terms, POI details)</li>
 *   <li>55: PanoramaFragment (street view: MainMapFragment StreetActivity, NavHelper)</li>
 *   <li>59: NicknameFragment (TTS form of address: TtsSettingFragment lay_tts_prefix)</li>
 *   <li>60: WebFragment (key / licence page: SettingsFragment text_key)</li>
 *   <li>63: RemindSettingFragment (reminder settings: RemindLocationFragment action_setting)</li>
 *   <li>64: ImageMapFragment (photo map: its desktop shortcut, NavHelper)</li>
 * </ul>
 * A code without a case in {@link #createPage(int)} (no page is known for it) shows an empty page.
 */
public class FragmentHostActivity extends BaseActivity
{
    /** Id of the view that holds the page (a framework id, so that it stays the same on restore). */
    public static final int CONTAINER_ID = android.R.id.widget_frame;

    public int screenType;
    public Fragment page;
    public Toolbar toolbar;

    /** Opens the page {@code pageCode}. */
    public static void startPage(Context context, int pageCode)
    {
        Bundle extras = new Bundle();
        extras.putInt(StringDecoder.decode(""), pageCode);
        Intent intent = new Intent(context, FragmentHostActivity.class);
        intent.putExtras(extras);
        if (!(context instanceof android.app.Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The page code this screen shows. */
    public int getScreenType()
    {
        return screenType;
    }

    /** The page for a page code. */
    public Fragment createPage(int pageCode)
    {
        switch (pageCode)
        {
            case 4:
                return new CarInfoFragment();
            case 5:
                return new UserDeleteFragment();
            case 6:
                return new ForgetPasswordFragment();
            case 7:
                return new ToolsFragment();
            case 11:
                return new VersionLogFragment();
            case 12:
                return new VipPurchaseFragment();
            case 13:
                return new UserSignFragment();
            case 14:
                return new UpdatePasswordFragment();
            case 15:
                return new UserSecurityQuestionFragment();
            case 18:
                return new UsernameFragment();
            case 19:
                return new VipFragment();
            case 20:
                return new LogListFragment();
            case 21:
                return new LogDetailsFragment();
            case 22:
                return new BusCityFragment();
            case 25:
                return new NearbySearchFragment();
            case 28:
                return new ScreenSizeFragment();
            case 29:
                return new SubwayCityFragment();
            case 30:
                return new TagSelectFragment();
            case 33:
                return new TtsVoiceFragment();
            case 34:
                return new ThemeColorFragment();
            case 35:
                return AppState.getMode() == 1 ? new FavoriteMarkerFragment() : new FavoritesMapFragment();
            case 36:
                return new MultiFavoriteFragment();
            case 37:
                return new ToolsEditFragment();
            case 38:
                return new ForgetUsernameFragment();
            case 51:
                return new TtsTypeListFragment();
            case 52:
                return new TtsTypeFragment();
            case 53:
                return new WebFragment();
            case 55:
                return new PanoramaFragment();
            case 59:
                return new NicknameFragment();
            case 60:
                return new WebFragment();
            case 63:
                return new RemindSettingFragment();
            case 64:
                return new ImageMapFragment();
            default:
                return new EmptyFragment();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView(0);
        setContentView(createLayout());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Bundle extras = getExtras();
        screenType = extras == null ? 0 : extras.getInt(StringDecoder.decode(""), 0);
        if (savedInstanceState == null)
        {
            page = createPage(screenType);
            page.setArguments(extras == null ? new Bundle() : new Bundle(extras));
            getSupportFragmentManager().beginTransaction()
                    .replace(CONTAINER_ID, page)
                    .commitNow();
        }
        else
        {
            page = getSupportFragmentManager().findFragmentById(CONTAINER_ID);
        }
    }

    /** A title bar (the pages set its title) over the page. */
    public View createLayout()
    {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        TypedValue primary = new TypedValue();
        if (getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true))
        {
            toolbar.setBackgroundColor(primary.data);
        }
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /** Shows {@code text} under the title (a web page shows its address here). */
    public void setSubtitleText(String text)
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setSubtitle(text);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        if (item.getItemId() == android.R.id.home && (page == null || !page.onOptionsItemSelected(item)))
        {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
