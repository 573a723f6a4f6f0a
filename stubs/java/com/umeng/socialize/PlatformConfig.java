// Stand-in for Umeng share's platform keys. No platform is reached here: the keys are accepted
// and not used.
package com.umeng.socialize;

public class PlatformConfig {

	public static void setWeixin(String appId, String appSecret) {
	}

	public static void setQQZone(String appId, String appKey) {
	}
}
