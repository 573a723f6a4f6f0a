/*
 * Parses the hot search words response into SearchWord objects and caches the raw response in
 * AppSettings. fromJson stores the whole response text first, then appends one entry per element
 * of hotwords to the list created in the constructor. Repeated parses therefore accumulate words.
 * toJson writes only the status.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.search.SearchWord;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.user.UserJsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索热词
 */
public class SearchHotWordResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public List<SearchWord> searchWordList;


    public SearchHotWordResult() {

        searchWordList = new ArrayList<SearchWord>();
    }

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {

        parseBaseFields(jobj);

        if (jobj.has("hotwords")) {

            //缓存热词数据
            AppSettings.getInstance().putString(MainConstants.searchHotCache, UserJsonParser.getInstance().toJsonString(jobj));

            JSONArray hotWordsObj = jobj.optJSONArray("hotwords");
            if (hotWordsObj != null) {

                for (int i = 0; i < hotWordsObj.length(); i++) {
                    // getJSONObject throws when an element is not an object. That ends the parse,
                    // and the entries added so far stay in the list.
                    JSONObject searchWordObj = hotWordsObj.getJSONObject(i);
                    int id = searchWordObj.optInt("id");
                    String keyword = searchWordObj.optString("hotword");
                    // createTime is read as a number and stored as text by concatenation, so 1700
                    // gives "1700" and a missing value gives "0".
                    long updateTime = searchWordObj.optLong("createTime");
                    // valid is kept as a string.
                    String action = searchWordObj.optString("valid");

                    // ifTopHot is 0 when absent.
                    int ifTopHot = searchWordObj.optInt("ifTopHot");

                    SearchWord searchWord = new SearchWord();
                    searchWord.setId(id);
                    searchWord.setWord(keyword);
                    searchWord.setCreateTime("" + updateTime);
                    searchWord.setValid(action);
                    searchWord.setIfTopHot(ifTopHot);
                    searchWordList.add(searchWord);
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

    private void writeObject(java.io.ObjectOutputStream out) throws IOException,
            JSONException {
        out.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException,
            ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
