package app.track2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.fragment.EmptyFragment;
import me.taldano.bmap.ui.BaseScreenA;

@RunWith(RobolectricTestRunner.class)
public class BasesScratchTmpTest
{
    @Test
    public void hostShowsPage()
    {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), BaseScreenA.class);
        BaseScreenA screen = Robolectric.buildActivity(BaseScreenA.class, intent).setup().get();
        assertTrue(screen.page instanceof EmptyFragment);
        assertTrue(screen.page.getView().isAttachedToWindow());
        ((ResultCallback) screen.page).onResult(1, "saved");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
