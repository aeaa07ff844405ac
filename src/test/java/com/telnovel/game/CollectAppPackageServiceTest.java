/*
 * Starts the package collection service once, then waits until what ContentServer has received
 * under "installations" contains the app's own package name in quotes.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.posted;
import static com.telnovel.game.TestSupport.waitFor;

import com.telnovel.game.service.CollectAppPackageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class CollectAppPackageServiceTest {

	@Test
	public void sendsTheInstalledAppsToTheServer() throws Exception {
		ContentServer server = ContentServer.start(null, 80);
		Robolectric.buildService(CollectAppPackageService.class).create().startCommand(0, 1);
		waitFor(() -> posted(server, "installations").toString().contains("\"com.telnovel.game\""));
	}
}
