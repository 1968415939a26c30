/*
 * Groups favorites under one folder name for a list screen. The name is fixed at construction, the
 * favorite list starts empty and is handed out for callers to fill, and the checked flag holds the
 * row's tick.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.model.FavoriteModel;

/**
 * 收藏夹的一个分组：分组名（收藏的目录 dir）、组内的收藏，以及列表中分组是否被勾选。
 */
public class FavoriteGroup {

    private String name;
    private List<FavoriteModel> favorites = new ArrayList<>();
    private boolean checked;

    public FavoriteGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<FavoriteModel> getFavorites() {
        return favorites;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
