/*
 * Wraps the MoPub SDK behind AdProvider to serve interstitial, banner and native ads. The
 * constructor starts SDK initialization, and only when MoPub reports completion is an interstitial
 * created and loaded. Its dismiss callback loads the next one, so once an ad has been shown
 * another is already on the way for the next tryShowInterstitial. Banners and native ads are built
 * on demand into a layout the caller supplies. The context stored by the constructor is used for
 * native requests and is cast to Activity for the interstitial.
 */
package com.movie.mega.ads.network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.movie.mega.R;
import com.movie.mega.ads.provider.AdProvider;

import java.util.EnumSet;

public class MoPubAdProvider implements AdProvider {

    /**
     * Stays null until the initialization callback runs loadInterstitial, which is why
     * tryShowInterstitial checks for null.
     */
    private MoPubInterstitial interstitial;
    /**
     * Replaced on each showBanner call, so only the most recent banner is referenced.
     */
    private MoPubView bannerView;
    /**
     * Kept for showNative, which takes no context argument.
     */
    private Context context;



    /**
     * The context must be an Activity: loadInterstitial casts it when initialization completes,
     * and any other context would throw ClassCastException at that point.
     */
    public MoPubAdProvider(Context context){
        this.context = context;
        initSdk(context);
    }
    /**
     * Interstitial loading waits for the completion listener because the interstitial can only be
     * created after MoPub reports the SDK ready.
     */
    public void initSdk(Context context){
        // The adUnitId of your app's ad unit
        String MY_AD_UNIT_ID = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";

        // The SdkConfiguration object to initialize the SDK with
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(MY_AD_UNIT_ID).build();

        // Initialize the MoPub SDK
        MoPub.initializeSdk(context, sdkConfiguration, ()-> {
            // Uses the context passed to initSdk rather than the field, so a direct initSdk call
            // with another context builds the interstitial against that one.
            loadInterstitial(context);
        });
    }

    /**
     * Overwrites any earlier interstitial; the listener is attached before the first load so load
     * failures reach it.
     */
    private void loadInterstitial(Context context) {
        interstitial = new MoPubInterstitial((Activity)context, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial mopubInterstitial) {

            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial mopubInterstitial, MoPubErrorCode errorCode) {
                // Failures are only logged, so after a failed load tryShowInterstitial keeps
                // returning false until something loads again.
                Log.e("MoPub", "ErrorCode" + errorCode);
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial mopubInterstitial) {

            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial mopubInterstitial) {

            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial mopubInterstitial) {
                // Starts the next load as soon as the current ad closes, keeping one in reserve
                // for the next show.
                interstitial.load();

            }
        });
        interstitial.load();
    }

    @Override
    public boolean tryShowInterstitial() {
        // Returns false both before initialization has created the interstitial and while a load
        // is still pending; show is only called on a ready ad.
        if (interstitial  != null && interstitial.isReady()) {
            //show interstitial ad
            interstitial.show();
            return true;
        }
        else
            return false;
    }



    @Override
    public void showBanner(Context context, LinearLayout layout) {
        // Built with the caller's context, not the stored one; each call creates and adds a new
        // view, so two calls put two banners in the layout.
        bannerView = new MoPubView( context );
        bannerView.setAdUnitId( "YOUR_MOPUB_BANNER_AD_UNIT_ID" );
        bannerView.setAdSize( MoPubView.MoPubAdSize.HEIGHT_250 );
        bannerView.loadAd( MoPubView.MoPubAdSize.HEIGHT_250 );
        bannerView.loadAd();
        // Full width, with height wrapping the ad's content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        layout.addView( bannerView, layoutParams );
    }

    /**
     * The request is asynchronous: the view is added only when onNativeLoad fires, and nothing is
     * added on failure.
     */
    @Override
    public void showNative(LinearLayout adContainer) {
        // Set up a native ad request
        MoPubNative moPubNative = new MoPubNative(context, "YOUR_MOPUB_NATIVE_AD_UNIT_ID",
        new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(final NativeAd nativeAd) {
                final AdapterHelper adapterHelper = new AdapterHelper( context, 0, 2);
                // Builds the displayable view for the loaded ad, with no recycled view and no
                // parent.
                View adView = adapterHelper.getAdView(null, null,
                        nativeAd, new ViewBinder.Builder(0).build());

                // Sets the native event listener within the native ad.
                nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                    }

                    @Override
                    public void onClick(View clickedView) {
                    }
                });

                // The ad is loaded and ready to show. Insert the ad into UI.
                if (adContainer != null) {
                    // Appends without removing earlier children, so repeated showNative calls
                    // stack ads in the container.
                    adContainer.addView(adView);
                } else {
                    Log.e("MoPub", "failed to show. Ad container is null.");
                }
            }


            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                // Only logged; the container is left unchanged.
                Log.e("MoPub", "ErrorCode" + errorCode);
            }
        });


        // Map the native ad fields to the MoPubStaticNativeAdRenderer
        MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(
            new ViewBinder.Builder(R.layout.native_ad_mopub)
                        .titleId(R.id.native_title)
                        .textId(R.id.native_text)
                        .mainImageId(R.id.native_main_image)
                        .iconImageId(R.id.native_icon_image)
                        .callToActionId(R.id.native_cta)
                        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                        .sponsoredTextId(R.id.native_sponsored_text_view)
                        .build());

        // Register the renderer
        moPubNative.registerAdRenderer(renderer);

        // Request native ads
        RequestParameters requestParameters = new RequestParameters.Builder()
        .desiredAssets(EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.STAR_RATING))
        .build();
        // Issued after the renderer is registered so the returned ad can be rendered; the asset
        // set names the fields the ad should carry.
        moPubNative.makeRequest(requestParameters);
    }

    @Override
    public Object getAd(){
        // Returns the provider itself rather than an SDK object.
        return this;
    }

    @Override
    public int getMask(){
        // A fixed single-bit value; the other providers here return 0x02 and 0x08.
        return 0x10;
    }
}
