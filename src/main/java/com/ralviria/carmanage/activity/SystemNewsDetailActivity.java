/*
 * Shows one system message's title, date and content. The extras select the data source. When
 * "source" is "service", the message is fetched by its "newsid" extra on a background task.
 * Otherwise it is read straight from the Serializable "data" extra, as SystemNewsActivity sends
 * it. The task writes the fetched message into obdNewsDomain, and onPostExecute shows it or shows
 * the no-message layout with an error toast.
 */
package com.ralviria.carmanage.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.carmanage.R;
import com.ralviria.carmanage.hessian.RemoteHessianService;
import com.ralviria.carmanage.utils.HessianUtil;
import com.ralviria.domain.ObdNewsDomain;

public class SystemNewsDetailActivity extends BaseActivity {
	private ProgressBar progressBar;
	private TextView title;
	private TextView date;

	private ObdNewsDomain obdNewsDomain;

	private TextView content;
	private LinearLayout cf_nomessage_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_news_detail2);
		initTitleBar();

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The progress bar and the no-message layout start hidden; only the background fetch shows
		// them.
		progressBar.setVisibility(View.GONE);

		cf_nomessage_layout = (LinearLayout) findViewById(R.id.cf_nomessage_layout);
		cf_nomessage_layout.setVisibility(View.GONE);

		title = (TextView) findViewById(R.id.title);
		date = (TextView) findViewById(R.id.date);
		content = (TextView) findViewById(R.id.content);

		// getExtras is used without a null check, so callers must always pass extras.
		Bundle bundle = getIntent().getExtras();
		String source = bundle.getString("source");
		if (source != null && "service".equals(source)) {
			new SystemNewsDetailAsync().execute(bundle.getString("newsid"));
		} else {
			// This path expects a "data" extra holding an ObdNewsDomain.
			obdNewsDomain = (ObdNewsDomain) getIntent().getExtras()
					.getSerializable("data");
			title.setText(obdNewsDomain.getNewtitle());
			date.setText(obdNewsDomain.getCreatedon());
			content.setText(obdNewsDomain.getNewscontent());
		}

	}

	public void initTitleBar() {
		ImageView backButton = (ImageView) findViewById(R.id.toPre);
		TextView titleView = (TextView) findViewById(R.id.topTitle);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemNewsDetailActivity.this.finish();
			}
		});
		titleView.setText("消息详情");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	final class SystemNewsDetailAsync extends
			AsyncTask<String, Integer, Integer> {

		public SystemNewsDetailAsync() {
			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			cf_nomessage_layout.setVisibility(View.GONE);
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				RemoteHessianService remote = HessianUtil.getHessianUtil()
						.getRemote(SystemNewsDetailActivity.this.mContext);
				if (remote == null) {
					return 3;
				}
				// Written on the background thread and read in onPostExecute once this step
				// returns.
				obdNewsDomain = remote.getObdNewsById(params[0]);
				return 1;
			} catch (Exception e) {
				return 2;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			switch (result) {
			case 1:
				// A null message from a successful call leaves the fields empty and shows neither
				// the no-message layout nor a toast.
				if (obdNewsDomain != null) {
					title.setText(obdNewsDomain.getNewtitle());
					date.setText(obdNewsDomain.getCreatedon());
					content.setText(obdNewsDomain.getNewscontent());
				}
				break;
			case 2:
				// Code 2 (the call threw) and code 3 (no remote service) both show the no-message
				// layout and differ only in the toast text.
				cf_nomessage_layout.setVisibility(View.VISIBLE);
				Toast.makeText(SystemNewsDetailActivity.this, "出错了",
						Toast.LENGTH_SHORT).show();
				break;

			case 3:
				cf_nomessage_layout.setVisibility(View.VISIBLE);
				Toast.makeText(SystemNewsDetailActivity.this, "请检查您的网络",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
}
