// Stand-in for the support-v4 library's ActivityCompat.OnRequestPermissionsResultCallback (shipped
// obfuscated as android.support.v4.app.c): the permission result callback.
package android.support.v4.app;

public interface c {

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
