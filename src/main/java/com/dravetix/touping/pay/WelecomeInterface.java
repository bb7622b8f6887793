package com.dravetix.touping.pay;

import com.dravetix.touping.event.AutoLoginEvent;
import com.dravetix.touping.event.DeleteUserEvent;
import com.dravetix.touping.event.RegisterLoginEvent;
import com.dravetix.touping.net.net.CacheUtils;
import com.dravetix.touping.net.net.common.vo.LoginVO;
import com.dravetix.touping.util.PublicUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls to the account server named by the ACCOUNT_SERVER meta-data. Requests run off the main
 * thread, one at a time; results are stored in CacheUtils and posted on EventBus.
 */
public class WelecomeInterface {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void newDeviceUser() {
        executor.execute(() -> request("device", "device", CacheUtils.getDeviceId()));
    }

    /** Stores the configs alone, as for a logged-out user; posts AutoLoginEvent. */
    public static void loadConfigs() {
        executor.execute(() -> {
            JSONObject answer = request("configs");
            boolean ok = isOk(answer);
            if (ok) {
                LoginVO loginVO = new LoginVO();
                loginVO.setConfigs(LoginVO.fromJson(answer.optJSONObject("data")).getConfigs());
                CacheUtils.setLoginData(loginVO);
            }
            EventBus.getDefault().post(new AutoLoginEvent(ok));
        });
    }

    /** A new name registers, a known one logs in; posts RegisterLoginEvent. */
    public static void registerLogin(String userName, String password) {
        executor.execute(() -> EventBus.getDefault().post(new RegisterLoginEvent(login(userName, password))));
    }

    /** Deletes the logged-in account; on success the stored account is cleared, configs kept. */
    public static void logoutAccount(String password) {
        executor.execute(() -> {
            JSONObject answer = request("delete", "name", CacheUtils.getUserPassword().getUserName(), "password", password);
            boolean ok = isOk(answer);
            if (ok) {
                CacheUtils.setUserNamePassword("", "");
                LoginVO old = CacheUtils.getLoginData();
                LoginVO loginVO = new LoginVO();
                loginVO.setConfigs(old == null ? null : old.getConfigs());
                CacheUtils.setLoginData(loginVO);
            }
            EventBus.getDefault().post(new DeleteUserEvent(ok, answer == null ? "" : answer.optString("msg")));
        });
    }

    /** Pays for VIP; once paid the account is reloaded. Posts RegisterLoginEvent either way. */
    public static void payVip() {
        executor.execute(() -> {
            CacheUtils.UserPassword account = CacheUtils.getUserPassword();
            boolean ok = isOk(request("pay", "name", account.getUserName()))
                    && login(account.getUserName(), account.getPassword());
            EventBus.getDefault().post(new RegisterLoginEvent(ok));
        });
    }

    private static boolean login(String userName, String password) {
        JSONObject answer = request("login", "name", userName, "password", password);
        if (!isOk(answer)) {
            return false;
        }
        CacheUtils.setUserNamePassword(userName, password);
        CacheUtils.setLoginData(LoginVO.fromJson(answer.optJSONObject("data")));
        return true;
    }

    private static boolean isOk(JSONObject answer) {
        return answer != null && answer.optBoolean("ok");
    }

    /** Posts the name and value pairs as a form; null when the server cannot be reached. */
    private static JSONObject request(String path, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(PublicUtil.metadata("ACCOUNT_SERVER") + path).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
