/*
 * Lists the accounts saved in the local database, marks the current login account and, outside
 * delete mode, adds a final "添加账号" row. In normal mode, tapping a row hands a Login intent back to
 * the hosting activity through `switchTo`, carrying saved credentials or, for the extra row,
 * nothing but the `from` value. In delete mode, each row shows a delete button that removes the
 * account from the shared list and from its ORMLite DAO, except for the account stored as the
 * login account in `DataPreferences`. `setData` must be called to supply the list and choose the
 * mode.
 */
package com.ralviria.carmanage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.ralviria.carmanage.ProjectApplication;
import com.ralviria.carmanage.activity.Login;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.dao.AccountData;
import com.ralviria.carmanage.dao.DatabaseHelper;
import com.ralviria.carmanage.data.Constants;
import com.ralviria.carmanage.data.DataPreferences;
import com.ralviria.carmanage.utils.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.sql.SQLException;
import java.util.List;

public class AccountManageAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list object itself; deletions remove entries from it directly.
	 */
	private List<AccountData> accountDatas;
	private Context context;
	/**
	 * Stays null if the DAO lookup throws in the constructor.
	 */
	private Dao<AccountData, Integer> accountDataDao;
	private DatabaseHelper sqlHelper;

	public AccountManageAdapter(Context context, ProjectApplication applica) {
		this.context = context;
		dpf = DataPreferences.getInstance(context);
		sqlHelper = DatabaseHelper.getInstance(context);
		try {
			accountDataDao = sqlHelper.getAccountDataDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private boolean isDelete = false;
	protected DataPreferences dpf;

	/**
	 * The mode decides whether the extra "添加账号" row is counted, so the list and the mode are set
	 * together before one refresh.
	 */
	public void setData(List<AccountData> accountDatas, boolean isDelete) {
		this.accountDatas = accountDatas;
		this.isDelete = isDelete;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// For example, with three saved accounts there are four rows in normal mode (the last is
		// the add row) and three in delete mode.
		int count = 0;
		if (accountDatas != null) {
			count = accountDatas.size();
		}
		if (!isDelete) {
			count++;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (accountDatas != null) {
			return accountDatas.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflated rows keep their child views in a `ViewHolder` tag, so recycled rows skip
		// `findViewById`.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.account_manager_item, parent, false);
			viewHolder.userHead = (ImageView) convertView.findViewById(R.id.userHead);
			viewHolder.check_flag_iamge = (ImageView) convertView.findViewById(R.id.check_flag_iamge);
			viewHolder.account = (TextView) convertView.findViewById(R.id.account);
			viewHolder.delete_btn = (ImageView) convertView.findViewById(R.id.delete_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AccountData data;
		// This position exists only in normal mode. It builds a placeholder account with empty
		// password and icon, so the binding below runs unchanged for it.
		if (position == accountDatas.size()) {
			data = new AccountData();
			data.setAccount("添加账号");
			data.setPassword("");
			data.setHeadIconUrl("");
		} else {
			data = accountDatas.get(position);
		}

		// The check mark shows on the row whose account equals the login account stored in
		// `DataPreferences`.
		if (data.getAccount().equals(dpf.getLoginAccount())) {
			viewHolder.check_flag_iamge.setVisibility(View.VISIBLE);
		} else {
			viewHolder.check_flag_iamge.setVisibility(View.GONE);
		}
		if (data.getHeadIconUrl() != null && !"".equals(data.getHeadIconUrl())) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_user)
					.showImageForEmptyUri(R.drawable.default_user).showImageOnFail(R.drawable.default_user) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 是否緩存都內存中
					.cacheOnDisk(true) // 是否緩存到sd卡上
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20)).build(); // 构建完成
			// A final copy, so the loading listener can reach this row's image view.
			final ViewHolder holder2 = viewHolder;
			ImageLoader.getInstance().displayImage("http://api.example:20003/obddriverService/headIcons/" + data.getHeadIconUrl(), viewHolder.userHead,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The finished bitmap is replaced by a rounded copy from `ImageUtil`.
							holder2.userHead.setImageBitmap(ImageUtil.toRoundBitmap(loadedImage));
						}
					});
		} else {
			// Cancelling stops an image load started for this recycled view's earlier row from
			// overwriting the default picture later.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.userHead);
			viewHolder.userHead.setImageDrawable(null);
			viewHolder.userHead.setBackgroundResource(R.drawable.default_user);
		}
		viewHolder.account.setText(data.getAccount());
		if (isDelete) {
			// a recycled row keeps the switch listener of normal mode: in delete mode a tap on the
			// row does nothing
			convertView.setOnClickListener(null);
			viewHolder.delete_btn.setVisibility(View.VISIBLE);
			// Captures the account bound now, since a recycled view is rebound to another row
			// later.
			final AccountData temp = data;
			viewHolder.delete_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current login account is refused with a toast, so it can't remove
					// itself.
					if (temp.getAccount().equals(dpf.getLoginAccount())) {
						Toast.makeText(context, "不能删除当前帐号", Toast.LENGTH_SHORT).show();
					} else {
						// The row leaves the in-memory list before the database delete. If the DAO
						// call throws, the trace is printed and the row stays hidden until the
						// list is reloaded.
						accountDatas.remove(temp);
						try {
							accountDataDao.delete(temp);
						} catch (SQLException e) {
							e.printStackTrace();
						}
						notifyDataSetChanged();
					}
				}
			});
		} else {
			viewHolder.delete_btn.setVisibility(View.GONE);
			final AccountData temp = data;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the current account does nothing.
					if (temp.getAccount().equals(dpf.getLoginAccount())) {
					} else {
						// The placeholder row is recognised by its label text. It opens Login with
						// only the `from` extra, while saved accounts also pass their account and
						// password.
						if (temp.getAccount().equals("添加账号")) {
							Intent intent = new Intent(context, Login.class);
							intent.putExtra("from", Constants.FROM_ACCOUNT_MANAGE);
							switchTo(intent);
						} else {
							Intent intentLogin = new Intent(context, Login.class);
							intentLogin.putExtra("from", Constants.FROM_ACCOUNT_MANAGE_WITH_ACCOUNT);
							intentLogin.putExtra("account", temp.getAccount());
							intentLogin.putExtra("password", temp.getPassword());
							switchTo(intentLogin);
						}
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Account management ends with RESULT_OK and the Login intent: settings logs out with it and
	 * the main menu starts it, so the old screens close.
	 */
	private void switchTo(Intent login) {
		((Activity) context).setResult(Activity.RESULT_OK, login);
		((Activity) context).finish();
	}

	/**
	 * Caches the four child views of one inflated row.
	 */
	final class ViewHolder {
		TextView account;
		ImageView check_flag_iamge;
		ImageView userHead;
		ImageView delete_btn;
	}
}
