/*
 * Parses the message returned after a send and provides parseMessage, which
 * LetterChatMessageResult reuses for every row of a message page. fromJson reads the base fields,
 * then builds a ChatMessageInfo only when "chatMessageInfo" is an object.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.Letter.ChatMessageInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送消息/反馈(chat/sendMessage.json, chat/sendShare.json, msg/feedback.json)
 */
public class LetterChatSendMessageResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    // 刚发出的消息,回复里没有时为null
    public ChatMessageInfo chatMessageInfo;

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // A missing or non-object value leaves chatMessageInfo null without raising an exception.
        JSONObject contentObj = jobj.optJSONObject("chatMessageInfo");
        if (contentObj != null) {
            chatMessageInfo = parseMessage(contentObj);
        }
    }

    /**
     * One message; chat/messageList.json rows carry the same keys plus ifMaster.
     */
    static ChatMessageInfo parseMessage(JSONObject contentObj) {
        // The keys of one msg/mallOfficialMessage.json entry.
        ChatMessageInfo chatMessageInfo = new ChatMessageInfo();
        // The id is kept as a string, so a numeric id such as 42 becomes "42".
        chatMessageInfo.setMessageId(contentObj.optString("id"));
        chatMessageInfo.setUserId(contentObj.optInt("userId"));
        // 自己发出的消息
        chatMessageInfo.setIfMaster(contentObj.optInt("ifMaster", 1));
        // The JSON keys contentType and message fill msgType and content, so the names differ
        // between the reply and the entity.
        chatMessageInfo.setMsgType(contentObj.optInt("contentType"));
        chatMessageInfo.setContent(contentObj.optString("message"));
        chatMessageInfo.setImageUrl(contentObj.optString("imageUrl"));
        // The time arrives twice: msgTimeMill as a long from optLong, 0 when absent, and msgTime
        // as display text.
        chatMessageInfo.setMsgTimeMill(contentObj.optLong("msgTimeMill"));
        chatMessageInfo.setMsgTime(contentObj.optString("msgTime"));
        chatMessageInfo.setNickName(contentObj.optString("nickname"));
        chatMessageInfo.setFigureUrl(contentObj.optString("figureUrl"));
        chatMessageInfo.setJumpUrl(contentObj.optString("jumpUrl"));
        chatMessageInfo.setTitle(contentObj.optString("title"));
        chatMessageInfo.setSubtitle(contentObj.optString("subtitle"));
        chatMessageInfo.setUrl(contentObj.optString("url"));
        chatMessageInfo.setCreateTime(contentObj.optString("createTime"));
        // zoneScheme is used when present, otherwise zoneUrl, otherwise "".
        chatMessageInfo.setZoneUrl(contentObj.optString("zoneScheme",
                contentObj.optString("zoneUrl")));
        return chatMessageInfo;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
