/*
 * Stand-in for the Yixin share SDK: the "send a message" request.
 */
package im.yixin.sdk.api;

public class SendMessageToYX {

	private SendMessageToYX() {
	}

	public static class Req {
		public String transaction;
		public YXMessage message;
		public int scene;

		public Req() {
		}
	}
}
