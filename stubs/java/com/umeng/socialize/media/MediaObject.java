// Part of the Umeng share stand-in: what the share media (UMImage, UMWeb, UMVideo, UMMin)
// have in common. The values are only kept.
package com.umeng.socialize.media;

public abstract class MediaObject {

	protected String title;
	protected String description;
	protected UMImage thumb;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + title + ")";
	}
}
