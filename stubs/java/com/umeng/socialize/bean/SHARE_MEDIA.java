// Stand-in for Umeng share's platform names: the ones the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN,
	WEIXIN_CIRCLE,
	QQ,
	QZONE
}
