/*
 * Base Volley request that sends a prebuilt text body and passes each parsed result to one
 * listener. The body and listener are fixed in the constructor and never change afterwards.
 */
package com.ralviria.carmanage.domain.request;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.io.UnsupportedEncodingException;

/**
 * @Title: IRequest.java <br>
 * @Description: Request基类，请求体为已编码好的参数串，结果交给Listener<br>
 */
public abstract class IRequest<T> extends Request<T> {

	private final Listener<T> mListener;

	/**
	 * 请求体，null时不发送请求体
	 */
	private final String mBody;

	public IRequest(int method, String url, String body, Listener<T> listener,
			ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mListener = listener;
		this.mBody = body;
	}

	/**
	 * 请求体按UTF-8编码，body为null时返回null
	 */
	@Override
	public byte[] getBody() {
		if (mBody == null) {
			return null;
		}
		try {
			// An encoding failure returns null, so the request then goes out with no body instead
			// of failing.
			return mBody.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// Subclasses still implement Volley's parseNetworkResponse; this base only hands its
		// result to the listener.
		mListener.onResponse(response);
	}
}
