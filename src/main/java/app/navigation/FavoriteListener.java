/*
 * Extends ResultCallback with two separate deliveries: a list of FavoriteGroup items and a list of
 * FavoriteModel entries.
 */
package app.navigation;

import java.util.List;

import me.taldano.bmap.model.FavoriteModel;

import app.track2.ResultCallback;

import app.model.FavoriteGroup;

public interface FavoriteListener extends ResultCallback
{
    void onItemsLoaded(List<FavoriteGroup> tops);

    void onFavoritesLoaded(List<FavoriteModel> favs);
}
