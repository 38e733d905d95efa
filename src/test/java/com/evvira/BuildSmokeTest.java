package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.FontManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Robolectric, the manifest, the resource apk and the font assets load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {
    @Test
    public void resourcesAndFontsLoad() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("City Guide", c.getString(R.string.app_name));
        assertNotNull(FontManager.getinstance().getRobotoBoldFont(c));
        assertNotNull(FontManager.getinstance().getParkFont(c));
    }
}
