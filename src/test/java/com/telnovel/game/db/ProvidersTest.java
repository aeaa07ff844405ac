/*
 * Checks the app's content providers through the real ContentResolver. It checks that each of the
 * nineteen providers' AUTHORITY, CONTENT_URI and manifest entry agree and that its table can be
 * queried. It also checks that a row URI on the download provider narrows update, query and delete
 * to that row while still applying the caller's selection.
 */
package com.telnovel.game.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void everyProviderAnswersAtItsManifestAuthority() throws Exception {
		for (Class<?> c : new Class<?>[] { BubbleProvider.class, CacheProvider.class, ChannelProvider.class, ChannelVideoProvider.class, CommentProvider.class, DownloadProvider.class, FavoriteHistoryVideoProvider.class, FavoriteProvider.class, FavoriteVideoProvider.class, FeedbackProvider.class, HistoryProvider.class, HistoryVideoProvider.class, HotWordProvider.class, SectionProvider.class, StrategyProvider.class, SubDownloadProvider.class, SubscribeChannelProvider.class, SubscribeProvider.class, VideoProvider.class }) {
			// getField throws if a provider lacks the public static field, which fails the test
			// for that class.
			String authority = (String) c.getField("AUTHORITY").get(null);
			Uri uri = (Uri) c.getField("CONTENT_URI").get(null);
			assertEquals(authority, uri.getAuthority());
			// The manifest entry resolved for the authority must name this very provider class.
			assertEquals(c.getName(), RuntimeEnvironment.getApplication().getPackageManager()
					.resolveContentProvider(authority, 0).name);
			// Querying the base URI with no selection must return a cursor, which shows that the
			// table exists.
			cr.query(uri, null, null, null, null).close();
		}
	}

	@Test
	public void aRowUriActsOnItsRowOnlyAndKeepsTheCallersWhere() {
		ContentValues cv = new ContentValues();
		cv.put("video_id", 7);
		Uri row = cr.insert(DownloadProvider.CONTENT_URI, cv);
		// Two identical rows, so the later checks can show that acting on one leaves the other
		// untouched.
		Uri other = cr.insert(DownloadProvider.CONTENT_URI, cv);
		assertEquals(ContentUris.withAppendedId(DownloadProvider.CONTENT_URI, ContentUris.parseId(row)), row);

		cv.put("control", 2);
		// The row id and the caller's where clause are both applied: the row has video_id 7, so a
		// where clause on 8 changes nothing and one on 7 changes one row.
		assertEquals(0, cr.update(row, cv, "video_id=?", new String[] { "8" }));
		assertEquals(1, cr.update(row, cv, "video_id=?", new String[] { "7" }));
		assertEquals(1, cr.query(row, null, "control=?", new String[] { "2" }, null).getCount());
		assertEquals(0, cr.delete(row, "video_id=8", null));
		// Deleting by row URI alone removes that one row, while the other row keeps control unset.
		assertEquals(1, cr.delete(row, null, null));
		assertEquals(1, cr.query(other, null, "control IS NULL", null, null).getCount());
		// A path under the content URI that is not a row id must throw IllegalArgumentException.
		assertThrows(IllegalArgumentException.class,
				() -> cr.query(Uri.withAppendedPath(DownloadProvider.CONTENT_URI, "x"), null, null, null, null));
	}
}
