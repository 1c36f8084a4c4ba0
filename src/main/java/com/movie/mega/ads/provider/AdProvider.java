/*
 * Defines the contract each ad network wrapper follows so AdManager can pick among them by mask
 * bits; a true result from tryShowInterstitial means an ad was shown.
 */
package com.movie.mega.ads.provider;

import android.content.Context;
import android.widget.LinearLayout;

public interface AdProvider {

    boolean tryShowInterstitial();

    void showBanner(Context context, LinearLayout adContainer);

    void showNative(LinearLayout adContainer);

    int getMask();

    Object getAd();
}
