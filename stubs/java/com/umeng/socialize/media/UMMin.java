// Stand-in for Umeng share's WeChat mini-program card: keeps the fallback URL, page path and
// the mini program's id.
package com.umeng.socialize.media;

public class UMMin extends MediaObject {

	private final String url;
	private String path;
	private String userName;

	public UMMin(String url) {
		this.url = url;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
