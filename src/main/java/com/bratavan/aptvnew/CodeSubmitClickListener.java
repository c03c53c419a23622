/*
 * Validates the promo code typed into owner.promoCodeInput. If the code passes, it calls
 * notifyStop on the screen and hands the code to owner.syncHelper.applyPromoCode, with a
 * SubscriptionResultCallback for the reply. An empty code, or one containing any listed
 * punctuation character or a space, gets the same short toast and nothing is sent.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.Toast;

final class CodeSubmitClickListener implements View.OnClickListener {
    final SettingsScreen owner;

    CodeSubmitClickListener(SettingsScreen settingsScreen) {
        this.owner = settingsScreen;
    }

    @Override
    public final void onClick(View v) {
        String promo_code_msisdn = this.owner.promoCodeInput.getText().toString();
        // Length 0 is the only length rejected; no upper limit is applied.
        if (promo_code_msisdn.length() <= 0) {
            Toast.makeText(this.owner.context, "Please" + " enter valid Code", 0).show();
        } else if (promo_code_msisdn.contains("!") || promo_code_msisdn.contains("@") || promo_code_msisdn.contains("#") || promo_code_msisdn.contains("$") || promo_code_msisdn.contains("%") || promo_code_msisdn.contains("&") || promo_code_msisdn.contains("?") || promo_code_msisdn.contains("/") || promo_code_msisdn.contains("_") || promo_code_msisdn.contains("\"") || promo_code_msisdn.contains("'") || promo_code_msisdn.contains("(") || promo_code_msisdn.contains(")") || promo_code_msisdn.contains("-") || promo_code_msisdn.contains("+") || promo_code_msisdn.contains(";") || promo_code_msisdn.contains(":") || promo_code_msisdn.contains(",") || promo_code_msisdn.contains(" ") || promo_code_msisdn.contains(".") || promo_code_msisdn.contains("~") || promo_code_msisdn.contains("`") || promo_code_msisdn.contains("^") || promo_code_msisdn.contains("=") || promo_code_msisdn.contains("]") || promo_code_msisdn.contains("[") || promo_code_msisdn.contains("{") || promo_code_msisdn.contains("}") || promo_code_msisdn.contains("|") || promo_code_msisdn.contains("<") || promo_code_msisdn.contains(">")) {
            // Example: AB12 passes and is sent, while AB 12 or AB-12 each contain a rejected
            // character and reach this toast.
            Toast.makeText(this.owner.context, "Please" + " enter valid Code", 0).show();
        } else {
            this.owner.notifyStop();
            this.owner.syncHelper.applyPromoCode(promo_code_msisdn, new SubscriptionResultCallback(this.owner));
        }
    }
}
