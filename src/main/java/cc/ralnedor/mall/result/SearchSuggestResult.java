/*
 * Turns a search-suggestion response into a keyword and an ordered list of SearchSuggest objects,
 * after parseBaseFields has filled the shared status. Each element of the "suggestRes" array is
 * read field by field and copied through setters into a new SearchSuggest, kept in array order.
 * toJson passes only bStatus to toJsonWithStatus, so the keyword and suggestions are not part of
 * its output, and Java serialization uses the default field form.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.search.SearchSuggest;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSuggestResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public String keyword;
    /**
     * fromJson never clears this list, so parsing twice into one instance appends the second batch
     * after the first.
     */
    public List<SearchSuggest> searchSuggests = new ArrayList<>();

    @Override
    public void fromJson(JSONObject obj) throws JSONException {
        parseBaseFields(obj);

        // optString yields an empty string, not null, when the key is missing.
        this.keyword = obj.optString("keyword");

        if (obj.has("suggestRes")) {
            // optJSONArray returns null when the value is not an array, and then no suggestions
            // are added.
            JSONArray jsonSuggestList = obj.optJSONArray("suggestRes");
            if (jsonSuggestList != null) {
                for (int i = 0; i < jsonSuggestList.length(); i++) {
                    // getJSONObject throws JSONException for a non-object element, leaving the
                    // earlier elements already in the list; missing numeric keys below read as 0.
                    JSONObject t = jsonSuggestList.getJSONObject(i);
                    int sort = t.optInt("sort");
                    int type = t.optInt("type");
                    String typeName = t.optString("typeName");
                    String title = t.optString("title");
                    String jumpUrl = t.optString("jumpUrl");
                    int resourceId = t.optInt("resourceId");

                    SearchSuggest suggest = new SearchSuggest();
                    suggest.setSort(sort);
                    suggest.setType(type);
                    suggest.setTypeName(typeName);
                    suggest.setTitle(title);
                    suggest.setJumpUrl(jumpUrl);
                    suggest.setResourceId(resourceId);
                    suggest.setMessage(t.optString("message"));
                    searchSuggests.add(suggest);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJsonWithStatus(this.bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
