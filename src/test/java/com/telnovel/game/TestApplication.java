package com.telnovel.game;

import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.db.DatabaseHelper;
import com.telnovel.game.net.RequestManager;

import java.lang.reflect.Field;

/**
 * The app's Application for tests (robolectric.properties). Robolectric starts a new Application
 * for every test in one JVM, while a device starts one per process: the singletons that keep the
 * first Application's context or database are dropped first, so that each test starts as the app
 * does.
 */
public class TestApplication extends MainApplication {

	@Override
	public void onCreate() {
		try {
			for (Field f : new Field[] { RequestManager.class.getDeclaredField("instance"),
					DatabaseHelper.class.getDeclaredField("sInstance"),
					Class.forName("com.zenlanor.statistics.StatisticsDbHelper").getDeclaredField("instance") }) {
				f.setAccessible(true);
				f.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		DownloadTask.currentRunningTaskvid = -1;
		super.onCreate();
	}
}
