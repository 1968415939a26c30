package app.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.tencent.mmkv.MMKV;

import app.sync.SettingsStore;

import java.util.concurrent.TimeUnit;

import me.taldano.bmap.BmapBaseF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * An incoming geo link reaches the share screen through the manifest's intent filter. The screen decodes the
 * link with a charset whose name the code hides (it reads as "" here), so every link is refused as the code
 * refuses a link it can't read: the screen closes and opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareEntryActivityTest {

    @Test
    public void aGeoLinkReachesTheShareScreenWhichRefusesItAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        SettingsStore.instance = null;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:30.2741,120.1551?q=West%20Lake"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        link.setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(BmapBaseF.class.getName(), target.activityInfo.name);

        BmapBaseF share = Robolectric.buildActivity(BmapBaseF.class, link).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(share.isFinishing());
        assertNull(shadowOf(share).getNextStartedActivity());
    }
}
