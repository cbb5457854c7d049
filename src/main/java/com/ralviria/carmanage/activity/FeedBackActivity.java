/*
 * Feedback screen with two tabs: one to write feedback and attach up to MAX_PHOTOS photos, and one
 * listing the user's earlier feedback with replies. Submitting runs a chain of requests. Each
 * photo is compressed to JPEG, Base64-encoded and uploaded in turn; each upload's success callback
 * appends the returned file name and starts the next upload, and after the last one saveFeedBack
 * sends the joined names. The fields photos, photoNames and content carry state across these
 * callbacks, and one progress dialog is reused with its text updated at each step. Any failure
 * stops the chain and shows a toast.
 */
package com.ralviria.carmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.ralviria.carmanage.adapter.FeedBackReplyAdapter;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.FeedBack;
import com.ralviria.carmanage.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：“我要反馈”填写内容并附图片提交，“我的反馈”列出已提交的反馈及回复，点一条看详情
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private static final String SERVICE_URL = "http://app.fleet.example:8091/Service.asmx/GetInformation";
	/**
	 * Request code matched in onActivityResult for the gallery pick.
	 */
	private static final int PICK_PHOTO = 1;
	/**
	 * Cap on attached photos. PhotoAdapter stops offering the add cell once it is reached, so no
	 * more picks can start.
	 */
	private static final int MAX_PHOTOS = 4;

	private TextView typeAddFeedback, typeMyFeedback;
	private View yijianpanel;
	private ListView feedListView;
	private EditText contentET;
	private GridView gridview;
	private PhotoAdapter photoAdapter;
	private FeedBackReplyAdapter feedBackAdapter;

	/**
	 * Decoded, downscaled bitmaps in pick order. uploadPic indexes into this list, and a
	 * successful save clears it.
	 */
	private List<Bitmap> photos = new ArrayList<Bitmap>();
	/**
	 * Comma-joined file names returned by the uploads. It is rebuilt empty at each submit, so a
	 * retry after a failure does not carry names from the earlier attempt.
	 */
	private StringBuffer photoNames = new StringBuffer();
	/**
	 * Trimmed text captured at submit time, so edits made while uploads run do not change what is
	 * saved.
	 */
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initView();
		showAddFeedback();
	}

	private void initView() {
		findViewById(R.id.toPre).setOnClickListener(this);
		((TextView) findViewById(R.id.topTitle)).setText(getString(R.string.title_feedback));
		typeAddFeedback = (TextView) findViewById(R.id.typeAddFeedback);
		typeMyFeedback = (TextView) findViewById(R.id.typeMyFeedback);
		yijianpanel = findViewById(R.id.yijianpanel);
		feedListView = (ListView) findViewById(R.id.feedListView);
		contentET = (EditText) findViewById(R.id.editText1);
		gridview = (GridView) findViewById(R.id.gridview);
		typeAddFeedback.setOnClickListener(this);
		typeMyFeedback.setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);

		feedBackAdapter = new FeedBackReplyAdapter(mContext);
		feedListView.setAdapter(feedBackAdapter);

		photoAdapter = new PhotoAdapter(mContext);
		gridview.setAdapter(photoAdapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell after the photos is the add cell; it is there only below MAX_PHOTOS.
				if (position == photos.size()) {
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toPre:
			finish();
			break;
		case R.id.typeAddFeedback:
			showAddFeedback();
			break;
		case R.id.typeMyFeedback:
			showMyFeedback();
			break;
		case R.id.commit:
			submit();
			break;
		}
	}

	private void showAddFeedback() {
		typeAddFeedback.setTextColor(getResources().getColor(R.color.blue));
		typeMyFeedback.setTextColor(getResources().getColor(R.color.black));
		yijianpanel.setVisibility(View.VISIBLE);
		feedListView.setVisibility(View.GONE);
	}

	private void showMyFeedback() {
		typeAddFeedback.setTextColor(getResources().getColor(R.color.black));
		typeMyFeedback.setTextColor(getResources().getColor(R.color.blue));
		yijianpanel.setVisibility(View.GONE);
		feedListView.setVisibility(View.VISIBLE);
		queryFeedBack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or one with no URI adds nothing. A null bitmap, which BitmapFactory
		// returns for data it cannot decode, is skipped as well.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				Bitmap bitmap = decodePhoto(data.getData());
				if (bitmap != null) {
					photos.add(bitmap);
					photoAdapter.notifyDataSetChanged();
				}
			} catch (IOException e) {
				ToastUtil.showPrompt(mContext, "读取图片失败");
			}
		}
	}

	/**
	 * Decodes the picked image scaled down by a power of two until both sides are at most 800 px.
	 */
	private Bitmap decodePhoto(Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size, so no pixel memory is allocated. The stream is
		// then reopened because the first pass has consumed it.
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sampleSize = 1;
		// Example: for 3000x2000, the width divides to 3000, then 1500, then 750, and 2000/4 is
		// 500, so sampleSize ends at 4 and the bitmap is about 750x500. If the size could not be
		// read, outWidth is -1, the loop does not run and the size stays 1.
		while (options.outWidth / sampleSize > 800 || options.outHeight / sampleSize > 800) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		in = getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	/**
	 * Photos are uploaded one after the other (UploadPic); their returned names, joined with
	 * commas, go with the content in SaveFeedBack.
	 */
	private void submit() {
		// Blank content stops here, before any dialog is shown or request is sent.
		content = contentET.getText().toString().trim();
		if ("".equals(content)) {
			ToastUtil.showPrompt(mContext, "请输入反馈内容");
			return;
		}
		// uploadPic and saveFeedBack use the progressDialog field directly, so this call comes
		// before either of them.
		getLoadingProgressDialog();
		photoNames = new StringBuffer();
		if (photos.isEmpty()) {
			saveFeedBack();
		} else {
			// Starts the chain at the first photo. saveFeedBack then runs only after the last
			// upload succeeds.
			uploadPic(0);
		}
	}

	/**
	 * UploadPic: {UserId, FileStream (Base64), FileName} -> {resultCode, fileName}
	 */
	private void uploadPic(final int index) {
		progressDialog.setLoadingText("上传第" + (index + 1) + "张图片");
		progressDialog.show();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 80. NO_WRAP keeps the Base64 text free of line breaks, so it can sit
		// inside the JSON string literal.
		photos.get(index).compress(Bitmap.CompressFormat.JPEG, 80, baos);
		String fileStream = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
		IHashMap req = new IHashMap();
		// The name sent is the current time in milliseconds plus .jpg. The fileName in the
		// server's reply is what gets saved, not this one.
		req.setReqData("{\"Info\":[{\"MethodName\":\"UploadPic\",\"UserId\":\"" + applica.getLoginUser().getUserId()
				+ "\",\"FileStream\":\"" + fileStream + "\",\"FileName\":\"" + System.currentTimeMillis() + ".jpg\"}]}");
		IHashMapRequest ireq = new IHashMapRequest(SERVICE_URL, req, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only resultCode "100" counts as success. Any other code, or a reply that is
					// not JSON, falls through to the failure toast below and ends the chain.
					if ("100".equals(jsonObject.optString("resultCode"))) {
						if (photoNames.length() > 0) {
							photoNames.append(",");
						}
						photoNames.append(jsonObject.optString("fileName"));
						// Example with three photos: the uploads at index 0 and 1 each start the
						// next one, and index 2 calls saveFeedBack. By then photoNames holds the
						// three returned names joined by commas.
						if (index + 1 < photos.size()) {
							uploadPic(index + 1);
						} else {
							saveFeedBack();
						}
						return;
					}
				} catch (JSONException e) {
				}
				progressDialog.dismiss();
				ToastUtil.showPrompt(mContext, "图片上传失败");
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				ToastUtil.showPrompt(mContext, "图片上传失败：" + error.getMessage());
			}
		});
		// Caching is turned off, so replies are not served from Volley's cache.
		ireq.setShouldCache(false);
		applica.getQueue().add(ireq);
	}

	/**
	 * SaveFeedBack: {UserId, CompanyId, Content, Photos} -> {resultCode}
	 */
	private void saveFeedBack() {
		progressDialog.setLoadingText("提交中...");
		progressDialog.show();
		IHashMap req = new IHashMap();
		req.setReqData("{\"Info\":[{\"MethodName\":\"SaveFeedBack\",\"UserId\":\"" + applica.getLoginUser().getUserId()
				+ "\",\"CompanyId\":\"" + applica.getLoginUser().getCompanyId()
				+ "\",\"Content\":" + JSONObject.quote(content)
				+ ",\"Photos\":\"" + photoNames.toString() + "\"}]}");
		IHashMapRequest ireq = new IHashMapRequest(SERVICE_URL, req, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if ("100".equals(jsonObject.optString("resultCode"))) {
						ToastUtil.showPrompt(mContext, "提交成功");
						// On success the form is reset and the list tab is opened, which reloads
						// the feedback list from the server.
						contentET.setText("");
						photos.clear();
						photoAdapter.notifyDataSetChanged();
						showMyFeedback();
					} else {
						ToastUtil.showPrompt(mContext, "提交失败");
					}
				} catch (JSONException e) {
					ToastUtil.showPrompt(mContext, "提交失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				ToastUtil.showPrompt(mContext, "提交失败：" + error.getMessage());
			}
		});
		ireq.setShouldCache(false);
		applica.getQueue().add(ireq);
	}

	/**
	 * QueryFeedBack: {UserId, CompanyId} -> {resultCode, FeedBackList:[FeedBack]}
	 */
	private void queryFeedBack() {
		getLoadingProgressDialog().setLoadingText("加载中...");
		progressDialog.show();
		IHashMap req = new IHashMap();
		req.setReqData("{\"Info\":[{\"MethodName\":\"QueryFeedBack\",\"UserId\":\"" + applica.getLoginUser().getUserId()
				+ "\",\"CompanyId\":\"" + applica.getLoginUser().getCompanyId() + "\"}]}");
		IHashMapRequest ireq = new IHashMapRequest(SERVICE_URL, req, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if ("100".equals(jsonObject.optString("resultCode"))) {
						JSONArray jarr = jsonObject.optJSONArray("FeedBackList");
						List<FeedBack> feedBackList = new ArrayList<FeedBack>();
						// A missing FeedBackList leaves the list empty, so the adapter is cleared
						// and the empty prompt is shown.
						if (jarr != null) {
							feedBackList = applica.getGson().fromJson(jarr.toString(), new TypeToken<List<FeedBack>>() {}.getType());
						}
						feedBackAdapter.setData(feedBackList);
						if (feedBackList.isEmpty()) {
							ToastUtil.showPrompt(mContext, "暂无反馈记录");
						}
					} else {
						ToastUtil.showPrompt(mContext, "获取数据失败");
					}
				} catch (JSONException e) {
					ToastUtil.showPrompt(mContext, "获取数据失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				ToastUtil.showPrompt(mContext, "获取数据失败：" + error.getMessage());
			}
		});
		ireq.setShouldCache(false);
		applica.getQueue().add(ireq);
	}

	/**
	 * The picked photos, then an add cell while fewer than MAX_PHOTOS are picked.
	 */
	private class PhotoAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public PhotoAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Example: with 2 photos there are 3 cells, the last being the add cell. With 4 photos
			// there are 4 cells and no add cell.
			return photos.size() < MAX_PHOTOS ? photos.size() + 1 : photos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			// Position photos.size() is the add cell, which matches the click check in initView.
			// Both branches set the image, so a recycled cell never keeps a stale picture.
			if (position == photos.size()) {
				image.setImageResource(R.drawable.icon_addpic_unfocused);
			} else {
				image.setImageBitmap(photos.get(position));
			}
			return convertView;
		}
	}
}
