/*
 * Checks what MainApplication sets up once Robolectric has created the application: a long enough
 * device id, the fb object, the singleton instance and the library version stored under
 * sp_name_strategy.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

	@Test
	public void setsUpTheProcessState() {
		Context app = RuntimeEnvironment.getApplication();
		// shorter ids count as not activated: every request would activate again
		assertTrue(MainApplication.IMEI, MainApplication.IMEI.length() >= 30);
		assertNotNull(MainApplication.fb);
		assertNotNull(MainApplication.getInstance());
		assertEquals(GlobleConstant.LIBVERSION, app.getSharedPreferences("sp_name_strategy", 0).getString("libVersion", null));
	}
}
