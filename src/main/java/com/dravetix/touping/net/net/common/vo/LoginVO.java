/*
 * Converts the server's login data to and from JSON. fromJson reads the configs as a string map,
 * the user name and the feature list, and toJson writes the same three keys back, so a stored
 * object reads back the same. CacheUtils reads the configs and features to decide paid access.
 */
package com.dravetix.touping.net.net.common.vo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Login data from the account server: its configs, and for a logged-in account its name and the
 * paid features. Stored as JSON in CacheUtils.
 */
public class LoginVO {
    private Map<String, String> configs;
    private String userName;
    private List<String> features = new ArrayList<>();

    public Map<String, String> getConfigs() {
        return configs;
    }

    public void setConfigs(Map<String, String> configs) {
        this.configs = configs;
    }

    public List<String> getFeatures() {
        return features;
    }

    public static LoginVO fromJson(JSONObject json) {
        LoginVO vo = new LoginVO();
        JSONObject configs = json.optJSONObject("configs");
        if (configs != null) {
            vo.configs = new HashMap<>();
            for (Iterator<String> keys = configs.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns every value into text, so a JSON false becomes "false", which is
                // the string isNeedPay checks for.
                vo.configs.put(key, configs.optString(key));
            }
        }
        vo.userName = json.optString("userName", null);
        JSONArray features = json.optJSONArray("features");
        // A missing features array leaves the list empty, not null.
        for (int i = 0; features != null && i < features.length(); i++) {
            vo.features.add(features.optString(i));
        }
        return vo;
    }

    public JSONObject toJson() throws JSONException {
        // putOpt skips null values, so missing configs or userName are left out and read back as
        // null.
        return new JSONObject().putOpt("configs", configs == null ? null : new JSONObject(configs))
                .putOpt("userName", userName).put("features", new JSONArray(features));
    }
}
