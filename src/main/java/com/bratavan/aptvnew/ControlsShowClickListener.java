/*
 * Click handler that swaps the on-screen display from its mini form to its full form, showing
 * osdFull and hiding osdMini.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class ControlsShowClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        host.osdFull.setVisibility(View.VISIBLE);
        host.osdMini.setVisibility(View.GONE);
    }

    ControlsShowClickListener(MovieContentView contentView) {
        host = contentView;
    }

    final MovieContentView host;
}
