/*
 * Stand-in for the Baidu search SDK: a suggestion answer. The stand-in has no server, so its
 * list is always empty.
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
