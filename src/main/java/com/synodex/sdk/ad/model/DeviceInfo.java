/*
 * Gathers device, locale, screen, app and advertising identifiers into one process-wide object,
 * and serializes them into a JSON object along with the session, country and game values that
 * callers set. getInstance must run before collectDeviceInfo, because collection writes into the
 * static instance field rather than the receiver. Collection also reads the activity held by
 * FYAdSDK, so that activity must already be set. Each group of lookups sits in its own try block,
 * so a failing lookup leaves only its own fields null while the rest are still filled. Fields that
 * stay null drop out of toJson, since org.json removes a key whose value is null.
 */
package com.synodex.sdk.ad.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.synodex.sdk.ads.FYAdSDK;
import com.synodex.sdk.util.AdErrorTranslator;
import com.synodex.sdk.util.PrefsHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONObject;

public class DeviceInfo {
    static DeviceInfo instance;
    /**
     * Sent as sdkVersionName in toJson and returned by getSdkVersion; nothing in this class
     * changes it.
     */
    private static String sdkVersion = "2.0.0_1.0.5";
    private String serial;
    private String brand;
    private String model;
    private String language;
    private String localCountryCode;
    private String systemVersion;
    private String cpuAbi;
    private String densityDpi;
    private String displayScreenWidth;
    private String displayScreenHeight;
    private String fingerprint;
    private String manufacturer;
    private String buildType; //"user"
    private String buildId;     //"LRX21M"
    private String androidId;
    private String googleAId;
    private String packageName;
    private String versionName; //当前 App 的版本名称
    private String signature;    //app签名信息
    private String sessionId;
    private String countryCode;
    private String country;
    /**
     * Starts as an empty string; collectDeviceInfo replaces it with the translated track info read
     * from preferences.
     */
    private String fromSource = "";
    private int gameId;
    /**
     * Boxed so that an unset interval can be told apart from zero: toJson writes timeInterval only
     * when it is non-null.
     */
    private Long timeInterval;
    /**
     * Never changed in this class, so toJson always reports clientType 0.
     */
    private int clientType = 0;
    private boolean debug = false;
    private String timeZone;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountry(String country) {
        this.country = country;

    }

    public void setTimeInterval(Long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getPackageName2() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    // the server config is cached under this key: a new app version does not reuse a stale config
    public String getSdkKey() {
        // For package com.example.game at version 1.2 the key is com.example.game_1.2; before
        // collectDeviceInfo fills both fields, it is null_null.
        return packageName + "_" + versionName;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("serial", serial);
            jsonObject.put("brand", brand);
            jsonObject.put("model", model);
            jsonObject.put("language", language);
            jsonObject.put("localCountryCode", localCountryCode);
            jsonObject.put("systemVersion", systemVersion);
            jsonObject.put("cpuABI", cpuAbi);
            jsonObject.put("densityDpi", densityDpi);
            jsonObject.put("displayScreenWidth", displayScreenWidth);
            jsonObject.put("displayScreenHeight", displayScreenHeight);
            jsonObject.put("fingerprint", fingerprint);
            jsonObject.put("manufacturer", manufacturer);
            // The build type and build id go out under the keys adPlatform and id, not under names
            // of their own.
            jsonObject.put("adPlatform", buildType);
            jsonObject.put("id", buildId);
            jsonObject.put("androidId", androidId);
            jsonObject.put("googleAId", googleAId);
            jsonObject.put("packageName", packageName);
            jsonObject.put("versionName", versionName);
            jsonObject.put("signature", signature);
            jsonObject.put("sdkVersionName", sdkVersion);
            jsonObject.put("clientType", clientType);
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("gameId", gameId);
            jsonObject.put("countryCode", countryCode);
            jsonObject.put("country", country);
            jsonObject.put("fromSource", fromSource);
            // Stamped at serialization time, so each call to toJson carries the current clock
            // rather than the collection time.
            jsonObject.put("clientTs", System.currentTimeMillis());
            jsonObject.put("timeZone", timeZone);
            if (timeInterval != null) {
                jsonObject.put("timeInterval", timeInterval.longValue());
            }
            jsonObject.put("debug", debug);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Lazily creates the shared object; synchronized so that two threads racing on the first call
     * still end up with one instance.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    @SuppressLint("HardwareIds")
    public void collectDeviceInfo() {
        try {
            instance.brand = Build.BRAND;
            instance.model = Build.MODEL;
            instance.debug = FYAdSDK.getInstance().isTest();

            // 手机语言信息
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android N 以上版本
                LocaleListCompat localeList = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
                // Each pass overwrites both fields, so they end up holding the last locale in the
                // list; an empty list leaves them unchanged.
                for (int i = 0; i < localeList.size(); i++) {
                    instance.language = localeList.get(i).getLanguage();
                    instance.localCountryCode = localeList.get(i).getCountry();
                }
            } else {
                Locale locale = Locale.getDefault();
                instance.language = locale.getLanguage();
                instance.localCountryCode = locale.getCountry();
            }

            instance.systemVersion = Build.VERSION.RELEASE;

            instance.cpuAbi = Build.CPU_ABI;

            instance.fingerprint = Build.FINGERPRINT;

            instance.manufacturer = Build.MANUFACTURER;

            instance.buildId = Build.ID; //"LRX21M"

            instance.buildType = Build.TYPE; // "user"

            // Android_id 设备唯一标识
            instance.androidId = Settings.System.getString(FYAdSDK.getInstance().getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

            try {
                // Build.SERIAL is read by reflection; if the field is missing or the read throws,
                // serial stays null and collection carries on.
                instance.serial = Build.class.getField("SERIAL").get(null).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // 获取手机屏幕参数信息
                WindowManager wm = (WindowManager) FYAdSDK.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                // Fills dm with the default display's metrics; density and pixel sizes are stored
                // as strings to match the other fields.
                wm.getDefaultDisplay().getMetrics(dm);
                instance.densityDpi = String.valueOf(dm.densityDpi);
                instance.displayScreenWidth = String.valueOf(dm.widthPixels);
                instance.displayScreenHeight = String.valueOf(dm.heightPixels);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // App包名和版本名称
                instance.packageName = FYAdSDK.getInstance().getActivity().getPackageName();

                // Flags 0 is enough for versionName; the signature needs GET_SIGNATURES, which
                // getSignatureHash requests separately.
                PackageInfo pi = FYAdSDK.getInstance().getActivity().getPackageManager().getPackageInfo(FYAdSDK.getInstance().getActivity().getPackageName(), 0);
                instance.versionName = pi.versionName;

                // 签名信息
                instance.signature = getSignatureHash();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // google advertising id
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(FYAdSDK.getInstance().getActivity());
                if (adInfo != null) {
                    instance.googleAId = adInfo.getId();
                }

                String track_info = PrefsHelper.getString2(FYAdSDK.getInstance().getActivity(), "game_info", "track_info");
                instance.fromSource = AdErrorTranslator.translate(track_info);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hashes the first signing certificate's bytes with md5Hex, giving a 32-character hex string.
     * It returns an empty string only when the package lookup throws NameNotFoundException. Other
     * exceptions propagate to the caller, where collectDeviceInfo's catch leaves signature null.
     */
    public String getSignatureHash() {
        try {
            PackageInfo info = FYAdSDK.getInstance().getActivity().getPackageManager().getPackageInfo(FYAdSDK.getInstance().getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            return md5Hex(info.signatures[0].toByteArray());

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the MD5 digest of bytes as lowercase hex, two characters per digest byte, so 16
     * bytes become 32 characters. It returns an empty string if the platform has no MD5.
     */
    public static String md5Hex(byte[] bytes) {
        StringBuffer md5StrBuff = new StringBuffer();
        MessageDigest localMessageDigest;
        try {
            localMessageDigest = MessageDigest.getInstance("MD5");
            localMessageDigest.reset();
            localMessageDigest.update(bytes);
            byte[] digest = localMessageDigest.digest();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF turns a negative byte into 0..255, and a single hex digit gets
                // a leading zero: byte 10 gives a, padded to 0a, and byte -1 gives ff.
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & digest[i]));

                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

}
