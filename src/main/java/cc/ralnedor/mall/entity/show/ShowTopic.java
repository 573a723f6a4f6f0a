/*
 * Holds one topic's id, name, image, description, display counts and link. Setters fill these
 * fields, and shorter getter names such as getName and getImageUrl read them back.
 */
package cc.ralnedor.mall.entity.show;

import java.io.Serializable;

/**
 * 专题
 */

public class ShowTopic implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id; // 专题Id
	private String topicName; //专题名称
	private String topicUrl; // 专题页链接
	private String topicImage; // 专题图片
	private String description; // 专题描述
	private String joinCountShow; // 参与量
	private String showCountShow; // 秀数量
	private int topicType; // 专题类型
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
	
	public void setTopicImage(String topicImage) {
		this.topicImage = topicImage;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setJoinCountShow(String joinCountShow) {
		this.joinCountShow = joinCountShow;
	}
	
	public void setShowCountShow(String showCountShow) {
		this.showCountShow = showCountShow;
	}
	
	public void setTopicType(int topicType) {
		this.topicType = topicType;
	}
	
	public void setTopicUrl(String topicUrl) {
		this.topicUrl = topicUrl;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return topicName;
	}

	public String getImageUrl() {
		return topicImage;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns joinCountShow as stored text, not a parsed number.
	 */
	public String getJoinCount() {
		return joinCountShow;
	}

	/**
	 * Returns showCountShow, the stored display string.
	 */
	public String getShowCount() {
		return showCountShow;
	}

	// 0: 专题页, 其他: 链接
	public int getLinkType() {
		return topicType;
	}

	/**
	 * Returns topicUrl whatever topicType holds; nothing here checks the two against each other.
	 */
	public String getLinkUrl() {
		return topicUrl;
	}
}
