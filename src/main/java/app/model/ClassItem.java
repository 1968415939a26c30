/*
 * Holds one class name with a selected flag, both bound to JSON keys of the same name; a missing
 * selected key reads as false.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ClassItem extends BaseModel {
    @SerializedName("className")
    public String className;
    @SerializedName("selected")
    public boolean selected;

    public String getClassName() {
        return className;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
