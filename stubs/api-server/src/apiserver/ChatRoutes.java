package apiserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * chat/*: private letters between two users. Messages are kept under "chat" → "messages"
 * ({messageId, fromUserId, toUserId, content, time}).
 */
public class ChatRoutes {

    static void register(ApiServer server) {
        server.route("chat/messageList.json", ChatRoutes::messageList);
        server.route("chat/sendMessage.json", ChatRoutes::sendMessage);
    }

    /** LetterChatMessageResult: start, limit and chatMessageInfos, a page counted from the newest, oldest first. */
    static JSONObject messageList(Req req) {
        JSONObject me = req.requireUser();
        JSONObject other = otherUser(req);
        List<JSONObject> talk = new ArrayList<>();
        for (JSONObject m : Store.objects(req.store.list("chat", "messages"))) {
            if (between(m, me, other)) talk.add(m);
        }
        Collections.reverse(talk);
        List<JSONObject> slice = new ArrayList<>();
        for (int i = req.start(); i < talk.size() && slice.size() < req.limit(); i++) slice.add(talk.get(i));
        Collections.reverse(slice);
        JSONArray list = new JSONArray();
        for (JSONObject m : slice) list.put(messageJson(req.store, m, me.optInt("userId")));
        JSONObject r = Req.ok("");
        Store.put(r, "start", req.start() + slice.size());
        Store.put(r, "limit", req.limit());
        Store.put(r, "chatMessageInfos", list);
        return r;
    }

    /** LetterChatSendMessageResult: the stored message as chatMessageInfo. */
    static JSONObject sendMessage(Req req) {
        JSONObject me = req.requireUser();
        JSONObject other = otherUser(req);
        if (other.optInt("userId") == me.optInt("userId")) throw new Req.Fail(Req.BAD_PARAM, "不能给自己发私信");
        String content = req.str("message");
        if (content.isEmpty()) throw new Req.Fail(Req.BAD_PARAM, "私信内容不能为空");
        if (content.length() > 500) throw new Req.Fail(Req.BAD_PARAM, "私信内容不能超过500字");
        JSONArray messages = req.store.list("chat", "messages");
        JSONObject m = new JSONObject();
        Store.put(m, "messageId", Store.nextId(messages, "messageId"));
        Store.put(m, "fromUserId", me.optInt("userId"));
        Store.put(m, "toUserId", other.optInt("userId"));
        Store.put(m, "content", content);
        Store.put(m, "time", Store.now());
        messages.put(m);
        JSONObject r = Req.ok("发送成功");
        Store.put(r, "chatMessageInfo", messageJson(req.store, m, me.optInt("userId")));
        return r;
    }

    private static JSONObject otherUser(Req req) {
        JSONObject other = req.store.userById(req.data.optInt("otherUserId"));
        if (other == null) throw new Req.Fail(Req.NOT_FOUND, "该用户不存在");
        return other;
    }

    private static boolean between(JSONObject m, JSONObject a, JSONObject b) {
        int from = m.optInt("fromUserId"), to = m.optInt("toUserId");
        int x = a.optInt("userId"), y = b.optInt("userId");
        return (from == x && to == y) || (from == y && to == x);
    }

    /** One message as LetterChatSendMessageResult.parseMessage reads it; the text goes URL-encoded. */
    static JSONObject messageJson(Store store, JSONObject m, int viewerId) {
        JSONObject sender = store.userById(m.optInt("fromUserId"));
        JSONObject o = new JSONObject();
        Store.put(o, "id", String.valueOf(m.optInt("messageId")));
        Store.put(o, "userId", m.optInt("fromUserId"));
        Store.put(o, "ifMaster", m.optInt("fromUserId") == viewerId ? 1 : 0);
        Store.put(o, "contentType", 1);
        Store.put(o, "message", Req.encode(m.optString("content")));
        Store.put(o, "msgTimeMill", m.optLong("time"));
        Store.put(o, "msgTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(m.optLong("time"))));
        Store.put(o, "nickname", sender == null ? "" : sender.optString("nickname"));
        Store.put(o, "figureUrl", sender == null ? "" : sender.optString("figureurl"));
        return o;
    }
}
