/*
 * Parses one page of chat messages and reads each entry with
 * LetterChatSendMessageResult.parseMessage, so listed and just-sent messages are built the same
 * way.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import cc.ralnedor.mall.entity.Letter.ChatMessageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信消息列表: chat/messageList.json
 */
public class LetterChatMessageResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public int start, limit;
    // 一页消息, 由旧到新
    public ArrayList<ChatMessageInfo> chatMessageInfos = new ArrayList<ChatMessageInfo>();

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // start and limit are overwritten on every call and read 0 when absent, unlike the
        // has-guarded paging of the other list results.
        start = jobj.optInt("start");
        limit = jobj.optInt("limit");
        JSONArray list = jobj.optJSONArray("chatMessageInfos");
        // The null check sits in the loop condition, so a missing array runs no iterations, but a
        // non-object entry still makes getJSONObject throw.
        for (int i = 0; list != null && i < list.length(); i++) {
            chatMessageInfos.add(LetterChatSendMessageResult.parseMessage(list.getJSONObject(i)));
        }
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
