/*
 * Parses a page of official messages into ChatMessageInfo objects, marking which messages the
 * signed-in user sent. fromJson reads base status, paging and timing values, then rebuilds the
 * message list from messageList. It walks the array from its end, so the resulting list reverses
 * the server order. The user id comes from the UserSession singleton, so it must hold the current
 * user before parsing for the ownership marks to be right. toJson writes only the status.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.Letter.ChatMessageInfo;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.user.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageOfficialResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public int limit;
    public int start;
    public long getTime;
    public long reqTimeMill;

    public List<ChatMessageInfo> chatMessageInfos;

    public MessageOfficialResult(){

    }

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // Each of these four values is overwritten only when its key is present.
        if(jobj.has("limit")){
            limit = jobj.optInt("limit");
        }
        if(jobj.has("start")){
            start = jobj.optInt("start");
        }
        if(jobj.has("getTime")){
            getTime = jobj.optLong("getTime");
        }
        if(jobj.has("reqTimeMill")){
            reqTimeMill = jobj.optLong("reqTimeMill");
        }

        if(jobj.has("messageList")){

            // A new list replaces the previous one on each parse that carries messageList.
            chatMessageInfos = new ArrayList<ChatMessageInfo>();
            JSONArray contentArray = jobj.optJSONArray("messageList");

            ChatMessageInfo chatMessageInfo;

            //取得自己的用户ID
            int myUserId = UserSession.getInstance().getUserId();

            // Iterates from the last element down, so a server array [a, b, c] becomes the list
            // [c, b, a].
            for(int i = contentArray.length() - 1; i >= 0; --i){

                JSONObject contentObj = contentArray.optJSONObject(i);
                chatMessageInfo = new ChatMessageInfo();
                chatMessageInfo.setMessageId(contentObj.optString("id"));
                chatMessageInfo.setUserId(contentObj.optInt("userId"));

                //自己发送的消息标记ifMaster为1
                if(chatMessageInfo.getUserId() == myUserId && chatMessageInfo.getUserId() > 0){
                    chatMessageInfo.setIfMaster(1);
                }else{
                    chatMessageInfo.setIfMaster(0);
                }
                // The server's contentType is stored as the message type.
                chatMessageInfo.setMsgType(contentObj.optInt("contentType"));

                chatMessageInfo.setContent(contentObj.optString("message"));
                chatMessageInfo.setImageUrl(contentObj.optString("imageUrl"));
                chatMessageInfo.setMsgTimeMill(contentObj.optLong("msgTimeMill"));
                chatMessageInfo.setMsgTime(contentObj.optString("msgTime"));
                chatMessageInfo.setNickName(contentObj.optString("nickname"));
                chatMessageInfo.setFigureUrl(contentObj.optString("figureUrl"));
                chatMessageInfo.setJumpUrl(contentObj.optString("jumpUrl"));
                chatMessageInfo.setTitle(contentObj.optString("title"));
                chatMessageInfo.setSubtitle(contentObj.optString("subtitle"));


                //message为空时改用content
                if(TextUtil.isBlank(chatMessageInfo.getContent())){

                    chatMessageInfo.setContent(contentObj.optString("content").toString().replace("\\n", "<br />"));
                    chatMessageInfo.setContent(contentObj.optString("content").toString().replace("\n", "<br />"));
                }

                chatMessageInfo.setUrl(contentObj.optString("url"));
                chatMessageInfo.setCreateTime(contentObj.optString("createTime"));

                //跳转
                chatMessageInfo.setZoneUrl(contentObj.optString("zoneScheme", contentObj.optString("zoneUrl")));

                chatMessageInfos.add(chatMessageInfo);
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject jobj = null;

        jobj = this.toJsonWithStatus(bStatus);

        return jobj;
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }


}
