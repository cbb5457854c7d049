/*
 * Performs blocking HTTP form posts and returns the reply text. postData2 sends the parameters, as
 * encoded by encodeParams, and reads the whole body as UTF-8; getAnalysisByGroupData hands that
 * text to Gson. Failures inside postData2 give null rather than an exception, so callers must
 * check for null.
 */
package com.ralviria.carmanage.data;

import com.google.gson.Gson;
import com.ralviria.carmanage.ProjectApplication;
import com.ralviria.carmanage.domain.analysis.AnalysisByGroup;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 同步访问服务接口，需在子线程中调用
 */
public class InitData {

	/**
	 * Ten seconds, applied to connecting and to each read separately.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * 以表单方式POST参数（UTF-8编码），返回服务器应答内容；请求失败或应答码不是200时返回null
	 */
	public static String postData2(String url, List<? extends NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ProjectApplication.rewriteUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

			byte[] body = encodeParams(params).getBytes("UTF-8");
			// Fixed-length mode sends the body length up front and streams the body instead of
			// buffering all of it in the connection.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			// getResponseCode sends the request and waits for the reply; any code other than 200,
			// other 2xx codes included, counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			// The bytes are decoded as UTF-8 whatever charset the reply declares.
			return result.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on success and on failure, after the return value has been worked out.
				conn.disconnect();
			}
		}
	}

	/**
	 * 综合统计：请求接口并将应答解析为AnalysisByGroup，请求失败时返回null
	 */
	public static AnalysisByGroup getAnalysisByGroupData(String url, List<BasicNameValuePair> params) {
		String json = postData2(url, params);
		// Gson turns a null string into a null result, so a failed post gives null, while a
		// malformed body throws instead.
		return new Gson().fromJson(json, AnalysisByGroup.class);
	}

	/**
	 * name1=value1&name2=value2，名称和值按UTF-8做URL编码，值为null时只写名称
	 */
	private static String encodeParams(List<? extends NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : params) {
			// Example: the pairs (a, "1 2") and (b, null) give a=1+2&b; the & goes before every
			// pair except the first.
			if (sb.length() > 0) {
				sb.append('&');
			}
			// URLEncoder writes spaces as +, which is the form encoding that the Content-Type
			// header announces.
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			if (pair.getValue() != null) {
				sb.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
