/*
 * Describes one share entry with an image, title, description and mark, built either through the
 * three-argument constructor or from a JSON object.
 */
package cc.ralnedor.mall.entity.share;

import cc.ralnedor.mall.entity.BaseEntity;

import org.json.JSONObject;

public class ShareWechatCircle extends BaseEntity {

    private String title = "";
    private String desc = "";
    private String mark = "";
    private String media;          	//分享的图片
    
    public ShareWechatCircle(){
    	
    }
    
    public ShareWechatCircle(String media, String title, String desc) {
		super();
		this.media = media;
		this.title = title;
		this.desc = desc;
	}

	/**
	 * A null object leaves every field as it was. Otherwise optString writes an empty string for
	 * any missing key, replacing earlier values.
	 */
	public void parseJson(JSONObject result) {
        if (result == null) return;
        media = result.optString("media");
        title = result.optString("title");
        desc = result.optString("desc");
        mark = result.optString("mark");
    }  
    
    public String getTitle() {
		return title;
	}
    
	public String getDesc() {
		return desc;
	}
	
	public String getMedia() {
		return media;
	}
	
	public String getMark() {
		return mark;
	}
}
