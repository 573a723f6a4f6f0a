// Stand-in for Umeng share's web link: keeps the URL.
package com.umeng.socialize.media;

public class UMWeb extends MediaObject {

	private final String url;

	public UMWeb(String url) {
		this.url = url;
	}
}
