// Stand-in for the Vungle SDK (com.vungle.warren): only what VungleAdManager calls.
package com.vungle.warren;

public interface InitCallback {

    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
