// Stand-in for the Vungle SDK (com.vungle.warren): only what VungleAdManager calls.
package com.vungle.warren;

public class AdConfig {

    private boolean autoRotate = true;
    private boolean muted;

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
