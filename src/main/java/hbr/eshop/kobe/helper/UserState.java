/*
 * Holds the signed-in user's session, profile and settings in one process-wide object backed by
 * the private "UserState" SharedPreferences file. The constructor loads saved values into fields
 * through readValues. Each setter writes to preferences with apply and updates the matching field
 * in the same call, so getters read from memory and not from preferences. The token is kept on
 * disk only in the form EncryptUtil produces and is decrypted at load; login state comes from a
 * saved absolute expiry time in milliseconds. getBaseHeader combines that token with device and
 * location data to build request headers.
 */
package hbr.eshop.kobe.helper;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.model.Address;
import hbr.eshop.kobe.model.ProductInCar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserState {
    private static UserState ourInstance = null;

    /**
     * The first call creates the instance from the application context, so the object can live for
     * the whole process without holding on to an Activity; later calls ignore the context passed.
     */
    public static UserState getInstance(Context context) {
        if (ourInstance == null)
            ourInstance = new UserState(context.getApplicationContext());
        return ourInstance;
    }

    /**
     * These strings are the preference keys; setBool, setInt, setFloat and setUserData compare the
     * key they get against them with equals to choose which cached field to update, so changing
     * one changes both the stored name and that match.
     */
    public static String UserInfoToken = "Token";
    public static String UserInfoTokenType = "TokenType";
    /**
     * setToken stores under this key an absolute time in epoch milliseconds, not the duration the
     * name suggests.
     */
    public static String UserInfoExpires = "expires_in";
    public static String UserInfoBind = "Bind";
    public static String UserInfoHead = "avatar";
    public static String UserInfoInvite = "invite_code";
    public static String UserInfoInviteUrl = "invite_url";
    public static String UserInfoAcctNo = "AcctNo";
    public static String UserInfoName = "Name";
    public static String UserInfoPhone = "Phone";
    public static String UserInfoNick = "nickname";
    public static String UserInfoJob = "profession";
    public static String UserInfoBirthday = "birthday";
    public static String UserInfoEducation = "edu_experience";
    public static String UserInfoEmail = "email";
    public static String UserInfoApproved = "identification_status";
    public static String UserInfoMan = "sex";
    public static String UserInfoMoney = "money";
    public static String UserInfoVIPLevel = "grade";
    public static String UserInfoVIPName = "grade_name";
    public static String UserInfoCoin = "kobe";
    public static String UserInfoNeteaseAcct = "net_easy_accid";
    public static String UserInfoNeteaseToken = "net_easy_token";
    public static String UserInfoAlias = "push_alias";
    public static String UserInfoHeadBorder = "avatar_frame"; //头像框
    public static String UserInfoOpenID = "weixin_openid"; //微信openid
    public static String UserInfoUnionID = "weixin_unionid"; //微信unionid
    public static String UserInfoWeixinBind = "bind_weixin"; //微信是否绑定，true绑定，false解绑

    //默认配置
    public static String UserInfoCache = "Cache";
    /**
     * readDefaultValue reads these three notice settings and UserInfoCache with a default of true,
     * so they start enabled until set to false.
     */
    public static String UserInfoNoticeMessage = "NoticeMessage";
    public static String UserInfoNoticeNew = "NoticeNew";
    public static String UserInfoNoticeSale = "NoticeSale";

    public static String UserInfoShowPoster = "poster";

    /**
     * getApprove returns these values; a missing identification_status reads as 0, which equals
     * Approve_Unkonw.
     */
    public static int Approve_Unkonw = 0;
    public static int Approve_Waiting = 1;
    public static int Approve_Fail = 2;
    public static int Approve_Pass = 3;

    public boolean needShowNew = true;
    /**
     * The cart lists, addresses, location strings, message and intState are memory only: nothing
     * here saves or loads them, and Logout does not reset them.
     */
    public List<ProductInCar> arrCar = new ArrayList<>();
    public List<ProductInCar> arrBuy = new ArrayList<>();
    public List<Address> arrAddress = new ArrayList<>();
    /**
     * Both coordinates must be non-empty before getBaseHeader sends any position value.
     */
    public String strLongitude = "";
    public String strLatitude = "";
    public String strCity = "";
    public String strMessage = "";
    public int intState = -1;

    private EncryptUtil encryptUtil;
    private SharedPreferences sharedPreferences;
    /**
     * Both strToken and strType stay null when no token is saved, and getBaseHeader only sends
     * Authorization when both are non-empty.
     */
    private String strToken;
    private String strType;
    private String strBind;
    private String strHead;
    private String strInvite;
    private String strInviteUrl;
    private String strAcct;
    private String strName;
    private String strPhone;
    private String strNick;
    private String strJob;
    private String strBirthday;
    private String strEducation;
    private String strEmail;
    private int intApprove;
    private boolean isCache;
    private boolean isNoticeMessage;
    private boolean isNoticeNew;
    private boolean isNoticeSale;
    private boolean isWeixinBind;
    private boolean isMan;
    /**
     * readValues never reads balance, so after a restart it is 0 until setBalance or setFloat with
     * UserInfoMoney sets it.
     */
    private float balance;
    private String strNeteaseAcct;
    private String strNeteaseToken;
    private String strHeadBorder;
    private String strVIPName;
    private String strAlias;
    private String strOpenID;
    private String strUnionID;
    private int intPoster;

    /**
     * When set, chooseAddress takes precedence over the list in getFirstAddress.
     */
    public Address chooseAddress;
    public Object tempIncom;

    private UserState(Context context) {
        // encryptUtil must exist before readValues runs, because readValues decrypts the saved
        // token with it.
        encryptUtil = new EncryptUtil(context);
        sharedPreferences = context.getSharedPreferences("UserState", Context.MODE_PRIVATE);
        readValues();
    }

    /**
     * Reads every saved field; a key that is not saved reads as empty.
     */
    private void readValues() {
        String encrypt = sharedPreferences.getString(UserInfoToken, null);
        // Both are reset first so that, when no token is saved, a type left in preferences is not
        // loaded and neither field keeps an older value.
        strToken = null;
        strType = null;
        if (encrypt != null) {
            strToken = encryptUtil.decrypt(encrypt);
            strType = sharedPreferences.getString(UserInfoTokenType, "");
        }
        strBind = sharedPreferences.getString(UserInfoBind, "");
        strHead = sharedPreferences.getString(UserInfoHead, "");
        strInvite = sharedPreferences.getString(UserInfoInvite, "");
        strInviteUrl = sharedPreferences.getString(UserInfoInviteUrl, "");
        strAcct = sharedPreferences.getString(UserInfoAcctNo, "");
        strName = sharedPreferences.getString(UserInfoName, "");
        strPhone = sharedPreferences.getString(UserInfoPhone, "");
        strNick = sharedPreferences.getString(UserInfoNick, "");
        strJob = sharedPreferences.getString(UserInfoJob, "");
        strBirthday = sharedPreferences.getString(UserInfoBirthday, "");
        strEducation = sharedPreferences.getString(UserInfoEducation, "");
        strEmail = sharedPreferences.getString(UserInfoEmail, "");
        // Non-string fields do not read as empty: approval defaults to 0, isMan to true, WeChat
        // binding to false and poster to 0.
        intApprove = sharedPreferences.getInt(UserInfoApproved, 0);
        isMan = sharedPreferences.getBoolean(UserInfoMan, true);
        strNeteaseAcct = sharedPreferences.getString(UserInfoNeteaseAcct,"");
        strNeteaseToken = sharedPreferences.getString(UserInfoNeteaseToken,"");
        strHeadBorder = sharedPreferences.getString(UserInfoHeadBorder,"");
        strVIPName = sharedPreferences.getString(UserInfoVIPName,"");
        strAlias = sharedPreferences.getString(UserInfoAlias, "");
        isWeixinBind = sharedPreferences.getBoolean(UserInfoWeixinBind, false);
        strUnionID = sharedPreferences.getString(UserInfoUnionID,"");
        strOpenID = sharedPreferences.getString(UserInfoOpenID,"");
        intPoster = sharedPreferences.getInt(UserInfoShowPoster,0);
        readDefaultValue();
    }

    /**
     * The choice goes chooseAddress, then the first address with isCheck set, then the first
     * address in the list, then null for an empty list; for [A, B checked] it returns B, for [A,
     * B] it returns A.
     */
    public Address getFirstAddress() {
        if (chooseAddress != null) return chooseAddress;
        Address address = null;
        for (Address item : arrAddress) {
            if (item.isCheck) return item;
            if (address == null) address = item;
        }
        return address;
    }

    public String getAcct() {
        return safeString(strAcct);
    }

    public String getAlias() {
        return safeString(strAlias);
    }

    public String getOpenID(){return safeString(strOpenID);}

    public String getUnionID(){return safeString(strUnionID);}

    public String getHead() {
        return safeString(strHead);
    }
    /**
     * Returns the field without safeString; it is still never null, because readValues and
     * setUserData both store "" for a missing value.
     */
    public String getHeadBorder(){return strHeadBorder;}

    public String getEmail() {
        return safeString(strEmail);
    }

    public String getJob() {
        return safeString(strJob);
    }

    public String getInvite() {
        return strInvite;
    }

    public String getInviteUrl() { return strInviteUrl; }

    public int getPoster(){return intPoster;}

    public boolean isMan() {
        return isMan;
    }

    public int getApprove() { return intApprove; }

    public boolean isCache() {
        return isCache;
    }

    public boolean isNoticeMessage() {
        return isNoticeMessage;
    }

    public boolean isNoticeNew() {
        return isNoticeNew;
    }

    public boolean isWeixinBind() {
        return isWeixinBind;
    }

    public boolean isNoticeSale() {
        return isNoticeSale;
    }

    public float getBalance() {
        return balance;
    }

    public String getNeteaseAcct(){return strNeteaseAcct;}

    public String getNeteaseToken(){return strNeteaseToken;}

    /**
     * Changes memory only; to save the value, setFloat with UserInfoMoney is the path that writes
     * preferences.
     */
    public void setBalance(float balance) {
        this.balance = balance;
    }

    /**
     * The first string is the one setUserInfo treats as male, so passing getSex back into
     * setUserInfo keeps isMan unchanged.
     */
    public String getSex(){ return isMan?"男":"女";}

    public String getEducation() {
        return safeString(strEducation);
    }

    public String getBirthday() {
        return safeString(strBirthday);
    }

    public String getPhone() {
        return safeString(strPhone);
    }

    /**
     * An empty nickname falls back to the phone number, which setToken or the login data may have
     * saved.
     */
    public String getNick() {
        if (TextUtils.isEmpty(strNick)) return safeString(strPhone);
        return safeString(strNick);
    }

    public String getVIPName(){
        return safeString(strVIPName);
    }

    public String getName(){return strName;}

    private void readDefaultValue() {
        isCache = sharedPreferences.getBoolean(UserInfoCache, true);
        isNoticeMessage = sharedPreferences.getBoolean(UserInfoNoticeMessage, true);
        isNoticeNew = sharedPreferences.getBoolean(UserInfoNoticeNew, true);
        isNoticeSale = sharedPreferences.getBoolean(UserInfoNoticeSale, true);
    }

    /**
     * A new, empty, mutable map on each call, so callers can add their own parameters without
     * affecting other requests.
     */
    public Map<String, String> getBaseParams() {
        return new HashMap<>();
    }

    /**
     * Authorization is "type token", e.g. type "Bearer" and token "abc" give "Bearer abc", and is
     * only added while isLogin is true. Device keys are always present as "" first, so a null
     * context or any exception in the try block still leaves every key set, keeping whatever
     * values were filled in before the failure.
     */
    public Map<String, String> getBaseHeader(Context context) {
        Map<String,String> header = new HashMap<>();

        if(isLogin() && !TextUtils.isEmpty(strToken) && !TextUtils.isEmpty(strType))
            header.put("Authorization", strType + " " + strToken);
        header.put("Imei", "");
        header.put("Idfa", "");
        header.put("DeviceId", "");
        header.put("DeviceType", "Android");
        header.put("DeviceBrand", Build.BRAND);
        header.put("DeviceModel", Build.MODEL);
        header.put("Version", "");
        if (!TextUtils.isEmpty(strLongitude) && !TextUtils.isEmpty(strLatitude))
            header.put("Position", strLongitude + "," + strLatitude);
        else
            header.put("Position", "");

        if (context != null) {
            //加入版本号
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // Version stays "" unless a package with a positive versionCode is found.
                if ((info != null) && (info.versionCode > 0))
                    header.put("Version", info.versionName);

                //加入Android ID
                String androidID =
                        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // The Android ID is sent under the Idfa key.
                if (!TextUtils.isEmpty(androidID)) header.put("Idfa", androidID);

                //加入Imei和DeviceId
                boolean isBuildAvailable = (Build.VERSION.SDK_INT >= 23);
                boolean permission = true;
                if (isBuildAvailable)
                    permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                if (permission) {
                    TelephonyManager systemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // getImei is only called from API 26, where it exists; getDeviceId is called
                    // on every level, and any exception it throws is swallowed by the catch below,
                    // leaving the default "".
                    if (Build.VERSION.SDK_INT >= 26){
                        String imei = systemService.getImei();
                        if (!TextUtils.isEmpty(imei)) header.put("Imei", imei);
                    }
                    String deviceId = systemService.getDeviceId();
                    if (!TextUtils.isEmpty(deviceId)) header.put("DeviceId", deviceId);
                }
            } catch (Exception ex) {
            }

            //加入坐标值
            if (!TextUtils.isEmpty(strLongitude) && !TextUtils.isEmpty(strLatitude)) {
                header.put("Longitude",strLongitude);
                header.put("Latitude",strLatitude);
            }
        }

        return header;
    }

    /**
     * Only the saved expiry is compared, not the token itself; a missing key reads as 0, so after
     * Logout or before any login this is false.
     */
    public boolean isLogin() {
        long expire = sharedPreferences.getLong(UserInfoExpires, 0);
        return System.currentTimeMillis() < expire;
    }

    /**
     * True when the expiry is less than 86,400,000 ms (24 h) away or already past: with expire =
     * now + 10 h, now + 24 h exceeds it and the result is true. A missing expiry of 0 is also
     * true.
     */
    public boolean nearExperience() {
        long expire = sharedPreferences.getLong(UserInfoExpires, 0);
        long now = System.currentTimeMillis();
        Log.i("nearExperience", "exp:" + expire + " now:" + now + "(" + (expire - now) + ")");
        //差距24小时。
        return (now + 24 * 60 * 60 * 1000) > expire;
    }

    public String strBind() { return strBind; }

    /**
     * Maps both null and "" to "", so the getters that use it never return null.
     */
    private String safeString(String content) {
        return TextUtils.isEmpty(content) ? "" : content;
    }

    /**
     * Everything in the "UserState" preferences is cleared, including the encrypted token, the
     * expiry and the notice settings. Only the phone is written back, so the login form can still
     * show it. Every field is read again, so the profile is empty and the notice flags fall back
     * to their default of true, as on a fresh start.
     */
    public void Logout() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        // strPhone is the in-memory field, so clearing the editor does not affect it; it is
        // written back into the same commit.
        editor.putString(UserInfoPhone, safeString(strPhone));
        editor.apply();
        // apply updates the in-memory preferences at once, so readValues here already sees the
        // cleared values even before the disk write ends.
        readValues();
        // readValues does not touch balance, so it has to be reset here by hand.
        balance = 0;
    }

    /**
     * expire is in minutes: 120 gives now + 120 × 60 × 1000 = now + 7,200,000 ms, computed in
     * long. An empty token, or an empty result from encryption, only changes strToken in memory
     * and leaves preferences and expiry untouched.
     */
    public void setToken(String token, String type, String phone, long expire) {
        strToken = token;
        if (!TextUtils.isEmpty(token)) {
            String encrypt = encryptUtil.encrypt(token);
            if (!TextUtils.isEmpty(encrypt)) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(UserInfoToken, encrypt); //只是保存在本地
                // An empty type or phone keeps the previous value both in memory and in
                // preferences.
                if(!TextUtils.isEmpty(type)) {
                    editor.putString(UserInfoTokenType,type);
                    strType = type;
                }
                if(!TextUtils.isEmpty(phone)){
                    editor.putString(UserInfoPhone,phone);
                    strPhone = phone;
                }
                editor.putLong(UserInfoExpires, System.currentTimeMillis() + expire * 60 * 1000);
                editor.apply();
            }
        }
    }

    /**
     * Only non-empty arguments are saved, so this method cannot clear a field; setUserData with
     * empty data does that. Any non-empty sex other than the male string makes isMan false.
     */
    public void setUserInfo(String acct, String nick, String email, String head, String sex,
                            String birthday, String education, String job, String invite) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (!TextUtils.isEmpty(acct)) {
            editor.putString(UserInfoAcctNo, acct);
            strAcct = acct;
        }
        if (!TextUtils.isEmpty(email)) {
            editor.putString(UserInfoEmail, email);
            strEmail = email;
        }
        if (!TextUtils.isEmpty(nick)) {
            editor.putString(UserInfoNick, nick);
            strNick = nick;
        }
        if (!TextUtils.isEmpty(head)) {
            editor.putString(UserInfoHead, head);
            strHead = head;
        }
        if (!TextUtils.isEmpty(sex)) {
            editor.putBoolean(UserInfoMan, sex.equals("男"));
            isMan = sex.equals("男");
        }
        if (!TextUtils.isEmpty(birthday)) {
            editor.putString(UserInfoBirthday, birthday);
            strBirthday = birthday;
        }
        if (!TextUtils.isEmpty(education)) {
            editor.putString(UserInfoEducation, education);
            strEducation = education;
        }
        if (!TextUtils.isEmpty(job)) {
            editor.putString(UserInfoJob, job);
            strJob = job;
        }
        if (!TextUtils.isEmpty(invite)) {
            editor.putString(UserInfoInvite, invite);
            strInvite = invite;
        }
        editor.apply();
    }

    /**
     * Every missing key reads as true here, including UserInfoWeixinBind, which readValues
     * defaults to false, so the two can disagree until the key is saved.
     */
    public boolean getBool(String key) {
        return sharedPreferences.getBoolean(key, true);
    }

    /**
     * Any key is saved; only these six keys are also mirrored into fields, and other keys are
     * readable only through getBool.
     */
    public void setBool(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
        if (key.equals(UserInfoMan)) isMan = value;
        if (key.equals(UserInfoCache)) isCache = value;
        if (key.equals(UserInfoNoticeMessage)) isNoticeMessage = value;
        if (key.equals(UserInfoNoticeNew)) isNoticeNew = value;
        if (key.equals(UserInfoNoticeSale)) isNoticeSale = value;
        if (key.equals(UserInfoWeixinBind)) isWeixinBind = value;
    }

    /**
     * Only approval status and poster are mirrored; other int keys are saved but have no getter
     * here.
     */
    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
        if (key.equals(UserInfoApproved)) intApprove = value;
        if (key.equals(UserInfoShowPoster)) intPoster = value;
    }

    /**
     * The value is saved, but since readValues never reads UserInfoMoney, balance only reflects it
     * within this run.
     */
    public void setFloat(String key, float value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        editor.apply();
        if (key.equals(UserInfoMoney)) balance = value;
    }

    /**
     * Empty data removes the key from preferences and empties the cached field.
     */
    public void setUserData(String type, String data) {
        // An empty key writes nothing and changes no field.
        if (TextUtils.isEmpty(type))
            return;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (TextUtils.isEmpty(data)) {
            editor.remove(type);
            data = "";
        } else {
            editor.putString(type, data);
        }
        // Keys not matched below, such as UserInfoPhone, are still written, but their cached field
        // keeps its old value until readValues runs again in the constructor or Logout.
        if (type.equals(UserInfoJob))
            strJob = data;
        if (type.equals(UserInfoName))
            strName = data;
        if (type.equals(UserInfoNick))
            strNick = data;
        if (type.equals(UserInfoEmail))
            strEmail = data;
        if (type.equals(UserInfoBirthday))
            strBirthday = data;
        if (type.equals(UserInfoEducation))
            strEducation = data;
        if (type.equals(UserInfoHead))
            strHead = data;
        if(type.equals(UserInfoAcctNo))
            strAcct = data;
        if (type.equals(UserInfoBind))
            strBind = data;
        if(type.equals(UserInfoHeadBorder))
            strHeadBorder = data;
        if(type.equals(UserInfoVIPName))
            strVIPName = data;
        if (type.equals(UserInfoAlias))
            strAlias = data;
        if(type.equals(UserInfoOpenID))
            strOpenID = data;
        if(type.equals(UserInfoUnionID))
            strUnionID = data;
        if(type.equals(UserInfoNeteaseAcct))
            strNeteaseAcct = data;
        if(type.equals(UserInfoNeteaseToken))
            strNeteaseToken = data;
        if(type.equals(UserInfoInviteUrl))
            strInviteUrl = data;
        // One apply commits the removal or the put, whichever branch ran above, after the field
        // has been updated.
        editor.apply();
    }
}
