// Stand-in for Umeng push's message: only the custom payload the app reads.
package com.umeng.message.entity;

public class UMessage {

	public String custom;
}
