/*
 * Feeds a list of electronic fences into a list view, one row per fence showing its name next to a
 * delete button. Tapping a row opens the fence editor for that fence. Tapping delete first turns
 * away the visitor account, then asks for confirmation, and then posts a DeleteCarFence request
 * through the application's Volley queue. A result code of "100" makes the hosting list screen
 * reload its fences. The context passed in must be an ElectronicFenceListActivity, because both
 * the row click and the delete path cast it to that type.
 */
package com.ralviria.carmanage.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ralviria.carmanage.ProjectApplication;
import com.ralviria.carmanage.activity.ElectronicFenceEditActivity;
import com.ralviria.carmanage.activity.ElectronicFenceListActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.data.Constants;
import com.ralviria.carmanage.data.DataPreferences;
import com.ralviria.carmanage.domain.CarFence;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.LoginResponse;
import com.ralviria.carmanage.domain.response.ResponseMoudle;
import com.ralviria.carmanage.utils.ToastUtil;

import java.util.List;

public class CarFenceAdapter extends BaseAdapter {
	protected LoginResponse loginUser;
	protected ProjectApplication applica;
	private Context context;
	/**
	 * Stays null until setData is called; getCount and getItem treat null as an empty list.
	 */
	private List<CarFence> carFences;
	private DataPreferences dpf;

	/**
	 * 构造adapter
	 */
	public CarFenceAdapter(Context c){
		this.context = c;
		applica = ProjectApplication.getInstance();
		dpf = DataPreferences.getInstance(c);
		loginUser = applica.getLoginUser();
	}
	
	/**
	 * Keeps the caller's list by reference, not as a copy, then redraws; passing null empties the
	 * view.
	 */
	public void setData(List<CarFence> list) {
		this.carFences =list; 
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if(carFences != null)
			return carFences.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(carFences != null)
			return carFences.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever setData changes the order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
		// An inflated row keeps its two views in a ViewHolder tag, so recycled rows skip
		// findViewById.
		if(convertView == null) {
			holder= new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.electronic_fence_list_item, null);
			holder.fence_name_tv = (TextView) convertView.findViewById(R.id.fence_name_tv);
			holder.del_btn = (Button) convertView.findViewById(R.id.del_btn);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so that both listeners below capture this row's fence; because they are reassigned
		// on every bind, a recycled row never acts on the fence it showed before.
		final CarFence carFence = carFences.get(position);
		holder.fence_name_tv.setText(carFence.getEName());
		holder.del_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The visitor check runs before the dialog is built, so a visitor account never
				// sees the confirmation.
				if(Constants.VISITOR_ACCOUNT.equals(dpf.getLoginAccount())) {
					ToastUtil.showPrompt(context, "游客帐号,暂无操作权限!");
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				 builder.setMessage("确认删除该围栏？").setNegativeButton(
					 "确定", new DialogInterface.OnClickListener() {
						 @Override
						 public void onClick(DialogInterface dialog, int which) {
						     dialog.dismiss();
						     // The dialog is closed before the request goes out; the delete then
						     // runs asynchronously on the Volley queue.
						     deleteFence(carFence);
						 }
					 });
					 builder.setPositiveButton("取消",
					   new android.content.DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					     dialog.dismiss();
					    }
					 });
					 builder.show();
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ElectronicFenceEditActivity.class);
				// The editor receives only the fence id, under the key FenceId; request code 1 is
				// what the list activity sees when the editor returns.
				intent.putExtra("FenceId", carFence.getEId());
				((ElectronicFenceListActivity)context).startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}
	//删除该围栏
	protected void deleteFence(final CarFence carFence) {
		// Resolved here so the response callback can reach the activity; this throws
		// ClassCastException if the adapter was built with another context.
		final ElectronicFenceListActivity activity = (ElectronicFenceListActivity) context;
		String url = "http://service.example:8091/Service.asmx/GetInformation";
		IHashMap hashMap = new IHashMap();
		// The body is a JSON object whose Info array holds one call, e.g. fence id 7 gives
		// {"Info": [{"MethodName":"DeleteCarFence","FenceId":"7"}]}.
		String reqData = "{\"Info\": [{\"MethodName\":\"DeleteCarFence\","
				+ "\"FenceId\":\"" + carFence.getEId() + "\"}]}";
		
		hashMap.setReqData(reqData);
		IHashMapRequest iRequest = new IHashMapRequest(url, hashMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String Response) {
				Gson gson = ProjectApplication.getInstance().getGson();
				ResponseMoudle rm = gson.fromJson(Response, ResponseMoudle.class);
				// Only result code "100" counts as success; a null parse result or any other code
				// shows the failure toast and does not reload.
				if(rm != null && "100".equals(rm.getResultCode())) {
					ToastUtil.showPrompt(context, "删除成功");
					activity.requestFenceData();//删除成功重新请求数据
				}else {
					ToastUtil.showPrompt(context, "删除失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Every Volley error, whether a timeout or a server error status, shows the same
				// network prompt.
				ToastUtil.showPrompt(context, "请检查您的网络");
			}
		});
		// With caching off, a repeated delete goes to the server instead of being answered from
		// Volley's cache.
		iRequest.setShouldCache(false);
		applica.getQueue().add(iRequest);
	}
	final class ViewHolder {
		TextView fence_name_tv;
		Button del_btn;
	}
}
