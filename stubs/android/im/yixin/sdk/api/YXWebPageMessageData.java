/*
 * Stand-in for the Yixin share SDK: a web page to share, by its address.
 */
package im.yixin.sdk.api;

public class YXWebPageMessageData {

	public String webPageUrl;

	public YXWebPageMessageData(String url) {
		this.webPageUrl = url;
	}
}
