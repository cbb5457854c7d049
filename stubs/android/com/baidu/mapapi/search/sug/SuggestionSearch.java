/*
 * Stand-in for the Baidu search SDK: place-name suggestions. There is no search server: a request
 * is answered, through the listener on the main thread, with the places of the stand-in's own
 * small list whose name contains the keyword, within the option's city ("全国" or none: anywhere).
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

public class SuggestionSearch {
	/** The stand-in's places: name, city, district. */
	private static final String[][] PLACES = {
			{ "南京南站", "南京市", "雨花台区" },
			{ "南京站", "南京市", "玄武区" },
			{ "南京禄口国际机场", "南京市", "江宁区" },
			{ "新街口", "南京市", "秦淮区" },
			{ "夫子庙", "南京市", "秦淮区" },
			{ "鼓楼医院", "南京市", "鼓楼区" },
			{ "玄武湖公园", "南京市", "玄武区" },
			{ "苏州站", "苏州市", "姑苏区" },
			{ "上海虹桥站", "上海市", "闵行区" },
			{ "杭州东站", "杭州市", "上城区" },
	};

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener mListener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		mListener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		final SuggestionResult result = new SuggestionResult();
		String keyword = option.mKeyword == null ? "" : option.mKeyword;
		boolean anywhere = option.mCity == null || option.mCity.isEmpty() || "全国".equals(option.mCity);
		for (String[] place : PLACES) {
			if (!keyword.isEmpty() && place[0].contains(keyword) && (anywhere || place[1].startsWith(option.mCity))) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = place[0];
				info.city = place[1];
				info.district = place[2];
				result.getAllSuggestions().add(info);
			}
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
	}
}
