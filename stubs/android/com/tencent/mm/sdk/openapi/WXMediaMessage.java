/*
 * Stand-in for the WeChat open SDK: a share message holding its object, title and text.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;

	public WXMediaMessage(WXWebpageObject object) {
		this.mediaObject = object;
	}
}
