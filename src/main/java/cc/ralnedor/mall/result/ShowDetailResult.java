/*
 * Assembles a show's detail page from one reply: the show, two comment lists, the users who
 * praised it and an optional ad. The show, comments and praises reuse ShowListResult.parseShow,
 * ShowNewCommentResult.parseComment and ShowRecommentFollowResult.parsePraise, so their keys match
 * those replies, while the ad is read inline into a StartAd. A missing part leaves its field null
 * or its list empty, but an exception while parsing one part also skips every part after it.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.home.StartAd;
import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.entity.show.ShowComment;
import cc.ralnedor.mall.entity.show.ShowDetailPraise;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 舞友秀详情(show/detail.json): 秀、第一页评论、热门评论、点赞用户、广告
 */
public class ShowDetailResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    // Null when the reply has no show.
    public Show show;
    // Null when the reply has no appAdInfo.
    public StartAd startAd;
    /**
     * First page of comments, in reply order.
     */
    public List<ShowComment> showComments = new ArrayList<ShowComment>();
    /**
     * Hot comments are kept apart from the ordinary ones, though both use the same parser.
     */
    public List<ShowComment> showHotComments = new ArrayList<ShowComment>();
    public List<ShowDetailPraise> showDetailPraises = new ArrayList<ShowDetailPraise>();

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        JSONObject showObject = jobj.optJSONObject("show");
        // Only an object value is parsed; anything else leaves show null and parsing goes on.
        if (showObject != null) {
            show = ShowListResult.parseShow(showObject);
        }
        if (jobj.has("comments")) {
            JSONArray commentArray = jobj.optJSONArray("comments");
            if (commentArray != null) {
                for (int i = 0; i < commentArray.length(); i++) {
                    // A non-object comment makes getJSONObject throw, which also skips the hot
                    // comments, praises and ad that come after it.
                    JSONObject commentObject = commentArray.getJSONObject(i);
                    showComments.add(ShowNewCommentResult.parseComment(commentObject));
                }
            }
        }
        if (jobj.has("hotComments")) {
            JSONArray commentArray = jobj.optJSONArray("hotComments");
            if (commentArray != null) {
                for (int i = 0; i < commentArray.length(); i++) {
                    JSONObject commentObject = commentArray.getJSONObject(i);
                    showHotComments.add(ShowNewCommentResult.parseComment(commentObject));
                }
            }
        }
        if (jobj.has("showPraises")) {
            JSONArray praiseArray = jobj.optJSONArray("showPraises");
            if (praiseArray != null) {
                for (int i = 0; i < praiseArray.length(); i++) {
                    JSONObject praiseObject = praiseArray.getJSONObject(i);
                    // Praise rows are read with the parser from ShowRecommentFollowResult, so they
                    // use that reply's keys.
                    showDetailPraises.add(ShowRecommentFollowResult.parsePraise(praiseObject));
                }
            }
        }
        // The ad as video/detailmoreinfo.json sends it: each media entry becomes {jumpUrl,
        // mediaUrl}.
        JSONObject appAdInfo = jobj.optJSONObject("appAdInfo");
        if (appAdInfo != null) {
            // startAd is created as soon as appAdInfo is an object, even when it has no media.
            startAd = new StartAd();
            startAd.setId(appAdInfo.optInt("id"));
            startAd.setAdMediaType(appAdInfo.optInt("adMediaType"));
            startAd.setAdDesc(appAdInfo.optString("adDesc"));
            JSONArray adMediaInfoList = appAdInfo.optJSONArray("adMediaInfoList");
            // An empty or missing adMediaInfoList leaves the media list unset rather than setting
            // an empty one.
            if (adMediaInfoList != null && adMediaInfoList.length() > 0) {
                ArrayList<String[]> urlList = new ArrayList<String[]>();
                for (int i = 0; i < adMediaInfoList.length(); i++) {
                    // getJSONObject throws for a non-object media entry; startAd is already
                    // assigned by then, so it stays with its media list unset.
                    JSONObject adMediaObject = adMediaInfoList.getJSONObject(i);
                    // Each entry becomes a two-element array with jumpUrl at index 0 and mediaUrl
                    // at index 1, "" for an absent key; for example {"jumpUrl":"x","mediaUrl":"y"}
                    // gives ["x","y"].
                    urlList.add(new String[]{adMediaObject.optString("jumpUrl"),
                            adMediaObject.optString("mediaUrl")});
                }
                startAd.setMediaInfoList(urlList);
            }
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
