package com.tencent.mmkv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The MMKV stand-in persists: a new instance after a new initialize reads back what was written. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MMKVTest {

    @Test
    public void valuesSurviveReinitialising() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app, MMKVLogLevel.LevelNone);
        MMKV first = MMKV.mmkvWithID("settings");
        first.encode("city", "北京");
        first.encode("zoom", 15.5f);
        first.encode("lastSync", 1234567890123L);

        MMKV.initialize(app);
        MMKV second = MMKV.mmkvWithID("settings");

        assertNotSame(first, second);
        assertEquals("北京", second.decodeString("city"));
        assertEquals(15.5f, second.decodeFloat("zoom", 0f), 0f);
        assertEquals(1234567890123L, second.decodeLong("lastSync", 0));
        assertEquals(3, second.count());
    }
}
