/*
 * Shows traffic-restriction details for a chosen city and date, built as HTML from a WeatherInfo
 * returned through the RouteDetailListener callback. On creation it sets the date to today, shows
 * the cached profile and asks CityRepository for the city list. onCityListLoaded then picks the
 * index matching the stored default name and may request fresh data. The fields cities, cityIndex
 * and dateView are shared state: every request reads the city at cityIndex and the trimmed date
 * text. City and date changes require isVipActive; otherwise a dialog offers to open the main
 * screen.
 */
package app.navi;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;
import app.util.DateUtils;
import app.util.NavHelper;
import app.util.StringUtils;
import app.util.ThemeManager;

import app.codec.StringDecoder;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.SubWayCityModel;
import me.taldano.bmap.ui.ContainerActivity;
import me.taldano.bmap.ui.SetupActivity;

import app.track2.BaseActivity;

import app.sync.AppStorage;
import app.sync.CityRepository;
import app.sync.DataRequester;

import app.navigation.CityListener;
import app.navigation.RouteDetailListener;

import app.model.CarInfo;
import app.model.WeatherInfo;

import app.literals.AppState;

/**
 * Receives route details, the city list and view clicks itself. Both callbacks assume initView has
 * already assigned the three TextViews.
 */
public class VehicleLimitActivity extends BaseActivity implements RouteDetailListener, View.OnClickListener, CityListener {
    /**
     * Same value as the literal 123 passed to startActivityForResult in chooseCity and checked in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_CITY = 123;
    public TextView cityView;
    public TextView dateView;
    public TextView limitInfoView;
    public List<SubWayCityModel> cities;
    /**
     * Holds the date chosen in the picker dialog until its positive button copies it into
     * dateView.
     */
    public String selectedDate;
    /**
     * Index into cities used by every request. It starts at 0 and is changed only when a name
     * match is found or a load begins.
     */
    public int cityIndex = 0;

    /**
     * The date text must be set before loadLimitForCity runs, because that method reads the date
     * from dateView rather than from selectedDate.
     */
    private void applyPickedDate(DialogInterface dialog, int which) {
        this.dateView.setText(selectedDate);
        loadLimitForCity(cityIndex);
        dialog.dismiss();
    }

    @Override
    public void onRouteDetailLoaded(WeatherInfo info) {
        // Runs even when info is null, so a progress indicator from showProgress is always
        // cleared.
        hideProgress();
        if (info != null) {
            // Each optional field turns into an empty string when null or empty, so one missing
            // value never puts "null" into the HTML.
            String content = StringDecoder.decode("")
                    + StringDecoder.decode("") + (StringUtils.isNullOrEmpty(info.getWeek()) ? "" : info.getWeek()) + " "
                    + (info.getTimeSlots() == null || info.getTimeSlots().isEmpty() ? "" : info.getTimeSlots().toString()) + StringDecoder.decode("")
                    + StringDecoder.decode("");
            content += StringDecoder.decode("") + (StringUtils.isNullOrEmpty(info.getArea()) ? "" : info.getArea()) + StringDecoder.decode("");
            content += StringDecoder.decode("");
            content += StringDecoder.decode("") + (StringUtils.isNullOrEmpty(info.getSummary()) ? "" : info.getSummary()) + StringDecoder.decode("");
            content += StringDecoder.decode("");
            content += StringDecoder.decode("") + (StringUtils.isNullOrEmpty(info.getNumberRule()) ? "" : info.getNumberRule()) + StringDecoder.decode("");
            // The number block is added only when the result carries a number, so the HTML can
            // differ in length between cities.
            if (!StringUtils.isNullOrEmpty(info.getNumber())) {
                content += StringDecoder.decode("");
                content += StringDecoder.decode("") + info.getNumber() + StringDecoder.decode("");
            }
            // The user's stored car number is shown if the config has one; otherwise a fixed text
            // goes in its place.
            CarInfo data = AppStorage.getInstance().getConfig();
            if (data != null && !StringUtils.isNullOrEmpty(data.getCarNumber())) {
                content += StringDecoder.decode("") + AppStorage.getInstance().getConfig().getCarNumber() + StringDecoder.decode("");
            } else {
                content += StringDecoder.decode("");
            }
            this.limitInfoView.setText(Html.fromHtml(content));
            this.cityView.setText(info.getCityName());
            // Caches the latest result; loadInitialData and onCityListLoaded read it back through
            // getUserProfile.
            AppStorage.getInstance().saveUserProfile(info);
        }
    }

    /**
     * Non-VIP users get only a dialog. VIP users open ContainerActivity for a result, which is
     * handled by onActivityResult under request code 123.
     */
    public final void chooseCity() {
        if (AppUtils.isVipActive()) {
            Bundle args = new Bundle();
            args.putInt(StringDecoder.decode(""), 29);
            Intent intent = new Intent(this, ContainerActivity.class);
            intent.putExtras(args);
            startActivityForResult(intent, 123);
            return;
        }
        showAlertDialog(null, StringDecoder.decode(""), (dialogInterface, which) -> onCityLoginConfirm(dialogInterface, which), (dialogInterface, which) -> onCityLoginCancel(dialogInterface, which));
    }

    /**
     * Does nothing until the city list has arrived. The city name is shown at once, even if the
     * load later stops at a dialog or message.
     */
    public final void loadLimitForCity(int index) {
        if (this.cities != null) {
            this.cityView.setText(this.cities.get(index).b());
            if (AppUtils.isNetworkAvailable(this) || AppUtils.isNetworkAvailable(this)) {
                if (AppState.getCurrentCity() == null) {
                    openActivity(SetupActivity.class);
                }
                if (!AppUtils.isVipActive()) {
                    // Compares the dateView text with the current time, both passed through
                    // parseDecimal. A non-VIP request whose difference exceeds 3 is stopped by a
                    // dialog.
                    double delta = StringUtils.parseDecimal(this.dateView.getText().toString().trim()) - StringUtils.parseDecimal(DateUtils.formatNow(StringDecoder.decode("")));
                    if (Math.abs(delta) > 3.0d) {
                        showAlertDialog(null, StringDecoder.decode(""), (dialogInterface, which) -> onLoadLoginConfirm(dialogInterface, which), (dialogInterface, which) -> onLoadLoginCancel(dialogInterface, which));
                        return;
                    }
                }
                showProgress();
                // cityIndex is updated only after the checks pass, so a blocked request keeps the
                // old selection.
                this.cityIndex = index;
                String selectedDate = this.dateView.getText().toString().trim();
                if (selectedDate.startsWith(StringDecoder.decode(""))) {
                    onMessage(StringDecoder.decode(""));
                    return;
                } else {
                    // The result arrives asynchronously in onRouteDetailLoaded, which clears the
                    // progress shown above. On the startsWith branch nothing calls hideProgress.
                    new DataRequester().requestData(this.cities.get(index).a(), selectedDate, this);
                    return;
                }
            }
            onMessage(StringDecoder.decode(""));
        }
    }

    /**
     * The city list callback and the cached profile can both write cityView. The cached call runs
     * synchronously here, and onRouteDetailLoaded ignores a null cache.
     */
    public final void loadInitialData() {
        this.dateView.setText(DateUtils.formatNow(StringDecoder.decode("")));
        new CityRepository(this).getLimitCity(this);
        onRouteDetailLoaded(AppStorage.getInstance().getUserProfile());
    }

    @Override
    public void initView(int layoutResID) {
        super.initView(layoutResID);
        setTitle(StringDecoder.decode(""));
        setSupportActionBar((Toolbar) getView(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.cityView = getView(R.id.text_city);
        this.dateView = getView(R.id.text_date);
        this.limitInfoView = getView(R.id.text_limit_info);
        this.dateView.setOnClickListener(this);
        this.cityView.setOnClickListener(this);
        getView(R.id.fab).setOnClickListener(this);
    }

    @Override
    public void onCityListLoaded(List<SubWayCityModel> list) {
        if (list != null && !list.isEmpty()) {
            this.cities = list;
            String cityName = AppStorage.getInstance().getDefaultName();
            SubWayCityModel cityModel = null;
            for (int i = 0; i < this.cities.size(); i++) {
                cityModel = this.cities.get(i);
                // Matches in either direction by substring, so a stored name and a list name match
                // when either contains the other. For example, if no entry matches, cityIndex
                // keeps its earlier value (0 at first).
                if (cityName.contains(cityModel.b()) || cityModel.b().contains(cityName)) {
                    this.cityIndex = i;
                    break;
                }
            }
            cityModel = this.cities.get(this.cityIndex);
            this.cityView.setText(cityModel.b());
            // Repeats the match test on the city at cityIndex. When the loop found no match, only
            // a message is shown and no request is made.
            if (!cityName.contains(cityModel.b()) && !cityModel.b().contains(cityName)) {
                this.limitInfoView.setText(StringDecoder.decode(""));
            } else if (AppStorage.getInstance().getUserProfile() == null) {
                new DataRequester().requestData(this.cities.get(this.cityIndex).a(), DateUtils.formatNow(StringDecoder.decode("")), this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires request code 123 and a non-null parcelable under the decoded key. Any other
        // result is ignored.
        if (123 == requestCode && data != null && data.getExtras() != null && data.getExtras().getParcelable(StringDecoder.decode("")) != null) {
            SubWayCityModel city = (SubWayCityModel) data.getExtras().getParcelable(StringDecoder.decode(""));
            if (city != null && this.cities != null) {
                // Uses the same two-way substring match as onCityListLoaded. With no match, the
                // previously selected city is reloaded.
                for (int i = 0; i < this.cities.size(); i++) {
                    SubWayCityModel subWayCityModel = this.cities.get(i);
                    if (city.b().contains(subWayCityModel.b()) || subWayCityModel.b().contains(city.b())) {
                        this.cityIndex = i;
                        break;
                    }
                }
                loadLimitForCity(this.cityIndex);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The floating button reloads the current city and date. The city and date labels open
        // their own choosers.
        switch (v.getId()) {
            case R.id.fab:
                loadLimitForCity(this.cityIndex);
                return;
            case R.id.text_city:
                chooseCity();
                return;
            case R.id.text_date:
                showDatePicker();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.activity_vehicle_limit);
        // initView must run first, since loadInitialData writes to dateView and the other views.
        loadInitialData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vehicle_limit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow simply finishes this activity, because initView enables
        // home-as-up.
        if (android.R.id.home == id) {
            finish();
            return true;
        }
        if (R.id.action_city == id) {
            chooseCity();
        } else if (R.id.action_limit == id) {
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode(""), 4);
            openActivity(ContainerActivity.class, bundle, false);
        }
        // Menu items other than home still fall through to the superclass after being handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Assumes the DatePicker's first child is a LinearLayout whose own first child holds only
     * NumberPickers. A different layout would throw a ClassCastException at one of the casts.
     */
    public final void setPickerDividerColor(DatePicker picker) {
        LinearLayout llFirst = (LinearLayout) picker.getChildAt(0);
        LinearLayout llSecond = (LinearLayout) llFirst.getChildAt(0);
        int count = llSecond.getChildCount();
        for (int i = 0; i < count; i++) {
            NumberPicker numberPicker = (NumberPicker) llSecond.getChildAt(i);
            // Uses reflection to find a private NumberPicker field by its decoded name and replace
            // it with a drawable in the theme accent colour. If setting it fails, the stack trace
            // is printed and the next picker is tried.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals(StringDecoder.decode(""))) {
                    pf.setAccessible(true);
                    try {
                        pf.set(numberPicker, new ColorDrawable(ThemeManager.getAccentColor(this)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    public final void showDatePicker() {
        if (AppUtils.isVipActive()) {
            // Starting from the current label means pressing OK without touching the picker
            // re-applies the same date.
            this.selectedDate = this.dateView.getText().toString().trim();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(DateUtils.parseTime(this.dateView.getText().toString().trim(), StringDecoder.decode("")));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton(StringDecoder.decode(""), (dialogInterface, which) -> applyPickedDate(dialogInterface, which));
            builder.setNegativeButton(StringDecoder.decode(""), (dialogInterface, which) -> onDateCancel(dialogInterface, which));
            AlertDialog positionDialog = builder.create();
            View view = View.inflate(this, R.layout.dialog_date_picker, null);
            DatePicker datePicker = view.findViewById(R.id.datePicker);
            // The selectable range is now plus or minus 2592000000 ms (30 days) for VIP users and
            // 259200000 ms (3 days) otherwise. At this point the VIP branch always applies, so the
            // 30-day range is used.
            datePicker.setMinDate(System.currentTimeMillis() - (AppUtils.isVipActive() ? 2592000000L : 259200000L));
            datePicker.setMaxDate((!AppUtils.isVipActive() ? 259200000L : 2592000000L) + System.currentTimeMillis());
            setPickerDividerColor(datePicker);
            positionDialog.setView(view);
            positionDialog.show();
            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The month is
            // zero-based, matching what DatePicker.init expects.
            datePicker.init(calendar.get(1), calendar.get(2), calendar.get(5), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so 1 is added. For example, a March pick gives 2,
                    // which is written as 3 using the decoded format.
                    VehicleLimitActivity.this.selectedDate = year + StringDecoder.decode("") + String.format(StringDecoder.decode(""), Integer.valueOf(monthOfYear + 1)) + StringDecoder.decode("") + String.format(StringDecoder.decode(""), Integer.valueOf(dayOfMonth));
                }
            });
            return;
        }
        showAlertDialog(null, StringDecoder.decode(""), (dialogInterface, which) -> onDateLoginConfirm(dialogInterface, which), (dialogInterface, which) -> onDateLoginCancel(dialogInterface, which));
    }

    private void onCityLoginConfirm(DialogInterface dialogInterface, int which) {
        // Confirming the VIP prompt from chooseCity opens the main screen with a null type.
        NavHelper.openMainWithType(this, null);
    }

    /**
     * Cancelling the prompt needs no action; the dialog closes by itself.
     */
    private static void onCityLoginCancel(DialogInterface dialogInterface, int which) {
    }

    private void onLoadLoginConfirm(DialogInterface dialogInterface, int which) {
        NavHelper.openMainWithType(this, null);
    }

    private static void onLoadLoginCancel(DialogInterface dialogInterface, int which) {
    }

    private void onDateLoginConfirm(DialogInterface dialogInterface, int which) {
        NavHelper.openMainWithType(this, null);
    }

    private static void onDateLoginCancel(DialogInterface dialogInterface, int which) {
    }

    /**
     * The picker's negative button closes the dialog and leaves selectedDate and dateView as they
     * were.
     */
    private static void onDateCancel(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
