// Stand-in for the Google consent SDK (com.google.ads.consent): only what ConsentSDK calls.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The form is a plain AlertDialog listing the options the builder enabled ("Personalized",
 * "Non-personalized", "Ad free"); choosing one closes it with that status. Ad free closes with
 * NON_PERSONALIZED and userPrefersAdFree = true.
 */
public class ConsentForm {
    private final Context context;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;
    private final boolean adFreeOption;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded = false;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        personalizedOption = builder.personalizedOption;
        nonPersonalizedOption = builder.nonPersonalizedOption;
        adFreeOption = builder.adFreeOption;
    }

    /**
     * Loading never fails here. It only marks the form ready and calls onConsentFormLoaded on the
     * main thread, whereas the real form loads a web page and can answer onConsentFormError.
     */
    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onConsentFormLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            if (listener != null) {
                listener.onConsentFormError("Consent form is not ready to be displayed.");
            }
            return;
        }
        final List<String> labels = new ArrayList<>();
        final List<ConsentStatus> statuses = new ArrayList<>();
        if (personalizedOption) {
            labels.add("Personalized");
            statuses.add(ConsentStatus.PERSONALIZED);
        }
        if (nonPersonalizedOption) {
            labels.add("Non-personalized");
            statuses.add(ConsentStatus.NON_PERSONALIZED);
        }
        if (adFreeOption) {
            labels.add("Ad free");
            statuses.add(ConsentStatus.NON_PERSONALIZED);
        }
        new AlertDialog.Builder(context)
                .setTitle("Ads personalization")
                .setCancelable(false)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ConsentStatus status = statuses.get(which);
                        ConsentInformation.getInstance(context).setConsentStatus(status);
                        if (listener != null) {
                            listener.onConsentFormClosed(status, "Ad free".equals(labels.get(which)));
                        }
                    }
                })
                .show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsentFormOpened();
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;
        private boolean adFreeOption;

        // the stand-in's dialog shows no links, so the policy urls are not kept
        public Builder(Context context, String privacyUrl, String termsUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFreeOption = true;
            return this;
        }

        /**
         * Builds even when no privacy url was given. The real builder throws
         * IllegalArgumentException for a missing privacy policy url.
         */
        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
