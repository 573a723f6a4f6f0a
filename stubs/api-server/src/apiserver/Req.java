package apiserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One app request as a route sees it: the path, the "common" JSON (utoken, userId, city, ...)
 * and the "data" JSON (the param class's fields), with the helpers every route needs.
 */
public class Req {
    /** Page size when the app sends no limit. */
    static final int DEFAULT_LIMIT = 10;

    public final String path;
    public final JSONObject common;
    public final JSONObject data;
    public final Store store;

    Req(String path, JSONObject common, JSONObject data, Store store) {
        this.path = path;
        this.common = common;
        this.data = data;
        this.store = store;
    }

    /** A route's way to answer with a non-zero bstatus: throw it. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Error codes of bstatus; the message is what the app shows. */
    public static final int BAD_PARAM = 1, NOT_LOGGED_IN = 2, BAD_CODE = 3, NOT_FOUND = 4, CONFLICT = 5;

    /** {"bstatus":{"code":0,"message":message}}; the route adds its fields. */
    public static JSONObject ok(String message) {
        return status(0, message);
    }

    static JSONObject status(int code, String message) {
        JSONObject s = new JSONObject();
        Store.put(s, "code", code);
        Store.put(s, "message", message == null ? "" : message);
        return Store.put(new JSONObject(), "bstatus", s);
    }

    /** The utoken sent: the param's own uToken, else the common one; "" when none. */
    public String token() {
        String t = data.optString("uToken", data.optString("utoken"));
        return t.isEmpty() ? common.optString("utoken") : t;
    }

    /** The logged-in user, or null. */
    public JSONObject user() {
        String t = token();
        return t.isEmpty() ? null : store.userByToken(t);
    }

    public JSONObject requireUser() {
        JSONObject u = user();
        if (u == null) {
            throw new Fail(NOT_LOGGED_IN, token().isEmpty() ? "请先登录" : "登录已过期，请重新登录");
        }
        return u;
    }

    /** data's trimmed string value, "" when absent. */
    public String str(String key) {
        return data.optString(key).trim();
    }

    public String requireStr(String key, String message) {
        String v = str(key);
        if (v.isEmpty()) throw new Fail(BAD_PARAM, message);
        return v;
    }

    public int start() {
        return Math.max(data.optInt("start"), 0);
    }

    public int limit() {
        int l = data.optInt("limit");
        return l > 0 ? l : DEFAULT_LIMIT;
    }

    /** The page of list that start/limit ask for. */
    public JSONArray page(JSONArray list) {
        return Store.page(list, start(), limit());
    }

    /** An absolute URL on this server for a path such as "h5/custom.html". */
    public String url(String path) {
        return store.baseUrl() + path;
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
