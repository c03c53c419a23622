// Stand-in for the old Facebook Android SDK's Facebook.DialogListener as the app's obfuscated build
// names it (com.facebook.android.c): a(Bundle) onComplete, a(FacebookError) onFacebookError,
// a(DialogError) onError, a() onCancel.
package com.facebook.android;

import android.os.Bundle;

public interface c {

	void a(Bundle values);

	void a(FacebookError error);

	void a(DialogError error);

	void a();
}
