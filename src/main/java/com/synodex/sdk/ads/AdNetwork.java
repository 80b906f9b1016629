/*
 * Keeps one lazily created AdNetwork holding load flags plus the activity and listener given to
 * init; its load, show, remove and release methods take an index or code id but have empty bodies.
 */
package com.synodex.sdk.ads;

import android.app.Activity;

public class AdNetwork {

	static AdNetwork instance;

	/**
	 * Synchronized, so concurrent first calls still produce one shared instance.
	 */
	public static synchronized AdNetwork getInstance() {
		if (instance == null) {
			instance = new AdNetwork();
		}
		return instance;
	}

	boolean sdkInitialized = false;
	boolean adLoaded = false;
	boolean adShowing = false;

	FYAdSDK.AdEventListener callback;
	Activity activity;

	public void init(Activity activity, FYAdSDK.AdEventListener callback) {
		instance.activity = activity;
		this.callback = callback;
	}

	public void loadInterstitial(int index) {

	}

	public void loadBanner(int index) {

	}

	public void loadRewardVideo(int index, String codeId) {

	}

	public void loadFullScreenVideo() {

	}

	public void showBanner(int index) {

	}

	public void showRewardVideo(int index, String codeId) {

	}

	public void removeBanner() {

	}

	public void release() {

	}

}
