/*
 * Stand-in for the Yixin share SDK: the handle the app shares through. No Yixin app is
 * installed here, so nothing can be sent.
 */
package im.yixin.sdk.api;

public interface IYXAPI {

	boolean registerApp();

	/** Hands a request to Yixin; false when it could not be sent. */
	boolean sendRequest(SendMessageToYX.Req req);
}
