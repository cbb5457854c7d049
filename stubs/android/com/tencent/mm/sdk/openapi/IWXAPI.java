/*
 * Stand-in for the WeChat open SDK: the handle the app shares through. No WeChat app is
 * installed here, so it cannot open WeChat nor send anything.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Opens the WeChat app; false when it is not installed. */
	boolean openWXApp();

	/** Hands a request to WeChat; false when it could not be sent. */
	boolean sendReq(SendMessageToWX.Req req);
}
