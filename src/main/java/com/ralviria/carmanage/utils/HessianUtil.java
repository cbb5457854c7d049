/*
 * Lazily created singleton that builds Hessian client proxies for two remote service interfaces.
 * Both getters go through create. create returns null when there is no connected network, builds a
 * proxy with 10-second connect and read timeouts, and targets the URL after
 * ProjectApplication.rewriteUrl. A malformed URL also yields null, so every caller must check for
 * null.
 */
package com.ralviria.carmanage.utils;

import android.content.Context;

import com.caucho.hessian.client.HessianProxyFactory;
import com.ralviria.carmanage.ProjectApplication;
import com.ralviria.carmanage.data.Constants;
import com.ralviria.carmanage.hessian.RemoteHessianService;

import java.net.MalformedURLException;

/**
 * Hessian远程服务代理；无网络或地址错误时返回null
 */
public class HessianUtil {

	/**
	 * In milliseconds: 10 * 1000 is 10 seconds.
	 */
	private static final long TIMEOUT = 10 * 1000;

	private static HessianUtil hessianUtil;

	private HessianUtil() {
	}

	public static synchronized HessianUtil getHessianUtil() {
		if (hessianUtil == null) {
			hessianUtil = new HessianUtil();
		}
		return hessianUtil;
	}

	/**
	 * OBD服务（Constants.OBD_URL）
	 */
	public RemoteHessianService getRemote(Context context) {
		return create(context, RemoteHessianService.class, Constants.OBD_URL);
	}

	/**
	 * 车管设置服务（Constants.NEWS_SETTING_URL）
	 */
	public com.ralviria.carManageService.api.RemoteHessianService getCarManageHessianRemote(Context context) {
		return create(context, com.ralviria.carManageService.api.RemoteHessianService.class,
				Constants.NEWS_SETTING_URL);
	}

	private <T> T create(Context context, Class<T> api, String url) {
		if (!NetCheck.checkNetWorkStatus(context)) {
			return null;
		}
		// A new factory on each call, using the interface's own class loader to define the proxy.
		HessianProxyFactory factory = new HessianProxyFactory(api.getClassLoader());
		factory.setConnectTimeout(TIMEOUT);
		factory.setReadTimeout(TIMEOUT);
		try {
			return api.cast(factory.create(api, ProjectApplication.rewriteUrl(url)));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
