/*
 * Stand-in for the Baidu search SDK: receives suggestion results.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
