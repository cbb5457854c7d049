/*
 * Stand-in for the JPush client SDK: the callback told the outcome of setAliasAndTags.
 * The stand-in answers 0 (success) with the alias and tags it kept.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
