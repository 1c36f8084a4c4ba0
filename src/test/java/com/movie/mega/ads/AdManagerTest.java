/*
 * Tests AdManager's choice among seven ad providers, each named by a one-bit mask. The ad classes
 * seen here expose a static shownCount and setReadyForTest, so setUp clears the AdManager
 * singleton, marks every provider not ready and zeroes every count, and tearDown restores the
 * shipped config. Separate masks restrict which providers may serve interstitials, banners and
 * natives. Weights taken by list position decide which provider is drawn. When the drawn provider
 * cannot show, the others in list order are tried.
 */
package com.movie.mega.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdLayout;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAdService;
import com.facebook.ads.InterstitialAd;
import com.google.android.ads.nativetemplates.AdmobNativeAdView;
import com.google.android.ads.nativetemplates.FacebookNativeAdView;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubInterstitial;
import com.movie.mega.R;
import com.movie.mega.TestSupport;
import com.movie.mega.activity.DetailsMovieActivity;
import com.movie.mega.activity.MainActivity;
import com.movie.mega.ads.provider.AdProvider;
import com.movie.mega.api.model.MovieEntry;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private AdManager manager;

    @Before
    public void setUp() throws Exception {
        // The singleton is cleared through reflection so each test's getInstance builds a new
        // manager.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        setReady(false);
        com.google.android.gms.ads.InterstitialAd.shownCount = InterstitialAd.shownCount = MoPubInterstitial.shownCount = Vungle.shownCount = 0;
        AppLovinInterstitialAdDialog.shownCount = com.amazon.device.ads.InterstitialAd.shownCount = UnityAds.shownCount = 0;
    }

    @After
    public void tearDown() throws Exception {
        setReady(false);
        UpdateDialogsTest.useConfig(null);
    }

    /**
     * Sets every provider's readiness at once; tests that need only some ready set them one by one
     * after this.
     */
    private static void setReady(boolean ready) {
        com.google.android.gms.ads.InterstitialAd.setReadyForTest(ready);
        InterstitialAd.setReadyForTest(ready);
        MoPubInterstitial.setReadyForTest(ready);
        Vungle.setReadyForTest(ready);
        AppLovinAdService.setReadyForTest(ready);
        com.amazon.device.ads.InterstitialAd.setReadyForTest(ready);
        UnityAds.setReadyForTest(ready);
    }

    /** Shown counts in the default provider order: AdMob, Facebook, MoPub, Vungle, AppLovin, Amazon, Unity. */
    private static List<Integer> shown() {
        return Arrays.asList(com.google.android.gms.ads.InterstitialAd.shownCount, InterstitialAd.shownCount, MoPubInterstitial.shownCount,
                Vungle.shownCount, AppLovinInterstitialAdDialog.shownCount, com.amazon.device.ads.InterstitialAd.shownCount, UnityAds.shownCount);
    }

    /**
     * Builds the manager for a fresh activity and keeps it in the field that providers() reads.
     */
    private AdManager newManager() {
        manager = AdManager.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        return manager;
    }

    /**
     * Reads the manager's private provider list through reflection; changes the manager makes to
     * that list show up here.
     */
    @SuppressWarnings("unchecked")
    private List<AdProvider> providers() throws Exception {
        Field field = AdManager.class.getDeclaredField("providers");
        field.setAccessible(true);
        return (List<AdProvider>) field.get(manager);
    }

    /**
     * Masks in list order; by default 4, 1, 16, 8, 32, 64, 2, matching the order of shown().
     */
    private List<Integer> order() throws Exception {
        List<Integer> masks = new ArrayList<>();
        for (AdProvider provider : providers()) {
            masks.add(provider.getMask());
        }
        return masks;
    }

    /** Ads: with the config's masks, order and weights from the start, the details screen gets its native, banner and interstitial. */
    @Test
    public void detailsScreenShowsAdsFromStart() throws Exception {
        TestSupport.useMovieServer();
        // Amazon, AdMob, Facebook, MoPub, ... weighted 1, 1, 1, 0: of MoPub and Amazon only Amazon can be drawn.
        UpdateDialogsTest.useConfig("{nativeMask:1,bannerMask:4,intMask:80,adProviderOrder:[64,4,1],adWeights:[1,1,1,0]}");
        // Only the two interstitial providers in intMask are ready.
        MoPubInterstitial.setReadyForTest(true);
        com.amazon.device.ads.InterstitialAd.setReadyForTest(true);
        // MainActivity runs before the details screen is opened.
        Robolectric.buildActivity(MainActivity.class).setup();

        MovieEntry movie = new MovieEntry();
        movie.id = "101";
        movie.title = "Iron Harbor";
        movie.description = "";
        Intent intent = new Intent().putExtra("MovieEntry", movie);
        DetailsMovieActivity details = Robolectric.buildActivity(DetailsMovieActivity.class, intent).setup().get();

        LinearLayout nativeView = details.findViewById(R.id.native_ad_view);
        assertEquals(1, nativeView.getChildCount());
        View template = nativeView.getChildAt(0);
        assertTrue(template instanceof FacebookNativeAdView);
        assertNotNull(template.findViewById(R.id.native_ad_call_to_action));
        LinearLayout banner = details.findViewById(R.id.banner_ad_view);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Only the provider with mask 64, sixth in shown(), showed its interstitial, once.
        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 1, 0), shown());
    }

    /** Only providers in each mask are drawn, for interstitials, banners and natives. */
    @Test
    public void drawPicksOnlyProvidersInMask() throws Exception {
        // Interstitials may use 0x10 and 0x40 (third and sixth in shown()), banners 4 and 0x20,
        // natives only 4.
        newManager().setMasks(0x10 | 0x40, 4 | 0x20, 4);
        setReady(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout banners = new LinearLayout(activity);
        LinearLayout natives = new LinearLayout(activity);
        // Forty rounds give each allowed provider a chance to be drawn; each round adds one banner
        // and one native view to its layout.
        for (int n = 0; n < 40; n++) {
            manager.showInterstitial();
            manager.showBanner(activity, banners);
            manager.showNative(natives);
        }
        List<Integer> shown = shown();
        // Every interstitial went to mask 0x10 or 0x40, and each of the two was drawn at least
        // once.
        assertEquals(40, shown.get(2) + shown.get(5));
        assertTrue(shown.get(2) > 0 && shown.get(5) > 0);
        assertEquals(0, shown.get(0) + shown.get(1) + shown.get(3) + shown.get(4) + shown.get(6));
        int admob = 0;
        for (int n = 0; n < 40; n++) {
            View view = banners.getChildAt(n);
            assertTrue(view instanceof AdView || view instanceof AppLovinAdView);
            admob += view instanceof AdView ? 1 : 0;
            assertTrue(natives.getChildAt(n) instanceof AdmobNativeAdView);
        }
        // Banners came from both allowed providers, not only one.
        assertTrue(admob > 0 && admob < 40);
        assertNotNull(natives.getChildAt(0).findViewById(R.id.native_ad_headline));
    }

    /** A drawn provider that cannot show falls back to the others in list order, without its bits, up to the first shown. */
    @Test
    public void fallbackSkipsFailedProviderAndStopsAtFirstShown() throws Exception {
        // Mask 4 is allowed but not ready, so the drawn provider cannot show.
        newManager().setMasks(4 | 0x10 | 0x40, 0, 0);
        manager.setWeights(Collections.singletonList(1f)); // only AdMob can be drawn
        MoPubInterstitial.setReadyForTest(true);
        com.amazon.device.ads.InterstitialAd.setReadyForTest(true);
        manager.showInterstitial();
        // Fallback in list order 4, 1, 16, ...: 4 is excluded, 1 is outside the mask, 16 is ready
        // and shows; 64 is also ready but is never tried.
        assertEquals(Arrays.asList(0, 0, 1, 0, 0, 0, 0), shown());

        com.google.android.gms.ads.InterstitialAd.setReadyForTest(true);
        // 0x7f has all seven bits set; removing 4 leaves 123, so the now-ready provider with mask
        // 4 is skipped and 16 shows again.
        manager.showFirstReadyAd(0x7f & ~4);
        assertEquals(Arrays.asList(0, 0, 2, 0, 0, 0, 0), shown());
    }

    /** setProviderOrder: equal masks first in list order, unknown and repeated ones skipped, the rest in default order. */
    @Test
    public void providerOrderAndWeights() throws Exception {
        newManager();
        // Default provider order.
        assertEquals(Arrays.asList(4, 1, 16, 8, 32, 64, 2), order());
        // From 16, 3, 99, 16, 1: 3 and 99 match no provider and the second 16 is a repeat, so 16
        // and 1 lead and 4, 8, 32, 64, 2 follow.
        manager.setProviderOrder(Arrays.asList(16, 3, 99, 16, 1), Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(Arrays.asList(16, 1, 4, 8, 32, 64, 2), order());
        AdProvider first = providers().get(0);
        // Null and empty orders leave the list unchanged, down to the same provider object in
        // first place.
        manager.setProviderOrder(null, null);
        manager.setProviderOrder(new ArrayList<>(), null);
        assertEquals(Arrays.asList(16, 1, 4, 8, 32, 64, 2), order());
        assertSame(first, providers().get(0));

        // setWeights ignores null: the weights set before stay, so only the first provider is drawn.
        manager.setWeights(Collections.singletonList(1f));
        manager.setWeights(null);
        // With every mask bit allowed and every provider ready, all ten draws go to the first
        // provider, mask 16, which is third in shown().
        manager.setMasks(0x7f, 0, 0);
        setReady(true);
        for (int n = 0; n < 10; n++) {
            manager.showInterstitial();
        }
        assertEquals(Arrays.asList(0, 0, 10, 0, 0, 0, 0), shown());
    }
}
