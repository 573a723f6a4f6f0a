package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.home.HomeMessage;
import cc.ralnedor.mall.utils.AppSettings;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<HomeMessage> messages;

    public int unreadMsgCount;//未读消息总条数


    public MessageListResult(){

        messages = new ArrayList<HomeMessage>();
    }

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);

        JSONObject messageObj;
        HomeMessage message;
        if(jobj.has("mallMsgItems")){

            // getJSONArray and getJSONObject throw when the value is not an array or an object,
            // which fails the whole parse.
            JSONArray resultJSONArray = jobj.getJSONArray("mallMsgItems");
            if(null != resultJSONArray && resultJSONArray.length() > 0){
                for(int i = 0; i < resultJSONArray.length(); i++){
                    messageObj = resultJSONArray.getJSONObject(i);
                    message = new HomeMessage();

                    message.setTitle(messageObj.optString("title"));
                    message.setLogoUrl(messageObj.optString("logoUrl"));
                    message.setUnreadCount(messageObj.optInt("unreadCount"));


                    message.setMsgType(messageObj.optInt("msgType"));
                    message.setJumpUrl(messageObj.optString("jumpUrl"));
                    messages.add(message);
                }
            }
        }

        // A missing count becomes 0 and is still cached, which overwrites any earlier total.
        unreadMsgCount = jobj.optInt("unreadMsgCount");

        //缓存用户总未读的消息数量
        AppSettings.getInstance().setUnreadMsgCount(unreadMsgCount);

        if(jobj.has("myMsgInfo")){

            JSONObject myMsgInfoObj = jobj.optJSONObject("myMsgInfo");

            // clearUnreadMsg runs whenever myMsgInfo lacks either key. With jumpUrl but no
            // msgContent, it runs after the URL was just set.
            if(myMsgInfoObj.has("jumpUrl")){

                AppSettings.getInstance().setUnreadMsgUrl(myMsgInfoObj.optString("jumpUrl"));
            }else{

                AppSettings.getInstance().clearUnreadMsg();
            }

            if(myMsgInfoObj.has("msgContent")){

                AppSettings.getInstance().setUnreadMsgContent(myMsgInfoObj.optString("msgContent"));
            }else{

                AppSettings.getInstance().clearUnreadMsg();
            }

        }else{

            AppSettings.getInstance().clearUnreadMsg();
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
