/*
 * At process start, before any activity or service is created, runs initCache once with the
 * application context and the name FNWcache.
 */
package org.evleto.fearnotwords.main;

import android.app.Application;
import android.content.Context;

public class FNWApplication extends Application {

	public static void initCache(Context context) {
		com.bmob.b_2 config = new com.bmob.c_2(context)
				.a("FNWcache")
				.a();
		com.bmob.d_2.a(context).a(config);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initCache(getApplicationContext());
	}
	
}
