/*
 * Keeps the whole api-server state in memory, with no database behind it. reset must run before
 * the data tree is used: it loads data.json, with "{base}" replaced by the base URL, and the seed
 * files, and clears logins, codes, tickets, auto-auth links, payments and events. Routes then
 * change the returned JSON objects in place.
 */
package apiserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the backend's database: the whole state of the api-server, in memory. The seed is
 * data.json (top-level key per area, "{base}" replaced by the server's base URL) plus the files
 * in files/; the routes change the loaded JSON in place, so later replies show the change.
 * Callers hold the store's lock (ApiServer does so around each request).
 */
public class Store {
    /** A sent SMS code is good for this long. */
    static final long CODE_TTL = 10 * 60 * 1000L;
    /** Upload tickets and auto-auth links last an hour, a login thirty days. */
    static final long TICKET_TTL = 60 * 60 * 1000L;
    static final long LOGIN_TTL = 30L * 24 * 60 * 60 * 1000L;

    private final File home;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();

    private JSONObject data;
    private final Map<String, Integer> sessions = new HashMap<>();       // utoken -> userId
    private final Map<String, JSONObject> codes = new HashMap<>();       // phone -> last code sent
    private final List<JSONObject> outbox = new ArrayList<>();           // every code sent, oldest first
    private final Map<String, byte[]> files = new HashMap<>();           // key -> bytes
    private final Map<String, Long> tickets = new HashMap<>();           // upload ticket -> expiry
    private final Map<String, JSONObject> autoAuth = new HashMap<>();    // auto-auth token -> {phone, sign, retUrl, expires}
    private final Set<String> paidOrders = new HashSet<>();
    private final List<JSONObject> events = new ArrayList<>();           // device tokens, app starts, statistics

    Store(File home, String baseUrl) {
        this.home = home;
        this.baseUrl = baseUrl;
    }

    /** Reloads the seed and forgets everything done since: logins, codes, uploads, payments. */
    public synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(new File(home, "data.json").toPath()), StandardCharsets.UTF_8);
            data = new JSONObject(text.replace("{base}", baseUrl));
            files.clear();
            File[] seedFiles = new File(home, "files").listFiles();
            if (seedFiles != null) {
                for (File f : seedFiles) {
                    if (f.isFile()) files.put(f.getName(), Files.readAllBytes(f.toPath()));
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot load " + new File(home, "data.json"), e);
        }
        sessions.clear();
        codes.clear();
        outbox.clear();
        tickets.clear();
        autoAuth.clear();
        paidOrders.clear();
        events.clear();
    }

    public String baseUrl() {
        return baseUrl;
    }

    File home() {
        return home;
    }

    // ---------------------------------------------------------------- data tree

    /** The top-level object of one area ("common", "user", "shop", ...), created when absent. */
    public JSONObject section(String area) {
        JSONObject s = data.optJSONObject(area);
        if (s == null) {
            s = new JSONObject();
            put(data, area, s);
        }
        return s;
    }

    /** A list inside an area's section, created when absent. */
    public JSONArray list(String area, String name) {
        JSONObject s = section(area);
        JSONArray a = s.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            put(s, name, a);
        }
        return a;
    }

    /** The element of list whose idKey equals id, or null. */
    public static JSONObject find(JSONArray list, String idKey, long id) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null && o.optLong(idKey, Long.MIN_VALUE) == id) return o;
        }
        return null;
    }

    /** One more than the largest idKey in list (1 for an empty list). */
    public static int nextId(JSONArray list, String idKey) {
        int max = 0;
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null) max = Math.max(max, o.optInt(idKey));
        }
        return max + 1;
    }

    /** The slice [start, start+limit) of list. */
    public static JSONArray page(JSONArray list, int start, int limit) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(start, 0); i < list.length() && out.length() < limit; i++) {
            out.put(list.opt(i));
        }
        return out;
    }

    /** JSONObject.put without the checked exception (keys here are never null). */
    public static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static List<JSONObject> objects(JSONArray list) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null) out.add(o);
        }
        return out;
    }

    public static boolean contains(JSONArray list, long value) {
        for (int i = 0; i < list.length(); i++) {
            if (list.optLong(i, Long.MIN_VALUE) == value) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- users and logins

    public JSONArray users() {
        return list("user", "users");
    }

    public JSONObject userById(long userId) {
        return find(users(), "userId", userId);
    }

    public JSONObject userByPhone(String phone) {
        for (JSONObject u : objects(users())) {
            if (!phone.isEmpty() && phone.equals(u.optString("phone"))) return u;
        }
        return null;
    }

    /** The user a utoken was issued to, or null when the token is unknown or expired. */
    public JSONObject userByToken(String utoken) {
        Integer id = sessions.get(utoken);
        return id == null ? null : userById(id);
    }

    /** Issues a new utoken for the user; earlier ones stay valid. */
    public String login(JSONObject user) {
        String token = randomHex(16);
        sessions.put(token, user.optInt("userId"));
        return token;
    }

    // ---------------------------------------------------------------- SMS codes

    /** Makes a 6-digit code for phone, replacing the last one, and returns its signToken. */
    public String sendCode(String phone, int vcodeType) {
        String code = String.format("%06d", random.nextInt(1000000));
        String signToken = randomHex(12);
        long now = now();
        JSONObject rec = new JSONObject();
        put(rec, "phone", phone);
        put(rec, "code", code);
        put(rec, "vcodeType", vcodeType);
        put(rec, "time", now);
        JSONObject sent = copy(rec);
        put(sent, "signToken", signToken);
        codes.put(phone, sent);
        outbox.add(rec);
        // No SMS is sent: the code is only printed to standard output and kept in the outbox,
        // where outbox(phone) hands it to tests.
        System.out.println("[api-server] SMS to " + phone + ": " + code + " (vcodeType " + vcodeType + ")");
        return signToken;
    }

    /**
     * Checks and uses up the code sent to phone. Returns null when it matches, else the message
     * to show.
     */
    public String checkCode(String phone, String vcode, String signToken, int vcodeType) {
        JSONObject rec = codes.get(phone);
        if (rec == null || !rec.optString("signToken").equals(signToken) || rec.optInt("vcodeType") != vcodeType) {
            return "请先获取验证码";
        }
        if (now() - rec.optLong("time") > CODE_TTL) {
            return "验证码已过期，请重新获取";
        }
        if (!rec.optString("code").equals(vcode)) {
            return "验证码错误";
        }
        codes.remove(phone);
        return null;
    }

    /** Codes sent, newest first; phone may be null for all. */
    public JSONArray outbox(String phone) {
        JSONArray out = new JSONArray();
        for (int i = outbox.size() - 1; i >= 0; i--) {
            JSONObject rec = outbox.get(i);
            if (phone == null || phone.equals(rec.optString("phone"))) out.put(rec);
        }
        return out;
    }

    // ---------------------------------------------------------------- auto-auth links

    /** A lwtmall://uc/autoauth link that logs phone in once within the hour. */
    public String autoAuthLink(String phone, String retUrl) {
        String token = randomHex(16);
        String sign = sha1Hex((token + phone).getBytes(StandardCharsets.UTF_8)).substring(0, 16);
        JSONObject rec = new JSONObject();
        put(rec, "phone", phone);
        put(rec, "sign", sign);
        put(rec, "retUrl", retUrl == null ? "" : retUrl);
        put(rec, "expires", now() + TICKET_TTL);
        autoAuth.put(token, rec);
        return "lwtmall://uc/autoauth?token=" + token + "&sign=" + sign + "&retUrl=" + Req.encode(retUrl == null ? "" : retUrl);
    }

    /** The link's record {phone, retUrl} when token and sign match and it is unused, else null. */
    public JSONObject takeAutoAuth(String token, String sign) {
        JSONObject rec = autoAuth.get(token);
        if (rec == null || !rec.optString("sign").equals(sign) || rec.optLong("expires") < now()) {
            return null;
        }
        autoAuth.remove(token);
        return rec;
    }

    // ---------------------------------------------------------------- files and uploads

    /** The absolute URL an upload with this ticket is posted to. */
    public String newUploadUrl() {
        String ticket = randomHex(12);
        tickets.put(ticket, now() + TICKET_TTL);
        return baseUrl + "upload?ticket=" + ticket;
    }

    public boolean validTicket(String ticket) {
        Long expires = ticket == null ? null : tickets.get(ticket);
        return expires != null && expires > now();
    }

    /** Stores bytes under key (the SHA-1 hex of the bytes when key is blank); returns the key. */
    public String putFile(String key, byte[] bytes) {
        if (key == null || key.trim().isEmpty()) key = sha1Hex(bytes);
        // Uploaded bytes live only in this map, so reset drops everything uploaded since the last
        // reset.
        files.put(key, bytes);
        return key;
    }

    public byte[] file(String key) {
        return files.get(key);
    }

    public String fileUrl(String key) {
        return baseUrl + "files/" + Req.encode(key).replace("+", "%20");
    }

    // ---------------------------------------------------------------- payments and events

    /** Pay endpoints answer unpaid until a test marks the order paid. */
    public boolean isPaid(String orderId) {
        return paidOrders.contains(orderId);
    }

    public void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    /** Records a report the app sends (device token, app start/stop, statistic). */
    public void addEvent(String type, JSONObject fields) {
        JSONObject e = copy(fields);
        put(e, "type", type);
        put(e, "time", now());
        events.add(e);
    }

    public List<JSONObject> events() {
        return events;
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Wall-clock milliseconds. Not System.currentTimeMillis(): inside a Robolectric sandbox that
     * call answers the simulated clock, while the app compares expiry dates with new Date().
     */
    public static long now() {
        return Instant.now().toEpochMilli();
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    public static String sha1Hex(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
