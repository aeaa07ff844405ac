/*
 * Drives the picture-group screens under Robolectric against the local content server. It covers
 * the groups list opened from the strategy home's 图集 tile, paging that list, flipping through a
 * group's gallery, favouriting and saving a picture, pictures handed over without a group, the
 * picture list reached from the guide menu, and the picture search request. Each test launches the
 * app through AppStart and builds each next activity from the intent the previous screen started.
 * Every network answer is awaited with waitFor, which runs the main looper until its condition
 * holds or 20 s pass.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.tapTile;
import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.bean.Photo;
import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.db.FavoriteHistoryVideoProvider;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.view.MyGallery;
import com.telnovel.game.view.XListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StrategyPicTest {

	/**
	 * The running server; loadMoreStopsAtTheLastPage reads and rewrites content.json in its data
	 * directory.
	 */
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		// A null data directory starts the server from its seed data on port 80 before each test.
		server = ContentServer.start(null, 80);
	}

	/**
	 * Taps the home tile 图集 and builds the groups activity from the intent that tap started. It
	 * returns only once exactly rows rows are listed, so a wrong count fails through waitFor's 20
	 * s timeout rather than through an assertion.
	 */
	private static StrategyPicGroupActivity openGroups(int rows) throws Exception {
		StrategyPicGroupActivity activity = Robolectric.buildActivity(StrategyPicGroupActivity.class,
				tapTile(AppStart.run(AppStart.launch(), 20000), "图集")).setup().get();
		waitFor(() -> rows(activity).getCount() == rows);
		return activity;
	}

	/**
	 * The XListView wraps its data adapter in a HeaderViewListAdapter for its header and footer;
	 * unwrapping gives indices that start at the first group and a count of groups only.
	 */
	private static ListAdapter rows(StrategyPicGroupActivity activity) {
		XListView list = (XListView) activity.findViewById(R.id.listview_live_ablums);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Builds a new row view on each call and reads its title colour, so the colour comes from the
	 * adapter's current data rather than a view made earlier.
	 */
	private static int titleColor(StrategyPicGroupActivity activity, int row) {
		return ((TextView) rows(activity).getView(row, null, null).findViewById(R.id.tv_item_album_title))
				.getCurrentTextColor();
	}

	@Test
	public void imageMenuListsTheStoresGroupsAndMarksAnOpenedOneRead() throws Exception {
		StrategyPicGroupActivity activity = openGroups(3);
		assertEquals("新版本卡牌原画", ((StrategyPicGroup) rows(activity).getItem(0)).getTitle());
		assertTrue(((StrategyPicGroup) rows(activity).getItem(1)).isAd());
		assertEquals("玩家精彩截图", ((StrategyPicGroup) rows(activity).getItem(2)).getTitle());
		// Colour of a title not yet opened, kept to compare against after the click.
		int unread = titleColor(activity, 0);

		XListView list = (XListView) activity.findViewById(R.id.listview_live_ablums);
		// Position 1 counts the list's header row, so this opens group 0: the asserts below expect
		// id 601 in the intent and a changed title colour on row 0.
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(StrategyPicDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("601", ((StrategyPicGroup) next.getSerializableExtra("picGroup")).getPicGroupId());
		// Only the opened row changes colour; row 2, never opened, keeps the colour it had.
		assertNotEquals(unread, titleColor(activity, 0));
		assertEquals(unread, titleColor(activity, 2));
	}

	@Test
	public void loadMoreStopsAtTheLastPage() throws Exception {
		// Edits the seed file in place, then restarts the server on the same directory so the
		// extra groups are served.
		File content = new File(server.dataDir(), "content.json");
		String json = new String(Files.readAllBytes(content.toPath()), StandardCharsets.UTF_8);
		StringBuilder more = new StringBuilder("\"picGroups\": [");
		// Each of the 21 groups is spliced in right after the array's opening bracket, with a
		// trailing comma so the seed's first entry follows. orderts counts down from
		// 1400000000000, so 旧图集20 (1399999999980) is the oldest. The splice needs content.json to
		// hold the exact text "picGroups": [ ; without it replace changes nothing and the wait
		// below times out.
		for (int i = 0; i < 21; i++) {
			more.append("{\"picGroupId\": \"").append(610 + i).append("\", \"menu\": \"17\", \"orderts\": ")
					.append(1400000000000L - i).append(", \"title\": \"旧图集").append(i).append("\"},");
		}
		Files.write(content.toPath(), json.replace("\"picGroups\": [", more).getBytes(StandardCharsets.UTF_8));
		ContentServer.start(server.dataDir(), 80);

		// The first page shows 21 rows and leaves the load-more footer visible.
		StrategyPicGroupActivity activity = openGroups(21);
		View footer = activity.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		// The second page brings the total to 24; the last row is 旧图集20, the smallest orderts, and
		// the footer hides once nothing is left.
		waitFor(() -> rows(activity).getCount() == 24);
		assertEquals("旧图集20", ((StrategyPicGroup) rows(activity).getItem(23)).getTitle());
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void galleryFlipsThroughTheGroupAndKeepsFavouriteAndSavedPicture() throws Exception {
		// Opens group 601 by the same click as the first test, then builds the detail screen from
		// the started intent with window focus delivered after setup.
		StrategyPicGroupActivity groups = openGroups(3);
		shadowOf((XListView) groups.findViewById(R.id.listview_live_ablums)).performItemClick(1);
		StrategyPicDetailActivity activity = Robolectric
				.buildActivity(StrategyPicDetailActivity.class, shadowOf(groups).getNextStartedActivity()).setup()
				.windowFocusChanged(true).get();
		TextView index = (TextView) activity.findViewById(R.id.indexTv);
		TextView title = (TextView) activity.findViewById(R.id.titleTv1);
		// Index and title are filled after the network answer, so both are awaited together; the
		// gallery starts on the first of the group's two pictures.
		waitFor(() -> index.getText().toString().equals("1/2") && title.getText().toString().equals("送葬者"));
		assertEquals("新卡牌送葬者的原画。", ((TextView) activity.findViewById(R.id.detailTv)).getText().toString());
		((MyGallery) activity.findViewById(R.id.albumGa)).setSelection(1);
		// Selecting position 1 moves the counter to 2/2 and the title to the second picture.
		waitFor(() -> index.getText().toString().equals("2/2") && title.getText().toString().equals("瘟疫使者"));

		ContentResolver cr = activity.getContentResolver();
		// The title bar's right icon toggles a favourite. The first tap adds a row to the
		// favourites provider, the second removes it, and each tap shows its own toast.
		activity.findViewById(R.id.titleRightIv).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, favourites(cr));
		activity.findViewById(R.id.titleRightIv).performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, favourites(cr));

		// External storage is reported mounted before the save taps.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String url = "http://a.portal.example/files/red.png";
		// The save tap waits until the picture's URL is in the app's disk cache.
		waitFor(() -> MainApplication.fb.getBitmapFromDiskCache(url) != null);
		activity.findViewById(R.id.rightIv).performClick();
		// The toast carries the saved file's path after the 图片已保存至 prefix; the next line strips
		// that prefix to check the file is not empty.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至"));
		assertTrue(new File(ShadowToast.getTextOfLatestToast().substring("图片已保存至".length())).length() > 0);
		// A second save of the same picture gives the 图片已保存过 toast.
		activity.findViewById(R.id.rightIv).performClick();
		waitFor(() -> "图片已保存过".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void handedOverPhotosWithoutAGroupShowTheirTitleAndCount() throws Exception {
		// Two photos sharing one image URL, handed over in the intent instead of coming from a
		// group on the server.
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (String name : new String[] { "送葬者", "瘟疫使者" }) {
			Photo photo = new Photo();
			photo.setTitle(name);
			photo.setOriginalUrl("http://a.portal.example/files/red.png");
			photos.add(photo);
		}
		// type 3 as PicsAdapter sends it, and type 2 (DATA_PIC_GROUP), both without a picGroup
		for (int type : new int[] { 3, 2 }) {
			// currentIndex 1 opens on the second photo, so both types must show 2/2 and its title.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyPicDetailActivity.class)
					.putExtra("type", type).putExtra("photos", photos).putExtra("currentIndex", 1);
			StrategyPicDetailActivity activity = Robolectric.buildActivity(StrategyPicDetailActivity.class, intent)
					.setup().windowFocusChanged(true).get();
			TextView index = (TextView) activity.findViewById(R.id.indexTv);
			TextView title = (TextView) activity.findViewById(R.id.titleTv1);
			waitFor(() -> index.getText().toString().equals("2/2") && title.getText().toString().equals("瘟疫使者"));
		}
	}

	/** Rows of the favourites list (PlayRecordAndCollectionActivity reads this view). */
	private static int favourites(ContentResolver cr) {
		// Queries every row with no projection or selection; try-with-resources closes the cursor
		// after counting.
		try (Cursor c = cr.query(FavoriteHistoryVideoProvider.CONTENT_URI, null, null, null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void playerPictureMenuListsItsPictures() throws Exception {
		// The 新手攻略 tile opens the guide menu, which must list four entries before position 3 is
		// clicked.
		StrategyGroupActivity guide = Robolectric.buildActivity(StrategyGroupActivity.class,
				tapTile(AppStart.run(AppStart.launch(), 20000), "新手攻略")).setup().get();
		ListView menus = (ListView) guide.findViewById(R.id.dataLv);
		waitFor(() -> menus.getCount() == 4);
		shadowOf(menus).performItemClick(3);
		// The pictures screen is built from the intent that the menu click started.
		StrategyPicActivity activity = Robolectric
				.buildActivity(StrategyPicActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.news_listview);
		// Waits for three entries as the list reports them; row 1 is then checked for the
		// picture's title and the player's nickname.
		waitFor(() -> list.getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("天梯传说", ((TextView) row.findViewById(R.id.titleTv)).getText().toString());
		assertEquals("传说之路", ((TextView) row.findViewById(R.id.nicknameTv)).getText().toString());
		assertEquals("玩家晒图", ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
		// The left title icon closes the screen.
		activity.findViewById(R.id.leftIv).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aPictureKeywordSearchFindsPictureGroups() throws Exception {
		// One-element holder so the anonymous listener can hand its answer to the lambda that
		// polls for it.
		String[] reply = new String[1];
		// Searches pictures for 原画 with the arguments 1 and 10 and CACHE_TYPE_NOCACHE, so only
		// onSuccess or onFailure fill reply.
		RequestManager.getInstance(RuntimeEnvironment.getApplication()).requestData(
				RequestBuilder.getSearchPicRequest("原画", 1, 10), new RequestManager.DataLoadListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						reply[0] = content;
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A failure is stored with a prefix so the assertion message below shows
						// what came back.
						reply[0] = "failed: " + content;
					}

					@Override
					public void onCacheLoaded(String content) {
					}
				}, RequestManager.CACHE_TYPE_NOCACHE);
		// Either callback ends the wait; the content must then name the seed's group 新版本卡牌原画.
		waitFor(() -> reply[0] != null);
		assertTrue(reply[0], reply[0].contains("新版本卡牌原画"));
	}
}
