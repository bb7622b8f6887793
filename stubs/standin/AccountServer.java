/*
 * Stand-in for the app's account, configuration and VIP server (a sign-in and billing service,
 * not rebuilt): the JDK's own HTTP server on this machine, which the app reaches through the
 * ACCOUNT_SERVER meta-data. It keeps device users and accounts in memory. A new name registers, a
 * known name must give its password. Payment always answers unpaid unless markPaid(name) was
 * called, which only a test does.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AccountServer {
    public final Set<String> devices = new HashSet<>();
    public final Map<String, String> accounts = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private boolean needPay = true;
    private final HttpServer server;

    public AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public synchronized void markPaid(String name) {
        paid.add(name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), form(exchange.getRequestBody()));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // no kept-alive connections that would outlive a stopped server
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> form) throws JSONException {
        String name = form.get("name");
        String password = form.get("password");
        switch (path) {
            case "/device":
                devices.add(form.get("device"));
                return result(true, "", null);
            case "/configs":
                return result(true, "", account(null));
            case "/login":
                if (accounts.containsKey(name) && !accounts.get(name).equals(password)) {
                    return result(false, "密码错误", null);
                }
                accounts.put(name, password);
                return result(true, "", account(name));
            case "/delete":
                if (!accounts.containsKey(name)) {
                    return result(false, "帐号不存在", null);
                }
                if (!accounts.get(name).equals(password)) {
                    return result(false, "密码错误", null);
                }
                accounts.remove(name);
                paid.remove(name);
                return result(true, "注销成功", null);
            case "/pay":
                return paid.contains(name) ? result(true, "", null) : result(false, "未支付", null);
            default:
                return result(false, "unknown request", null);
        }
    }

    private JSONObject account(String name) throws JSONException {
        JSONObject data = new JSONObject().put("configs", new JSONObject().put("needPay", String.valueOf(needPay)));
        if (name != null) {
            data.put("userName", name).put("features", paid.contains(name) ? new JSONArray().put("TOUPING") : new JSONArray());
        }
        return data;
    }

    private static JSONObject result(boolean ok, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("ok", ok).put("msg", msg).putOpt("data", data);
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
