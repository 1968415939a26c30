/*
 * A named favourites folder that owns a list of MultiFavoriteModel entries, stored under the JSON
 * key list, plus a selection flag stored under isSelect.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.model.MultiFavoriteModel;

public class FavoriteDirectory extends BaseModel {
    @SerializedName("directory")
    public String directory;
    @SerializedName("isSelect")
    public boolean selected = false;
    /**
     * Stays null until addItem or setItems runs, or until JSON supplies the list, so getItems can
     * return null.
     */
    @SerializedName("list")
    public List<MultiFavoriteModel> directory2;

    public FavoriteDirectory(String directory) {
        this.directory = directory;
    }

    /**
     * 添加条目
     * @param item 条目
     */
    public void addItem(MultiFavoriteModel item){
        // Creates the list lazily, so the first added item starts it; duplicates are not checked
        // and are appended again.
        if (directory2 == null){
            directory2 = new ArrayList<>();
        }
        directory2.add(item);
    }

    public String getDirectory() {
        return directory;
    }

    public List<MultiFavoriteModel> getItems() {
        return directory2;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setItems(List<MultiFavoriteModel> directory2) {
        this.directory2 = directory2;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
