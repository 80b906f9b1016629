package com.synodex.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 8: the consent form's choice is kept, and non-personalised makes AdMob's requests carry npa=1. */
public class ConsentTest extends SdkTestBase {

    @Test
    public void nonPersonalisedChoiceIsKeptAndAddsNpa() throws Exception {
        String adMobAndAdx = config(String.valueOf(FYAdSDK.AdPlatform.ADX_BANNER.getValue()), String.valueOf(FYAdSDK.AdPlatform.ADMOB_INTERSTITIAL.getValue()), "", "", "");
        start(adMobAndAdx);
        waitFor("AdMob and ADX", () -> AdMobAdManager.instance != null && AdManager.instance != null, 5000);
        assertNull(AdMobAdManager.getInstance().adRequest.getNetworkExtrasBundle(AdMobAdapter.class));
        sdk.setPrivacyAndTeamService("https://game.example/privacy", "https://game.example/terms");
        sdk.showConsent(true);
        waitFor("the consent form", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(form).clickOnItem(1); // Personalized, Non-personalized, Ad free
        assertEquals("1", AdMobAdManager.getInstance().adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals("1", AdManager.getInstance().adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals("NON_PERSONALIZED", activity.getSharedPreferences("config", 0).getString("consentStatus", null));

        // the next start keeps the choice and does not ask again
        stopSdk();
        resetSdk();
        start(adMobAndAdx);
        waitFor("AdMob", () -> AdMobAdManager.instance != null, 5000);
        assertEquals("1", AdMobAdManager.getInstance().adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        sdk.showConsent(false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(form, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void autoShowAsksWhenNothingIsKnownYet() {
        sdk.scheduler = new FastRetries();
        sdk.setAutoShowConsent(true);
        start(null);
        waitFor("the consent form", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("PERSONALIZED", activity.getSharedPreferences("config", 0).getString("consentStatus", null));
    }
}
