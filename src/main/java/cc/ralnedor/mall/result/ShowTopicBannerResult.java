package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.show.ShowTopic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 秀页面头部(show/bannershowtopic.json): 轮播话题、话题格子、公告
 */
public class ShowTopicBannerResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    // 轮播
    public List<ShowTopic> showTopicList = new ArrayList<ShowTopic>();
    // 话题格子
    public List<ShowTopic> topicItemList = new ArrayList<ShowTopic>();
    // 公告及其链接,没有时为""
    public String showNotice;
    public String showNoticeUrl;

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        showNotice = jobj.optString("showNotice");
        showNoticeUrl = jobj.optString("showNoticeUrl");
        parseTopics(jobj.optJSONArray("topicList"), showTopicList);
        parseTopics(jobj.optJSONArray("topicItemList"), topicItemList);
    }

    /**
     * Topics carry the keys show/listshowtopic.json uses, plus topicType and topicUrl.
     */
    private static void parseTopics(JSONArray topicArray, List<ShowTopic> topics)
            throws JSONException {
        if (topicArray == null) {
            return;
        }
        for (int i = 0; i < topicArray.length(); i++) {
            JSONObject jsonObj = topicArray.getJSONObject(i);
            ShowTopic topic = new ShowTopic();
            topic.setId(jsonObj.optInt("id"));
            topic.setTopicName(jsonObj.optString("name"));
            topic.setTopicImage(jsonObj.optString("cover"));
            topic.setJoinCountShow(jsonObj.optString("joinCountShow"));
            topic.setShowCountShow(jsonObj.optString("showCountShow"));
            topic.setDescription(jsonObj.optString("description"));
            topic.setTopicType(jsonObj.optInt("topicType"));
            topic.setTopicUrl(jsonObj.optString("topicUrl"));
            topics.add(topic);
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        fromJson(new JSONObject((String) in.readObject()));
    }
}
