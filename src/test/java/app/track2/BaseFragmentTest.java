/*
 * Starts BaseScreenA on a plain Application and checks three things in turn: the hosted page is an
 * EmptyFragment, its view is the first child of the host's container and is attached to the
 * window, and a result passed to the page as a ResultCallback ends up as a toast.
 */
package app.track2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.fragment.EmptyFragment;
import app.navi.FragmentHostActivity;
import me.taldano.bmap.ui.BaseScreenA;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentTest
{
    @Test
    public void pageOpenedInItsHostShowsItsLayoutAndGetsAMessage()
    {
        // A host opened without a known page code shows the empty page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseScreenA.class);
        // setup() runs create, start, postCreate, resume and visible, so the window exists before
        // the attachment check; the controller is closed when the block ends.
        try (ActivityController<BaseScreenA> controller = Robolectric.buildActivity(BaseScreenA.class, intent).setup())
        {
            BaseScreenA screen = controller.get();
            assertTrue(screen.page instanceof EmptyFragment);
            ViewGroup container = screen.findViewById(FragmentHostActivity.CONTAINER_ID);
            assertSame(screen.page.getView(), container.getChildAt(0));
            assertTrue(screen.page.getView().isAttachedToWindow());

            // If the page does not implement ResultCallback, this cast throws ClassCastException
            // and the test fails.
            ResultCallback callback = (ResultCallback) screen.page;
            callback.onResult(1, "saved");
            // Runs whatever the callback posted to the main looper, so the toast exists before the
            // latest one is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("saved", ShadowToast.getTextOfLatestToast());
        }
    }
}
