// Stand-in for the support-v4 library's ActivityCompat (shipped obfuscated as android.support.v4.app.a):
// a(activity, permissions) asks for the runtime permissions; the answer comes back to the activity's
// onRequestPermissionsResult.
package android.support.v4.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class a {

	public static void a(final Activity activity, final String[] permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The request code is always 0 here, whereas ActivityCompat.requestPermissions takes
			// it from the caller.
			activity.requestPermissions(permissions, 0);
		} else if (activity instanceof c) {
			// Before API 23 permissions are granted at install: report their current state.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					int[] grantResults = new int[permissions.length];
					PackageManager packageManager = activity.getPackageManager();
					String packageName = activity.getPackageName();
					for (int i = 0; i < permissions.length; i++) {
						grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
					}
					((c) activity).onRequestPermissionsResult(0, permissions, grantResults);
				}
			});
		}
	}
}
