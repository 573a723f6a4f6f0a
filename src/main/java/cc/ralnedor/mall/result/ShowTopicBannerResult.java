/*
 * Holds the header of the show page: a carousel topic list, a topic grid list and a notice with
 * its link. fromJson reads the base fields, sets both notice strings and fills each list through
 * parseTopics, while toJson writes the same keys back through topicsToJson. Unlike the sibling
 * results, Java serialization stores the object as this JSON text and readObject rebuilds it with
 * fromJson, so writeObject, parseTopics and topicsToJson must keep the same keys.
 */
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
        // Both notice fields are overwritten on every parse, so no older notice survives a
        // reparse.
        showNotice = jobj.optString("showNotice");
        showNoticeUrl = jobj.optString("showNoticeUrl");
        // topicList feeds the carousel and topicItemList the grid; parseTopics appends, so parsing
        // into a list that is not empty adds to its topics.
        parseTopics(jobj.optJSONArray("topicList"), showTopicList);
        parseTopics(jobj.optJSONArray("topicItemList"), topicItemList);
    }

    /**
     * Topics carry the keys show/listshowtopic.json uses, plus topicType and topicUrl.
     */
    private static void parseTopics(JSONArray topicArray, List<ShowTopic> topics)
            throws JSONException {
        // A missing or non-array key arrives here as null and leaves the target list unchanged.
        if (topicArray == null) {
            return;
        }
        for (int i = 0; i < topicArray.length(); i++) {
            // getJSONObject throws JSONException for a non-object element, so one bad carousel
            // entry also stops the grid list from being read.
            JSONObject jsonObj = topicArray.getJSONObject(i);
            ShowTopic topic = new ShowTopic();
            topic.setId(jsonObj.optInt("id"));
            // Reply keys differ from the setter names: name feeds the topic name and cover the
            // image.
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
        JSONObject jobj = super.toJsonWithStatus(bStatus);
        // JSONObject.put removes the key when the value is null, so a null notice is left out and
        // reads back as "" after fromJson.
        jobj.put("showNotice", showNotice);
        jobj.put("showNoticeUrl", showNoticeUrl);
        jobj.put("topicList", topicsToJson(showTopicList));
        jobj.put("topicItemList", topicsToJson(topicItemList));
        return jobj;
    }

    private static JSONArray topicsToJson(List<ShowTopic> topics) throws JSONException {
        JSONArray topicArray = new JSONArray();
        // Each topic is written under the same keys parseTopics reads, which lets readObject
        // rebuild both lists; a new topic field must be added in both methods.
        for (ShowTopic topic : topics) {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("id", topic.getId());
            jsonObj.put("name", topic.getName());
            jsonObj.put("cover", topic.getImageUrl());
            jsonObj.put("joinCountShow", topic.getJoinCount());
            jsonObj.put("showCountShow", topic.getShowCount());
            jsonObj.put("description", topic.getDescription());
            jsonObj.put("topicType", topic.getLinkType());
            jsonObj.put("topicUrl", topic.getLinkUrl());
            topicArray.put(jsonObj);
        }
        return topicArray;
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        // Instead of the default field layout, the stream holds a single String: the full JSON
        // from toJson.
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        // Deserialization does not run this class's field initializers, so both lists would be
        // null here; without recreating them, the first add in fromJson would throw
        // NullPointerException.
        showTopicList = new ArrayList<ShowTopic>();
        topicItemList = new ArrayList<ShowTopic>();
        // The cast expects the String that writeObject stored; any other object in the stream
        // throws ClassCastException.
        fromJson(new JSONObject((String) in.readObject()));
    }
}
