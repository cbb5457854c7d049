/*
 * Lets the user type a place name, lists the map SDK's suggestions for it, and returns the tapped
 * one to the caller. The text watcher sends a request for each non-blank change. Results arrive
 * later in onGetSuggestionResult, which refills the shared suggestions list that both the adapter
 * and the click handler read, so a tapped position indexes the same list that is on screen. The
 * search object is created in onCreate and released in onDestroy.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.ralviria.carmanage.adapter.SuggestionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择
 * Each change of the typed text asks the map's suggestion search for matching places. Tapping a
 * suggestion returns RESULT_OK with extra "address".
 */
public class AddressSuggestionActivity extends BaseActivity implements OnGetSuggestionResultListener {

	private EditText searchEdit;
	private SuggestionSearch mSuggestionSearch;
	/**
	 * Backs the adapter directly. It is cleared and refilled in place rather than reassigned, so
	 * the adapter keeps seeing the current contents.
	 */
	private List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
	private SuggestionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_suggestion);

		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText("选择地址");
		findViewById(R.id.toPre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		ListView listView = (ListView) findViewById(R.id.suggestion_list);
		adapter = new SuggestionAdapter(this, R.layout.suggestion_item, suggestions);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The suggestion's key string is what goes back to the caller as the address.
				returnAddress(suggestions.get(position).key);
			}
		});

		searchEdit = (EditText) findViewById(R.id.searchedit);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString().trim();
				// Blank input clears the list at once without sending a request, so old
				// suggestions do not stay on screen.
				if (keyword.length() == 0) {
					suggestions.clear();
					adapter.notifyDataSetChanged();
					return;
				}
				// No city is known for the user, so the whole country is searched.
				mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(keyword).city("全国"));
			}
		});
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		// The list is cleared before the null checks, so a null result, or one without
		// suggestions, leaves the list empty. Entries with a null key are skipped because tapping
		// one would return no address.
		suggestions.clear();
		if (result != null && result.getAllSuggestions() != null) {
			for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
				if (info.key != null) {
					suggestions.add(info);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void returnAddress(String address) {
		Intent data = new Intent();
		data.putExtra("address", address);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the search object created in onCreate before the activity itself is torn down.
		mSuggestionSearch.destroy();
		super.onDestroy();
	}
}
