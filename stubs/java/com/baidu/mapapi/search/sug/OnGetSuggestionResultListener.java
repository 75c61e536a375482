/* Stand-in for the Baidu map SDK (com.baidu.mapapi), not served by any registry: see PoiSearch. */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
