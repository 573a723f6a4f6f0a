// Stand-in for Umeng share's video link: keeps the URL.
package com.umeng.socialize.media;

public class UMVideo extends MediaObject {

	private final String url;

	public UMVideo(String url) {
		this.url = url;
	}
}
