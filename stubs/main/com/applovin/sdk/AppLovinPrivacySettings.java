// Stand-in for AppLovin's SDK, an ad network that is not rebuilt here: it keeps the do-not-sell
// flag in the app's SharedPreferences "applovin_privacy".
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setDoNotSell(boolean doNotSell, Context context) {
        context.getSharedPreferences("applovin_privacy", Context.MODE_PRIVATE).edit()
                .putBoolean("do_not_sell", doNotSell).apply();
    }
}
