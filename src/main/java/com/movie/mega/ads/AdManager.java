/*
 * Chooses which ad network fills each interstitial, banner or native slot. One shared instance
 * holds a list of provider objects, a list of weights matched to providers by position, and three
 * bit masks read from the params config. A provider takes part in a slot type when its own mask
 * shares a bit with that slot's mask. Each show call draws a number below 1000 and walks the
 * enabled providers, adding up their weights until the running share reaches the draw. Only
 * interstitials fall back to another provider when the chosen one has nothing ready, and masks,
 * weights and provider order can all be replaced at run time.
 */
package com.movie.mega.ads;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.movie.mega.App;
import com.movie.mega.ads.network.AmazonProvider;
import com.movie.mega.ads.network.AdmobProvider;
import com.movie.mega.ads.network.AppLovinProvider;
import com.movie.mega.ads.network.FacebookProvider;
import com.movie.mega.ads.network.MoPubAdProvider;
import com.movie.mega.ads.network.UnityAdsProvider;
import com.movie.mega.ads.network.VungleAdProvider;
import com.movie.mega.ads.provider.AdProvider;
import com.movie.mega.util.CrashReporter;
import com.movie.mega.util.SecurityChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class AdManager {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AdManager instance;
    /**
     * Weight i belongs to provider i in the current list order; if the two lists differ in length,
     * the show methods only use the shorter prefix.
     */
    private List<Float> weights;
    /**
     * Each mask selects providers by bit: Facebook reports 1, Admob 4, AppLovin 32 and Amazon 64.
     */
    private int bannerMask;
    private int intMask;
    private int nativeMask;
    private Random random;

    /**
     * The default order is the order of construction below; setProviderOrder may rebuild it.
     */
    private List<AdProvider> providers;

    /**
     * Only the first call's context builds the providers; contexts passed after the instance
     * exists are ignored.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }

    AdManager(Context context) {
        try {
            // Seven equal weights, one per provider added below, so every enabled provider starts
            // with the same share.
            weights = new ArrayList<>();
            weights.add(0.33f);
            weights.add(0.33f);
            weights.add(0.33f);
            weights.add(0.33f);
            weights.add(0.33f);
            weights.add(0.33f);
            weights.add(0.33f);


            random = new Random();
            random.setSeed(System.currentTimeMillis());

            // The config is fetched again for each mask; setMasks can later override these values.
            bannerMask = SecurityChecker.loadParamsConfig().getBannerMask();
            intMask = SecurityChecker.loadParamsConfig().getIntMask();
            nativeMask = SecurityChecker.loadParamsConfig().getNativeMask();

            providers = new ArrayList<>();

            providers.add(new AdmobProvider(context));
            providers.add(new FacebookProvider(context));
            providers.add(new MoPubAdProvider(context));
            providers.add(new VungleAdProvider(context.getApplicationContext()));
            providers.add(new AppLovinProvider(context));
            providers.add(new AmazonProvider(context));
            providers.add(new UnityAdsProvider(context));
        } catch (Exception e) {
            // A failure during setup is reported rather than thrown, so getInstance still returns
            // an instance, keeping whatever fields were set before the failure.
            CrashReporter.reportCrash(App.getInstance().getApplicationContext(), e);
        }
    }

    /**
     * Arguments come in interstitial, banner, native order, which differs from the field
     * declarations; the new masks apply from the next show call.
     */
    public void setMasks(int intMask, int bannerMask, int nativeMask) {
        this.intMask = intMask;
        this.bannerMask = bannerMask;
        this.nativeMask = nativeMask;
    }

    /**
     * The contents are replaced in place, so weight i still lines up with provider i. A null
     * argument leaves the current weights, and the check on the field covers a constructor that
     * failed before creating the list.
     */
    public void setWeights(List<Float> weights) {
        if (this.weights == null || weights == null)
            return;
        this.weights.clear();
        this.weights.addAll(weights);
    }

    // Shows the interstitial of the first provider in the mask that has one ready
    public void showFirstReadyAd(int mask) {
        // Walks in list order, so after setProviderOrder the listed providers are tried first. It
        // stops at the first provider that actually shows an ad, and does nothing if none in the
        // mask is ready.
        for (int i = 0; i < providers.size(); i++) {
            if ((providers.get(i).getMask() & mask) > 0) {
                if (providers.get(i).tryShowInterstitial()) {
                    Log.e("ADS INT", providers.get(i).getAd().toString());
                    break;
                }
            }
        }
    }

    // Picks a provider at random, weighted among the providers enabled in the mask
    public void showInterstitial() {
        try {
            float chance;

            // The draw runs from 0 to 999 inclusive.
            int integer = random.nextInt(1000);
            float total = 0;
            float count = 0;

            // The first pass sums the weights of enabled providers; if none is enabled, total
            // stays 0 and the second pass never shows anything.
            for (int i = 0; i < Math.min(providers.size(), weights.size()); i++) {
                if ((intMask & providers.get(i).getMask()) > 0)
                    total += weights.get(i);
            }

            for (int i = 0; i < Math.min(providers.size(), weights.size()); i++) {
                if ((intMask & providers.get(i).getMask()) > 0) {

                    count += weights.get(i);
                    // The running share is scaled to 1000. With Facebook, Admob and AppLovin
                    // enabled at 0.33 each, total is 0.99 and the chances are about 333, 667 and
                    // 1000, so draws 0 to 333 pick Facebook, 334 to 666 pick Admob and the rest
                    // pick AppLovin. The last enabled provider always reaches 1000, because count
                    // adds the same weights in the same order as total.
                    chance = 1000 * count / total;
                    if (integer <= chance) {
                        if (providers.get(i).tryShowInterstitial())
                            Log.e("ADS INT", providers.get(i).getAd().toString());
                        else {
                            Log.e("ADS FAIL", providers.get(i).getAd().toString());
                            // The fallback mask clears the failed provider's bits so it is not
                            // tried again. For example, with intMask 5 and Facebook (1) failing,
                            // showFirstReadyAd(4) offers the slot to Admob.
                            showFirstReadyAd((intMask & ~providers.get(i).getMask()));
                        }
                        break;
                    }
                }
            }

        } catch (Exception e) {
            CrashReporter.reportCrash(App.getInstance().getApplicationContext(), e);
        }
    }

    /**
     * Uses the same weighted draw as showInterstitial, but with nativeMask. The chosen provider
     * gets the container with no fallback, so one whose showNative adds nothing, such as Amazon,
     * leaves the slot empty.
     */
    public void showNative(LinearLayout mAdContainer) {
        try {
            float chance;

            int integer = random.nextInt(1000);
            float total = 0;
            float count = 0;

            for (int i = 0; i < Math.min(providers.size(), weights.size()); i++) {
                if ((nativeMask & providers.get(i).getMask()) > 0)
                    total += weights.get(i);
            }

            for (int i = 0; i < Math.min(providers.size(), weights.size()); i++) {
                if ((nativeMask & providers.get(i).getMask()) > 0) {
                    count += weights.get(i);
                    chance = 1000 * count / total;
                    if (integer <= chance) {
                        Log.e("NATIVE", providers.get(i).getAd().toString());
                        providers.get(i).showNative(mAdContainer);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            CrashReporter.reportCrash(App.getInstance().getApplicationContext(), e);
        }
    }

    /**
     * Uses the same weighted draw with bannerMask; the chosen provider adds its banner view to the
     * container, again without fallback.
     */
    public void showBanner(Context mContext, LinearLayout mAdContainer) {
        try {
            float chance;

            int integer = random.nextInt(1000);
            float total = 0;
            float count = 0;


            for (int i = 0; i < Math.min(providers.size(), weights.size()); i++) {
                if ((bannerMask & providers.get(i).getMask()) > 0)
                    total += weights.get(i);
            }

            for (int i = 0; i < Math.min(providers.size(), weights.size()); i++) {
                if ((bannerMask & providers.get(i).getMask()) > 0) {

                    count += weights.get(i);
                    chance = 1000 * count / total;
                    if (integer <= chance) {
                        Log.e("BANNER", providers.get(i).getAd().toString());
                        providers.get(i).showBanner(mContext, mAdContainer);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            CrashReporter.reportCrash(App.getInstance().getApplicationContext(), e);
        }
    }

    // Recreates the providers, putting those whose masks are listed first, in list order
    public void setProviderOrder(List<Integer> intMask, Context context) {
        List<AdProvider> sortedProviders = new ArrayList<>();

        // A null or empty list leaves the current providers untouched.
        if (intMask != null && intMask.size() > 0) {
            // The old provider objects are dropped and fresh ones are built below, so every
            // network's constructor and SDK setup run again with the new context.
            providers.clear();

            sortedProviders.add(new AdmobProvider(context));
            sortedProviders.add(new FacebookProvider(context));
            sortedProviders.add(new MoPubAdProvider(context));
            sortedProviders.add(new VungleAdProvider(context.getApplicationContext()));
            sortedProviders.add(new AppLovinProvider(context));
            sortedProviders.add(new AmazonProvider(context));
            sortedProviders.add(new UnityAdsProvider(context));


            // Each listed mask pulls out the providers whose mask equals it exactly, in list
            // order. A duplicate entry finds nothing the second time, and unmatched providers keep
            // their default order at the end. For example, [32, 1] gives AppLovin, Facebook, then
            // Admob, MoPub, Vungle, Amazon, Unity.
            for (int i = 0; i < intMask.size(); i++) {
                Iterator<AdProvider> providerIterator = sortedProviders.iterator();
                while (providerIterator.hasNext()) {
                    AdProvider provider = providerIterator.next();
                    if (provider.getMask() == intMask.get(i)) {
                        providerIterator.remove();
                        providers.add(provider);
                    }
                }
            }

            // Weights are not reordered, so after this call weight i applies to whichever provider
            // now sits at position i.
            providers.addAll(sortedProviders);
        }
    }


}
