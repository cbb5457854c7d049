/*
 * Builds a Volley request whose response body is delivered as a String. The constructors decide
 * where parameters go: encodeUrl appends them to the URL for GET, and encodeParams turns them into
 * the body for POST. Both rely on mapToStringParams to join the key=value pairs. Each request is
 * tried once with an eight-second timeout. parseNetworkResponse decodes the bytes with the charset
 * named in the headers and reports any failure as a ParseError.
 */
package com.ralviria.carmanage.domain.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map.Entry;

/**
 * @Title: IHashMapRequest.java <br>
 * @Description: Request请求，对ParseError进行代码统一处理<br>
 */
public class IHashMapRequest extends IRequest<String> {

	/**
	 * 获取Request的请求URL，
	 * 
	 * @param url
	 * @param method
	 * @param params
	 *            请求参数
	 * @return 如果为Post请求或参数为空直接返回URL，Get请求拼接参数后返回，其他返回null；
	 */
	private static String encodeUrl(String url, int method,
			HashMap<String, Object> params) {
		// POST keeps the URL bare because its parameters travel in the body; a null map leaves the
		// URL untouched for any method.
		if (method == Request.Method.POST || params == null) {
			return url;
		} else if (method == Request.Method.GET) {
			return (url + "?" + mapToStringParams(params));
		} else {
			return null;
		}
	}

	/**
	 * 将数据状态体编码，post方式返回参数串，其他返回null；
	 * 
	 * @param method
	 * @param params
	 * @return
	 */
	private static String encodeParams(int method,
			HashMap<String, Object> params) {
		// Only POST gets a body, because GET already carries its parameters in the URL; a null map
		// yields a null body here as well.
		if (method == Request.Method.POST) {
			return mapToStringParams(params);
		}
		return null;
	}

	public IHashMapRequest(String url, HashMap<String, Object> params,
			Listener<String> listener, ErrorListener errorListener) {
		// A null map selects GET; any non-null map, even an empty one, selects POST.
		this(params == null ? Request.Method.GET : Request.Method.POST, url,
				params, listener, errorListener);
	}

	public IHashMapRequest(int method, String url,
			HashMap<String, Object> params, Listener<String> listener,
			ErrorListener errorListener) {
		super(method, encodeUrl(url, method, params), encodeParams(method,
				params), listener, errorListener);
		// The arguments are an 8000 ms timeout, 0 retries and a backoff multiplier of 1.0, so the
		// request fails after one eight-second attempt.
		setRetryPolicy(new DefaultRetryPolicy(8 * 1000, 0, 1.0f));
	}

	/**
	 * 解析返回数据，出错时返回ParseError
	 */
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			return Response.success(jsonString,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (Exception je) {
			// Any other exception during decoding or cache-header parsing also becomes a
			// ParseError, so it reaches the error listener.
			return Response.error(new ParseError(je));
		}
	}
	
	private static String mapToStringParams(HashMap<String, Object> params) {
		String result = null;
		if (params != null) {
			result = "";
			for (Entry<String, Object> entry : params.entrySet()) {
				// Keys are written raw and only values are URL-encoded. toString is called on each
				// value, so a null value throws. Pair order follows HashMap iteration, which is
				// not fixed.
				result += entry.getKey() + "=" + encodeValue(entry.getValue().toString()) + "&";
			}
		}
		// Drops the trailing '&': {k="a b"} builds "k=a+b&" and returns "k=a+b". An empty map
		// stays "", and a null map returns null.
		return result != null && result.length() > 0 ? 
				result.substring(0, result.length() - 1) : result;
	}

	public static String encodeValue(String value) {
		try {
			// Uses form encoding: a space becomes '+', and non-ASCII characters become UTF-8
			// percent escapes.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
