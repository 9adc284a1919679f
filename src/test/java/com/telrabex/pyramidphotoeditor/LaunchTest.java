/*
 * Checks under Robolectric that starting the app through its package's launch intent, as
 * TestUtil.launch does, opens a SharuatActivity.
 */
package com.telrabex.pyramidphotoeditor;

import static org.junit.Assert.assertTrue;

import com.telrabex.pyramidphotoeditor.activity.SharuatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensTheStartScreen() throws Exception {
        assertTrue(TestUtil.launch() instanceof SharuatActivity);
    }
}
