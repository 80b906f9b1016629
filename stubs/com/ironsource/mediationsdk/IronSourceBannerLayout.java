// Stand-in for the IronSource SDK (com.ironsource.mediationsdk): only what IronSourceAdapter and IronSourceDemandOnlyAdapter call.
package com.ironsource.mediationsdk;

/** Only declared as a field type by the callers; never created or shown, so not a View here. */
public class IronSourceBannerLayout {
}
