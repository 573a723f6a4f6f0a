/*
 * Parses a paged list of private-chat sessions from a server JSON response into ChatSessionInfo
 * objects. fromJson first has the base class read the shared status fields, then copies limit and
 * start and builds a fresh session list from the sessionInfos array. toJson writes back only the
 * status. The custom serialization hooks just run the default mechanism.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.Letter.ChatSessionInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信会话列表
 */
public class LetterChatSessionResult extends BaseResult {

    private static final long serialVersionUID = 1L;


    public int limit;
    public int start;
    public List<ChatSessionInfo> chatSessionInfos;

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {

        //解析Base信息
        parseBaseFields(jobj);

        // limit and start are assigned only when their keys exist, so an absent key leaves the
        // previous value, which is 0 on a new object.
        if (jobj.has("limit")) {
            limit = jobj.optInt("limit");
        }
        if (jobj.has("start")) {
            start = jobj.optInt("start");
        }
        if (jobj.has("sessionInfos")) {

            // A new list replaces any earlier one, so parsing twice does not accumulate sessions.
            // Without a sessionInfos key the field stays as it was, which is null on a new object.
            chatSessionInfos = new ArrayList<ChatSessionInfo>();
            JSONArray contentArray = jobj.optJSONArray("sessionInfos");
            for (int i = 0; i < contentArray.length(); ++i) {

                JSONObject contentObj = contentArray.optJSONObject(i);

                ChatSessionInfo chatSessionInfo = new ChatSessionInfo();

                chatSessionInfo.setSessionId(contentObj.optString("sessionId"));
                chatSessionInfo.setOtherUserId(contentObj.optInt("otherUserId"));
                chatSessionInfo.setOtherNickname(contentObj.optString("otherNickname"));
                chatSessionInfo.setOtherFigureurl(contentObj.optString("otherFigureurl"));

                // optString with a fallback prefers zoneScheme. With zoneScheme "a", both
                // OtherZoneUrl and ZoneUrl become "a". Without it they take otherZoneUrl and
                // zoneUrl respectively, or an empty string if those are missing too.
                chatSessionInfo.setOtherZoneUrl(contentObj.optString("zoneScheme", contentObj.optString("otherZoneUrl")));
                chatSessionInfo.setZoneUrl(contentObj.optString("zoneScheme", contentObj.optString("zoneUrl")));
                chatSessionInfo.setUnReadMsgCount(contentObj.optInt("unReadMsgCount"));
                chatSessionInfo.setLastMsg(contentObj.optString("lastMsg"));
                chatSessionInfo.setLastMsgTime(contentObj.optString("lastMsgTime"));
                chatSessionInfo.setSessionType(contentObj.optInt("sessionType"));
                chatSessionInfos.add(chatSessionInfo);
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject jobj = null;

        jobj = this.toJsonWithStatus(bStatus);

        return jobj;
    }

    /**
     * Uses only default serialization, writing the fields with no extra data.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
        oos.defaultWriteObject();
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
        ois.defaultReadObject();
    }

}
