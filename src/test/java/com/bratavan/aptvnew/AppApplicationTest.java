/*
 * Checks under Robolectric that the application object is AppApplication, that the manifest's
 * sgduip meta-data holds the server address the tests expect, and that the app name is Aptv.
 * GET_META_DATA is needed in the lookup, because without that flag the returned info's metaData is
 * left empty.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void startsWithManifestServerSettings() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        ApplicationInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo("com.bratavan.aptvnew", PackageManager.GET_META_DATA);
        assertEquals("127.0.0.1:8080", info.metaData.getString("sgduip"));
        assertEquals("Aptv", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
