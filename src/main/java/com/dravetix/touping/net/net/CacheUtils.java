/*
 * Keeps all state in one private preferences file read through App's context, so App.onCreate must
 * have run before any call. setUserNamePassword writes the account name and password, and
 * setLoginData stores the server's login data as LoginVO JSON. isNeedPay and canUse decide feature
 * access from both. A stored, non-empty user name is what counts as logged in.
 */
package com.dravetix.touping.net.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dravetix.touping.App;
import com.dravetix.touping.net.net.common.vo.LoginVO;
import com.dravetix.touping.net.net.constants.FeatureEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The stored account (name and password), the login data from the server and other app-wide
 * preferences.
 */
public class CacheUtils {
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LOGIN_DATA = "loginData";
    private static final String KEY_DEVICE_ID = "deviceId";

    public static SharedPreferences getPublicPreferences() {
        return App.getContext().getSharedPreferences("public_preferences", Context.MODE_PRIVATE);
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getPublicPreferences().getString(KEY_USER_NAME, ""));
    }

    /**
     * Missing values come back as empty strings, never null.
     */
    public static UserPassword getUserPassword() {
        SharedPreferences preferences = getPublicPreferences();
        return new UserPassword(preferences.getString(KEY_USER_NAME, ""), preferences.getString(KEY_PASSWORD, ""));
    }

    public static void setUserNamePassword(String userName, String password) {
        getPublicPreferences().edit().putString(KEY_USER_NAME, userName).putString(KEY_PASSWORD, password).apply();
    }

    /** Null until the server has answered once. */
    public static LoginVO getLoginData() {
        String json = getPublicPreferences().getString(KEY_LOGIN_DATA, null);
        try {
            return json == null ? null : LoginVO.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public static void setLoginData(LoginVO loginVO) {
        try {
            getPublicPreferences().edit().putString(KEY_LOGIN_DATA, loginVO.toJson().toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pay is needed unless the server's configs say it is not. */
    public static boolean isNeedPay() {
        LoginVO loginVO = getLoginData();
        // Only the exact string "false" turns pay off; for example, a missing configs map, a
        // missing needPay key or "False" all return true.
        return loginVO == null || loginVO.getConfigs() == null || !"false".equals(loginVO.getConfigs().get("needPay"));
    }

    /** While pay is needed, only a feature the server lists as paid for the account can be used. */
    public static boolean canUse(FeatureEnum feature) {
        if (!isNeedPay()) {
            return true;
        }
        LoginVO loginVO = getLoginData();
        // The match is on the enum constant's name, so a feature is usable only if that exact
        // string is in features; without a stored user name, no feature is usable.
        return isLogin() && loginVO != null && loginVO.getFeatures().contains(feature.name());
    }

    /** A random id made once per install, for the server's device user. */
    public static String getDeviceId() {
        String id = getPublicPreferences().getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes in the background but updates the in-memory preferences at once, so the
            // next call already reads this id.
            getPublicPreferences().edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static class UserPassword {
        private final String userName;
        private final String password;

        UserPassword(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }
}
