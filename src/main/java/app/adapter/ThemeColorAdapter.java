/*
 * Lists ThemeItem entries, each with an outlined oval in the theme's colour and a checkbox that is
 * checked when the item's theme equals selectedTheme. Row taps and checkbox taps both go through
 * onItemClick. That method hands the theme to the listener but leaves selectedTheme as it was, so
 * the caller must call setSelectedTheme for the check mark to move.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.model.ThemeItem;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;

import org.jetbrains.annotations.NotNull;

/**
 * Colour themes of the theme page: a coloured dot and the name of each theme, the current one checked;
 * a tap hands the chosen theme to the listener (ThemeColorFragment decides whether it may be used).
 */
public class ThemeColorAdapter extends BreezeRecyclerAdapter2<ThemeItem> {

    public int selectedTheme = 0;
    public OnThemeSelectListener onThemeSelectListener;

    public ThemeColorAdapter(Context context, List<ThemeItem> list) {
        super(context, R.layout.item_theme_color, list);
        setOnItemClickListener((adapter, view, position) -> onItemClick(position));
    }

    @Override
    public void convert(@NotNull BreezeViewHolder holder, ThemeItem item) {
        if (item == null) {
            return;
        }
        View colorView = holder.getView(R.id.view_color);
        TextView nameView = holder.getView(R.id.text_name);
        CheckBox checkBox = holder.getView(R.id.check_theme);

        // A new drawable is made on each bind, so no two rows share one mutable background; the
        // stroke is a 1 px grey outline.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(item.getColor());
        dot.setStroke(1, 0xFFBDBDBD);
        colorView.setBackground(dot);

        nameView.setText(item.getName());
        checkBox.setChecked(item.getTheme() == selectedTheme);
        // The checkbox handles its own clicks, so this routes them to the same handler as a row
        // tap.
        checkBox.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
    }

    private void onItemClick(int position) {
        // getAdapterPosition gives -1 for a row that is being removed or is not laid out yet; such
        // clicks are ignored.
        if (position < 0 || position >= getData().size()) {
            return;
        }
        ThemeItem item = getItem(position);
        // Rebinding every row sets each checkbox back to selectedTheme, which undoes the toggle
        // that a tap on a checkbox makes by itself.
        notifyDataSetChanged();
        if (onThemeSelectListener != null) {
            onThemeSelectListener.onColorSelected(item.getTheme(), item);
        }
    }

    public void setSelectedTheme(int selectedTheme) {
        this.selectedTheme = selectedTheme;
        notifyDataSetChanged();
    }

    public void setOnThemeSelectListener(OnThemeSelectListener onThemeSelectListener) {
        this.onThemeSelectListener = onThemeSelectListener;
    }

    public interface OnThemeSelectListener {
        void onColorSelected(int theme, ThemeItem bean);
    }
}
