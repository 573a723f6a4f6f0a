/*
 * Turns a topic-list response into two lists plus paging values. fromJson reads the base fields,
 * then limit, start and requestType when present. It then builds a ShowTopic for each "topicList"
 * entry and a VideoTopic for each "ausleseTopicInfos" entry. Both lists are appended to and never
 * cleared, so parsing a second response into the same object keeps the earlier entries. toJson
 * adds none of these fields, so only default Java serialization carries them.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.show.ShowTopic;
import cc.ralnedor.mall.entity.video.VideoTopic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowTopicListResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Filled in array order from "topicList". It starts empty, so a response without that key
     * leaves it empty rather than null.
     */
    public List<ShowTopic> showTopicList = new ArrayList<ShowTopic>();
    public List<VideoTopic> videoTopicInfos = new ArrayList<VideoTopic>();
    /**
     * Each of requestType, limit and start keeps its previous value, 0 on a new object, when the
     * response omits its key.
     */
    public int requestType;
    public int limit;
    public int start;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.parseBaseFields(jsonObject);
        if (jsonObject.has("limit")) {
            limit = jsonObject.optInt("limit");
        }
        if (jsonObject.has("start")) {
            start = jsonObject.optInt("start");
        }
        if (jsonObject.has("requestType")) {
            requestType = jsonObject.optInt("requestType");
        }
        // These locals are reused across iterations, but each entry gets a new ShowTopic, so list
        // items never share an instance.
        JSONArray topicArray = null;
        JSONObject jsonObj = null;
        int id = 0;
        String topicName = "";
        String topicImage = "";
        String joinCountShow = "";
        String showCountShow = "";
        String description = "";
        ShowTopic topic = null;
        if (jsonObject.has("topicList")) {
            // getJSONArray throws a JSONException when the key holds something other than an
            // array, and that ends the parse before the video topics below.
            topicArray = jsonObject.getJSONArray("topicList");
            if (topicArray != null && topicArray.length() > 0) {
                for (int i = 0; i < topicArray.length(); i++) {
                    jsonObj = topicArray.getJSONObject(i);
                    // No key is checked inside the loop, so an entry missing "id" gives 0 and a
                    // missing string field gives an empty string.
                    id = jsonObj.optInt("id");
                    topicName = jsonObj.optString("name");
                    topicImage = jsonObj.optString("cover");
                    joinCountShow = jsonObj.optString("joinCountShow");
                    showCountShow = jsonObj.optString("showCountShow");
                    description = jsonObj.optString("description");
                    topic = new ShowTopic();
                    topic.setId(id);
                    topic.setTopicName(topicName);
                    topic.setTopicImage(topicImage);
                    topic.setJoinCountShow(joinCountShow);
                    topic.setShowCountShow(showCountShow);
                    topic.setDescription(description);
                    showTopicList.add(topic);
                }
            }
        }
        
        if (jsonObject.has("ausleseTopicInfos")) {
            topicArray = jsonObject.getJSONArray("ausleseTopicInfos");
            if (topicArray != null && topicArray.length() > 0) {
                for (int i = 0; i < topicArray.length(); i++) {
                    jsonObj = topicArray.getJSONObject(i);
                    // Title, subTitle and jumpUrl map across directly, and missing keys become 0
                    // or empty strings as above.
                    VideoTopic videoTopic = new VideoTopic();
                    videoTopic.setId(jsonObj.optInt("id"));
                    videoTopic.setCover(jsonObj.optString("cover"));
                    videoTopic.setTitle(jsonObj.optString("title"));
                    videoTopic.setSubTitle(jsonObj.optString("subTitle"));
                    videoTopic.setJumpUrl(jsonObj.optString("jumpUrl"));
                    videoTopicInfos.add(videoTopic);
                }
            }
        }
        
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJsonWithStatus(bStatus);
        return jsonObject;
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }

}
