/*
 * Started service that, on each start command, asks the remote GetInformation endpoint through the
 * application's shared Volley queue whether the logged-in user has unbound cars. The JSON reply is
 * parsed with the application's Gson. A result code of "100" with a nonzero count posts message 1
 * to MainActivity's static handler and stops the service, and a network error also stops it. The
 * application object cached in onCreate supplies the user, the parser and the queue, so onCreate
 * must run before onStartCommand, as Android ensures.
 */
package com.ralviria.carmanage.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.ProjectApplication;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.QueryCarUnBindResponse;

public class LoginService extends Service {
	
	private static final String TAG = "LoginService";
	private ProjectApplication applica;

	@Override
	public void onCreate() {
		Log.i(TAG, "ServiceDemo onCreate");
		applica = (ProjectApplication) getApplication();
		super.onCreate();
	}

	/**
	 * 每次执行startService都会调用onStartCommand，Service不会被重复创建
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "ServiceDemo onStartCommand");
		checkCarBind();
		return super.onStartCommand(intent, flags, startId);
	}

	/* 检查用户车辆是否都已经绑定
	 */
	private void checkCarBind() {
		IHashMap iHashMap = new IHashMap();
		// getLoginUser() must be non-null here, or this throws NullPointerException before any
		// request is queued.
		String data = "{\"Info\": [{\"MethodName\":\"QueryCarUnBind\",\"UserId\":\""
				+ applica.getLoginUser().getUserId() + "\"}]}";
		iHashMap.setReqData(data);
		// 访问API接口,查询未绑定的车辆
		IHashMapRequest iHashMapRequest = new IHashMapRequest("http://203.0.113.25:8091/Service.asmx/GetInformation", iHashMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						QueryCarUnBindResponse result = applica.getGson().fromJson(json,
								QueryCarUnBindResponse.class);
						// Both values are compared as strings: code "100" with count "3" notifies
						// MainActivity, while count "0" does nothing further.
						if ("100".equals(result.getResultCode())
								&& !"0".equals(result.getResultCount())) {
							Message msg = new Message();
							msg.what = 1;
							MainActivity.handler.sendMessage(msg);
							stopSelf();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						stopSelf();
					}
				});
		// With caching off, each start queries the server again instead of reusing an earlier
		// reply.
		iHashMapRequest.setShouldCache(false);
		applica.getQueue().add(iHashMapRequest);	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "ServiceDemo onDestroy");
		super.onDestroy();
	}

	/**
	 * 不支持绑定，返回null
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "ServiceDemo onBind");
		// Returning null means clients cannot bind, so the service runs only through startService.
		return null;
	}

}
