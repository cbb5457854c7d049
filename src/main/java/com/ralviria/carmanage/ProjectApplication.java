/*
 * Process-wide holder created once at start-up. It keeps the logged-in user and shares one Volley
 * queue and one Gson with the activities, which reach it through getInstance. Volley, the image
 * loader and Picasso are all set up so their network requests go through rewriteUrl, so setting
 * the system property carmanage.server moves all three to another host at once. The static
 * instance is set in onCreate, so getInstance returns null before the application has been
 * created.
 */
package com.ralviria.carmanage;

import android.app.Application;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.ralviria.carmanage.domain.response.LoginResponse;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用全局对象：登录用户、Volley请求队列、Gson和图片加载器
 */
public class ProjectApplication extends Application {

	private static ProjectApplication instance;

	/**
	 * Null until a login succeeds. Login sets it from the parsed server reply, and screens read
	 * the user id and company id from it.
	 */
	private LoginResponse loginUser;

	private RequestQueue queue;

	private Gson gson;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		gson = new Gson();
		// The rewriter is asked for each request's URL before its connection is opened.
		queue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String originalUrl) {
				return ProjectApplication.rewriteUrl(originalUrl);
			}
		}));
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						return super.getStreamFromNetwork(rewriteUrl(imageUri), extra);
					}
				}).build());
		try {
			// Picasso's downloader is wrapped the same way, so its image URLs are also rewritten
			// before the connection opens.
			Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new UrlConnectionDownloader(this) {
				@Override
				protected HttpURLConnection openConnection(Uri path) throws IOException {
					return super.openConnection(Uri.parse(rewriteUrl(path.toString())));
				}
			}).build());
		} catch (IllegalStateException e) {
			// Picasso keeps one instance per process: an Application created again in the same
			// process (as under a test host) keeps the first one
		}
		JPushInterface.init(this);
	}

	public static ProjectApplication getInstance() {
		return instance;
	}

	/**
	 * 系统属性carmanage.server设置时，把请求地址的主机换成它，端口和路径不变；未设置时原样返回
	 */
	public static String rewriteUrl(String url) {
		String server = System.getProperty("carmanage.server");
		// A missing or empty property, or a null URL, leaves the URL untouched. A URL without ://
		// is also returned as it is.
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		start += 3;
		int end = start;
		while (end < url.length() && "/:?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		return url.substring(0, start) + server + url.substring(end);
	}

	public LoginResponse getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(LoginResponse loginUser) {
		this.loginUser = loginUser;
	}

	public RequestQueue getQueue() {
		return queue;
	}

	public Gson getGson() {
		return gson;
	}
}
