/*
 * Parses ranking boards into a list of video boards and a list of people boards. Both are stored
 * as VideoRank objects carrying the board's name, type, covers and description. For video boards
 * each item in the nested list becomes a Video; for people boards each becomes a User. Both outer
 * lists are created in the constructor and appended to by fromJson, so repeated parses accumulate
 * boards. toJson writes only the status.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.user.User;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.entity.video.VideoRank;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜返回结果
 */
public class RankResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<VideoRank> videoRankList;
    public ArrayList<VideoRank> peopleRankList;
    /**
     * Working fields that are reassigned to a new list for every board that has items. After
     * parsing they point at the last such board's items, and default serialization writes them
     * too.
     */
    private ArrayList<Video> videoArrayList;
    private ArrayList<User> peopleArrayList;


    public RankResult() {
        videoRankList = new ArrayList<VideoRank>();
        peopleRankList = new ArrayList<VideoRank>();
    }


    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);

        // Scratch variables shared by both loops.
        JSONArray array;
        JSONObject object;
        JSONArray listArray;
        JSONObject itemObject;
        VideoRank videoRank;

        if (jobj.has("videoRankList")) {
            array = jobj.optJSONArray("videoRankList");

            // A missing, non-array or empty board array adds nothing.
            if (null != array && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    videoRank = new VideoRank();
                    object = array.optJSONObject(i);

                    videoRank.setId(object.optInt("id"));
                    videoRank.setRankListName(object.optString("rankListName"));
                    videoRank.setRankListType(object.optInt("rankListType"));
                    videoRank.setCover(object.optString("cover"));
                    videoRank.setMiddleCover(object.optString("middleCover"));
                    videoRank.setBigCover(object.optString("bigCover"));
                    videoRank.setRankListDesc(object.optString("rankListDesc"));

                    listArray = object.optJSONArray("list");
                    // A board whose list is missing or empty is still added, but setVideoArrayList
                    // is never called for it.
                    if (null != listArray && listArray.length() > 0) {
                        // A fresh list per board keeps the items of different boards apart;
                        // reusing one list would make every board share the same items.
                        videoArrayList = new ArrayList<Video>();
                        Video videoInfo;

                        for (int j = 0; j < listArray.length(); j++) {
                            videoInfo = new Video();
                            itemObject = listArray.optJSONObject(j);
                            videoInfo.setVideoId(itemObject.optInt("videoId"));
                            videoInfo.setImgUrl(itemObject.optString("imgUrl"));
                            videoInfo.setTitle(itemObject.optString("title"));
                            // is9IVideo defaults to 1 when the key is missing, unlike the other
                            // numeric keys here, which default to 0.
                            videoInfo.setIs9IVideo(itemObject.optInt("is9IVideo",1));
                            // The response's videoH5Url is stored as the H5 url.
                            videoInfo.setH5Url(itemObject.optString("videoH5Url"));

                            videoArrayList.add(videoInfo);
                        }
                        videoRank.setVideoArrayList(videoArrayList);
                    }
                    videoRankList.add(videoRank);
                }
            }
        }

        // People boards use the same VideoRank type and the same board fields as video boards;
        // only the nested items differ.
        if (jobj.has("peopleRankList")) {
            array = jobj.optJSONArray("peopleRankList");
            if (null != array && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    videoRank = new VideoRank();
                    object = array.optJSONObject(i);

                    videoRank.setId(object.optInt("id"));
                    videoRank.setRankListName(object.optString("rankListName"));
                    videoRank.setRankListType(object.optInt("rankListType"));
                    videoRank.setCover(object.optString("cover"));
                    videoRank.setMiddleCover(object.optString("middleCover"));
                    videoRank.setBigCover(object.optString("bigCover"));
                    videoRank.setRankListDesc(object.optString("rankListDesc"));

                    listArray = object.optJSONArray("list");
                    if (null != listArray && listArray.length() > 0) {
                        peopleArrayList = new ArrayList<User>();
                        User user;
                        for (int j = 0; j < listArray.length(); j++) {
                            user = new User();
                            itemObject = listArray.optJSONObject(j);
                            user.setNickname(itemObject.optString("nickname"));
                            user.setFigureurl(itemObject.optString("figureurl"));
                            user.setUserId(itemObject.optInt("userId"));
                            // The response's userGrade is stored as the user's grade string.
                            user.setGrade(itemObject.optString("userGrade"));
                            peopleArrayList.add(user);
                        }
                        videoRank.setPeopleArraylList(peopleArrayList);
                    }
                    peopleRankList.add(videoRank);
                }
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
