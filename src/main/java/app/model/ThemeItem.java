/*
 * Describes one theme in two unrelated forms that share a class. One form is a record with a
 * resource id, author, home, path and selection flag, read through JSON keys. The other is a
 * colour theme with a name, colour and theme number that have no SerializedName. Each constructor
 * sets only its own group, so the other group stays at null, zero or false, and a caller must know
 * which kind it holds.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ThemeItem extends BaseModel {
    @SerializedName("resId")
    public int resId;
    @SerializedName("author")
    public String author;
    @SerializedName("home")
    public String home;
    @SerializedName("isSelect")
    public boolean selected;
    @SerializedName("path")
    public String path;

    /** Colour themes of the theme page: shown name, colour and theme number (ThemeManager's index). */
    public String name;
    public int color;
    public int theme;

    public ThemeItem(String name, int color, int theme) {
        this.name = name;
        this.color = color;
        this.theme = theme;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public int getTheme() {
        return theme;
    }

    /**
     * Builds the JSON-backed form; name, color and theme are left at null and 0.
     */
    public ThemeItem(int resId, String author, String home, boolean selected, String path) {
        this.resId = resId;
        this.author = author;
        this.home = home;
        this.selected = selected;
        this.path = path;
    }

    public String getAuthor() {
        return author;
    }

    public String getHome() {
        return home;
    }

    public String getPath() {
        return path;
    }

    public int getResId() {
        return resId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
