package com.synodex.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.synodex.sdk.ad.model.AdStatEvent;
import com.synodex.sdk.ad.model.DeviceInfo;
import com.synodex.sdk.ad.model.PurchaseEvent;
import com.synodex.sdk.util.AdErrorTranslator;
import com.synodex.sdk.util.AdLogReporter;
import com.synodex.sdk.util.DesEdeCipher;
import com.synodex.sdk.util.HttpRequester;
import com.synodex.sdk.util.Md5Hasher;
import com.synodex.sdk.util.PrefsHelper;
import com.synodex.sdk.util.RemoteConfigManager;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.ads.consent.ConsentStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class FYAdSDK {

    public static boolean TEST_MODE = false;

    static FYAdSDK instance;
    static Activity activity;

    JSONObject localConfig;
    Context context;
    ImageView blankImage;
    ViewGroup.LayoutParams blankLayoutParams;
    public enum AdType {
        BANNER,
        INTERSTITIAL,
        REWARDVIDEO;
    }
    public enum AdPlatform{
        NOAD(-1),
        ADMOB(0), ADMOB_BANNER(1), ADMOB_NATIVEBANNER(2), ADMOB_INTERSTITIAL(3), ADMOB_NATIVEINTERSTITIAL(4),
        UNITYADS_REWARDVIDEO(5), FBADS_NATIVEBANNER(6), FBADS_INTERSTITIAL(7), FBADS_REWARDVIDEO(8), UNITYADS(9),
        FBADS(10), UNITYADS_VIDEO(11),FBADS_NATIVEINTERSTITIAL(12), FBADS_BANNER(13),
        ADMOB_REWARDVIDEO(14), ADMOB_VIDEOINTERSTITIAL(15),
        APPLOVIN(16), APPLOVIN_BANNER(17), APPLOVIN_INTERSTITIAL(18), APPLOVIN_REWARDVIDEO(19),
        VUNGLE(20), VUNGLE_INTERSTITIAL(21),VUNGLE_REWARDVIDEO(22), UNITYADS_BANNER(23), IRONSOURCE(24), IRONSOURCE_BANNER(25), IRONSOURCE_INTERSTITIAL(26), IRONSOURCE_REWARDVIDEO(27),
        MOPUB(28), MOPUB_BANNER(29), MOPUB_INTERSTITIAL(30), MOPUB_REWARDVIDEO(31),
        TTSDK(32), TTSDK_BANNER(33), TTSDK_INTERSTITIAL(34), TTSDK_REWARDVIDEO(35), TTSDK_FSINTERSTITIAL(36),
        ADX(37), ADX_BANNER(38), ADX_INTERSTITIAL(39), ADX_REWARDVIDEO(40);
        private int value;
        AdPlatform(int val){value=val;};
        public int getValue(){return value;};
    }

    public interface AdsUtilsListener{
        void onLoaded(AdType adType, AdPlatform adPlatform);
        void onRequest(AdType adType, AdPlatform adPlatform);
        void onReward(AdType adType, AdPlatform adPlatform, int type);
        void onClose(AdType adType, AdPlatform adPlatform);
        void onError(AdType adType, AdPlatform adPlatform, String placeId);
        void onImpression(AdType adType, AdPlatform adPlatform);
        void onAdStatus(AdType adType, int opt,String placeId); //可请求
    }

    // callbacks from the platform managers
    public interface AdEventListener{
        void onRequest(AdType adType, AdPlatform adPlatform);
        void onReward(AdType adType, AdPlatform adPlatform, int reward);
        void onClickLimit(AdType adType, AdPlatform adPlatform, String placeId);
        void onError(AdType adType, AdPlatform adPlatform, String placeId, String placeId2);
        void onImpression(AdType adType, AdPlatform adPlatform, String placeId, String... mediationAdapterClassName);
        void onClose(AdType adType, AdPlatform adPlatform);
        void onLoaded(AdType adType, AdPlatform adPlatform, String placeId);
    }
    AdsUtilsListener adsListener;

    Set<Integer> enabledPlatforms = new HashSet<>(20);
    private JSONObject adParams = null;
    private JSONObject exclusiveConfig = null;
    private Map<Integer,Integer> maxRequestTimes = new HashMap<>();
    private Map<String,Integer> requestCounts = new HashMap<>();
    private int bannerCheckTime = 10000;
    private int interstitialCheckTime = 3000;
    private int rewardVideoCheckTime = 5000;
    private Map<String, Integer> retryCounts = new HashMap<>();
    int[] playIntervals = null;
    long[] lastCloseTimes = null;
    long loadedTimeout = 60 * 60 * 1000;
    boolean logEnabled = false;
    private int adPlace = -1;
    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(8);
    protected boolean bannerShowing = false;
    boolean bannerLoaded = false;
    boolean interstitialLoaded = false;
    boolean rewardVideoLoaded = false;
    public static String admobAppId = "ca-app-pub-3940256099942544~3347511713";
    public static String admobBannerId = "ca-app-pub-3940256099942544/6300978111";
    public static String admobNativeBannerId = "ca-app-pub-3940256099942544/2247696110";
    public static String admobInterstitialId = "ca-app-pub-3940256099942544/1033173712";
    public static String admobVideoInterstitialId = "ca-app-pub-3940256099942544/1033173712";
    public static String admobRewardVideoId = "ca-app-pub-3940256099942544/2247696110";
    public static String admobTestAppId = "ca-app-pub-3940256099942544~3347511713";
    public static String adxBannerId = "/6499/example/banner";
    public static String adxInterstitialId = "/6499/example/interstitial";
    public static String fbBannerId = "YOUR_PLACEMENT_ID";
    public static String fbNativeBannerId = "YOUR_PLACEMENT_ID";
    public static String fbNativeInterstitialId = "YOUR_PLACEMENT_ID";
    public static String fbInterstitialId = "YOUR_PLACEMENT_ID";
    public static String unityGameId = "YOUR_GAME_ID";
    public static String vungleAppId = "";
    public static String vungleInterstitialId = "";
    public static String vungleRewardVideoId = "";
    public static String ironSourceAppKey = "";
    public static String ironSourceBannerId = "";
    public static String ironSourceInterstitialId = "";
    public static String ttsdkBannerId = "901121987";
    public static String ttsdkAppId = "5001121";
    public static String ttsdkInterstitialId = "901121725";
    public static String ttsdkFullscreenInterstitialId = "901121375";
    public int fbLoadInterval = 15;

    private ConcurrentHashMap<String,Long> loadedAds = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String,Long> errorAds = new ConcurrentHashMap<>();
    private HashMap<Integer, Integer> platformClickCounts = new HashMap<>();
    int rewardType = 0;
    boolean retryOnLoadError = false;
    boolean inChina = false;
    private String testDevice = "";
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    int maxClickTimes = 5;
    Map<String, Integer> adClickCounts = new HashMap<>();
    Set<String> disabledAds = new HashSet<>();
    public boolean ironSourceUseDefault = true;
    AdEventListener adEventListener = new AdEventListener(){
        @Override
        public void onRequest(AdType adType, AdPlatform adPlatform){
            adsListener.onRequest(adType, adPlatform);
        }

        @Override
        public void onClickLimit(AdType type, AdPlatform platform, String placeId) {
            if(!platform.name().contains("ADMOB_")){
                return;
            }
            String keyId = type.ordinal()+"#"+platform.getValue()+"#"+ AdErrorTranslator.safeString(placeId);
            Integer clickTime = adClickCounts.get(keyId);
            clickTime = clickTime == null ? new Integer(0) : clickTime;
            clickTime += 1;
            adClickCounts.put(keyId, clickTime);

            if(clickTime >= maxClickTimes){
                if (rewardVideoOrder.length == 1 && rewardVideoOrder[0] == FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO.getValue()) {

                }else {
                    disabledAds.add(keyId);
                    Long loadTime = loadedAds.remove(type.ordinal() + "_" + platform.getValue() + "_" + AdErrorTranslator.safeString(placeId));
                    if (loadTime != null) {
                        refreshLoadState(type);
                    }
                    SdkLogger.logSdkError(this, "广告点击限制max " +  maxClickTimes +" now " + clickTime + " 停用 " + getPlatformName(platform.getValue()) + " " + placeId);
                    GameAnalytics.addDesignEventWithEventId("disable_platform:"+getPlatformName(platform.getValue())+":"+ AdErrorTranslator.safeString(placeId));
                }
            }
        }

        @Override
        public void onReward(AdType type, AdPlatform platform, int reward) {
            try {
                rewardType = 0;
                if (type == AdType.REWARDVIDEO) {
                    rewardType = reward;
                }
                SdkLogger.logSdkError(this, "call onReward " + type +" "+ platform.name() + " " + reward);
                if (platform.getValue() == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                    lastPlatform = -1;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onClose(AdType type, AdPlatform adPlatform) {
            try {
                removeBannerView();
                rewardVideoPlatform = -1;
                if (type == AdType.REWARDVIDEO) {
                    SdkLogger.logSdkError(this, "发放视频奖励 " + getPlatformName(adPlatform.getValue())+" " + (rewardType==1 ? "是":"否"));
                    adsListener.onReward(type, adPlatform, rewardType);
                }
                adsListener.onClose(type, adPlatform);
                SdkLogger.logSdkError(this, "关闭广告 " +getPlatformName(adPlatform.getValue()));
                lastPlatform = -1;
                try {
                    if (adPlatform.getValue() != AdPlatform.NOAD.getValue()) {
                        lastCloseTimes[type.ordinal()] = System.currentTimeMillis();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaded(AdType type, AdPlatform platform, String placeId) {
            try {
                SdkLogger.logSdkError(this, "加载成功 " + getPlatformName(platform.getValue())+" "+ placeId);
                String keyId = type.ordinal()+"#"+platform.getValue()+"#"+ AdErrorTranslator.safeString(placeId);
                if(disabledAds.contains(keyId)){
                    SdkLogger.logSdkError(this, "不通知游戏");
                    return;
                }
                loadedAds.put(type.ordinal()+"_"+platform.getValue()+"_"+ AdErrorTranslator.safeString(placeId), System.currentTimeMillis());
                errorAds.remove(type.ordinal()+"_"+platform.getValue()+"_"+ AdErrorTranslator.safeString(placeId));
                if (reinitOnResume && type == AdType.BANNER) {
                    //自动显示banner
                    SdkLogger.logError(this, "reInt auto show banner");
                    adPlace = -2;
                    showBannerAd();
                    reinitOnResume = false;
                    return;
                }
                refreshLoadState(type);
                countRequest(type, platform, 1, placeId);
                String realPlaceId = placeId;
                if(!AdErrorTranslator.isEmpty(placeId) && placeId.matches(".*?_ext\\d+$")){
                    realPlaceId = placeId.substring(0, placeId.lastIndexOf("_"));
                }
                retryCounts.remove(platform.getValue()+"_"+ AdErrorTranslator.safeString(realPlaceId));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onImpression(AdType type, AdPlatform platform,String placeId, String... mediationAdapterClassName) {
            try {
                lastPlatform = platform.getValue();
                if (type != AdType.BANNER) {
                    loadedAds.remove(type.ordinal() + "_" + platform.getValue() + "_" + AdErrorTranslator.safeString(placeId));
                    refreshLoadState(type);
                }
                if(platform == AdPlatform.UNITYADS_REWARDVIDEO){
                    loadedAds.remove(AdType.INTERSTITIAL.ordinal()+"_"+AdPlatform.UNITYADS_VIDEO.getValue()+"_");
                    refreshLoadState(AdType.INTERSTITIAL);
                }
                if(platform == AdPlatform.UNITYADS_VIDEO){
                    loadedAds.remove(AdType.REWARDVIDEO.ordinal()+"_"+AdPlatform.UNITYADS_REWARDVIDEO.getValue()+"_"+ AdErrorTranslator.safeString(placeId));
                    loadedAds.remove(AdType.INTERSTITIAL.ordinal()+"_"+AdPlatform.UNITYADS_VIDEO.getValue()+"_");
                    refreshLoadState(AdType.REWARDVIDEO);
                }
                if (mediationAdapterClassName!= null && mediationAdapterClassName.length > 0 ) {
                    platform = resolveAdPlatform(mediationAdapterClassName[0], platform);
                }
                SdkLogger.logSdkError(this, "已显示 " + getPlatformName(platform.getValue())+" "+ placeId);
                adsListener.onImpression(type, platform);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onError(AdType type, AdPlatform platform, String placeId, String placeId2) {
            try {
                SdkLogger.logSdkError(this, "加载出错 " + getPlatformName(platform.getValue())+" "+ placeId+" "+placeId2);
                String keyId = type.ordinal()+"#"+platform.getValue()+"#"+ AdErrorTranslator.safeString(placeId2);
                if(disabledAds.contains(keyId)){
                    SdkLogger.logSdkError(this, "不通知游戏");
                    return;
                }
                adsListener.onError(type, platform, placeId);
                errorAds.put(type.ordinal() + "_" + platform.getValue() + "_" + AdErrorTranslator.safeString(placeId2), System.currentTimeMillis());
                if (type == AdType.BANNER && !isLoadedBanner()) {
                    SdkLogger.logSdkError(this, "无加载成功的banner 继续下一个");
                    checkBannerLoad();
                }
                if (type == AdType.INTERSTITIAL && !isLoadedInterstitial()) {
                    SdkLogger.logSdkError(this, "无加载成功的插屏 继续下一个");
                    checkInterstitialLoad();
                }
                if (type == AdType.REWARDVIDEO && !isLoadedReawrdVideo()) {
                    SdkLogger.logSdkError(this, "无加载成功的激励视频 继续下一个");
                    checkRewardVideoLoad();
                }
                //retry
                if (retryOnLoadError) {
                    String realPlaceId = placeId2;
                    if(!AdErrorTranslator.isEmpty(placeId2) && placeId2.matches(".*?_ext\\d+$")){
                        realPlaceId = placeId2.substring(0, placeId2.lastIndexOf("_"));
                    }
                    Integer retryTime = retryCounts.get(platform.getValue()+"_"+ AdErrorTranslator.safeString(realPlaceId));
                    if (retryTime == null || retryTime <= 2) {
                        retryTime = retryTime==null ? new Integer(0) : retryTime;
                        retryTime += 1;
                        int sec = retryTime == 1 ? 30 : (retryTime == 2 ? 5*60 : (retryTime == 3 ? 10*60:30));
                        if (AdType.BANNER == type) {
                            final int platformValue = platform.getValue();
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    initBannerPlatform(platformValue, -1);
                                }
                            }, sec, TimeUnit.SECONDS);
                        }
                        if (AdType.INTERSTITIAL == type) {
                            final int platformValue = platform.getValue();
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    initInterstitialPlatform(platformValue, -1);
                                }
                            }, sec, TimeUnit.SECONDS);
                        }
                        if (AdType.REWARDVIDEO == type) {
                            final int platformValue = platform.getValue();
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    initRewardVideoPlatform(platformValue, -1, placeId2);
                                }
                            }, sec, TimeUnit.SECONDS);
                        }
                        retryCounts.put(platform.getValue() + "_" + AdErrorTranslator.safeString(realPlaceId), retryTime);
                        SdkLogger.logSdkError(this, sec + "秒后重新初始化" + getPlatformName(platform.getValue()) + " " + placeId2);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    int[] bannerOrder = new int[]{AdPlatform.ADMOB_NATIVEBANNER.getValue(), AdPlatform.ADMOB_BANNER.getValue(),
            AdPlatform.FBADS_BANNER.getValue(),AdPlatform.FBADS_NATIVEBANNER.getValue()};
    int[] interstitialOrder = new int[]{AdPlatform.ADMOB_INTERSTITIAL.getValue(), AdPlatform.ADMOB_NATIVEINTERSTITIAL.getValue(),
            AdPlatform.FBADS_INTERSTITIAL.getValue(), AdPlatform.UNITYADS_VIDEO.getValue()};
    public int[] rewardVideoOrder = new int[]{AdPlatform.FBADS_REWARDVIDEO.getValue(), AdPlatform.UNITYADS_REWARDVIDEO.getValue()};
    Set<Integer> disabledPlatforms = new HashSet<>(20);
    ConcurrentHashMap<String, Long> lastLoadTimes = new ConcurrentHashMap<>();
    int bannerPosition = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    private static int bannerPlatform = -1;
    private static int interstitialPlatform = -1;
    private static int rewardVideoPlatform = -1;
    int lastPlatform = -1;
    public boolean initDone = false;
    public boolean paused = false;
    boolean reinitOnResume = false;
    private static int refreshTimeout = 120*1000;
    private int bannerSize = 0;

    public String getTestDevice() {
        return testDevice;
    }

    public void countRequest(AdType type, AdPlatform platform, int count, String placeId) {
        try {
            Integer times = requestCounts.get(platform.getValue()+"_"+placeId);
            if(times != null) {
                times += 1;
            } else {
                times = count;
            }
            requestCounts.put(platform.getValue()+"_"+placeId,times);
            Integer maxTime = maxRequestTimes.get(platform.getValue());
            if (maxTime != null && times > maxTime) {
                disabledPlatforms.add(platform.getValue());
                SdkLogger.logSdkError(this, "达到最大请求次数禁用 " + getPlatformName(platform.getValue())+" requestTime " +  times + " maxTimes " + maxTime);
                GameAnalytics.addDesignEventWithEventId("sdk_disable:max_req:"+platform.getValue()+":"+maxTime+":"+times);
                loadedAds.remove(type.ordinal() + "_" + platform.getValue() + "_" + AdErrorTranslator.safeString(placeId));
                if (type == AdType.BANNER) {
                    closeBannerAd();
                }
                AdStatEvent noAdStatEvent = new AdStatEvent();
                noAdStatEvent.adPlatform = type.ordinal();
                noAdStatEvent.adType = platform.getValue();
                noAdStatEvent.adPlace = -1;
                noAdStatEvent.maxReqDisable = 1;
                noAdStatEvent.index = -1;
                AdLogReporter.queueAdLog(noAdStatEvent);
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    public void refreshLoadState(AdType type) {
        int loadNum = countLoadedAds(type);
        if (type == AdType.BANNER) {
            int[] platforms = getEnabledBannerPlatforms();
            if(platforms == null || platforms.length == 0){
                return;
            }
            if (bannerLoaded && loadNum > 0){
                return;
            }
            if (loadNum == 0){
                return;
            }
            bannerLoaded = loadNum > 0;
            adsListener.onAdStatus(type, loadNum > 0? 1:0,"");
        } else if (type == AdType.INTERSTITIAL) {
            int[] platforms = getEnabledInterstitialPlatforms();
            if(platforms == null || platforms.length == 0){
                return;
            }
            if (!interstitialLoaded && loadNum == 0){
                return;
            }
            interstitialLoaded = loadNum > 0;
            adsListener.onAdStatus(type, loadNum > 0? 1:0, "");
        } else if (type == AdType.REWARDVIDEO) {
            int[] platforms = getEnabledRewardVideoPlatforms();
            if(platforms == null || platforms.length == 0){
                return;
            }
            if (!rewardVideoLoaded && loadNum == 0){
                return;
            }
            rewardVideoLoaded = loadNum > 0;
            adsListener.onAdStatus(type, loadNum > 0? 1:0,"");
            //判断独占
            Set<String> notifyPlaceSet = new HashSet<>();

            platforms = getEnabledRewardVideoPlatforms();
            if(platforms != null) {
                for (int platform : platforms) {
                    //独占
                    boolean exclusive = AdErrorTranslator.getJsonInt(exclusiveConfig, String.valueOf(platform)) == 1 && AdErrorTranslator.getJsonInt(exclusiveConfig, String.valueOf(platform) + "_exclusive") == 1;
                    if (exclusive) {
                        String name = "";
                        if (platform == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                            name = DesEdeCipher.decrypt("7OpmIGOz0nf5JGSYoGcq0IgDQZtEoSCU");
                        } else if (platform == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                            name = DesEdeCipher.decrypt("ULh2B+xTPslRTsdFAAeER9jaoDtpZd6NKKKWdIsd3Y4=");
                        } else if (platform == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                            name = DesEdeCipher.decrypt("nMwfnDpwV3Mu5PFP4BiuqSiilnSLHd2O");
                        } else if (platform == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                            name = DesEdeCipher.decrypt("WAShdkn3UaCpcY7dzVzm1DzBuo/w8kJv7S6rnhnsLyQ=");
                        } else if (platform == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                            name = DesEdeCipher.decrypt("0KNZuNGSZzU87ZJgpCxjCuSHUG/FpLYVDpYjjWgBnkI=");
                        } else if (platform == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                            name = DesEdeCipher.decrypt("tcWDLMV/UEXsabr5W9P6uAskQYmcVceAbOGTp3QuVUI=");
                        }
                        Object val = AdErrorTranslator.getJsonValue(adParams, name);
                        JSONArray placeIdArray = null;
                        if (val instanceof String) {
                            placeIdArray = new JSONArray();
                            placeIdArray.put((String) val);
                        } else {
                            placeIdArray = (JSONArray) val;
                        }
                        if(placeIdArray == null || placeIdArray.length() == 0){
                            continue;
                        }
                        for (int i = 0; i < placeIdArray.length(); i++) {
                            try {
                                String placeId = placeIdArray.getString(i);
                                notifyPlaceSet.add(placeId);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            for (String  notifyPlace : notifyPlaceSet) {
                int loadNum2 = 0;
                for (String key : loadedAds.keySet()){
                    if(!key.startsWith(String.valueOf(type.ordinal()))){
                        continue;
                    }
                    String[] keyArray = key.split("_");
                    boolean exclusive = AdErrorTranslator.getJsonInt(exclusiveConfig, keyArray[1]) == 1 && AdErrorTranslator.getJsonInt(exclusiveConfig, keyArray[1] + "_exclusive") == 1;

                    if(exclusive && !key.contains(notifyPlace)){
                        continue;
                    }
                    loadNum2++;
                }
                try{
                    Thread.sleep(200);
                }catch (Exception e){}
                SdkLogger.logError(this, "notify "+ loadNum2 +" " + notifyPlace);
                adsListener.onAdStatus(type, loadNum2 > 0 ? 1 : 0, notifyPlace);
            }
        }
    }

    public int countLoadedAds(AdType adType) {
        int count = 0;
        for(String key : loadedAds.keySet()){
            if(key.startsWith(String.valueOf(adType.ordinal()))){
                count++;
            }
        }
        return count;
    }

    public static synchronized FYAdSDK getInstance(){
        if (instance == null) {
            instance = new FYAdSDK();
        }
        return instance;
    }

    private static boolean bannerReady;
    private static boolean interstitialReady;
    private static boolean rewardVideoReady;
    public	void adInitCtrl(AdType type, boolean ready) {
        if (!ready) {
            SdkLogger.logSdkError(this, "到达条件后才初始化的广告类型 " + type.name());
        }
        if (type == AdType.BANNER) {
            bannerReady = ready;
        } else if (type == AdType.INTERSTITIAL) {
            interstitialReady = ready;
        } else if (type == AdType.REWARDVIDEO) {
            rewardVideoReady = ready;
        }
    }

    public int[] getEnabledBannerPlatforms(){
        if (!bannerReady) {
            return new int[0];
        }
        if (disabledPlatforms.isEmpty()){
            return AdErrorTranslator.copyArray(bannerOrder);
        }
        List<Integer> enabledPlatformList = new ArrayList<>();
        for (int i = 0; i < bannerOrder.length; i++) {
            if (!disabledPlatforms.contains(bannerOrder[i])) {
                enabledPlatformList.add(bannerOrder[i]);
            }
        }
        if(enabledPlatformList.size() == 0){
            SdkLogger.logSdkError(this, "所有Banner都禁用了");
        }
        return AdErrorTranslator.listToArray(enabledPlatformList);
    }

    public int[] getEnabledInterstitialPlatforms(){
        if (!interstitialReady) {
            return new int[0];
        }
        if (disabledPlatforms.isEmpty()) {
            return AdErrorTranslator.copyArray(interstitialOrder);
        }
        List<Integer> enabledPlatformList = new ArrayList<>();
        for (int i = 0; i < interstitialOrder.length; i++) {
            if (!disabledPlatforms.contains(interstitialOrder[i])) {
                enabledPlatformList.add(interstitialOrder[i]);
            }
        }
        if(enabledPlatformList.size() == 0){
            SdkLogger.logSdkError(this, "所有插屏都禁用了");
        }
        return AdErrorTranslator.listToArray(enabledPlatformList);
    }

    public int[] getEnabledRewardVideoPlatforms(){
        if (!rewardVideoReady) {
            return new int[0];
        }
        //根据实际平台优先级配置计算优先级
        if (disabledPlatforms.isEmpty()){
            return AdErrorTranslator.copyArray(rewardVideoOrder);
        }
        List<Integer> enabledPlatformList = new ArrayList<>();
        for (int i = 0; i < rewardVideoOrder.length; i++) {
            if (!disabledPlatforms.contains(rewardVideoOrder[i])) {
                enabledPlatformList.add(rewardVideoOrder[i]);
            }
        }
        if(enabledPlatformList.size() == 0){
            SdkLogger.logSdkError(this, "所有激励视频都禁用了");
        }
        return AdErrorTranslator.listToArray(enabledPlatformList);
    }
    public	void setBannerPostion(int position) {
        bannerPosition = position;
    }

    public int getBannerPosition(){
        return bannerPosition;
    }

    public void init(Activity a, AdsUtilsListener adsUtilsListener) {
        activity = a;
        context = activity.getBaseContext();

        try {
            String testMode = AdErrorTranslator.getMetaData(activity, DesEdeCipher.decrypt("/17bMl+MzgkhKnciWrUUbg=="));
            if ("1".equals(testMode)) {
                TEST_MODE = true;
            }
            logEnabled = new File(Environment.getExternalStorageDirectory(), DesEdeCipher.decrypt("/17bMl+MzgkhKnciWrUUbg==")).exists();
            SdkLogger.setEnabled(logEnabled);
            SdkLogger.logError(this, "start time " + System.currentTimeMillis());
            try{
                long ts = System.currentTimeMillis();
                String dev = AdErrorTranslator.getSystemProperty("fy.test.dev");
                if(!AdErrorTranslator.isEmpty(dev)){
                    testDevice = dev;
                }
                long ts2 = System.currentTimeMillis();
                SdkLogger.logError(this, "get Test Device "+testDevice + " use time "+(ts2-ts));
            }catch (Exception e){
                SdkLogger.logSdkError(this,"获取test dev异常");
            }

            if(!TEST_MODE){
                String val = AdErrorTranslator.getMetaData(activity, DesEdeCipher.decrypt("6XXbgIN+DE+UmjZhAzvOrQ=="));
                if (AdErrorTranslator.isEmpty(val) || "f".equals(val)) {
                    ConsentSDK.getInstance().init(activity, admobAppId);
                    RemoteConfigManager.getInstance().fetchConfig();
                }
            }
            //启动单独任务
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        SdkLogger.logError(this, "is timeout to do init job ? " + !initDone);
                        if (!initDone) {
                            FYAdSDK.getInstance().startInitJob();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, 3, TimeUnit.SECONDS);
            scheduler.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        SdkLogger.logError(this, "loadAssetsConfig1");
                        DeviceInfo.getInstance().collectDeviceInfo();
                        SdkLogger.logError(this, "loadAssetsConfig2");
                        localConfig = loadAssetsConfig();
                        SdkLogger.logError(this, "loadAssetsConfig3");

                        if (!FYAdSDK.TEST_MODE) {
                            String pack2 = AdErrorTranslator.getJsonString(localConfig, "packageName");
                            if (!AdErrorTranslator.isEmpty(pack2) && !AdErrorTranslator.isEmpty(DeviceInfo.getInstance().getPackageName2()) && !pack2.equals(DeviceInfo.getInstance().getPackageName2())) {
                                FYAdSDK.TEST_MODE = true;
                                SdkLogger.logSdkError(this, "ad params error");
                            }
                        }
                        HttpRequester.applyTestMode(FYAdSDK.getInstance().getActivity());
                        DeviceInfo.getInstance().setSessionId(String.valueOf(System.currentTimeMillis() / 1000));
                        DeviceInfo.getInstance().setGameId(AdErrorTranslator.getJsonInt(localConfig, "gameId"));
                        AdLogReporter.startReporting();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
        adsListener =  adsUtilsListener;
        PrefsHelper.putLong2(activity, "config", "initTime", System.currentTimeMillis());
        SdkLogger.logError(this, "sdkVersion "+ DeviceInfo.getInstance().getSdkVersion());
        for(int i = 0; i < AdType.values().length; i++){
            if(lastCloseTimes == null){
                lastCloseTimes = new long[AdType.values().length];
            }
            lastCloseTimes[i] = -1;
        }

        blankImage = new ImageView(activity);
        blankImage.setBackgroundColor(Color.TRANSPARENT);
        blankLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void startInitJob(){
        try{
            SdkLogger.logError(this, "init time " + System.currentTimeMillis());
            initDone = true;
            applyConfig();
            scheduler.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        SdkLogger.logError(this, "initJob loadedTimeout " + loadedTimeout);
                        if(enabledPlatforms.contains(AdPlatform.ADMOB.getValue())){
                            AdMobAdManager.getInstance().init(getActivity(), adEventListener);
                        }

                        if(enabledPlatforms.contains(AdPlatform.UNITYADS.getValue())){
                            UnityAdManager.getInstance().init(getActivity(), adEventListener);
                        }

                        if(enabledPlatforms.contains(AdPlatform.FBADS.getValue())) {
                            FbAdManager.getInstance().init(getActivity(), adEventListener);
                        }

                        if(enabledPlatforms.contains(AdPlatform.APPLOVIN.getValue())) {
                            AppLovinAdManager.getInstance().init(getActivity(), adEventListener);
                        }
                        if(enabledPlatforms.contains(AdPlatform.VUNGLE.getValue())) {
                            VungleAdManager.getInstance().init(getActivity(), adEventListener);
                        }
                        if(enabledPlatforms.contains(AdPlatform.IRONSOURCE.getValue())){
                            IronSourceRouter.getInstance().init(getActivity(), adEventListener);
                        }
                        if(enabledPlatforms.contains(AdPlatform.MOPUB.getValue())){
                            AdNetwork.getInstance().init(getActivity(), adEventListener);
                        }
                        if(enabledPlatforms.contains(AdPlatform.TTSDK.getValue())){
                            TouTiaoAdManager.getInstance().init(getActivity(), adEventListener);
                        }
                        if(enabledPlatforms.contains(AdPlatform.ADX.getValue())){
                            AdManager.getInstance().init(getActivity(), adEventListener);
                        }
                        scheduleChecks();
                    }catch(Exception e){
                        SdkLogger.logError(this, e.getMessage());
                    }
                }
            });
        }catch(Exception e){
            SdkLogger.logError(this, e.getMessage());
        }
    }
    public void attachBannerView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    View blockingView = blankImage;
                    ViewParent parent = blockingView.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(blankImage);
                    }
                    activity.addContentView(blankImage, blankLayoutParams);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void removeBannerView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (blankImage != null) {
                        View blockingView = blankImage;
                        ViewParent parent = blockingView.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(blankImage);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void scheduleChecks() {
        try {
            SdkLogger.logSdkError(this, "bannerCheckTime " + bannerCheckTime + " interstitialsCheckTime " + interstitialCheckTime + " rewardVideoCheckTime " + rewardVideoCheckTime);
            scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    checkBannerLoad();
                }
            }, 0, bannerCheckTime, TimeUnit.MILLISECONDS);

            scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    checkRewardVideoLoad();
                }
            }, 0, rewardVideoCheckTime, TimeUnit.MILLISECONDS);

            scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    checkInterstitialLoad();
                }
            }, 0, interstitialCheckTime, TimeUnit.MILLISECONDS);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recordPlatformClick(int adPlatform) {
        Integer times = platformClickCounts.get(adPlatform);
        times = times == null ? new Integer(0) : times;
        times += 1;
        platformClickCounts.put(adPlatform,times);
    }

    public void initBannerPlatform(final int adPlatform, final int index) {
        recordPlatformClick(adPlatform);
        scheduler.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (adPlatform == AdPlatform.ADMOB_BANNER.getValue()) {
                                    AdMobAdManager.getInstance().loadBanner(index);
                                } else if (adPlatform == AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
                                    AdMobAdManager.getInstance().loadNativeBanner(index);
                                } else if (adPlatform == AdPlatform.FBADS_NATIVEBANNER.getValue()) {
                                    FbAdManager.getInstance().createNativeBanner(index);
                                } else if (adPlatform == AdPlatform.FBADS_BANNER.getValue()) {
                                    FbAdManager.getInstance().createBanner(index);
                                } else if (adPlatform == AdPlatform.APPLOVIN_BANNER.getValue()) {
                                    AppLovinAdManager.getInstance().loadBanner(index);
                                } else if (adPlatform == AdPlatform.MOPUB_BANNER.getValue()) {
                                    AdNetwork.getInstance().loadBanner(index);
                                } else if (adPlatform == AdPlatform.TTSDK_BANNER.getValue()) {
                                    TouTiaoAdManager.getInstance().loadBanner(index);
                                } else if (adPlatform == AdPlatform.ADX_BANNER.getValue()) {
                                    AdManager.getInstance().loadBanner(index);
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    SdkLogger.logSdkError(this, "初始化 banner " + getPlatformName(adPlatform));
                } catch (Exception e) { e.printStackTrace();}
            }
        });
    }

    public void initInterstitialPlatform(final int adPlatform, final int index) {
        recordPlatformClick(adPlatform);
        scheduler.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (adPlatform == AdPlatform.ADMOB_INTERSTITIAL.getValue()) {
                                    AdMobAdManager.getInstance().loadInterstitial(index);
                                } else if (adPlatform == AdPlatform.ADMOB_NATIVEINTERSTITIAL.getValue()) {
                                    AdMobAdManager.getInstance().loadNativeInterstitial(index);
                                } else if (adPlatform == AdPlatform.ADMOB_VIDEOINTERSTITIAL.getValue()) {
                                    AdMobAdManager.getInstance().loadVideoInterstitial(index);
                                } else if (adPlatform == AdPlatform.FBADS_INTERSTITIAL.getValue()) {
                                    FbAdManager.getInstance().createInterstitial(index);
                                } else if (adPlatform == AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue()) {
                                    FbAdManager.getInstance().loadNativeInterstitial(index);
                                } else if (adPlatform == AdPlatform.UNITYADS_VIDEO.getValue()) {
                                    UnityAdManager.getInstance().initialize(0, index);
                                } else if (adPlatform == AdPlatform.APPLOVIN_INTERSTITIAL.getValue()) {
                                    AppLovinAdManager.getInstance().loadInterstitial(index);
                                } else if (adPlatform == AdPlatform.VUNGLE_INTERSTITIAL.getValue()) {
                                    VungleAdManager.getInstance().requestInterstitial(index);
                                } else if (adPlatform == AdPlatform.IRONSOURCE_INTERSTITIAL.getValue()) {
                                    IronSourceRouter.getInstance().setupInterstitial(index);
                                } else if (adPlatform == AdPlatform.MOPUB_INTERSTITIAL.getValue()) {
                                    AdNetwork.getInstance().loadInterstitial(index);
                                } else if (adPlatform == AdPlatform.TTSDK_INTERSTITIAL.getValue()) {
                                    TouTiaoAdManager.getInstance().loadInterstitial(index);
                                } else if (adPlatform == AdPlatform.TTSDK_FSINTERSTITIAL.getValue()) {
                                    TouTiaoAdManager.getInstance().loadFullScreenVideo();
                                } else if (adPlatform == AdPlatform.ADX_INTERSTITIAL.getValue()) {
                                    AdManager.getInstance().loadInterstitial(index);
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    SdkLogger.logSdkError(this, "初始化 插屏 " + getPlatformName(adPlatform));
                }catch(Exception e){e.printStackTrace();}
            }
        });
    }

    public void initRewardVideoPlatform(final int adPlatform, final int index, final String placeId) {
        recordPlatformClick(adPlatform);
        scheduler.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                if (adPlatform == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                                    FbAdManager.getInstance().loadRewardVideo(index, placeId);
                                } else if (adPlatform == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                                    UnityAdManager.getInstance().initialize(1, index);
                                } else if (adPlatform == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                                    AdMobAdManager.getInstance().loadRewardVideo(index, placeId);
                                } else if (adPlatform == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                                    AppLovinAdManager.getInstance().loadRewardVideo(index, placeId);
                                } else if (adPlatform == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                                    VungleAdManager.getInstance().requestRewardVideo(index, placeId);
                                } else if (adPlatform == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                                    IronSourceRouter.getInstance().setupRewardedVideo(index, placeId);
                                } else if (adPlatform == AdPlatform.MOPUB_REWARDVIDEO.getValue()) {
                                    AdNetwork.getInstance().loadRewardVideo(index, placeId);
                                } else if (adPlatform == AdPlatform.TTSDK_REWARDVIDEO.getValue()) {
                                    TouTiaoAdManager.getInstance().loadRewardVideo(index, placeId);
                                } else if (adPlatform == AdPlatform.ADX_REWARDVIDEO.getValue()) {
                                    AdManager.getInstance().loadRewardVideo(index, placeId);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    SdkLogger.logSdkError(this, "初始化 激励视频 " + getPlatformName(adPlatform) +" "+ placeId);
                }catch (Exception e){e.printStackTrace();};
            }
        });
    }

    public void checkBannerLoad() {
        try {
            if (paused) {return;}
            long now = System.currentTimeMillis();
            int[] platforms = getEnabledBannerPlatforms();

            if(platforms == null){
                SdkLogger.logSdkError(this, "配置的Banner为空");
                return;
            }
            for(int i = 0; i < platforms.length; i++){
                String disableKey = "0#"+platforms[i]+"#";
                if(disabledAds.contains(disableKey)){
                    SdkLogger.logSdkError(this, "跳过检查停用广告 " +getPlatformName(platforms[i]));
                    continue;
                }
                Long lastLoadTime = lastLoadTimes.get(String.valueOf(platforms[i]));
                if(i==0){
                    SdkLogger.logSdkError(this, "检查banner "+getPlatformName(platforms[i]));
                }

                if(lastLoadTime==null) {
                    //首次加载
                    initBannerPlatform(platforms[i],i);
                    lastLoadTimes.put(String.valueOf(platforms[i]), now);
                    break;
                } else {
                    //已经进行加载
                    long gap = now - lastLoadTime;
                    if (gap < bannerCheckTime && gap > 0) {
                        SdkLogger.logSdkError(this, "正在初始化的banner还在3s内");
                        break;
                    } else {
                        boolean loaded = isPlatformBannerLoaded(platforms[i]);
                        if (loaded) {
                            break;
                        }
                        long last = getLastErrorTime(AdType.BANNER, platforms[i], "");
                        if(last == -1){
                            //超过5min还没有加载成功 尝试再来一次
                            if(gap > 5*60*1000){
                                SdkLogger.logSdkError(this, "上次初始化无反馈 时间>5min 重新初始化BANNER "+getPlatformName(platforms[i]));
                                initBannerPlatform(platforms[i],i);
                                lastLoadTimes.put(String.valueOf(platforms[i]), now);
                                errorAds.remove(AdType.BANNER.ordinal()+"_"+platforms[i]+"_");
                                break;
                            }
                        } else if((now - last) > 10 * 60 * 1000){
                            SdkLogger.logSdkError(this, "广告加载异常 时间>10min 重新初始化BANNER "+getPlatformName(platforms[i]));
                            initBannerPlatform(platforms[i],i);
                            lastLoadTimes.put(String.valueOf(platforms[i]), now);
                            errorAds.remove(AdType.BANNER.ordinal()+"_"+platforms[i]+"_");
                            break;
                        }
                        //检查下一个
                        if(i != platforms.length -1) {
                            SdkLogger.logSdkError(this, "检查下一个banner " + getPlatformName(platforms[i + 1]));
                        }
                    }
                }
            }
            if (AdPlatform.ADMOB_NATIVEBANNER.getValue() == bannerPlatform
                    && (now - AdMobAdManager.getInstance().getLastClickTime()) > refreshTimeout) {
                SdkLogger.logSdkError(this, "2min 未点击刷新 " + getPlatformName(bannerPlatform));
                AdMobAdManager.getInstance().refreshBanner(-1);
            } else if (bannerPlatform == AdPlatform.FBADS_BANNER.getValue()
                    && (now - FbAdManager.getInstance().getBannerShownAt()) > refreshTimeout) {
                SdkLogger.logSdkError(this, "2min 未点击刷新 " + getPlatformName(bannerPlatform));
                FbAdManager.getInstance().createBanner(-1);
            } else if (bannerPlatform == AdPlatform.FBADS_NATIVEBANNER.getValue()
                    && (now - FbAdManager.getInstance().getNativeBannerShownAt()) > refreshTimeout) {
                SdkLogger.logSdkError(this, "2min 未点击刷新 " + getPlatformName(bannerPlatform));
                FbAdManager.getInstance().createNativeBanner(-1);
            }
        }catch (Exception e){
            try {
                e.printStackTrace();
            }catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public void checkInterstitialLoad(){
        try {
            if (paused) {return;}
            long now = System.currentTimeMillis();
            int[] platforms = getEnabledInterstitialPlatforms();
            if (platforms == null) {return;}
            now = System.currentTimeMillis();
            for (int i = 0; i < platforms.length; i++) {
                String disableKey = "1#"+platforms[i]+"#";
                if(disabledAds.contains(disableKey)){
                    SdkLogger.logSdkError(this, "跳过检查停用广告 " +getPlatformName(platforms[i]));
                    continue;
                }
                Long lastLoadTime = lastLoadTimes.get(String.valueOf(platforms[i]));
                if(i==0){
                    SdkLogger.logSdkError(this, "检查插屏 "+getPlatformName(platforms[i]));
                }

                if(lastLoadTime==null) {
                    //首次加载
                    initInterstitialPlatform(platforms[i],i);
                    lastLoadTimes.put(String.valueOf(platforms[i]), now);
                    break;
                }else{
                    //已经进行加载
                    long gap = now - lastLoadTime;
                    if (gap < interstitialCheckTime && gap > 0) {
                        SdkLogger.logSdkError(this, "正在初始化的插屏还在3s内");
                        break;
                    } else {
                        boolean loaded = isPlatformInterstitialLoaded(platforms[i]);
                        if (loaded) {
                            break;
                        }
                        long last = getLastErrorTime(AdType.INTERSTITIAL, platforms[i], "");
                        if(last == -1){
                            //超过5min还没有加载成功 尝试再来一次
                            if(gap > 5*60*1000){
                                SdkLogger.logSdkError(this, "上次初始化无反馈 时间>5min 重新初始化插屏 "+getPlatformName(platforms[i]));
                                initInterstitialPlatform(platforms[i],i);
                                lastLoadTimes.put(String.valueOf(platforms[i]), now);
                                errorAds.remove(AdType.INTERSTITIAL.ordinal()+"_"+platforms[i]+"_");
                                break;
                            }
                        } else if((now - last) > 10 * 60 * 1000){
                            SdkLogger.logSdkError(this, "广告加载异常 时间>10min 重新初始化插屏 "+getPlatformName(platforms[i]));
                            initInterstitialPlatform(platforms[i],i);
                            lastLoadTimes.put(String.valueOf(platforms[i]), now);
                            errorAds.remove(AdType.INTERSTITIAL.ordinal()+"_"+platforms[i]+"_");
                            break;
                        }
                        //检查下一个
                        if(i != platforms.length -1) {
                            SdkLogger.logSdkError(this, "检查下一个插屏 " + getPlatformName(platforms[i + 1]));
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void checkRewardVideoLoad() {
        try {
            SdkLogger.logError(this, "initRewardVideo");
            if (paused) {return;};
            long now = System.currentTimeMillis();
            int[] platforms = getEnabledRewardVideoPlatforms();
            if(platforms == null){return;};
            now = System.currentTimeMillis();
            for (int i = 0; i < platforms.length; i++) {
                String placeName = "";
                if (platforms[i] == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                    placeName = DesEdeCipher.decrypt("7OpmIGOz0nf5JGSYoGcq0IgDQZtEoSCU");
                } else if (platforms[i] == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                    placeName = DesEdeCipher.decrypt("ULh2B+xTPslRTsdFAAeER9jaoDtpZd6NKKKWdIsd3Y4=");
                } else if (platforms[i] == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                    placeName = DesEdeCipher.decrypt("nMwfnDpwV3Mu5PFP4BiuqSiilnSLHd2O");
                } else if (platforms[i] == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                    placeName = DesEdeCipher.decrypt("WAShdkn3UaCpcY7dzVzm1DzBuo/w8kJv7S6rnhnsLyQ=");
                } else if (platforms[i] == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                    placeName = DesEdeCipher.decrypt("0KNZuNGSZzU87ZJgpCxjCuSHUG/FpLYVDpYjjWgBnkI=");
                } else if (platforms[i] == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                    placeName = DesEdeCipher.decrypt("tcWDLMV/UEXsabr5W9P6uAskQYmcVceAbOGTp3QuVUI=");
                } else if (platforms[i] == AdPlatform.MOPUB_REWARDVIDEO.getValue()) {
                    placeName = DesEdeCipher.decrypt("HI/Whvs2XiZRTsdFAAeER9jaoDtpZd6NKKKWdIsd3Y4=");
                } else if (platforms[i] == AdPlatform.TTSDK_REWARDVIDEO.getValue()) {
                    placeName = DesEdeCipher.decrypt("YVYS0VM0vsT5JGSYoGcq0IgDQZtEoSCU");
                } else if (platforms[i] == AdPlatform.ADX_REWARDVIDEO.getValue()) {
                    placeName = DesEdeCipher.decrypt("LztFnW6z0kUEFLj8viSwUDMyVLRFFadc");
                }
                Object val = AdErrorTranslator.getJsonValue(adParams, placeName);
                JSONArray placeIdArray = null;
                if (val instanceof String) {
                    placeIdArray = new JSONArray();
                    placeIdArray.put((String) val);
                } else {
                    placeIdArray = (JSONArray) val;
                }

                boolean isExclusive = false;
                if(placeIdArray == null || placeIdArray.length() == 0){
                    continue;
                }
                if (exclusiveConfig != null && exclusiveConfig.has(String.valueOf(platforms[i])) && exclusiveConfig.getInt(String.valueOf(platforms[i])) == 1) {
                    isExclusive = true;
                }
                if (placeIdArray.length() > 1 && isExclusive) {
                    Set<String> keys = new HashSet<>();
                    keys.addAll(lastLoadTimes.keySet());
                    boolean isLoaded = false;
                    //check empty first
                    for (String key : keys) {
                        if (key.startsWith(platforms[i] + "_")) {
                            isLoaded = true;
                            break;
                        }
                    }
                    keys.clear();
                    if(isLoaded == false) {
                        SdkLogger.logSdkError(this, "是否批量初始化" + getPlatformName(platforms[i]) + " " + (!isLoaded));
                        for (int l = 0; l < placeIdArray.length(); l++) {
                            try {
                                int finalI = i;
                                int finalL = l;
                                JSONArray finalPlaceIdArray = placeIdArray;
                                scheduler.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        long nnow = System.currentTimeMillis();
                                        checkRewardVideoSlot(finalI, finalL, finalPlaceIdArray, platforms, nnow);
                                    }
                                }, fbLoadInterval * l * 1000 + 20, TimeUnit.MILLISECONDS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                }
                boolean isExclusive2 = AdErrorTranslator.getJsonInt(exclusiveConfig, String.valueOf(platforms[i])) == 1 && AdErrorTranslator.getJsonInt(exclusiveConfig, String.valueOf(platforms[i]) + "_exclusive") == 1;
                boolean rvChecked = false;
                int successCount = 0;
                for (int l = 0; l < placeIdArray.length(); l++) {
                    String disableKey = "2#"+platforms[i]+"#"+ AdErrorTranslator.safeString(placeIdArray.getString(l));
                    if(disabledAds.contains(disableKey)){
                        SdkLogger.logSdkError(this, "跳过停用广告位 " + getPlatformName(platforms[i])+" "+ disableKey);
                        continue;
                    }

                    boolean succ = checkRewardVideoSlot(i, l, placeIdArray, platforms, now);
                    if (succ) {
                        successCount ++;
                    }
                    //独占 check全部
                    if (!isExclusive2 && successCount > 0) {
                        rvChecked = true;
                        break;
                    }
                    if (isExclusive2 && successCount == placeIdArray.length()){
                        rvChecked = true;
                        break;
                    }
                }
                if (rvChecked) {
                    //正在初始化的广告位 单一check
                    break;
                }
            }
        }catch (Exception e){
            SdkLogger.logError(this, "ex "+ e.getMessage());
            e.printStackTrace();
        }
    }

    public long getLastErrorTime(AdType adType, int adPlatform, String placeId){
        Long last = errorAds.get(adType.ordinal()+"_"+adPlatform+"_"+ AdErrorTranslator.safeString(placeId));
        if(last != null){
            return last;
        }
        return -1;
    }

    public boolean checkRewardVideoSlot(int i, int l, JSONArray placeIdArray, int[] platforms, long now){
        boolean result = false;
        try {
            String placeId = placeIdArray.getString(l);
            Long lastLoadTime = lastLoadTimes.get(String.valueOf(platforms[i]) + "_" + placeId);
            if (i==0) {
                SdkLogger.logSdkError(this, "检查激励视频 "+getPlatformName(platforms[i]) +" "+placeId);
            }
            if (lastLoadTime == null) {
                //首次加载
                initRewardVideoPlatform(platforms[i], i, placeId);
                lastLoadTimes.put(String.valueOf(platforms[i]) + "_" + placeId, now);
                return true;
            }
            long gap = now - lastLoadTime;
            //已经进行加载
            if (gap < rewardVideoCheckTime && gap > 0) {
                SdkLogger.logSdkError(this, "正在初始化的激励视频还在3s内");
                return true;
            }
            if (isAdPlaceLoaded(platforms[i], placeId, true)) {
                return true;
            }
            long last = getLastErrorTime(AdType.REWARDVIDEO, platforms[i], placeId);
            boolean init = false;
            if(last == -1){
                //超过5min还没有加载成功 尝试再来一次
                if(gap > 5*60*1000){
                    SdkLogger.logSdkError(this, "上次初始化无反馈 时间>5min 重新初始化激励视频 "+getPlatformName(platforms[i]) +" "+placeId);
                    init = true;
                }
            } else if((now - last) > 10 * 60 * 1000){
                SdkLogger.logSdkError(this, "广告加载异常 时间>10min 重新初始化激励视频 "+getPlatformName(platforms[i])+" "+placeId);
                init = true;
            }

            if(init) {
                initRewardVideoPlatform(platforms[i], i, placeId);
                lastLoadTimes.put(String.valueOf(platforms[i]) + "_" + placeId, now);
                errorAds.remove(AdType.REWARDVIDEO.ordinal()+"_"+platforms[i]+"_"+ AdErrorTranslator.safeString(placeId));
                result = true;
            }
            //检查下一个
            if(i != platforms.length  -1) {
                SdkLogger.logSdkError(this, "检查下一个激励视频 " + getPlatformName(platforms[i+1]));
            }
        }catch (Exception e){
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public void clearLoadState() {
        try {
            if(loadedAds == null || loadedAds.isEmpty()){
                return;
            }
            for(String key : loadedAds.keySet().toArray(new String[]{})){
                Long time = loadedAds.get(key);
                long t1 = System.currentTimeMillis() - time;
                if(time != null && t1 > loadedTimeout){
                    String[] keys = key.split("_");
                    int ad = 0;
                    ad = AdErrorTranslator.parseInt(keys[0]);
                    if(ad == 0){
                        continue;
                    }
                    int plat = AdErrorTranslator.parseInt(keys[1]);
                    disabledPlatforms.add(plat);
                    SdkLogger.logSdkError(this, "禁用 " + getPlatformName(plat) + " 等候时间 "+ t1+"ms");
                    GameAnalytics.addDesignEventWithEventId("sdk_disable:loaded_timeout:"+plat+":"+t1);
                    AdStatEvent noAdStatEvent = new AdStatEvent();
                    noAdStatEvent.adPlatform = ad;
                    noAdStatEvent.adType = plat;
                    noAdStatEvent.adPlace = -1;
                    noAdStatEvent.timeoutDisable = 1;
                    noAdStatEvent.index = -1;
                    AdLogReporter.queueAdLog(noAdStatEvent);
                    loadedAds.remove(key);
                    AdType type = null;
                    if(ad == AdType.REWARDVIDEO.ordinal()){
                        type = AdType.REWARDVIDEO;
                    }else if(ad == AdType.INTERSTITIAL.ordinal()){
                        type = AdType.INTERSTITIAL;
                    }else if(ad == AdType.BANNER.ordinal()){
                        type = AdType.BANNER;
                    }
                    if(type != null && countLoadedAds(type) == 0) {
                        refreshLoadState(type);
                        SdkLogger.logSdkError(this, "通知游戏 "+ad+" 没广告了");
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void showBannerAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerShowing = true;
                int[] platforms = getEnabledBannerPlatforms();
                for (int i = 0; i < platforms.length; i++) {
                    String disableKey = "0#"+platforms[i]+"#";
                    if(disabledAds.contains(disableKey)){
                        SdkLogger.logSdkError(this, "跳过检查停用广告 " +getPlatformName(platforms[i]));
                        continue;
                    }
                    if (isPlatformBannerLoaded(platforms[i])) {
                        if (platforms[i] == AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
                            AdMobAdManager.getInstance().showNativeBanner(i);
                            return;
                        } else if (platforms[i] == AdPlatform.ADMOB_BANNER.getValue()) {
                            AdMobAdManager.getInstance().showBanner(i);
                            return;
                        } else if (platforms[i] == AdPlatform.FBADS_NATIVEBANNER.getValue()) {
                            FbAdManager.getInstance().showNativeBanner(i);
                            return;
                        } else if (platforms[i] == AdPlatform.FBADS_BANNER.getValue()) {
                            FbAdManager.getInstance().showBanner(i);
                            return;
                        } else if (platforms[i] == AdPlatform.APPLOVIN_BANNER.getValue()) {
                            AppLovinAdManager.getInstance().showBanner(i);
                            return;
                        } else if (platforms[i] == AdPlatform.MOPUB_BANNER.getValue()) {
                            AdNetwork.getInstance().showBanner(i);
                            return;
                        } else if (platforms[i] == AdPlatform.TTSDK_BANNER.getValue()) {
                            TouTiaoAdManager.getInstance().showBanner(i);
                            return;
                        } else if (platforms[i] == AdPlatform.ADX_BANNER.getValue()) {
                            AdManager.getInstance().showBanner(i);
                            return;
                        }
                    }
                }
            }
        });
    }

    public void showInterstitialAd() {
        if(isAdBlockedByInterval(AdType.INTERSTITIAL)) {
            adsListener.onClose(AdType.INTERSTITIAL, AdPlatform.NOAD);
            return;
        }
        attachBannerView();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                int[] platforms = getEnabledInterstitialPlatforms();
                for (int i = 0; i < platforms.length; i++) {
                    String disableKey = "1#"+platforms[i]+"#";
                    if(disabledAds.contains(disableKey)){
                        SdkLogger.logSdkError(this, "跳过停用广告 " +getPlatformName(platforms[i]));
                        continue;
                    }
                    if (isPlatformInterstitialLoaded(platforms[i])) {
                        done = true;
                        if (platforms[i] == AdPlatform.ADMOB_NATIVEINTERSTITIAL.getValue()) {
                            AdMobAdManager.getInstance().showNativeInterstitial(i);
                        } else if (platforms[i] == AdPlatform.ADMOB_INTERSTITIAL.getValue()) {
                            AdMobAdManager.getInstance().showInterstitial(i);
                        } else if (platforms[i] == AdPlatform.FBADS_INTERSTITIAL.getValue()) {
                            FbAdManager.getInstance().showInterstitial(i);
                        } else if (platforms[i] == AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue()) {
                            FbAdManager.getInstance().showNativeInterstitial(i);
                        } else if (platforms[i] == AdPlatform.UNITYADS_VIDEO.getValue()) {
                            UnityAdManager.getInstance().showVideo(i);
                        } else if (platforms[i] == AdPlatform.ADMOB_VIDEOINTERSTITIAL.getValue()) {
                            AdMobAdManager.getInstance().showVideoInterstitial(i);
                        } else if (platforms[i] == AdPlatform.APPLOVIN_INTERSTITIAL.getValue()) {
                            AppLovinAdManager.getInstance().showInterstitial(i);
                        } else if (platforms[i] == AdPlatform.VUNGLE_INTERSTITIAL.getValue()) {
                            VungleAdManager.getInstance().showInterstitial(i);
                        } else if (platforms[i] == AdPlatform.IRONSOURCE_INTERSTITIAL.getValue()) {
                            IronSourceRouter.getInstance().showInterstitial(i);
                        } else if (platforms[i] == AdPlatform.TTSDK_INTERSTITIAL.getValue()) {
                            TouTiaoAdManager.getInstance().showInterstitial(i);
                        } else if (platforms[i] == AdPlatform.TTSDK_FSINTERSTITIAL.getValue()) {
                            TouTiaoAdManager.getInstance().showFullScreenVideo();
                        } else if (platforms[i] == AdPlatform.ADX_INTERSTITIAL.getValue()) {
                            AdManager.getInstance().showInterstitial(i);
                        } else {
                            done = false;
                        }
                    }
                    if (done) {
                        break;
                    }
                }
                if (!done) {
                    //does not load ,force notify
                    adEventListener.onClose(AdType.INTERSTITIAL, AdPlatform.NOAD);
                    SdkLogger.logSdkError(this, "显示 插屏 " +getPlatformName(AdPlatform.NOAD.getValue()));
                    AdStatEvent noAdStatEvent = new AdStatEvent();
                    noAdStatEvent.adPlace = adPlace;
                    noAdStatEvent.noAd = 1;
                    noAdStatEvent.adPlatform = AdType.INTERSTITIAL.ordinal() + 1000;
                    AdLogReporter.queueAdLog(noAdStatEvent);
                }
            }
        });
    }

    public void showRewardeVideodAd(final String... placeId2) {
        try {
            if (isAdBlockedByInterval(AdType.REWARDVIDEO, placeId2)) {
                adsListener.onClose(AdType.REWARDVIDEO, AdPlatform.NOAD);
                return;
            }

            rewardType = 0;
            attachBannerView();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean done = false;
                    int[] platforms = getEnabledRewardVideoPlatforms();
                    for (int i = 0; i < platforms.length; i++) {
                        try {
                            String placeName = "";
                            if (platforms[i] == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                                placeName = DesEdeCipher.decrypt("7OpmIGOz0nf5JGSYoGcq0IgDQZtEoSCU");
                            } else if (platforms[i] == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                                placeName = DesEdeCipher.decrypt("ULh2B+xTPslRTsdFAAeER9jaoDtpZd6NKKKWdIsd3Y4=");
                            } else if (platforms[i] == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                                placeName = DesEdeCipher.decrypt("nMwfnDpwV3Mu5PFP4BiuqSiilnSLHd2O");
                            } else if (platforms[i] == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                                placeName = DesEdeCipher.decrypt("WAShdkn3UaCpcY7dzVzm1DzBuo/w8kJv7S6rnhnsLyQ=");
                            } else if (platforms[i] == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                                placeName = DesEdeCipher.decrypt("0KNZuNGSZzU87ZJgpCxjCuSHUG/FpLYVDpYjjWgBnkI=");
                            } else if (platforms[i] == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                                placeName = DesEdeCipher.decrypt("tcWDLMV/UEXsabr5W9P6uAskQYmcVceAbOGTp3QuVUI=");
                            } else if (platforms[i] == AdPlatform.MOPUB_REWARDVIDEO.getValue()) {
                                placeName = DesEdeCipher.decrypt("HI/Whvs2XiZRTsdFAAeER9jaoDtpZd6NKKKWdIsd3Y4=");
                            } else if (platforms[i] == AdPlatform.TTSDK_REWARDVIDEO.getValue()) {
                                placeName = DesEdeCipher.decrypt("YVYS0VM0vsT5JGSYoGcq0IgDQZtEoSCU");
                            } else if (platforms[i] == AdPlatform.ADX_REWARDVIDEO.getValue()) {
                                placeName = DesEdeCipher.decrypt("LztFnW6z0kUEFLj8viSwUDMyVLRFFadc");
                            }
                            Object val = adParams.get(placeName);
                            JSONArray placeIdArray = null;
                            if (val instanceof String) {
                                placeIdArray = new JSONArray();
                                placeIdArray.put((String) val);
                            } else {
                                placeIdArray = (JSONArray) val;
                            }
                            if(placeIdArray == null || placeIdArray.length() == 0){
                                continue;
                            }
                            long now = System.currentTimeMillis();
                            for (int m = 0; m < placeIdArray.length(); m++) {
                                String disableKey = "2#"+platforms[i]+"#"+ AdErrorTranslator.safeString(placeIdArray.getString(m));
                                if(disabledAds.contains(disableKey)){
                                    SdkLogger.logSdkError(this, "跳过停用广告位 " + getPlatformName(platforms[i])+" "+ disableKey);
                                    continue;
                                }
                                String  placeId = placeIdArray.getString(m);
                                //独占
                                if(placeId2 != null && placeId2.length > 0
                                        && AdErrorTranslator.getJsonInt(exclusiveConfig, String.valueOf(platforms[i])) == 1 && AdErrorTranslator.getJsonInt(exclusiveConfig, String.valueOf(platforms[i]) + "_exclusive") == 1
                                        && !AdErrorTranslator.safeString(placeId2[0]).equalsIgnoreCase(placeId)){
                                    continue;
                                }
                                if (isPlatformPlaceAvailable(platforms[i], placeId)) {
                                    done = true;
                                    if (platforms[i] == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                                        FbAdManager.getInstance().showRewardVideo(i, placeId);
                                    } else if (platforms[i] == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                                        UnityAdManager.getInstance().showRewardedVideo(i);
                                    } else if (platforms[i] == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                                        AdMobAdManager.getInstance().showRewardVideo(i, placeId);
                                    } else if (platforms[i] == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                                        AppLovinAdManager.getInstance().showRewardVideo(i, placeId);
                                    } else if (platforms[i] == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                                        VungleAdManager.getInstance().showRewardVideo(i, placeId);
                                    } else if (platforms[i] == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                                        IronSourceRouter.getInstance().showRewardedVideo(i, placeId);
                                    } else if (platforms[i] == AdPlatform.MOPUB_REWARDVIDEO.getValue()) {
                                        AdNetwork.getInstance().showRewardVideo(i, placeId);
                                    } else if (platforms[i] == AdPlatform.TTSDK_REWARDVIDEO.getValue()) {
                                        TouTiaoAdManager.getInstance().showRewardVideo(i, placeId);
                                    } else if (platforms[i] == AdPlatform.ADX_REWARDVIDEO.getValue()) {
                                        AdManager.getInstance().showRewardVideo(i, placeId);
                                    } else {
                                        done = false;
                                    }
                                }
                                if (done) {
                                    break;
                                }
                            }
                            if (done) {
                                GameAnalytics.addDesignEventWithEventId("sdk_rv_show:"+platforms[i]+":"+i);
                                break;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    if (!done) {
                        adEventListener.onClose(AdType.REWARDVIDEO, AdPlatform.NOAD);
                        SdkLogger.logSdkError(this, "显示 激励视频 " +getPlatformName(AdPlatform.NOAD.getValue()));
                        AdStatEvent noAdStatEvent = new AdStatEvent();
                        noAdStatEvent.adPlace = adPlace;
                        noAdStatEvent.noAd = 1;
                        noAdStatEvent.adPlatform = AdType.REWARDVIDEO.ordinal() + 1000;
                        AdLogReporter.queueAdLog(noAdStatEvent);
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAdBlockedByInterval(AdType type, final String... placeIds) {
        if(playIntervals != null) {
            int interval = playIntervals[type.ordinal()];
            if(lastCloseTimes != null){
                long t = System.currentTimeMillis() - lastCloseTimes[type.ordinal()];
                if(interval >= t) {
                    SdkLogger.logSdkError(this, "不播放广告 需等待时间"+interval+"ms 现已等待"+t+"ms");
                    //小于间隔时间再刷新加载状态
                    scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            AdType type2 = type;
                            if (placeIds != null && placeIds.length > 0) {
                                refreshLoadState(type2);
                            } else {
                                refreshLoadState(type2);
                            }
                        }
                    }, interval, TimeUnit.MILLISECONDS);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLoadedBanner() {
        int[] platforms = getEnabledBannerPlatforms();
        boolean loaded = false;
        for(int i = 0; i < platforms.length; i++){
            loaded = isPlatformBannerLoaded(platforms[i]);
            if(loaded){
                break;
            }
        }
        return loaded;
    }

    public boolean isLoadedInterstitial() {
        int[] platforms = getEnabledInterstitialPlatforms();
        boolean loaded = false;
        for (int i = 0; i < platforms.length; i++) {
            loaded = isPlatformInterstitialLoaded(platforms[i]);
            if(loaded){
                break;
            }
        }
        return loaded;
    }

    public boolean isLoadedReawrdVideo(){
        for(String key : loadedAds.keySet()){
            if(key.startsWith(AdType.REWARDVIDEO.ordinal()+"_")){
                return true;
            }
        }
        return false;
    }

    public boolean isPlatformBannerLoaded(int platform) {
        for(String  key : loadedAds.keySet()){
            if(key.endsWith("_"+platform+"_")){
                return true;
            }
        }
        return false;
    }

    public boolean isPlatformInterstitialLoaded(int platform) {
        for (String key : loadedAds.keySet()){
            if(key.endsWith("_"+platform+"_")){
                return true;
            }
        }
        return false;
    }

    //fuzzy for placeId has variant ext (eg. "placeId_ext1")
    public boolean isAdPlaceLoaded(int platform, String placeId, boolean fuzzy) {
        for (String key : loadedAds.keySet()){
            if(!fuzzy && key.endsWith("_"+platform+"_"+placeId)){
                return true;
            }
            if(fuzzy && key.matches(".*?_"+platform+"_"+placeId+".*?")){
                return true;
            }
        }
        return false;
    }

    public boolean isPlatformPlaceAvailable(int platform, String placeId) {
        return isAdPlaceLoaded(platform, placeId, false);
    }

    public void closeBannerAd() {
        bannerShowing = false;
        if (bannerPlatform == AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
            AdMobAdManager.getInstance().removeNativeBanner();
        } else if (bannerPlatform == AdPlatform.ADMOB_BANNER.getValue()) {
            AdMobAdManager.getInstance().removeBanner();
        } else if (bannerPlatform == AdPlatform.FBADS_NATIVEBANNER.getValue()) {
            FbAdManager.getInstance().removeNativeBanner();
        } else if (bannerPlatform == AdPlatform.FBADS_BANNER.getValue()) {
            FbAdManager.getInstance().removeBanner();
        } else if (bannerPlatform == AdPlatform.APPLOVIN_BANNER.getValue()) {
            AppLovinAdManager.getInstance().destroyBanner();
        } else if (bannerPlatform == AdPlatform.MOPUB_BANNER.getValue()) {
            AdNetwork.getInstance().removeBanner();
        } else if (bannerPlatform == AdPlatform.TTSDK_BANNER.getValue()) {
            TouTiaoAdManager.getInstance().removeBanner();
        } else if (bannerPlatform == AdPlatform.ADX_BANNER.getValue()) {
            AdManager.getInstance().removeBanner();
        }
    }
    public int getBannerPlatform() {
        return bannerPlatform;
    }

    public	void setBannerPlatform(int adPlatform) {
        this.bannerPlatform = adPlatform;
        SdkLogger.logError(this, "NOW AdPlatformBanner " + this.bannerPlatform);
    }

    public	void setInterstitialPlatform(int adPlatform) {
        this.interstitialPlatform = adPlatform;
        SdkLogger.logError(this, "NOW AdPlatformInterstitial " + this.interstitialPlatform);
    }

    public int getRewardVideoPlatform() {
        return rewardVideoPlatform;
    }

    public	void setRewardVideoPlatform(int adPlatform) {
        this.rewardVideoPlatform = adPlatform;
        SdkLogger.logError(this, "NOW AdPlatformReawrdVideo " + this.rewardVideoPlatform);
    }
    public int getAdPlace() {
        return adPlace;
    }

    public	void setAdPlace(int place) {
        this.adPlace = place;
    }

    public	List<View> getAllChildViews(View view) {
        final List<View> allchildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup)view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                final View child = vg.getChildAt(i);
                allchildren.add(child);
                allchildren.addAll(getAllChildViews(child));
            }
        }
        return allchildren;
    }

    public String getPlatformName(int adPlatform){
        try{
            return AdPlatform.values()[adPlatform + 1].name();
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public boolean isLog() {
        return logEnabled;
    }


    public boolean isTest() {
        return TEST_MODE;
    }

    public void onPause(final Activity a) {
        SdkLogger.logError(this, "onPause stop all job");
        if(enabledPlatforms.contains(AdPlatform.IRONSOURCE.getValue())) {
            IronSourceRouter.getInstance().onPause(a);
        }
        paused = true;
        PrefsHelper.putLong2(a, "config", "onPauseTime", System.currentTimeMillis());
        reinitOnResume = false;
    }

    public Activity getActivity(){
        return activity;
    }

    public void onResume(final Activity a) {
        activity = a;
        //reinit
        final long now = System.currentTimeMillis();
        paused = false;
        try{
            final long onPauseTime = PrefsHelper.getLong2(a, "config", "onPauseTime");
            long stop = PrefsHelper.getLong2(a, "config", "initTime");


            boolean reinit = false;
            long betweenStop = now - onPauseTime;
            if (onPauseTime != 0 && (betweenStop > loadedTimeout || betweenStop < 0) && now - stop > loadedTimeout && stop != 0) {
                SdkLogger.logSdkError(this, "后台时间" + betweenStop + "大于"+loadedTimeout+"广告sdk重新初始化");
                PrefsHelper.putLong2(activity, "config", "onPauseTime", 0);
                reinit = true;
                reinitOnResume = true;
            } else {
                int[] interstitialPlats = getEnabledInterstitialPlatforms();
                int[] bannerPlats = getEnabledBannerPlatforms();
                int[] rewardVideoPlats = getEnabledRewardVideoPlatforms();
                if ((interstitialPlats.length == 0 && interstitialReady) || (rewardVideoPlats.length == 0 && rewardVideoReady)) {
                    SdkLogger.logSdkError(this, "后台时间" + betweenStop + "小于"+loadedTimeout+"但所有广告禁用了,广告sdk重新初始化");
                    reinit = true;
                    reinitOnResume = true;
                }
            }
            if(onPauseTime != 0 && betweenStop > 5*60*1000 && (now - stop) > 5*60*1000) {
                if (!(isLoadedReawrdVideo() && isLoadedInterstitial())) {
                    SdkLogger.logSdkError(this, "无可用插屏、激励视频广告SDK重新初始化");
                    reinit = true;
                }
            }
            if (reinit) {
                DeviceInfo.getInstance().setSessionId(String.valueOf(System.currentTimeMillis()/1000));
                try {
                    scheduler.shutdownNow();
                }catch(Exception e){
                }
                scheduler = Executors.newScheduledThreadPool(8);
                clearLoadState();
                reinitOnResume = true;

                clearLoadState2();
                bannerLoaded = false;
                interstitialLoaded = false;
                rewardVideoLoaded = false;
                closeBannerAd();
                if(enabledPlatforms.contains(AdPlatform.ADMOB.getValue())){
                    AdMobAdManager.getInstance().release();
                }

                if(enabledPlatforms.contains(AdPlatform.FBADS.getValue())) {
                    FbAdManager.getInstance().destroy();
                }

                if(enabledPlatforms.contains(AdPlatform.UNITYADS.getValue())){
                    UnityAdManager.getInstance().reset();
                }
                if(enabledPlatforms.contains(AdPlatform.APPLOVIN.getValue())) {
                    AppLovinAdManager.getInstance().release();
                }
                if(enabledPlatforms.contains(AdPlatform.MOPUB.getValue())){
                    AdNetwork.getInstance().release();
                }
                if(enabledPlatforms.contains(AdPlatform.TTSDK.getValue())){
                    TouTiaoAdManager.getInstance().release();
                }
                if(enabledPlatforms.contains(AdPlatform.ADX.getValue())){
                    AdManager.getInstance().release();
                }

                PrefsHelper.putLong2(activity, "config", "initTime", System.currentTimeMillis());
                startInitJob();
            }
            SdkLogger.logError(this, "onResume use time " + (System.currentTimeMillis() - now));
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if(enabledPlatforms.contains(AdPlatform.IRONSOURCE.getValue())) {
                IronSourceRouter.getInstance().onResume(activity);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void clearLoadState2(){
        try{
            lastLoadTimes.clear();
            loadedAds.clear();
            disabledPlatforms.clear();
            disabledAds.clear();
        }catch(Exception e){
            try {
                disabledPlatforms = new HashSet<>(20);
            } catch (Exception e2) {
            }
        }
    }

    public void saveServerConfig(String content, boolean apply){
        try{
            String sdkKey = DeviceInfo.getInstance().getSdkKey();
            sdkKey = "ad_v2_" + sdkKey;
            String ze = PrefsHelper.getString2(activity, "config", sdkKey);
            if (AdErrorTranslator.isEmpty(ze) || !Md5Hasher.md5(ze).equals(Md5Hasher.md5(content))) {
                PrefsHelper.putString2(activity, "config", sdkKey, DesEdeCipher.encrypt(content));
                SdkLogger.logSdkError(this, "load Server config");
                if(apply) {
                    applyConfig();
                }
            }
        }catch(Exception e){
        }
    }
    public JSONObject loadAssetsConfig() {
        JSONObject json = null;
        try {
            SdkLogger.logError(this, "加载assets配置");
            String cont = DesEdeCipher.decrypt(AdErrorTranslator.readAssetText(activity, DesEdeCipher.decrypt("caVryRDr/LTCWRyCyr+m3A=="), "UTF-8"));
            json = new JSONObject(cont);
        } catch (Exception e) {
            SdkLogger.logError(this, "加载本地配置异常 "+e.getMessage());
        }
        return json;
    }

    public JSONObject loadServerConfig() {
        JSONObject json = null;
        try {
            String sdkKey = DeviceInfo.getInstance().getSdkKey();
            sdkKey = "ad_v2_" + sdkKey;
            String ze = PrefsHelper.getString2(activity, "config", sdkKey);
            if (!AdErrorTranslator.isEmpty(ze)) {
                String cont = DesEdeCipher.decrypt(ze);
                json = new JSONObject(cont);
            }
        }catch (Exception e){
            SdkLogger.logError(this, "加载服务器配置异常 "+e.getMessage());
        }
        return json;
    }

    public void applyConfig() {
        try {
            JSONObject json = loadServerConfig();
            if (json == null) {
                json = localConfig;
                SdkLogger.logError(this, "加载本地配置");
            } else {
                localConfig = null;
                SdkLogger.logError(this, "加载服务返回配置");
            }
            if (json != null) {
                if (json.has("gameId")) {
                    DeviceInfo.getInstance().setGameId(json.getInt("gameId"));
                }
                JSONObject checkTimes= json.getJSONObject("checkTime");
                if(checkTimes != null){
                    bannerCheckTime = checkTimes.getInt(String.valueOf(AdType.BANNER.ordinal()));
                    interstitialCheckTime = checkTimes.getInt(String.valueOf(AdType.INTERSTITIAL.ordinal()));
                    rewardVideoCheckTime = checkTimes.getInt(String.valueOf(AdType.REWARDVIDEO.ordinal()));
                }
                if (json.has("userMaxRequestTimes")) {
                    JSONObject maxRequestTimeObj = json.getJSONObject("userMaxRequestTimes");
                    if (maxRequestTimeObj != null) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("广告请求次数上限 ");
                        for (AdPlatform adPlatform : AdPlatform.values()) {
                            if(maxRequestTimeObj.has(String.valueOf(adPlatform.getValue()))) {
                                Integer maxTime = maxRequestTimeObj.getInt(String.valueOf(adPlatform.getValue()));
                                if (null != maxTime) {
                                    maxRequestTimes.put(adPlatform.getValue(), maxTime);
                                    builder.append(getPlatformName(adPlatform.getValue()) + ": " + maxTime+" ");
                                }
                            }
                        }
                        SdkLogger.logSdkError(this, builder.toString());
                    }
                }

                if(json.has("fbLoadInterval")) {
                    fbLoadInterval = json.getInt("fbLoadInterval");
                }

                if (json.has("loadErrorRetry")) {
                    retryOnLoadError = json.getBoolean("loadErrorRetry");
                }

                if (json.has("isInCn")) {
                    inChina = json.getBoolean("isInCn");
                }
                if (json.has("maxClickTimes")) {
                    maxClickTimes = json.getInt("maxClickTimes");
                }
                JSONObject playIntervaljs = json.getJSONObject("playInterval");
                if (playIntervaljs != null){
                    playIntervals = new int[]{-1, -1, -1};
                    playIntervals[0] = playIntervaljs.getInt(String.valueOf(AdType.BANNER.ordinal()));
                    playIntervals[1] = playIntervaljs.getInt(String.valueOf(AdType.INTERSTITIAL.ordinal()));
                    playIntervals[2] = playIntervaljs.getInt(String.valueOf(AdType.REWARDVIDEO.ordinal()));
                    SdkLogger.logSdkError(this, "广告展示间隔 Banner "+ playIntervals[0]+" 插屏 "+playIntervals[1]+" 激励视频 "+playIntervals[2] +" fb激励视频 "+fbLoadInterval);
                }
                JSONObject delayInits = json.getJSONObject("delayInit");
                if(delayInits != null){
                    if(delayInits.getInt(String.valueOf(AdType.BANNER.ordinal())) == 1 && !bannerReady){
                        FYAdSDK.getInstance().adInitCtrl(FYAdSDK.AdType.BANNER, false);
                    }else{
                        bannerReady = true;
                    }
                    if(delayInits.getInt(String.valueOf(AdType.INTERSTITIAL.ordinal())) == 1 && !interstitialReady){
                        FYAdSDK.getInstance().adInitCtrl(FYAdSDK.AdType.INTERSTITIAL, false);
                    }else{
                        interstitialReady = true;
                    }
                    if(delayInits.getInt(String.valueOf(AdType.REWARDVIDEO.ordinal())) == 1 && !rewardVideoReady){
                        FYAdSDK.getInstance().adInitCtrl(FYAdSDK.AdType.REWARDVIDEO, false);
                    }else{
                        rewardVideoReady = true;
                    }
                }else{
                    bannerReady = true;
                    interstitialReady = true;
                    rewardVideoReady = true;
                }

                adParams = json.getJSONObject("adParams");
                if (adParams != null) {
                    JSONObject adSeq = adParams.getJSONObject("adSequeue");
                    try {
                        String seq = AdErrorTranslator.getSystemProperty("fy.seq."+DeviceInfo.getInstance().getPackageName2().substring(DeviceInfo.getInstance().getPackageName2().lastIndexOf(".")+1));
                        if(!AdErrorTranslator.isEmpty(seq)){
                            adSeq = new JSONObject(seq);
                            SdkLogger.logSdkError(this, "使用debug广告顺序");
                        }else{
                            SdkLogger.logSdkError(this, "使用正常广告顺序");
                        }
                    }catch(Exception e){
                        SdkLogger.logSdkError(this, "获取debug顺序异常");
                    }
                    if (adSeq != null) {
                        JSONArray banners = adSeq.getJSONArray(String.valueOf(AdType.BANNER.ordinal()));
                        if(banners != null && banners.length() > 0) {
                            bannerOrder = new int[banners.length()];
                            for (int i = 0; i < banners.length(); i++) {
                                bannerOrder[i] = banners.getInt(i);
                                if (bannerOrder[i] == AdPlatform.ADMOB_BANNER.getValue() ||
                                        bannerOrder[i] == AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
                                    enabledPlatforms.add(AdPlatform.ADMOB.getValue());
                                } else if (bannerOrder[i] == AdPlatform.FBADS_BANNER.getValue() ||
                                        bannerOrder[i] == AdPlatform.FBADS_NATIVEBANNER.getValue()) {
                                    enabledPlatforms.add(AdPlatform.FBADS.getValue());
                                } else if (bannerOrder[i] == AdPlatform.APPLOVIN_BANNER.getValue()) {
                                    enabledPlatforms.add(AdPlatform.APPLOVIN.getValue());
                                } else if (bannerOrder[i] == AdPlatform.MOPUB_BANNER.getValue()) {
                                    enabledPlatforms.add(AdPlatform.MOPUB.getValue());
                                } else if (bannerOrder[i] == AdPlatform.TTSDK_BANNER.getValue()) {
                                    enabledPlatforms.add(AdPlatform.TTSDK.getValue());
                                } else if (bannerOrder[i] == AdPlatform.ADX_BANNER.getValue()) {
                                    enabledPlatforms.add(AdPlatform.ADX.getValue());
                                }
                            }
                        }else{
                            bannerOrder = new int[0];
                        }
                        JSONArray interstitials = adSeq.getJSONArray(String.valueOf(AdType.INTERSTITIAL.ordinal()));
                        if(interstitials != null && interstitials.length() > 0) {
                            interstitialOrder = new int[interstitials.length()];
                            for (int i = 0; i < interstitials.length(); i++) {
                                interstitialOrder[i] = interstitials.getInt(i);
                                if (interstitialOrder[i] == AdPlatform.ADMOB_INTERSTITIAL.getValue() ||
                                        interstitialOrder[i] == AdPlatform.ADMOB_NATIVEINTERSTITIAL.getValue() ||
                                        interstitialOrder[i] == AdPlatform.ADMOB_VIDEOINTERSTITIAL.getValue()) {
                                    enabledPlatforms.add(AdPlatform.ADMOB.getValue());
                                } else if (interstitialOrder[i] == AdPlatform.FBADS_INTERSTITIAL.getValue() ||
                                        interstitialOrder[i] == AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue()) {
                                    enabledPlatforms.add(AdPlatform.FBADS.getValue());
                                } else if (interstitialOrder[i] == AdPlatform.UNITYADS_VIDEO.getValue()) {
                                    enabledPlatforms.add(AdPlatform.UNITYADS.getValue());
                                } else if (interstitialOrder[i] == AdPlatform.APPLOVIN_INTERSTITIAL.getValue()) {
                                    enabledPlatforms.add(AdPlatform.APPLOVIN.getValue());
                                } else if (interstitialOrder[i] == AdPlatform.VUNGLE_INTERSTITIAL.getValue()) {
                                    enabledPlatforms.add(AdPlatform.VUNGLE.getValue());
                                } else if (interstitialOrder[i] == AdPlatform.IRONSOURCE_INTERSTITIAL.getValue()) {
                                    enabledPlatforms.add(AdPlatform.IRONSOURCE.getValue());
                                } else if (interstitialOrder[i] == AdPlatform.MOPUB_INTERSTITIAL.getValue()) {
                                    enabledPlatforms.add(AdPlatform.MOPUB.getValue());
                                }  else if (interstitialOrder[i] == AdPlatform.TTSDK_INTERSTITIAL.getValue()) {
                                    enabledPlatforms.add(AdPlatform.TTSDK.getValue());
                                } else if (interstitialOrder[i] == AdPlatform.TTSDK_FSINTERSTITIAL.getValue()) {
                                    enabledPlatforms.add(AdPlatform.TTSDK.getValue());
                                }  else if (interstitialOrder[i] == AdPlatform.ADX_INTERSTITIAL.getValue()) {
                                    enabledPlatforms.add(AdPlatform.ADX.getValue());
                                }
                            }
                        }else{
                            interstitialOrder = new int[0];
                        }
                        JSONArray reawrdVideos = adSeq.getJSONArray(String.valueOf(AdType.REWARDVIDEO.ordinal()));
                        if(reawrdVideos != null && reawrdVideos.length() > 0) {
                            rewardVideoOrder = new int[reawrdVideos.length()];
                            for (int i = 0; i < reawrdVideos.length(); i++) {
                                rewardVideoOrder[i] = reawrdVideos.getInt(i);
                                if (rewardVideoOrder[i] == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                                    enabledPlatforms.add(AdPlatform.ADMOB.getValue());
                                } else if (rewardVideoOrder[i] == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                                    enabledPlatforms.add(AdPlatform.FBADS.getValue());
                                } else if (rewardVideoOrder[i] == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                                    enabledPlatforms.add(AdPlatform.UNITYADS.getValue());
                                } else if (rewardVideoOrder[i] == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                                    enabledPlatforms.add(AdPlatform.APPLOVIN.getValue());
                                } else if (rewardVideoOrder[i] == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                                    enabledPlatforms.add(AdPlatform.VUNGLE.getValue());
                                } else if (rewardVideoOrder[i] == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                                    enabledPlatforms.add(AdPlatform.IRONSOURCE.getValue());
                                } else if (rewardVideoOrder[i] == AdPlatform.MOPUB_REWARDVIDEO.getValue()) {
                                    enabledPlatforms.add(AdPlatform.MOPUB.getValue());
                                } else if (rewardVideoOrder[i] == AdPlatform.TTSDK_REWARDVIDEO.getValue()) {
                                    enabledPlatforms.add(AdPlatform.TTSDK.getValue());
                                } else if (rewardVideoOrder[i] == AdPlatform.ADX_REWARDVIDEO.getValue()) {
                                    enabledPlatforms.add(AdPlatform.ADX.getValue());
                                }
                            }
                        }else{
                            rewardVideoOrder = new int[0];
                        }
                    }
                    if(adParams.has(DesEdeCipher.decrypt("yHY8j0BN5vM2X+FMrSAC+w=="))) {
                        exclusiveConfig = AdErrorTranslator.getJsonObject(adParams, DesEdeCipher.decrypt("yHY8j0BN5vM2X+FMrSAC+w=="));
                    }
                    StringBuilder adParamss = new StringBuilder();
                    adParamss.append("是否使用测试参数"+":"+ (TEST_MODE?"是":"否")+ " ");
                    String fbInterstitialPlaceKey = DesEdeCipher.decrypt("BCWeR9q0blWbEcA/D5cqPcLAEb9/yF7i");
                    Object fbInterstitialObj = AdErrorTranslator.getJsonValue(adParams, fbInterstitialPlaceKey);
                    if(fbInterstitialObj instanceof String){
                        fbInterstitialId = (String)fbInterstitialObj;
                        adParamss.append(" FB_INTERSTITIAL_ID:"+fbInterstitialId);
                    }
                    fbInterstitialPlaceKey = DesEdeCipher.decrypt("7OpmIGOz0nf5JGSYoGcq0IgDQZtEoSCU");
                    fbInterstitialObj = AdErrorTranslator.getJsonValue(adParams, fbInterstitialPlaceKey);
                    if(fbInterstitialObj instanceof String){
                        adParamss.append(" FB_REWARDVIDEO_ID:"+(String)fbInterstitialObj);
                    }
                    else if(fbInterstitialObj instanceof JSONArray){
                        adParamss.append(" FB_REWARDVIDEO_ID:");
                        JSONArray array = (JSONArray)fbInterstitialObj;
                        for(int i =0; i < array.length(); i++) {
                            adParamss.append(" "+array.getString(i));
                        }
                    }
                    if (TEST_MODE) {
                        adParams.put(DesEdeCipher.decrypt("ULh2B+xTPslRTsdFAAeER9jaoDtpZd6NKKKWdIsd3Y4="), "ca-app-pub-3940256099942544/5224354917");
                        adParams.put(DesEdeCipher.decrypt("LztFnW6z0kUEFLj8viSwUDMyVLRFFadc"), "/6499/example/rewarded-video");
                    } else {
                        String admobPlaceId = DesEdeCipher.decrypt("ULh2B+xTPsmyAivxqfo+Cg==");
                        Object admobVal= AdErrorTranslator.getJsonValue(adParams, admobPlaceId);
                        if(admobVal instanceof String){
                            admobAppId = (String)admobVal;
                            adParamss.append(" ADMOB_APP_ID:"+admobAppId);
                        }
                        admobPlaceId = DesEdeCipher.decrypt("ULh2B+xTPslQ33BMqrx+cFzfwuoVdWVa");
                        admobVal = AdErrorTranslator.getJsonValue(adParams, admobPlaceId);
                        if(admobVal instanceof String){
                            admobBannerId = (String)admobVal;
                            adParamss.append(" ADMOB_BANNER_ID:"+admobBannerId);
                        }
                        admobPlaceId = DesEdeCipher.decrypt("ULh2B+xTPsm6mbu/x8SpdGRNLR8dLFzGDpYjjWgBnkI=");
                        admobVal = AdErrorTranslator.getJsonValue(adParams, admobPlaceId);
                        if(admobVal instanceof String){
                            admobNativeBannerId = (String)admobVal;
                            adParamss.append(" ADMOB_NATIVE_BANNER_ID:"+admobNativeBannerId);
                        }
                        admobPlaceId = DesEdeCipher.decrypt("ULh2B+xTPsluSWdat7TZklWK9oZWXeMWKKKWdIsd3Y4=");
                        admobVal = AdErrorTranslator.getJsonValue(adParams, admobPlaceId);
                        if(admobVal instanceof String){
                            admobInterstitialId = (String)admobVal;
                            adParamss.append(" ADMOB_INTERSTITIAL_ID:"+admobInterstitialId);
                        }
                        admobPlaceId = DesEdeCipher.decrypt("ULh2B+xTPsnkh1BvxaS2FRCvXUt1lmJ8wTsCXHAxHx8=");
                        admobVal = AdErrorTranslator.getJsonValue(adParams, admobPlaceId);
                        if(admobVal instanceof String){
                            admobVideoInterstitialId = (String)admobVal;
                            adParamss.append(" ADMOB_VIDEO_INTERSTITIAL_ID:"+admobVideoInterstitialId);
                        }
                        admobPlaceId = DesEdeCipher.decrypt("ULh2B+xTPslRTsdFAAeER9jaoDtpZd6NKKKWdIsd3Y4=");
                        admobVal = AdErrorTranslator.getJsonValue(adParams, admobPlaceId);
                        if(admobVal instanceof String){
                            adParamss.append(" ADMOB_REWARDVIDEO_ID:"+(String)admobVal);
                        }
                        else if(admobVal instanceof JSONArray){
                            adParamss.append(" ADMOB_REWARDVIDEO_ID:");
                            JSONArray array = (JSONArray)admobVal;
                            for(int i =0; i < array.length(); i++) {
                                adParamss.append(" "+array.getString(i));
                            }
                        }

                        String adxPlaceId = DesEdeCipher.decrypt("rCqgvG/0SlbewgO0411xuCiilnSLHd2O");
                        Object adxBannerObj = AdErrorTranslator.getJsonValue(adParams, adxPlaceId);
                        if(adxBannerObj instanceof String){
                            adxBannerId = (String)adxBannerObj;
                            adParamss.append(" ADX_BANNER_ID:"+adxBannerId);
                        }
                        adxPlaceId = DesEdeCipher.decrypt("pE9bzz4z1z0Qr11LdZZifME7AlxwMR8f");
                        Object adxInsId = AdErrorTranslator.getJsonValue(adParams, adxPlaceId);
                        if(adxInsId instanceof String){
                            adxInterstitialId = (String)adxInsId;
                            adParamss.append(" ADX_INTERSTITIAL_ID:"+adxInterstitialId);
                        }
                        adxPlaceId = DesEdeCipher.decrypt("LztFnW6z0kUEFLj8viSwUDMyVLRFFadc");
                        Object adxRewardId = AdErrorTranslator.getJsonValue(adParams, adxPlaceId);
                        if(adxRewardId instanceof String){
                            adParamss.append(" ADX_REWARDVIDEO_ID:"+adxRewardId);
                        }
                        else if(adxRewardId instanceof JSONArray){
                            adParamss.append(" ADX_REWARDVIDEO_ID:");
                            JSONArray array = (JSONArray)adxRewardId;
                            for(int i =0; i < array.length(); i++) {
                                adParamss.append(" "+array.getString(i));
                            }
                        }
                    }

                    String ttsdkKey = DesEdeCipher.decrypt("W+xx2q53wHZlxE3861VC6w==");
                    Object ttsdkVal = AdErrorTranslator.getJsonValue(adParams, ttsdkKey);
                    if(ttsdkVal instanceof String){
                        ttsdkAppId = (String)ttsdkVal;
                        adParamss.append(" TTSDK_APPID:"+ttsdkAppId);
                    }
                    ttsdkKey = DesEdeCipher.decrypt("DI3vaeFX1YHAp5HVpMe1Nw==");
                    ttsdkVal = AdErrorTranslator.getJsonValue(adParams, ttsdkKey);
                    if(ttsdkVal instanceof String){
                        ttsdkBannerId = (String)ttsdkVal;
                        adParamss.append(" TTSDK_BANNER_ID:"+ttsdkBannerId);
                    }
                    ttsdkKey = DesEdeCipher.decrypt("8UouCHkJDWObEcA/D5cqPcLAEb9/yF7i");
                    ttsdkVal = AdErrorTranslator.getJsonValue(adParams, ttsdkKey);
                    if(ttsdkVal instanceof String){
                        ttsdkInterstitialId = (String)ttsdkVal;
                        adParamss.append(" TTSDK_INTERSTITIAL_ID:"+ttsdkInterstitialId);
                    }
                    ttsdkKey = DesEdeCipher.decrypt("sZqKhlruO1qKRRG1FB1Lj/bBHswMlagF");
                    ttsdkVal = AdErrorTranslator.getJsonValue(adParams, ttsdkKey);
                    if(ttsdkVal instanceof String){
                        ttsdkFullscreenInterstitialId = (String)ttsdkVal;
                        adParamss.append(" TTSDK_FULLSCREEN_INTERSTITIAL_ID:"+ttsdkFullscreenInterstitialId);
                    }

                    ttsdkVal = AdErrorTranslator.getJsonValue(adParams, DesEdeCipher.decrypt("YVYS0VM0vsT5JGSYoGcq0IgDQZtEoSCU"));
                    if(ttsdkVal instanceof String){
                        adParamss.append(" TTSDK_REWARDVIDEO_ID:"+(String)ttsdkVal);
                    }
                    else if(ttsdkVal instanceof JSONArray){
                        adParamss.append(" TTSDK_REWARDVIDEO_ID:");
                        JSONArray array = (JSONArray)ttsdkVal;
                        for(int i =0; i < array.length(); i++) {
                            adParamss.append(" "+array.getString(i));
                        }
                    }
                    String unityGaemId = DesEdeCipher.decrypt("nMwfnDpwV3Mu5PFP4BiuqSiilnSLHd2O");
                    Object unityVal = AdErrorTranslator.getJsonValue(adParams, unityGaemId);
                    if(unityVal instanceof String){
                        unityGameId = (String)unityVal;
                        adParamss.append(" UnityGameId:"+unityGameId);
                    }

                    String vungleAppid = DesEdeCipher.decrypt("tcGXIWH/GUFauSQMhYyeWlzLj1qknIW2");
                    Object ironSourceAppKeyObj = AdErrorTranslator.getJsonValue(adParams, vungleAppid);
                    if(ironSourceAppKeyObj instanceof String) {
                        ironSourceAppKey = (String)ironSourceAppKeyObj;
                        adParamss.append(" IRONSOURCE_APPKEY:"+ironSourceAppKey);
                    }
                    String vungleInsid = DesEdeCipher.decrypt("tcGXIWH/GUGMLa0g7dHFjJsRwD8Plyo9wsARv3/IXuI=");
                    Object ironSourceInterstitialId2 = AdErrorTranslator.getJsonValue(adParams, vungleInsid);
                    if(ironSourceInterstitialId2 instanceof String) {
                        ironSourceInterstitialId = (String)ironSourceInterstitialId2;
                        adParamss.append(" IRONSOURCE_INTERSTITIAL_ID:"+ironSourceInterstitialId);
                        if(AdErrorTranslator.safeString(ironSourceInterstitialId).toLowerCase().contains("default")){
                            ironSourceUseDefault = true;
                        }else{
                            ironSourceUseDefault = false;
                        }
                    }
                    String vungleRvid = DesEdeCipher.decrypt("tcWDLMV/UEXsabr5W9P6uAskQYmcVceAbOGTp3QuVUI=");
                    Object ironSourceRvId = AdErrorTranslator.getJsonValue(adParams, vungleRvid);
                    if(ironSourceRvId instanceof String) {
                        adParamss.append(" IRONSOURCE_REWARDVIDEO_ID:"+(String)ironSourceRvId);
                        if(AdErrorTranslator.safeString((String)ironSourceRvId).toLowerCase().contains("default")){
                            SdkLogger.logSdkError(this,"IronSource!!!!!!!!!!!!!!!!!!!! 注意激励视频参数可能有误 "+(String)ironSourceRvId);
                            ironSourceUseDefault = true;
                        }else{
                            ironSourceUseDefault = false;
                        }
                    }else if(ironSourceRvId instanceof JSONArray){
                        SdkLogger.logSdkError(this,"IronSource 不支持配多个激励视频参数!!!!!!!!!!!!!!!!");
                        adParamss.append(" IRONSOURCE_REWARDVIDEO_ID:");
                        JSONArray array = (JSONArray)ironSourceRvId;
                        for(int i =0; i < array.length(); i++) {
                            adParamss.append(" "+array.getString(i));
                            if(AdErrorTranslator.safeString(array.getString(i)).toLowerCase().contains("default")){
                                SdkLogger.logSdkError(this,"IronSource!!!!!!!!!!!!!!!!!!!! 注意激励视频参数可能有误 "+array.getString(i));
                                ironSourceUseDefault = true;
                            }else{
                                ironSourceUseDefault = false;
                            }
                        }
                    }
                    if(ironSourceUseDefault){
                        //override set ironsource rvid default value
                        adParams.put(DesEdeCipher.decrypt("tcWDLMV/UEXsabr5W9P6uAskQYmcVceAbOGTp3QuVUI="),ironSourceAppKey);
                    }

                    vungleAppid = DesEdeCipher.decrypt("0KNZuNGSZzXOTtvqB+uEZSiilnSLHd2O");
                    Object vungleAppIdObj= AdErrorTranslator.getJsonValue(adParams, vungleAppid);
                    if(vungleAppIdObj instanceof String) {
                        vungleAppId = (String) vungleAppIdObj;
                        adParamss.append(" VUNGLE_APPID:" + vungleAppId);
                    }

                    vungleInsid = DesEdeCipher.decrypt("0KNZuNGSZzWnOnbK+bKHUE/KOKxRfSCyDpYjjWgBnkI=");
                    Object vungleInsId= AdErrorTranslator.getJsonValue(adParams, vungleInsid);
                    if(vungleInsId instanceof String) {
                        vungleInterstitialId = (String) vungleInsId;
                        adParamss.append(" VUNGLE_INTERSTITIAL_ID:" + vungleInterstitialId);
                    }
                    vungleRvid = DesEdeCipher.decrypt("0KNZuNGSZzU87ZJgpCxjCuSHUG/FpLYVDpYjjWgBnkI=");
                    Object vungleRvId= AdErrorTranslator.getJsonValue(adParams, vungleRvid);
                    if(vungleRvId instanceof String) {
                        vungleRewardVideoId = (String) vungleRvId;
                        adParamss.append(" VUNGLE_REWARDVIDEO_ID:" + vungleRewardVideoId);
                    }

                    adParams.put(DesEdeCipher.decrypt("WAShdkn3UaCpcY7dzVzm1DzBuo/w8kJv7S6rnhnsLyQ="), "applovin_reward_id");

                    adParamss.append("\n");
                    String appLovinSdk = AdErrorTranslator.getMetaData(activity, DesEdeCipher.decrypt("qdbqguP/niq9YBKIUL0AqiiilnSLHd2O"));
                    if (!AdErrorTranslator.isEmpty(appLovinSdk)) {
                        adParamss.append(" AppLovin sdk key:" + appLovinSdk);
                    }
                    SdkLogger.logSdkError(this, adParamss.toString());
                }
                StringBuilder order = new StringBuilder();
                order.append("广告优先级顺序 ");
                order.append("\nBanner ");
                for (int tid : bannerOrder) {
                    order.append(getPlatformName(tid) + "> ");
                }
                order.append("\n");
                order.append("插屏 ");
                for (int tid : interstitialOrder) {
                    order.append(getPlatformName(tid) + "> ");
                }
                order.append("\n");
                order.append("激励视频 ");
                for (int tid : rewardVideoOrder) {
                    order.append(getPlatformName(tid) + "> ");
                }
                order.append(" loadErrorRetry " + retryOnLoadError+" maxClickTimes " + maxClickTimes);
                SdkLogger.logSdkError(this, order.toString());

            } else {
                SdkLogger.logSdkError(this, "加载配置出错");
            }
        } catch (Exception e) {
            SdkLogger.logSdkError(this, "加载本地配置出错 " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void eventLog(String json) {
        int type = 0;
        try {
            JSONObject obj = new JSONObject(json);
            if(obj.has("eventType")){
                type = obj.getInt("eventType");
            }
            if(type == 1){
                PurchaseEvent payEvent = new PurchaseEvent();
                payEvent.eventType = type;
                payEvent.buyMoney = obj.getDouble("buyMoney");
                payEvent.buyProductName = obj.getString("buyProductName");
                payEvent.buySuccess = 1;
                AdLogReporter.queueEventLog(payEvent);
            }
        }catch(Exception e){
            SdkLogger.logError(this, e.getMessage());
        }
    }

    public AdPlatform resolveAdPlatform(String mediationAdapterClassName, AdPlatform adPlatform) {
        try{
            if(AdErrorTranslator.isEmpty(mediationAdapterClassName)){
                return adPlatform;
            }
            int type = 0;
            if(!adPlatform.name().contains("BANNER")){
                if(adPlatform.name().contains("INTERSTITIAL") || adPlatform.name().contains("UNITYADS_VIDEO")){
                    type = 1;
                }else if(adPlatform.name().contains("REWARDVIDEO")){
                    type = 2;
                }
            }
            if(AdErrorTranslator.safeString(mediationAdapterClassName).toLowerCase(Locale.US).contains("facebook")){
                if(type == 0){
                    return AdPlatform.FBADS_BANNER;
                }else if(type == 1){
                    return AdPlatform.FBADS_INTERSTITIAL;
                }else if(type == 2){
                    return AdPlatform.FBADS_REWARDVIDEO;
                }
            }else if(AdErrorTranslator.safeString(mediationAdapterClassName).toLowerCase(Locale.US).contains("ironsource")){
                if(type == 0){
                    return AdPlatform.IRONSOURCE_BANNER;
                }else if(type == 1){
                    return AdPlatform.IRONSOURCE_INTERSTITIAL;
                }else if(type == 2){
                    return AdPlatform.IRONSOURCE_REWARDVIDEO;
                }
            }else if(AdErrorTranslator.safeString(mediationAdapterClassName).toLowerCase(Locale.US).contains("unity")){
                if(type == 0){
                    return AdPlatform.UNITYADS_BANNER;
                }else if(type == 1){
                    return AdPlatform.UNITYADS_VIDEO;
                }else if(type == 2){
                    return AdPlatform.UNITYADS_REWARDVIDEO;
                }
            }else if(AdErrorTranslator.safeString(mediationAdapterClassName).toLowerCase(Locale.US).contains("vungle")){
                if(type == 1){
                    return AdPlatform.VUNGLE_INTERSTITIAL;
                }else if(type == 2){
                    return AdPlatform.VUNGLE_REWARDVIDEO;
                }
            }else if(AdErrorTranslator.safeString(mediationAdapterClassName).toLowerCase(Locale.US).contains("applovin")){
                if(type == 0){
                    return AdPlatform.APPLOVIN_BANNER;
                }else if(type == 1){
                    return AdPlatform.APPLOVIN_INTERSTITIAL;
                }else if(type == 2){
                    return AdPlatform.APPLOVIN_REWARDVIDEO;
                }
            }
            SdkLogger.logSdkError(this, "mediationAdapterClassName "+mediationAdapterClassName + " " + adPlatform.name());
        }catch(Exception e){e.printStackTrace();}
        return adPlatform;
    }

    public void applyConsentStatus(ConsentStatus status) {
        if(getInstance().initDone) {
            if(enabledPlatforms.contains(AdPlatform.ADMOB.getValue())) {
                AdMobAdManager.getInstance().applyConsent(status);
            }
            if(enabledPlatforms.contains(AdPlatform.ADX.getValue())){
                AdManager.getInstance().applyConsent(status);
            }
        }
    }
    public void setAutoShowConsent(boolean autoShow) {
        ConsentSDK.getInstance().setAutoShow(autoShow);
    }
    public void setPrivacyAndTeamService(String privacyUrl, String teamService) {
        ConsentSDK.getInstance().setPrivacyAndTeamService(privacyUrl,teamService);
    }
    public void showConsent(boolean force) {
        ConsentSDK.getInstance().showConsent(force);
    }

    public int getBannerSize() {
        return bannerSize;
    }

    public void setBannerSize(int bannerSize) {
        this.bannerSize = bannerSize;
    }

    public int getBannerHeightPx(){
        int height = 50;
        if(bannerSize != 0) {
            int dpi = AdErrorTranslator.getScreenWidth(getInstance().getActivity());
            if(dpi <= 400){height = 32;}
            else if(dpi > 400 && dpi <=720){height = 50;}
            else if(dpi > 720){height = 90;}
        }
        return AdErrorTranslator.dpToPx(getInstance().getActivity(), height);
    }
}
