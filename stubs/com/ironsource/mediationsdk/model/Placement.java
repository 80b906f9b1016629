// Stand-in for the IronSource SDK (com.ironsource.mediationsdk): only what IronSourceAdapter and IronSourceDemandOnlyAdapter call.
package com.ironsource.mediationsdk.model;

/** The placement a reward is given for; the callers only receive it. */
public class Placement {
}
