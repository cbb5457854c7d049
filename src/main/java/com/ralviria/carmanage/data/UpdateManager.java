/*
 * Asks a remote service for the latest version, downloads the APK on a background thread, checks
 * that it is signed like the installed app, and opens the system installer. checkUpdate sends a
 * Volley request, and the reply sets the download URL, the version name and the update info, then
 * compares the server's version code with the installed one. Download progress, errors, completion
 * and cancellation reach the UpdateCallback through updateHandler. Because the download URL comes
 * from the check, downloadPackage needs a successful checkUpdate first.
 */
package com.ralviria.carmanage.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.ProjectApplication;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.VersionResponse;
import com.ralviria.carmanage.utils.FileUtil;
import com.ralviria.carmanage.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateManager {
	private String updateDownURL = "", newVersion, updateInfo;
	private Boolean hasNewVersion;
	private int curVersionCode, newVersionCode, progress;
	/**
	 * cancelDownload sets this flag, and the download loop reads it after each chunk it writes.
	 */
	private Boolean canceled;

	/**
	 * Message codes for updateHandler; each code leads to one UpdateCallback method.
	 */
	private static final int UPDATE_CHECKCOMPLETED = 1;
	private static final int UPDATE_DOWNLOADING = 2;
	private static final int UPDATE_DOWNLOAD_ERROR = 3;
	private static final int UPDATE_DOWNLOAD_COMPLETED = 4;
	private static final int UPDATE_DOWNLOAD_CANCELED = 5;

	/**
	 * The file name in the external "apk" folder; downloadPackage writes it and update installs
	 * from the same path.
	 */
	private String UPDATE_SAVENAME = "cgzj.apk";

	private String savefolder = ProjectApplication.getInstance()
			.getFilesDir().getPath();

	public interface UpdateCallback {
		// 参数1(Boolean):是否有新版本,参数2:最新版本名,参数3:更新信息
		void checkUpdateCompleted(Boolean hasUpdated,
				CharSequence versionName, CharSequence versionCode);

		// 参数1(int):当前进度
		void downloadProgressChanged(int progress);

		// 参数1(Boolean):是否下载成功,参数2:成功时为文件位置,失败时为错误信息
		void downloadCompleted(Boolean success, CharSequence filePath);

		// 下载取消
		void downloadCanceled();
	};

	private UpdateCallback callback;

	private Context ctx;

	public Boolean getHasNewVersion() {
		return hasNewVersion;
	}

	public String getNewVersionName() {
		return newVersion;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public UpdateManager(Context ctx, UpdateCallback callback) {
		this.ctx = ctx;
		this.callback = callback;
		this.canceled = false;
		getCurVersion();
	}

	/**
	 * 获取当前程序的版本号
	 */
	private void getCurVersion() {
		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			curVersionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("update", e.getMessage());
			// When the package lookup fails, a fixed code is used instead; a server code must be
			// larger than it to count as newer.
			curVersionCode = 111000;
		}
	}

	/**
	 * 检查软件是否有更新版本
	 */
	public void checkUpdate() {
		// Reset before each check so that a true value left from an earlier check is not reported
		// again.
		hasNewVersion = false;
		checkVersionCode();
	}

	/**
	 * 安装下载好的更新包
	 * */
	public void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The Context may not be an Activity, and starting an activity from other contexts
		// requires this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				// where downloadPackage saved it
				Uri.fromFile(new File(ctx.getExternalFilesDir("apk"), UPDATE_SAVENAME)),
				"application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}

	// create a new thread to download the update
	public void downloadPackage(final Context context) {
		canceled = false;
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					FileUtil.createExternalRootDirectory();
					String newAPKPath = context.getExternalFilesDir("apk")
							+ File.separator + UPDATE_SAVENAME;
					URL url = new URL(ProjectApplication.rewriteUrl(updateDownURL));
					conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					is = conn.getInputStream();
					File file = new File(newAPKPath);
					// Any earlier download is removed first, so old content never remains under
					// the new file.
					if (file.exists()) {
						file.delete();
					}
					fos = new FileOutputStream(file);
					int count = 0;
					byte buf[] = new byte[512];
					while (true) {
						int numread = is.read(buf);
						count += numread;
						// Gives the percentage of Content-Length read so far. With a length of
						// 2048 and 512-byte reads, four reads bring count to 2048 and progress to
						// 100.
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						updateHandler
								.sendMessage(updateHandler
										.obtainMessage(UPDATE_DOWNLOADING));
						// read returns -1 at the end of the stream, and only then is the finished
						// file checked. A file whose signatures differ is deleted and reported as
						// an error instead of being offered for install.
						if (numread <= 0) {
							if (!isSignedLikeInstalled(context, newAPKPath)) {
								file.delete();
								updateHandler.sendMessage(updateHandler.obtainMessage(
										UPDATE_DOWNLOAD_ERROR, "安装包签名不一致"));
								break;
							}
							// 下载完成通知安装
							Message msg = new Message();
							msg.what = UPDATE_DOWNLOAD_COMPLETED;
							msg.obj = newAPKPath;
							updateHandler.sendMessage(msg);
							break;
						}
						fos.write(buf, 0, numread);
						// This is checked after the write, so the chunk just read is always saved,
						// and the partial file stays on disk after a cancel.
						if (canceled) {// 用户取消下载
							break;
						}
					}
					if (canceled) {
						updateHandler
								.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);// 返回信息
					}
					fos.close();
					is.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(
							UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				} catch (IOException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(
							UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				} finally {
					// The streams and the connection are released here on every path, including
					// errors and cancellation.
					try {
						if (fos != null) fos.close();
					} catch (IOException e) {
					}
					try {
						if (is != null) is.close();
					} catch (IOException e) {
					}
					if (conn != null) conn.disconnect();
				}
			}
		}.start();
	};

	public void cancelDownload() {
		canceled = true;
	}

	private boolean isSignedLikeInstalled(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		// An archive that cannot be parsed, has no signatures or has a different package name is
		// rejected before any signatures are compared.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			Signature[] installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			// Arrays.equals compares the two arrays element by element, so both the count and the
			// order of the signatures must match.
			return Arrays.equals(archive.signatures, installed);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The no-argument constructor binds this handler to the Looper of the thread that builds the
	 * UpdateManager. That thread must have a Looper, and every callback sent through here runs on
	 * it.
	 */
	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CHECKCOMPLETED:
				callback.checkUpdateCompleted(hasNewVersion, newVersion,
						updateInfo);
				break;
			case UPDATE_DOWNLOADING:
				callback.downloadProgressChanged(progress);
				break;
			case UPDATE_DOWNLOAD_ERROR:
				// String.valueOf turns a null exception message into the text "null" instead of
				// failing.
				callback.downloadCompleted(false, String.valueOf(msg.obj));
				break;
			case UPDATE_DOWNLOAD_COMPLETED:
				callback.downloadCompleted(true, (String) msg.obj);
				break;
			case UPDATE_DOWNLOAD_CANCELED:
				callback.downloadCanceled();
				break;
			default:
				break;
			}
		}
	};

	private void checkVersionCode() {
		IHashMap params = new IHashMap();
		params.setReqData("{\"Info\":[{\"From\":\"android\",\"MethodName\":\"QueryVersion\"}]}");
		IHashMapRequest request1 = new IHashMapRequest(
				"http://api.example:8091/Service.asmx/GetInformation", params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("UpdateManager", "QueryVersion=" + response);
						VersionResponse versionResponse = ProjectApplication.getInstance().getGson().fromJson(response, VersionResponse.class);
						// A null reply or an empty version code ends the check with no callback at
						// all. The version code must be an integer string for Integer.valueOf to
						// accept it.
						if (versionResponse != null && !StringUtils.isNullString(versionResponse.getVerCode())) {
							newVersionCode = Integer.valueOf(versionResponse.getVerCode());
							updateDownURL = versionResponse.getDownUrl();
							newVersion = versionResponse.getVerName();
							updateInfo = versionResponse.getVersionInfo();
							// For a newer version the callback is called directly from the Volley
							// listener. Otherwise it goes through updateHandler with hasNewVersion
							// still false.
							if (newVersionCode > curVersionCode) {
								hasNewVersion = true;
								callback.checkUpdateCompleted(hasNewVersion,
										newVersion, updateInfo);
							} else {
								updateHandler.sendEmptyMessage(UPDATE_CHECKCOMPLETED);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are only logged; the callback never hears that the check
						// failed.
						Log.i("UpdateManager",
								"VolleyError=" + error.getMessage());
					}
				});
		request1.setShouldCache(false);
		request1.setTag("UpdateManager");
		// A 5-second timeout with one retry; the backoff multiplier of 1.0 keeps the retry's
		// timeout at 5 seconds too.
		request1.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
		ProjectApplication.getInstance().getQueue().add(request1);
	}
}
