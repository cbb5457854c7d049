/*
 * Stand-in for the Baidu search SDK: a suggestion answer, filled by SuggestionSearch from its own
 * list of places.
 */
package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult {
	private final List<SuggestionInfo> mSuggestions = new ArrayList<SuggestionInfo>();

	SuggestionResult() {
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return mSuggestions;
	}

	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
	}
}
