/*
 * Holds the share settings for a show and fills them from a JSON object in parseJson, which also
 * builds nested ProductInfo and ShareWechatCircle objects. Plain string and int keys are
 * overwritten on every call, with empty strings or 0 for missing keys. imgUrls, productInfo and
 * the wechat circle list are replaced only when their key holds a usable value, so a second
 * parseJson call can leave values from the first. Getters return the stored arrays and lists
 * themselves.
 */
package cc.ralnedor.mall.entity.show;

import cc.ralnedor.mall.entity.mall.ProductInfo;
import cc.ralnedor.mall.entity.share.ShareWechatCircle;
import cc.ralnedor.mall.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowShare implements Serializable {

	private static final long serialVersionUID = -6973658146998156525L;
	private String title = "";
	private String content = "";
	private String desc ;
	private String url = ""; // 分享的地址
	private String img = "";
	private String guideMsg;
	private int mediaType; // 分享的多媒体类型
	private String[] imgUrls;// 多媒体地址数组
	private String minProgramPath;
	private String minProgramUserName;
	private String imgsContent = "";      // 分享的文字内容
	private int resourceId;// 模板对应一级Id
	private int mineId;// 分享产品标签Id
	private int shareModule;// 分享模块
	/**
	 * 分享到的媒体
	 */
	private String shareMedia;
	/**
	 * 分享二维码Url
	 */
	private String productQrImgUrl;
	/**
	 * 商品类
	 */
	private ProductInfo productInfo;
	/**
	 * 引子
	 */
	private String head = "分享";
	private ArrayList<ShareWechatCircle> shareWechatCircles;
	
	public void parseJson(JSONObject result) {
		// A null object returns at once and leaves every field, including the initial defaults,
		// untouched.
		if (result == null)
			return;
		title = result.optString("title");
		content = result.optString("content");
		desc = result.optString("desc");
		url = result.optString("url");
		img = result.optString("img");
		// url、img 为空时回退到 targetUrl、imgUrl 字段
		if (TextUtil.isBlank(url)) {
			// Runs only when url is blank per TextUtil.isBlank. For example, an object with no url
			// but targetUrl "a" ends with url "a", while a missing targetUrl leaves url empty.
			url = result.optString("targetUrl");
		}
		if (TextUtil.isBlank(img)) {
			img = result.optString("imgUrl");
		}
		guideMsg = result.optString("guideMsg");
		mediaType = result.optInt("mediaType");
		minProgramPath  =  result.optString("minProgramPath"); 
		minProgramUserName = result.optString("minProgramUserName");
		imgsContent = result.optString("imgsContent");
		if (result.has("imgUrls")) {
			JSONArray imgUrlsArray = result.optJSONArray("imgUrls");
			// An imgUrls value that is empty or not an array leaves the previous imgUrls in place
			// rather than clearing it.
			if (imgUrlsArray != null && imgUrlsArray.length() >0) {
				String[] ImgUrls = new String[imgUrlsArray.length()];
				for (int i = 0; i < imgUrlsArray.length(); i++) {
					try {
						// If getString throws, the trace is printed and that slot stays null,
						// while the array keeps its full length.
						ImgUrls[i] = imgUrlsArray.getString(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				imgUrls = ImgUrls;
			}
		}
		shareMedia = result.optString("shareMedia");
		productQrImgUrl = result.optString("productQrImgUrl");
		if (result.has("productQrInfo")) {
            JSONObject objProduct = result.optJSONObject("productQrInfo");
            if (objProduct != null) {
            	// ProductInfo is created only when productQrInfo is a JSON object; otherwise
            	// productInfo keeps its previous value.
            	productInfo = new ProductInfo();
            	productInfo.fillFromJson(objProduct);
            }
        }
		resourceId = result.optInt("resourceId");
		mineId = result.optInt("mineId");
		shareModule = result.optInt("shareModule");
		
		// Falls back to the default lead-in text when the head key is missing.
		head = result.optString("head", "分享");
		
		if (result.has("wechatCircle")) {
			JSONArray shareWechatCircleArray = result.optJSONArray("wechatCircle");
			if (shareWechatCircleArray != null && shareWechatCircleArray.length() > 0) {
				// A new list replaces any earlier one, but only when the array is non-empty.
				shareWechatCircles = new ArrayList<ShareWechatCircle>();
				for (int i = 0; i < shareWechatCircleArray.length(); i++) {
					// optJSONObject returns null for an element that is not an object.
					// ShareWechatCircle.parseJson then returns early, so an entry with empty
					// title, desc and mark and null media is still added, and the list length
					// matches the array.
					JSONObject obj = shareWechatCircleArray.optJSONObject(i);
					ShareWechatCircle shareWechatCircle = new ShareWechatCircle();
					shareWechatCircle.parseJson(obj);
					shareWechatCircles.add(shareWechatCircle);
				}
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getMediaType(){
		return mediaType;
	}

	public String getDesc() {
		return desc;
	}

	public String[] getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(String[] imgUrls) {
		this.imgUrls = imgUrls;
	}

	public String getMinProgramPath() {
		return minProgramPath;
	}

	public String getMinProgramUserName() {
		return minProgramUserName;
	}

	public String getImgsContent() {
		return imgsContent;
	}

	public void setImgsContent(String imgsContent) {
		this.imgsContent = imgsContent;
	}

	public int getResourceId() {
		return resourceId;
	}

	public int getMineId() {
		return mineId;
	}

	public int getShareModule() {
		return shareModule;
	}
	
	public String getShareMedia() {
		return shareMedia;
	}
	
	public String getProductQrImgUrl() {
		return productQrImgUrl;
	}
	
	public ProductInfo getProductInfo() {
		return productInfo;
	}
	
	public String getHead() {
		return head;
	}
	
	public ArrayList<ShareWechatCircle> getShareWechatCircles() {
		return shareWechatCircles;
	}
}
