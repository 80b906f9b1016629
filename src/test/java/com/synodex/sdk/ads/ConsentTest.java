package com.synodex.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 8: the consent form is shown when asked for or when nothing is known yet; its choice is kept. */
public class ConsentTest extends SdkTestBase {

    @Test
    public void autoShownChoiceIsKeptAndNotAskedAgain() throws Exception {
        // FastRetries turns the consent form's 10 s delay into 10 ms, so the form appears within
        // the 5 s wait.
        sdk.scheduler = new FastRetries();
        sdk.setAutoShowConsent(true);
        start();
        waitFor("the consent form", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(form).clickOnItem(1); // Personalized, Non-personalized, Ad free
        assertEquals("NON_PERSONALIZED", activity.getSharedPreferences("config", 0).getString("consentStatus", null));

        // the next start keeps the choice and does not ask again, unless forced
        stopSdk();
        // resetSdk drops both singletons, so the kept choice can only come from the "config"
        // preferences.
        resetSdk();
        sdk.scheduler = new FastRetries();
        sdk.setAutoShowConsent(true);
        start();
        sdk.showConsent(false);
        pause(300);
        // No new dialog was shown: the latest one is still the first form.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentSDK.getInstance().getConsentStatus());
        sdk.showConsent(true);
        // A forced show asks again despite the kept choice.
        waitFor("the forced form", () -> ShadowAlertDialog.getLatestAlertDialog() != form, 5000);
    }
}
