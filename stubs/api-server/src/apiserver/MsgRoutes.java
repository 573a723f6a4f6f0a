package apiserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * msg/*: the message centre, the official-account thread (with the user's feedback) and the
 * system notices. A message is {messageId, userId, category official|system, title, content,
 * imageUrl, jumpUrl, time, read}; feedback is an official message with fromUser true.
 */
public class MsgRoutes {
    /** The message centre's categories: category, title, msgType (MessageActivity's icons; 4 = logoUrl), page. */
    static final String[][] CATEGORIES = {{"official", "官方消息", "0", "lwt://msg/official"}, {"system", "系统消息", "4", "lwt://msg/system"}};

    static void register(ApiServer server) {
        server.route("msg/mymsg.json", MsgRoutes::myMsg);
        server.route("msg/mallOfficialMessage.json", MsgRoutes::officialMessages);
        server.route("msg/mallSystemMessage.json", MsgRoutes::systemMessages);
        server.route("msg/feedback.json", MsgRoutes::feedback);
    }

    /** MessageListResult: mallMsgItems (one per category with its unread count), unreadMsgCount, myMsgInfo. */
    static JSONObject myMsg(Req req) {
        JSONObject user = req.requireUser();
        List<JSONObject> unread = CommonRoutes.unreadMessages(req.store, user.optInt("userId"));
        JSONArray items = new JSONArray();
        for (String[] c : CATEGORIES) {
            int count = 0;
            for (JSONObject m : unread) if (c[0].equals(m.optString("category"))) count++;
            JSONObject item = new JSONObject();
            Store.put(item, "title", c[1]);
            Store.put(item, "logoUrl", req.url("files/item.png"));
            Store.put(item, "unreadCount", count);
            Store.put(item, "msgType", Integer.parseInt(c[2]));
            Store.put(item, "jumpUrl", c[3]);
            items.put(item);
        }
        JSONObject r = Req.ok("");
        Store.put(r, "mallMsgItems", items);
        Store.put(r, "unreadMsgCount", unread.size());
        if (!unread.isEmpty()) {
            JSONObject info = new JSONObject();
            Store.put(info, "jumpUrl", unread.get(0).optString("jumpUrl"));
            Store.put(info, "msgContent", unread.get(0).optString("title"));
            Store.put(r, "myMsgInfo", info);
        }
        return r;
    }

    static JSONObject officialMessages(Req req) {
        return thread(req, "official");
    }

    static JSONObject systemMessages(Req req) {
        return thread(req, "system");
    }

    /**
     * MessageOfficialResult: a page of the category's messages, newest first (the app turns it
     * round), start = where the next older page begins, limit, reqTimeMill. The messages shown
     * count as read.
     */
    static JSONObject thread(Req req, String category) {
        JSONObject user = req.requireUser();
        List<JSONObject> mine = messages(req.store, user.optInt("userId"), category);
        JSONArray page = req.page(new JSONArray(mine));
        JSONArray list = new JSONArray();
        for (int i = 0; i < page.length(); i++) {
            JSONObject m = page.optJSONObject(i);
            Store.put(m, "read", true);
            list.put(messageJson(req, m, user));
        }
        JSONObject r = Req.ok("");
        Store.put(r, "messageList", list);
        Store.put(r, "start", req.start() + list.length());
        Store.put(r, "limit", req.limit());
        long reqTime = req.data.optLong("firstPageReqTimeMill");
        Store.put(r, "reqTimeMill", reqTime > 0 ? reqTime : Store.now());
        return r;
    }

    /** LetterChatSendMessageResult: the feedback (contentType 1 text in message, 2 the upload's reply) as it joins the thread. */
    static JSONObject feedback(Req req) {
        JSONObject user = req.requireUser();
        int type = req.data.optInt("contentType");
        String message = req.requireStr("message", "反馈内容不能为空");
        JSONArray all = req.store.list("msg", "messages");
        JSONObject m = new JSONObject();
        Store.put(m, "messageId", Store.nextId(all, "messageId"));
        Store.put(m, "userId", user.optInt("userId"));
        Store.put(m, "category", "official");
        Store.put(m, "fromUser", true);
        if (type == 2) {
            Store.put(m, "contentType", 2);
            Store.put(m, "imageUrl", UserRoutes.uploadedFileUrl(req, message));
        } else if (type == 1) {
            Store.put(m, "contentType", 1);
            Store.put(m, "content", message);
        } else {
            throw new Req.Fail(Req.BAD_PARAM, "反馈类型错误");
        }
        Store.put(m, "time", Store.now());
        Store.put(m, "read", true);
        all.put(m);
        JSONObject r = Req.ok("反馈成功");
        Store.put(r, "chatMessageInfo", messageJson(req, m, user));
        return r;
    }

    /** The user's messages of a category, newest first. */
    static List<JSONObject> messages(Store store, int userId, String category) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : Store.objects(store.list("msg", "messages"))) {
            if (m.optInt("userId") == userId && category.equals(m.optString("category"))) out.add(m);
        }
        out.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        return out;
    }

    /** A message as MessageOfficialResult reads it; the user's own carry their userId (the app's right side). */
    static JSONObject messageJson(Req req, JSONObject m, JSONObject user) {
        boolean fromUser = m.optBoolean("fromUser");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(m.optLong("time")));
        JSONObject o = new JSONObject();
        Store.put(o, "id", String.valueOf(m.optInt("messageId")));
        Store.put(o, "userId", fromUser ? user.optInt("userId") : 0);
        String image = m.optString("imageUrl");
        Store.put(o, "contentType", m.has("contentType") ? m.optInt("contentType") : image.isEmpty() ? 1 : 3);
        String text = m.optString("title");
        if (!m.optString("content").isEmpty()) text = text.isEmpty() ? m.optString("content") : text + "\n" + m.optString("content");
        Store.put(o, "message", fromUser || "official".equals(m.optString("category")) ? text : "");
        Store.put(o, "content", m.optString("content"));
        Store.put(o, "title", fromUser ? "" : m.optString("title"));
        Store.put(o, "imageUrl", image);
        Store.put(o, "jumpUrl", m.optString("jumpUrl"));
        Store.put(o, "url", m.optString("jumpUrl"));
        Store.put(o, "msgTimeMill", m.optLong("time"));
        Store.put(o, "msgTime", time);
        Store.put(o, "createTime", time);
        Store.put(o, "nickname", fromUser ? user.optString("nickname") : "舞友商城");
        Store.put(o, "figureUrl", fromUser ? user.optString("figureurl") : req.url("files/item.png"));
        return o;
    }
}
