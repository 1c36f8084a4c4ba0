// Stand-in for the Vungle SDK (LoadAdCallback). It never fills an ad by itself.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
