/*
 * Static entry point of a statistics agent. The host app reports lifecycle, page and custom
 * events, and each one becomes a StatisticsEvent built on a background thread. Depending on
 * reportMode, the event is either sent at once or stored in the event table and flushed later by a
 * timer. All state lives in static fields that the event threads read directly, so launchApp
 * should run first to set appContext and the report mode, and onResume and onPause bracket each
 * session. A session ends when, on resume, the cached stop event is older than sessionTimeout
 * seconds.
 */
package com.zenlanor.statistics;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

public class CYAgent {
	private CYAgent() {
	}

	/**
	 * Gates every Logger call; when false, nothing is logged at any level.
	 */
	public static boolean DEBUG = false;
	public static String USER_ID = "";
	/**
	 * Empty until the first StartEventThread run generates it; each event thread stamps its events
	 * with whatever value this holds when that thread runs.
	 */
	protected static String sessionId;
	/**
	 * Seconds since the epoch, set by generateSessionId; onPause subtracts it from the pause time
	 * to get the session length.
	 */
	static long sessionStartTime;
	protected static int isFirst;
	static Context appContext;
	/**
	 * Seconds after a pause within which a resume continues the same session; it is compared with
	 * the time of the cached stop event.
	 */
	protected static int sessionTimeout = 30;
	/**
	 * 1 stores events and lets the timer upload them, 0 sends each event immediately, and any
	 * other value makes the event threads record nothing.
	 */
	static int reportMode = 0;
	/**
	 * Minutes between timer uploads, replaced by the collector's value in launchApp.
	 */
	private static int uploadInterval = 1;
	private static boolean timerStarted = false;
	private static Timer uploadTimer = null;
	static String pageId = "";
	static String prevPageId = "";
	static long pageDuration = 0;
	private static long pageStartTime = 0;

	/* package */static void startUploadTimer() {
		// Creates one daemon timer that calls uploadStoredEvents every uploadInterval minutes,
		// with the first run after one full interval; for example, an interval of 1 gives 60000
		// ms. timerStarted stops repeated calls from stacking timers, and uploadStoredEvents
		// clears it again when it cancels the timer.
		if (!timerStarted) {
			uploadTimer = new Timer(true);
			UploadTimerTask timerTask = new UploadTimerTask();
			uploadTimer.schedule(timerTask, uploadInterval * 60 * 1000,
					uploadInterval * 60 * 1000);
			timerStarted = true;
			Logger.logDebug("timer started");
		}
	}

	/* package */static void saveEvent(Context context, StatisticsEvent event) {
		// Writes one event to the local table without sending it; this is the path used when
		// reportMode is 1.
		EventDao dao = new EventDao(context);
		ArrayList<StatisticsEvent> events = new ArrayList<StatisticsEvent>();
		events.add(event);
		dao.insertEvents(events);
	}

	/**
	 * 发送数据库中存储的事件消息
	 * 
	 * @return 没有待发送的事件或分批发送失败时返回 false
	 */
	/* package */static boolean uploadStoredEvents(Context context) {
		// Sends stored events oldest-first in batches of up to 50, deleting a batch only after the
		// server accepts it. With 120 rows the loop runs three times: 50, 50 and then 20. A
		// rejected batch returns false and stays stored. An empty table cancels the timer and
		// returns false. No network returns true without touching anything.
		if (EventDao.isNetworkAvailable(context)) {
			EventDao dao = new EventDao(context);
			ReportSender sender = new ReportSender(context);
			int eventsCount = dao.countEvents();
			if (eventsCount > 0 && eventsCount <= 50) {
				ArrayList<StatisticsEvent> sendEvents = dao
						.queryEvents(eventsCount);
				boolean result = sender.sendEvents(sendEvents);
				if (result) {
					Logger.logDebug("post data success");
					dao.deleteEvents(sendEvents);
				} else {
					Logger.logDebug("post data failed");
				}
			} else if (eventsCount > 50) {
				int loopTimes;
				if (eventsCount / 50 == 0) {
					loopTimes = eventsCount / 50;
				} else {
					loopTimes = eventsCount / 50 + 1;
				}
				for (int i = 0; i < loopTimes; i++) {
					ArrayList<StatisticsEvent> sendEvents = dao
							.queryEvents(50);
					// A batch that reads back empty is skipped rather than posted.
					if(null == sendEvents || sendEvents.size() <= 0) {
						continue;
					}
					boolean result = sender.sendEvents(sendEvents);
					if (result) {
						Logger.logDebug("post data success");
						dao.deleteEvents(sendEvents);
					} else {
						Logger.logDebug("post data failed");
						return false;
					}
				}
			} else {
				// With nothing left to send, the periodic timer stops; the next call to
				// startUploadTimer creates a new one.
				if (uploadTimer != null) {
					Logger.logDebug("stop timer");
					uploadTimer.cancel();
					timerStarted = false;
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * 生成新的会话标识，并记录会话开始时间
	 */
	/* package */static String generateSessionId(Context context) {
		// The id is the MD5 hex of the app id, the current seconds and the device UUID, so every
		// call yields a new value. Without an app id it stays empty, and StartEventThread
		// generates again on its next run. The start time is recorded in either case.
		DeviceInfoCollector collector = new DeviceInfoCollector(context);
		String appId = collector.getAppId();
		String sessionId = "";
		if (appId != null) {
			String currentTimeSeconds = EventDao.currentTimeSeconds();
			sessionId = EventDao.md5(appId + currentTimeSeconds
					+ collector.getDeviceUuid());
		} else {
			Logger.logError("app id is not available");
		}
		sessionStartTime = System.currentTimeMillis() / 1000;
		return sessionId;
	}

	/* package */static void sendEvent(Context context, StatisticsEvent event) {
		// The event is stored before it is posted, so a failed post or missing network leaves it
		// in the table for uploadStoredEvents; it is deleted only after a successful post.
		ArrayList<StatisticsEvent> events = new ArrayList<StatisticsEvent>();
		events.add(event);
		EventDao dao = new EventDao(context);
		dao.insertEvents(events);
		if (EventDao.isNetworkAvailable(context)) {
			ReportSender sender = new ReportSender(context);
			boolean result = sender.sendEvents(events);
			if (result) {
				Logger.logDebug("post data success");
				dao.deleteEvents(events);
			} else {
				Logger.logDebug("post data failed");
			}
		}
	}

	/**
	 * 获取设备的唯一性标识
	 * 
	 * @param context
	 *            获得设备信息时的上下文
	 * @return 设备的唯一性标识
	 */
	public static String getDeviceUUID(Context context) {
		DeviceInfoCollector collector = new DeviceInfoCollector(context);
		return collector.getDeviceUuid();
	}

	/**
	 * app启动时被调用
	 * 
	 * @param context
	 *            应用上下文
	 */
	public static void launchApp(Context context) {
		// Caches the context for later calls that pass null, and takes the upload interval and
		// report mode from the collector.
		if (context == null) {
			Logger.logError("launchApp:context is null");
		} else {
			appContext = context;
			DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(
					appContext);
			uploadInterval = deviceInfoCollector.getCollectCycle();
			reportMode = deviceInfoCollector.getCollectType();
		}
	}

	public static void onEvent(Context context, String eventId) {
		// A null context falls back to the last one cached, and a non-null one replaces it; every
		// public entry point follows this same pattern.
		if (context == null) {
			context = appContext;
		} else {
			appContext = context;
		}
		// Building the event and doing the database and network work happen on a new thread, so
		// the caller does not wait for them.
		DefineEventThread thread = new DefineEventThread(eventId, context);
		thread.start();
	}

	public static void onEvent(Context context, String eventId,
			Map values) {
		if (context == null) {
			context = appContext;
		} else {
			appContext = context;
		}
		DefineParamsEventThread thread = new DefineParamsEventThread(eventId,
				values, context);
		thread.start();
	}

	public static void onMoudleEvent(Context context, String moduleId,
			String moduleCount) {
		if (context == null) {
			context = appContext;
		} else {
			appContext = context;
		}
		ModuleEventThread thread = new ModuleEventThread(moduleId, moduleCount,
				context);
		thread.start();
	}

	/**
	 * 记录页面开始
	 * 
	 * @param pageName
	 *            页面名称
	 */
	public static void onPageStart(String pageName) {
		// The previous page is kept so that the page event can report where the user came from.
		prevPageId = pageId;
		pageId = pageName;
		pageStartTime = System.currentTimeMillis();
	}

	/**
	 * 记录页面结束
	 * 
	 * @param pageName
	 *            页面名称
	 */
	public static void onPageEnd(String pageName) {
		// When the end does not match the started page, all page tracking is cleared instead of
		// reporting a wrong duration.
		if (!pageId.equals(pageName)) {
			Logger.logError("The start pageid is not same as end pageid.");
			pageId = "";
			prevPageId = "";
			pageDuration = 0;
			pageStartTime = 0;
		} else {
			long pageEndTime = System.currentTimeMillis();
			// The duration rounds up to whole seconds; for example, 1200 ms gives 2.
			pageDuration = (long) Math
					.ceil((double) (pageEndTime - pageStartTime) / 1000);
			if (pageDuration >= 0) {
				// PageEventThread reads pageId, prevPageId and pageDuration from these static
				// fields when it runs, so a page change before then alters what it reports.
				PageEventThread pageThread = new PageEventThread();
				pageThread.start();
			}
			// A page record with pageId "0" and the ended page as its previous page is also kept
			// through StatisticsStorage; StartEventThread sends it when it closes the old session.
			StatisticsEvent event = new StatisticsEvent();
			event.setSessionId(sessionId);
			event.setEventTime(EventDao.currentTimeSeconds());
			event.setPageId("0");
			event.setPrePageId(pageId);
			event.setPageDuration("0");
			StatisticsStorage.savePage(appContext, event);
		}
	}

	/**
	 * 记录一次打开事件
	 * 
	 * @param context
	 *            应用上下文
	 */
	public static void onResume(Context context) {
		if (context == null) {
			context = appContext;
		} else {
			appContext = context;
		}
		// A stop event cached longer ago than sessionTimeout means a new session is starting, so
		// page tracking is reset before the start thread runs.
		StatisticsEvent event = StatisticsStorage.loadCache(context);
		if (event != null) {
			long eventTime = Long.parseLong(event.getEventTime());
			long currentTime = System.currentTimeMillis() / 1000;
			if (currentTime - eventTime > sessionTimeout) {
				pageId = "";
				prevPageId = "";
				pageDuration = 0;
				pageStartTime = 0;
			}
		}
		StartEventThread startThread = new StartEventThread(context);
		startThread.start();
	}

	/**
	 * 记录一次关闭事件并缓存
	 * 
	 * @param context
	 *            应用上下文
	 */
	public static void onPause(Context context) {
		if (context == null) {
			context = appContext;
		} else {
			appContext = context;
		}
		// Caches a stop event carrying the session length instead of sending it; StartEventThread
		// sends it later once the session is judged over. For example, a session started at 1000
		// and paused at 1090 records a duration of 90.
		if (!TextUtils.isEmpty(sessionId) && sessionStartTime != 0) {
			long sessionEndTime = System.currentTimeMillis() / 1000;
			long duration = sessionEndTime - sessionStartTime;
			StatisticsEvent event = new StatisticsEvent();
			event.setEventType("stop");
			event.setDefineId("");
			event.setEventTime(String.valueOf(sessionEndTime));
			event.setIsFirst("");
			event.setDuration(String.valueOf(duration));
			event.setSessionId(sessionId);
			StatisticsStorage.saveCache(context, event);
		}
	}
}
