/*
 * Stand-in for the Yixin share SDK: a share message with its data, title, text and
 * thumbnail bytes.
 */
package im.yixin.sdk.api;

public class YXMessage {

	public YXWebPageMessageData messageData;
	public String title;
	public String description;
	public byte[] thumbData;

	public YXMessage() {
	}
}
