/*
 * Builds a dialog where the user picks which favorite directories and marker colors stay visible
 * and how markers are labeled. It saves those choices to SettingsStore when the user confirms. The
 * constructor inflates the layout and adds one checkbox per directory from FavoriteStore and one
 * per fixed color. It checks each box against the stored hidden lists, then selects the radio
 * button that matches the marker, star and name flags. The positive button runs saveSettings,
 * which reads the boxes back, stores unchecked entries as hidden, rewrites the flags and sets
 * AppState's markers-changed flag. getMarkerMode maps the same flags to one of four labels without
 * building a dialog.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;
import app.util.DialogUtils;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;

import app.literals.AppState;

import app.sync.SettingsStore;
import app.sync.FavoriteStore;

/**
 * 标记更多设置Dialog
 */
public class MarkerSettingDialog {
    public AlertDialog dialog;
    public RadioGroup markerGroup;
    /**
     * Both layouts hold only the checkboxes added here; saveSettings reads them back by child
     * position.
     */
    public LinearLayout dirLayout, colorLayout;

    public MarkerSettingDialog(@NonNull Context context, DialogInterface.OnDismissListener onDismissListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_favorite_marker_setting, null, false);
        markerGroup = view.findViewById(R.id.group_marker);
        dirLayout = view.findViewById(R.id.lay_dir);
        colorLayout = view.findViewById(R.id.lay_color);
        //动态添加Marker设置
        List<String> dirs = (new FavoriteStore(context)).getDirs();
        // Despite its name, this list holds the directory names to hide. A directory is checked
        // when it is absent from the list, and every directory is checked when the list is null or
        // empty.
        List<String> visibleDirs = SettingsStore.getInstance().getHiddenDirs();
        List<Integer> invisibleColors = SettingsStore.getInstance().getHiddenColors();
        // A null directory list becomes empty, so the loop adds no directory checkboxes.
        if (dirs == null) {
            dirs = new ArrayList<>();
        }

        //标记路径
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < dirs.size(); i++) {
            String dirName = dirs.get(i);
            CheckBox markerDir = new CheckBox(context);
            markerDir.setText(dirName);
            // A generated id gives each dynamic checkbox its own id; below JELLY_BEAN_MR1 it keeps
            // NO_ID.
            if (markerDir.getId() == View.NO_ID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                markerDir.setId(View.generateViewId());
            }
            if (visibleDirs == null || visibleDirs.isEmpty()) {
                markerDir.setChecked(true);
            } else {
                boolean status = !visibleDirs.contains(dirName);
                markerDir.setChecked(status);
            }
            dirLayout.addView(markerDir, lp);
        }

        //标记颜色
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(AppUtils.dp2px(context, 36), AppUtils.dp2px(context, 36));
        lp1.gravity = Gravity.CENTER;
        lp1.rightMargin = AppUtils.dp2px(context, 10);
        // Order matters: saveSettings maps the i-th child of colorLayout back to colors[i], so
        // this array and the add order must stay aligned.
        int[] colors = new int[]{0xFFFFC107, 0xFFF44336, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, 0xFFFF9800, 0xFF607D8B};
        // The bound 7 equals the length of colors; adding a color means changing both.
        for (int i = 0; i < 7; i++) {
            CheckBox markerColor = new CheckBox(context);
            markerColor.setText(StringDecoder.decode(""));
            markerColor.setTextColor(colors[i]);
            if (markerColor.getId() == View.NO_ID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                markerColor.setId(View.generateViewId());
            }
            markerColor.setBackgroundResource(R.drawable.bg_btn_select_fav_star);
            // Removing the button drawable leaves the background drawable to show the checked
            // state, while the text color carries the marker color.
            markerColor.setButtonDrawable(null);
            markerColor.setGravity(Gravity.CENTER);
            markerColor.setTextSize(20);
            if (invisibleColors == null || invisibleColors.isEmpty()) {
                markerColor.setChecked(true);
            } else {
                // A color is unchecked only when its exact int is stored. For example, a stored
                // 0xFFF44336 leaves the second box unchecked.
                boolean status = !invisibleColors.contains(colors[i]);
                markerColor.setChecked(status);
            }
            colorLayout.addView(markerColor, lp1);
        }

        // Markers off selects "none" whatever the star and name flags are. Star only selects
        // "star" and name only selects "name". Both set, or neither, falls through to "all".
        if (!SettingsStore.getInstance().isMarkerShown()) {
            markerGroup.check(R.id.radio_none);
        } else {
            if (SettingsStore.getInstance().isStarShown() && !SettingsStore.getInstance().isNameShown()) {
                markerGroup.check(R.id.radio_star);
            } else if (!SettingsStore.getInstance().isStarShown() && SettingsStore.getInstance().isNameShown()) {
                markerGroup.check(R.id.radio_name);
            } else {
                markerGroup.check(R.id.radio_all);
            }
        }

        // The positive button passes the same colors array used to build the boxes. The negative
        // button only closes. The dismiss listener runs after either button.
        dialog = new AlertDialog.Builder(context)
                .setTitle(StringDecoder.decode(""))
                .setView(view)
                .setPositiveButton(StringDecoder.decode(""), (dialog1, which) -> saveSettings(colors, dialog1, which))
                .setNegativeButton(StringDecoder.decode(""), null)
                .setOnDismissListener(onDismissListener)
                .create();
    }

    /**
     * Uses the same decision as the constructor's radio selection, returning index 0 for all, 1
     * for star, 2 for name and 3 for none. Example: markers shown, star true, name false gives
     * modes[1].
     */
    public static String getMarkerMode() {
        String[] modes = {StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("")};
        int markerMode;
        if (!SettingsStore.getInstance().isMarkerShown()) {
            markerMode = 3;
        } else {
            if (SettingsStore.getInstance().isStarShown() && !SettingsStore.getInstance().isNameShown()) {
                markerMode = 1;
            } else if (!SettingsStore.getInstance().isStarShown() && SettingsStore.getInstance().isNameShown()) {
                markerMode = 2;
            } else {
                markerMode = 0;
            }
        }
        return modes[markerMode];
    }

    /**
     * Runs only from the positive button. It persists hidden directories, hidden colors and the
     * label flags in that order, then marks markers as changed.
     */
    private void saveSettings(int[] colors, DialogInterface dialog, int which) {
        List<String> visibleDirs = new ArrayList<>();
        for (int i = 0; i < dirLayout.getChildCount(); i++) {
            if (dirLayout.getChildAt(i) instanceof CheckBox) {
                CheckBox markerDir = (CheckBox) dirLayout.getChildAt(i);
                boolean status = markerDir.isChecked();
                if (!status) {
                    visibleDirs.add(markerDir.getText().toString());
                }
            }
        }
        // With every box checked an empty list is stored, which the constructor reads as all
        // directories visible.
        SettingsStore.getInstance().setHiddenDirs(visibleDirs);

        List<Integer> invisibleColors = new ArrayList<>();
        for (int i = 0; i < colorLayout.getChildCount(); i++) {
            if (colorLayout.getChildAt(i) instanceof CheckBox) {
                boolean status = ((CheckBox) colorLayout.getChildAt(i)).isChecked();
                if (!status) {
                    // Maps by child index, relying on colorLayout holding exactly the color boxes
                    // in colors order.
                    invisibleColors.add(colors[i]);
                }
            }
        }
        SettingsStore.getInstance().setHiddenColors(invisibleColors);

        //标记类型选择
        int group = markerGroup.getCheckedRadioButtonId();
        if (R.id.radio_star == group) {
            SettingsStore.getInstance().setStarShown( true);
            SettingsStore.getInstance().setNameShown(false);
            SettingsStore.getInstance().setMarkerShown( true);
        } else if (R.id.radio_name == group) {
            SettingsStore.getInstance().setStarShown( false);
            SettingsStore.getInstance().setNameShown(true);
            SettingsStore.getInstance().setMarkerShown( true);
        } else if (R.id.radio_none == group) {
            // Only the marker flag is cleared here; the star and name flags keep their previous
            // values.
            SettingsStore.getInstance().setMarkerShown(false);
        } else {
            SettingsStore.getInstance().setStarShown( true);
            SettingsStore.getInstance().setNameShown(true);
            SettingsStore.getInstance().setMarkerShown( true);
        }
        // Other code reads this flag to know the marker display settings were rewritten.
        AppState.setMarkersChanged(true);
    }

    public void dismissDialog() {
        if (dialog!=null)
            dialog.dismiss();
    }

    /**
     * Showing goes through DialogUtils.showDialogSafely rather than calling show directly.
     */
    public void showDialog() {
        if (dialog!=null){
            DialogUtils.showDialogSafely(dialog);
        }
    }
}
