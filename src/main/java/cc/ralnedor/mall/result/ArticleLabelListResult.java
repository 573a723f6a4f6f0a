/*
 * Parses a paged article list: common fields first, then start, limit, and one Article per entry
 * of the articles array, with each entry's labels copied into a string list. toJson writes back
 * only the common fields.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.article.Article;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 文章结果集
 *
 */
public class ArticleLabelListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty and fromJson only appends, so parsing twice into one object gives the articles
	 * of both calls.
	 */
	public ArrayList<Article> articles = new ArrayList<Article>();
	public int start, limit;

	@Override
	public void fromJson(JSONObject jObj) throws JSONException {
		super.parseBaseFields(jObj);

		if (jObj.has("start")) {
			start = jObj.optInt("start");
		}
		if (jObj.has("limit")) {
			limit = jObj.optInt("limit");
		}
		if (jObj.has("articles")) {
			// getJSONArray throws JSONException when articles is present but not an array, and
			// getJSONObject does the same for a non-object entry.
			JSONArray jArray = jObj.getJSONArray("articles");
			if (jArray != null && jArray.length() > 0) {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jSubObj = jArray.getJSONObject(i);
					Article article = new Article();
					article.setId(jSubObj.optInt("id"));
					article.setTitle(jSubObj.optString("title"));
					article.setAuthor(jSubObj.optString("author"));
					article.setFigureurl(jSubObj.optString("figureurl"));
					// The server's detailUrl becomes the article's jump URL, and showReadCount
					// below becomes the display read count.
					article.setJumpUrl(jSubObj.optString("detailUrl"));
					article.setType(jSubObj.optInt("type"));
					article.setCover(jSubObj.optString("cover"));
					article.setCommentCount(jSubObj.optInt("commentCount"));
					article.setPraiseCount(jSubObj.optInt("praiseCount"));
					article.setReadCount(jSubObj.optInt("readCount"));
					article.setReadCountShow(jSubObj.optString("showReadCount"));
					article.setOurReadCount(jSubObj.optInt("ourReadCount"));
					article.setDescription(jSubObj.optString("description"));
					article.setReason(jSubObj.optString("reason"));
					article.setCreator(jSubObj.optInt("creator"));
					article.setCreatorName(jSubObj.optString("creatorName"));
					article.setUpdater(jSubObj.optInt("updater"));
					article.setUpdaterName(jSubObj.optString("updaterName"));
					article.setUpdateTime(jSubObj.optLong("updateTime"));
					article.setPublishTime(jSubObj.optLong("publishTime"));
					article.setSign(jSubObj.optString("sign"));
					article.setPublishTimeShow(jSubObj.optString("publishTimeShow"));
					// Labels are set only for a non-empty array; a missing or empty labels value
					// leaves the Article's own default.
					if (jSubObj.has("labels")) {
						ArrayList<String> labels = new ArrayList<>();
						JSONArray labelsArray = jSubObj.optJSONArray("labels");
						if (labelsArray != null && labelsArray.length() > 0) {
							for (int j = 0; j < labelsArray.length(); j++) {
								labels.add(labelsArray.optString(j));
							}
							article.setLabels(labels);
						}
					}
					articles.add(article);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// Only the common fields are written, not the article list or paging values.
		return super.toJsonWithStatus(bStatus);
	}

	/**
	 * Default field writing keeps the articles and paging values at this level, while BaseResult's
	 * level writes the common fields.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		in.defaultReadObject();
	}
}
