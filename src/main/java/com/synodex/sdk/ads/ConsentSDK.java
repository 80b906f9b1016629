/*
 * Keeps one consent state for ad requests with the Consent SDK: init restores a saved
 * ConsentStatus from preferences or, if none is saved, asks ConsentInformation for the current
 * status. A NON_PERSONALIZED answer goes to FYAdSDK.applyConsentStatus, and an UNKNOWN answer can
 * schedule the consent form ten seconds later when autoShow is on. showConsent builds and shows
 * the form on the activity's UI thread; the user's choice is stored, applied and saved, so later
 * inits skip the lookup. init must run before showConsent, which uses the activity that init
 * stores.
 */
package com.synodex.sdk.ads;

import android.app.Activity;

import com.synodex.sdk.util.AdErrorTranslator;
import com.synodex.sdk.util.PrefsHelper;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

import java.util.concurrent.TimeUnit;

public class ConsentSDK {
    static ConsentSDK consentSDK;
    Activity activity;
    /**
     * null until init; becomes UNKNOWN while a lookup is pending, then holds the looked-up or
     * user-chosen status. AdManager reads it when it builds its first request.
     */
    private ConsentStatus consentStatus = null;
    /**
     * Read inside the consent-info callback, so setting it after init but before the answer
     * arrives still takes effect.
     */
    boolean autoShow = false;
    private String privacy = "https://policies.example/privacy";
    private String teamOfService = "https://policies.example/terms";

    ConsentForm form = null;

    public static synchronized ConsentSDK getInstance() {
        if (consentSDK == null) {
            consentSDK = new ConsentSDK();
        }
        return consentSDK;
    }


    /**
     * The saved string must be a ConsentStatus constant name, as written by the form-closed
     * handler; valueOf throws on any other non-empty text.
     */
    public void init(Activity activity,String url) {
        this.activity = activity;
        String statusStr = PrefsHelper.getString2(activity,"config","consentStatus");
        if (!AdErrorTranslator.isEmpty(statusStr)) {
            consentStatus = ConsentStatus.valueOf(statusStr);
        }

        SdkLogger.logError(this, "set test Eea");
        ConsentInformation.getInstance(activity).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        // The test device is registered only when test mode is on and a device id is configured.
        if (FYAdSDK.getInstance().isTest() && !AdErrorTranslator.isEmpty(FYAdSDK.getInstance().getTestDevice())) {
            ConsentInformation.getInstance(activity).addTestDevice(FYAdSDK.getInstance().getTestDevice());
        }

        // Only a missing saved status starts the network lookup; a saved status is used as it is,
        // with no request.
        if (consentStatus == null) {
            consentStatus = ConsentStatus.UNKNOWN;
            // The publisher id is cut from url: split at '~' keeps the part before it, and
            // substring(7) drops its first seven characters, for example 'ca-app-pub-123~456'
            // becomes 'pub-123'.
            ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
            // publisher id taken from the app id ("ca-app-pub-...~...")
            String consentUrl = url.split("~")[0].substring(7);
            SdkLogger.logError(ConsentSDK.this, "InEeaOrUnknown then request consent info " + consentUrl);
            consentInformation.requestConsentInfoUpdate(
                    new String[]{consentUrl},
                    new ConsentInfoUpdateListener() {
                        @Override
                        public void onConsentInfoUpdated(ConsentStatus status) {
                            consentStatus = status;
                            if (status == ConsentStatus.NON_PERSONALIZED) {
                                FYAdSDK.getInstance().applyConsentStatus(status);
                            }
                            // The form is scheduled only when the status is UNKNOWN, the request
                            // location is in the EEA or unknown, and autoShow is on; it runs on
                            // FYAdSDK's scheduler after 10 seconds with show true, which skips
                            // showConsent's own checks.
                            if (status == ConsentStatus.UNKNOWN && ConsentInformation.getInstance(ConsentSDK.this.activity).isRequestLocationInEeaOrUnknown() && ConsentSDK.this.autoShow) {
                                FYAdSDK.getInstance().scheduler.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        SdkLogger.logError(this,"show consent");
                                        getInstance().showConsent(true);
                                    }
                                }, 10,TimeUnit.SECONDS);
                            }
                        }

                        @Override
                        public void onFailedToUpdateConsentInfo(String errorDescription) {
                            SdkLogger.logError(this, "onConsentInfoUpdated " + errorDescription);
                            // User's consent status failed to update.
                        }
                    });
        } else {
            SdkLogger.logError(ConsentSDK.this, "local consentStatus "  + consentStatus);
        }
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setPrivacyAndTeamService(String privacy,String teamOfService) {
        this.privacy = privacy;
        this.teamOfService = teamOfService;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    /**
     * show true forces the form. show false shows it only when the location is in the EEA or
     * unknown and the status is still UNKNOWN; for example, a saved PERSONALIZED status returns
     * early.
     */
    public void showConsent(boolean show) {
        try {
            if (!show) {
                if (!ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
                    SdkLogger.logError(this,"not in Eea consent not need to show ");
                    return;
                }
                if (consentStatus != ConsentStatus.UNKNOWN) {
                    SdkLogger.logError(this,"in Eea has consent not need to show " + show);
                    return;
                }
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // form is a field so the loaded listener can call show on it; the form
                        // offers personalized, non-personalized and ad-free choices.
                        form = new ConsentForm.Builder(activity, privacy, teamOfService)
                                .withListener(new ConsentFormListener() {
                                    @Override
                                    public void onConsentFormLoaded() {
                                        // Consent form loaded successfully.
                                        form.show();
                                    }

                                    @Override
                                    public void onConsentFormOpened() {
                                        // Consent form was displayed.
                                    }

                                    @Override
                                    public void onConsentFormClosed(
                                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                        SdkLogger.logError(this, consentStatus.name());
                                        // The chosen status replaces the stored one and goes to
                                        // FYAdSDK. It is saved under config/consentStatus as its
                                        // constant name, which init later parses with valueOf.
                                        ConsentSDK.this.consentStatus = consentStatus;
                                        FYAdSDK.getInstance().applyConsentStatus(consentStatus);
                                        PrefsHelper.putString2(activity,"config","consentStatus",consentStatus.name());
                                        // Consent form was closed.
                                    }

                                    @Override
                                    public void onConsentFormError(String errorDescription) {
                                        // Consent form error.
                                        SdkLogger.logError(this, "onConsentFormError " + errorDescription);
                                    }
                                })
                                .withPersonalizedAdsOption()
                                .withNonPersonalizedAdsOption()
                                .withAdFreeOption()
                                .build();
                        form.load();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
