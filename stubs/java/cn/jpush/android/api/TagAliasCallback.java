/*
 * Stand-in for cn.jpush.android.api.TagAliasCallback of the JPush client, whose alias API the app
 * uses in a form no registry serves: the answer to JPushInterface.setAlias.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** responseCode 0 means the alias was set. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
