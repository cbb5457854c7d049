/*
 * Stand-in for the Yixin share SDK: builds the share handle. No Yixin app is installed, so
 * the handle sends nothing; it keeps its app id and the last request it was given.
 */
package im.yixin.sdk.api;

import android.content.Context;

public class YXAPIFactory {

	private YXAPIFactory() {
	}

	public static IYXAPI createYXAPI(Context context, String appId) {
		return new StandInYXAPI(appId);
	}

	private static class StandInYXAPI implements IYXAPI {
		private final String appId;
		private boolean registered;
		private SendMessageToYX.Req lastReq;

		StandInYXAPI(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp() {
			registered = true;
			return true;
		}

		@Override
		public boolean sendRequest(SendMessageToYX.Req req) {
			lastReq = req;
			return false;
		}
	}
}
