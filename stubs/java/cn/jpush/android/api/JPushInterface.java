// Stand-in for the JPush push service's JPushInterface (not served by any registry):
// no push server here, so a registration is answered at once as accepted.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		// Answers at once on the caller's thread; JPush answers only after its server replies.
		callback.gotResult(0, alias, tags);
	}
}
