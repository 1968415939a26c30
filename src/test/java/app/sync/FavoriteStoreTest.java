/*
 * Checks that favourites survive closing and reopening the database. One place is added twice
 * through separate store instances and moved into a group. After the connection is closed, a fresh
 * store must list the place once, with its name, latitude and group.
 */
package app.sync;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import app.dao.BaseDao;
import app.dao.FavoriteCounter;
import app.model.FavoriteGroup;

import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.model.MyPoiModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoriteStoreTest {

    @Test
    public void favouriteAddedFromAPlaceIsListedAfterTheDatabaseIsReopened() {
        Application context = RuntimeEnvironment.getApplication();
        MyPoiModel poi = new MyPoiModel();
        poi.setName("Station");
        poi.setLatitude(31.25);
        poi.setLongitude(121.45);
        new FavoriteStore(context).addFavorite(poi, null);
        // The same place is added a second time; the size check below expects no second row from
        // it.
        new FavoriteStore(context).addFavorite(poi, null);

        List<FavoriteModel> moved = new FavoriteStore(context).loadAll();
        // The result of loadAll is passed straight back, so all the favourites loaded here go into
        // the new group.
        new FavoriteStore(context).addFavoritesToGroup(moved, "Work");

        // close the connection; the next call opens the database file again
        new BaseDao(context) {
            void close() {
                getWritableSession().getDatabase().close();
            }
        }.close();

        FavoriteStore store = new FavoriteStore(context);
        List<FavoriteModel> all = store.loadAll();
        assertEquals(1, all.size());
        assertEquals("Station", all.get(0).getName());
        assertEquals(31.25, all.get(0).getLatitude(), 1e-9);
        List<FavoriteGroup> groups = store.getGroups();
        assertEquals(1, groups.size());
        assertEquals("Work", groups.get(0).getName());
        assertEquals(1, groups.get(0).getFavorites().size());
        assertEquals(0L, new FavoriteCounter(context).getCount());
    }
}
