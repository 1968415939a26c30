package setting;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;

import app.adapter.MapPagerAdapter;
import app.fragment.NavigationSettingFragment;
import app.fragment.RouteSortFragment;
import app.fragment.SettingFragment;
import app.fragment.TtsSettingFragment;
import app.track2.BaseActivity;

import me.taldano.bmap.R;

/**
 * Pages of the settings screen (MapSettingActivity, SettingFragment2), in the order their hosts look them up:
 * 1 interface, 2 navigation, 3 voice; the route-tab order page tells its host (MapSettingActivity) about a new
 * order, so it is a page of the same screen, the first.
 */
public class SettingsPagerBuilder {

    public final BaseActivity activity;

    public SettingsPagerBuilder(BaseActivity activity) {
        this.activity = activity;
    }

    public MapPagerAdapter build() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new RouteSortFragment());
        fragments.add(new SettingFragment());
        fragments.add(new NavigationSettingFragment());
        fragments.add(new TtsSettingFragment());

        List<String> titles = new ArrayList<>();
        titles.add(activity.getString(R.string.settings_tab_route_sort));
        titles.add(activity.getString(R.string.settings_tab_ui));
        titles.add(activity.getString(R.string.settings_tab_navigation));
        titles.add(activity.getString(R.string.settings_tab_voice));

        return new MapPagerAdapter(activity.getSupportFragmentManager(), fragments, titles);
    }
}
