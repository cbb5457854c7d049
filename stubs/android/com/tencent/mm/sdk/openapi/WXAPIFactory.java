/*
 * Stand-in for the WeChat open SDK: builds the share handle. No WeChat app is installed, so
 * the handle opens nothing and sends nothing; it keeps the app id it was registered with and
 * the last request it was given.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(appId);
	}

	private static class StandInWXAPI implements IWXAPI {
		private String appId;
		private boolean registered;
		private SendMessageToWX.Req lastReq;

		StandInWXAPI(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			registered = true;
			return true;
		}

		@Override
		public boolean openWXApp() {
			return false;
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			lastReq = req;
			return false;
		}
	}
}
