/*
 * Adapts Vungle to AdProvider for interstitial and banner ads. The constructor starts
 * initialization, and only its success callback loads the interstitial placement and the banner
 * placement, so both show methods return false or do nothing until those loads finish. After an
 * interstitial or banner ends or sends the user out of the app, its placement is loaded again. The
 * banner field keeps the current banner so it can be destroyed before a replacement is fetched.
 */
package com.movie.mega.ads.network;

import android.content.Context;
import android.widget.LinearLayout;

import com.movie.mega.ads.provider.AdProvider;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

public class VungleAdProvider implements AdProvider {
    Context context;
    /**
     * Holds the banner most recently added to a layout; it is destroyed before the next one is
     * fetched.
     */
    VungleBanner bannerAd=null;

    public VungleAdProvider(Context context){
        this.context = context;
        // Passes the field, so initVungle receives the same context it reassigns.
        initVungle(this.context);
    }
    /**
     * Reassigns the field, so a direct call with another context also changes the context the
     * provider keeps.
     */
    public void initVungle(Context context){
         this.context = context;
         Vungle.init("YOUR_VUNGLE_APP_ID", context, new InitCallback() {
             @Override
             public void onSuccess() {
                // Both placements are requested only here, on successful init; if init fails,
                // nothing is loaded.
                if(Vungle.isInitialized()) {
                    Vungle.loadAd("YOUR_VUNGLE_PLACEMENT_ID", new LoadAdCallback() {
                        @Override
                        public void onAdLoad(String id) {

                        }

                        @Override
                        public void onError(final String id, VungleException exception) {
                            exception.printStackTrace();
                        }
                    });
                    Banners.loadBanner("YOUR_VUNGLE_BANNER_PLACEMENT_ID", AdConfig.AdSize.BANNER, new LoadAdCallback() {
                        @Override
                        public void onAdLoad(String placementId) {
                        }

                        @Override
                        public void onError(final String id, VungleException exception) {
                            //Placement failed to load
                            exception.printStackTrace();
                        }
                    });
                }
             }

             @Override
             public void onAutoCacheAdAvailable(String s) {

             }

             @Override
             public void onError(VungleException e) {
                 e.printStackTrace();
             }
         });
    }

    @Override
    public boolean tryShowInterstitial() {
        // Requires both an initialized SDK and a loaded interstitial placement before playing.
        if(Vungle.isInitialized() && Vungle.canPlayAd("YOUR_VUNGLE_PLACEMENT_ID")) {
            AdConfig adConfig = new AdConfig();
            // The ad may rotate with the device and starts muted.
            adConfig.setAdOrientation(AdConfig.AUTO_ROTATE);
            adConfig.setMuted(true);
            Vungle.playAd("YOUR_VUNGLE_PLACEMENT_ID", adConfig, new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {

                }

                @Override
                public void onAdEnd(String placementId) {
                    // Reloads the placement after playback ends so a later call can show again;
                    // skipped if the SDK is no longer initialized.
                    if(Vungle.isInitialized()) {
                        Vungle.loadAd("YOUR_VUNGLE_PLACEMENT_ID", new LoadAdCallback() {
                            @Override
                            public void onAdLoad(String placementId) {

                            }

                            @Override
                            public void onError(String id, VungleException exception) {

                            }
                        });
                    }
                }

                @Override
                public void onAdRewarded(String placementId) {

                }

                // This three-argument onAdEnd does nothing; only the one-argument form and
                // onAdLeftApplication reload.
                @Override
                public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {

                }

                @Override
                public void onAdClick(String placementId) {

                }

                @Override
                public void onAdLeftApplication(String placementId) {
                    // Also reloads when the user leaves the app from the ad.
                    if(Vungle.isInitialized()) {
                        Vungle.loadAd("YOUR_VUNGLE_PLACEMENT_ID", new LoadAdCallback() {
                            @Override
                            public void onAdLoad(String placementId) {

                            }

                            @Override
                            public void onError(String id, VungleException exception) {

                            }
                        });
                    }
                }

                @Override
                public void onError(String placementId, VungleException exception) {

                }
            });
            // True means playback was requested, not that it completed; playback errors arrive
            // later in onError.
            return true;
        }
        return false;
    }

    @Override
    public void showBanner(Context context, LinearLayout layout) {
        // Does nothing unless a banner is loaded for this placement and size, so a call before the
        // first banner load finishes adds no view.
        if(Banners.canPlayAd("YOUR_VUNGLE_BANNER_PLACEMENT_ID", AdConfig.AdSize.BANNER)) {
            if (bannerAd != null) {
                // Frees the previous banner before a new one replaces the field.
                bannerAd.destroyAd();
            }
            bannerAd = Banners.getBanner("YOUR_VUNGLE_BANNER_PLACEMENT_ID", AdConfig.AdSize.BANNER, new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {

                }

                @Override
                public void onAdEnd(String placementId) {
                    // Loads the next banner after this one ends, so a later showBanner call can
                    // find one ready.
                    Banners.loadBanner("YOUR_VUNGLE_BANNER_PLACEMENT_ID", AdConfig.AdSize.BANNER, new LoadAdCallback() {
                        @Override
                        public void onAdLoad(String placementId) {
                        }

                        @Override
                        public void onError(final String id, VungleException exception) {
                            //Placement failed to load
                        }
                    });
                }

                @Override
                public void onAdRewarded(String s) {

                }

                @Override
                public void onAdEnd(String s, boolean b, boolean b1) {

                }

                @Override
                public void onAdClick(String s) {

                }

                @Override
                public void onAdLeftApplication(String placementId) {
                    // Reloads the banner placement when the user leaves the app from it, as
                    // onAdEnd does.
                    Banners.loadBanner("YOUR_VUNGLE_BANNER_PLACEMENT_ID", AdConfig.AdSize.BANNER, new LoadAdCallback() {
                        @Override
                        public void onAdLoad(String placementId) {
                        }

                        @Override
                        public void onError(final String id, VungleException exception) {
                            //Placement failed to load
                        }
                    });
                }

                @Override
                public void onError(String placementId, VungleException exception) {
                    exception.printStackTrace();
                }
            });
            // Adds the banner to the caller's layout, not to any stored view.
            layout.addView(bannerAd);
        }
    }

    @Override
    public void showNative(LinearLayout layout) {

    }

    @Override
    public Object getAd() {
        return this;
    }
    @Override
    public int getMask(){
        // A fixed single-bit value, distinct from the other providers here.
        return 0x08;
    }
}
