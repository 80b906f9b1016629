// Stand-in for the Vungle SDK (com.vungle.warren): only what VungleAdManager calls.
package com.vungle.warren;

public interface LoadAdCallback {

    void onAdLoad(String placementId);

    void onError(String placementId, Throwable cause);
}
