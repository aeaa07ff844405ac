/*
 * Collects the package names of the installed non-system apps, keeps them in
 * MainApplication.appPackageName, sends them to the server once and then stops itself.
 */
package com.telnovel.game.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telnovel.game.MainApplication;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectAppPackageService extends Service {

	private static final String TAG = "CollectAppPackageService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		List<String> packages = PhoneUtils.getPackageNameAndRemoveSystem(this);
		MainApplication.appPackageName = new ArrayList<String>(packages);
		JSONObject body = new JSONObject();
		try {
			body.put("packages", new JSONArray(packages));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestManager.getInstance(getApplicationContext()).requestData(
				RequestBuilder.getAppPackageRequest(body.toString()),
				new RequestManager.DataLoadListener() {
					@Override
					public void onCacheLoaded(String responseStr) {
					}

					@Override
					public void onSuccess(int statusCode, String responseStr) {
						stopSelf(startId);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						L.d(TAG, "collect app package failed: " + error);
						stopSelf(startId);
					}
				}, RequestManager.CACHE_TYPE_NOCACHE);
		return START_NOT_STICKY;
	}
}
