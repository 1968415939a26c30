/*
 * Edits the stored vehicle settings: a car or vehicle type, a plate number, an optional height and
 * load, and a restriction flag. onCreateView inflates the layout and bindViews caches the widgets
 * and wires the listeners. loadCarInfo then reads the config from AppStorage into those widgets,
 * so bindViews must run before it. saveCarInfo copies the widgets back into the shared carInfo
 * field and writes it through AppStorage. It runs from the OK button, from each restriction toggle
 * and again when the view is destroyed.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputLayout;

import app.codec.StringDecoder;

import me.taldano.bmap.R;

import app.track2.BaseFragment;

import app.sync.AppStorage;

import app.model.CarInfo;

public class CarInfoFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Settings being edited; loadCarInfo replaces it, and saveCarInfo fills it in, creating one
     * first if it is still null.
     */
    public CarInfo carInfo;

    public SwitchCompat restrictionSwitch;
    public RadioGroup carTypeGroup;
    public TextInputLayout carNumberLayout;
    public TextInputLayout heightLayout;
    public TextInputLayout loadLayout;
    public TextView hintView;

    @Override
    public void bindViews(View view) {
        restrictionSwitch = findView(view, R.id.switch_restriction);
        carTypeGroup = findView(view, R.id.group_car);
        carNumberLayout = findView(view, R.id.text_input_car_number);
        heightLayout = findView(view, R.id.text_input_vehicle_height);
        loadLayout = findView(view, R.id.text_input_vehicle_load);
        hintView = findView(view, R.id.text_hint);

        // Add listener
        findView(view, R.id.lay_restriction).setOnClickListener(this);
        // Both the row and the switch itself route to onClick, so every toggle is saved at once.
        restrictionSwitch.setOnClickListener(this);
        findView(view, R.id.btn_ok).setOnClickListener(this);
        carTypeGroup.setOnCheckedChangeListener(this);
    }

    /**
     * If nothing usable is stored (no config, no type or no number), a fresh CarInfo is kept and
     * the widgets keep their layout defaults; otherwise the stored type decides which fields are
     * shown and filled.
     */
    public final void loadCarInfo() {
        this.carInfo = AppStorage.getInstance().getConfig();
        if(carInfo == null || carInfo.getCarType() == null || carInfo.getCarNumber() == null) {
            this.carInfo = new CarInfo();
        } else {
            // Only a type equal to this decoded constant selects the vehicle radio and fills
            // height and load; any other stored type falls back to the car radio with both hidden.
            // check() notifies onCheckedChanged when the selection changes, which is what sets the
            // hint view.
            if (StringDecoder.decode("").equals(carInfo.getCarType())) {
                carTypeGroup.check(R.id.radio_vehicle);
                heightLayout.setVisibility(View.VISIBLE);
                loadLayout.setVisibility(View.VISIBLE);
                heightLayout.getEditText().setText(carInfo.getHeight());
                loadLayout.getEditText().setText(carInfo.getLoad());
            } else {
                carTypeGroup.check(R.id.radio_car);
                heightLayout.setVisibility(View.GONE);
                loadLayout.setVisibility(View.GONE);
            }
            carNumberLayout.getEditText().setText(carInfo.getCarNumber());
            restrictionSwitch.setChecked(carInfo.isRestricted());
        }
    }

    /**
     * Height and load are kept only for the vehicle choice; the car branch clears them and the
     * load-limit flag.
     */
    public final void saveCarInfo() {
        if(carInfo == null) carInfo = new CarInfo();

        if(carTypeGroup.getCheckedRadioButtonId() == R.id.radio_vehicle) {
            carInfo.setCarType(StringDecoder.decode(""));
            carInfo.setHeight(heightLayout.getEditText().getText().toString().trim());
            String load = loadLayout.getEditText().getText().toString().trim();
            // An empty load, or one equal to the decoded constant, counts as unlimited; any other
            // text sets the limited flag, and the trimmed text is stored either way.
            if(load.isEmpty() || StringDecoder.decode("").equals(load))
                carInfo.setLoadLimited(false);
            else
                carInfo.setLoadLimited(true);
            carInfo.setLoad(load);
        } else {
            carInfo.setCarType(StringDecoder.decode(""));
            carInfo.setHeight(null);
            carInfo.setLoad(null);
            carInfo.setLoadLimited(false);
        }

        String carNumber = carNumberLayout.getEditText().getText().toString().trim();
        // With the restriction on and no plate number, an error is shown and the method returns
        // before writing, so the type, height and load already set on carInfo stay in memory only
        // until a later save succeeds.
        if(restrictionSwitch.isChecked() && carNumber.isEmpty()) {
            carNumberLayout.setError(StringDecoder.decode(""));
            return;
        } else {
            carInfo.setRestricted(restrictionSwitch.isChecked());
        }

        carInfo.setCarNumber(carNumber);
        // Writes the whole object, including every field set above, to shared storage.
        AppStorage.getInstance().saveConfig(carInfo);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Any other id, such as -1 when the group is cleared, leaves visibility as it is.
        if(R.id.radio_vehicle == checkedId) {
            heightLayout.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
        } else if(R.id.radio_car == checkedId) {
            heightLayout.setVisibility(View.GONE);
            loadLayout.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                saveCarInfo();
                break;

            // The row has no toggle of its own, so its click flips the switch by hand before
            // falling into the switch case.
            case R.id.lay_restriction:
                restrictionSwitch.setChecked(!restrictionSwitch.isChecked());
                // fall through: save like a switch click
            case R.id.switch_restriction:
                saveCarInfo();
                break;

            default: break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_car_info, container, false);
        // Widgets must be bound before loadCarInfo writes into them.
        bindViews(view);
        loadCarInfo();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Saves whatever is on screen as the view goes away; if the restriction check fails, only
        // the error is set and nothing is stored.
        saveCarInfo();
        super.onDestroyView();
    }
}
