// Stand-in for the Vungle SDK (InitCallback). It never fills an ad by itself.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onAutoCacheAdAvailable(String placementId);

    void onError(VungleException exception);
}
