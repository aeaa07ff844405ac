/*
 * Stand-in for afinal's net.tsz.afinal.FinalBitmap (afinal is served by no package registry),
 * with only the members the app calls. Pictures are fetched over HTTP (HttpURLConnection) on a
 * small background pool and kept twice: as files in the configured disk cache folder (one file per
 * URL, named by the MD5 of the URL, trimmed oldest first to the configured size) and as bitmaps in
 * a memory LruCache holding the configured share of the heap. Results are set on the ImageView from
 * the main thread; a view that has been given a newer request meanwhile is left alone.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import net.tsz.afinal.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalBitmap {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String diskCachePath;
	private float memoryCachePercent = 0.25f;
	private long diskCacheSize = 50 * 1024 * 1024;
	private boolean recycleImmediately = false;

	private LruCache<String, Bitmap> memoryCache;
	private File diskCacheDir;
	private ExecutorService executor;

	private final Object pauseLock = new Object();
	private boolean paused = false;
	/** Memory key of the request each view waits for; read and written on the main thread only. */
	private final WeakHashMap<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configDiskCachePath(String path) {
		diskCachePath = path;
		return this;
	}

	/** Share of the VM's maximum heap the memory cache may hold, e.g. 0.5f. */
	public FinalBitmap configMemoryCachePercent(float percent) {
		memoryCachePercent = percent;
		return this;
	}

	/** Disk cache limit in bytes. */
	public FinalBitmap configDiskCacheSize(int size) {
		diskCacheSize = size;
		return this;
	}

	/** When true, bitmaps pushed out of the memory cache are recycled at once. */
	public FinalBitmap configRecycleImmediately(boolean recycle) {
		recycleImmediately = recycle;
		return this;
	}

	/** Builds the caches and the loader threads from the configuration; call once after config*. */
	public FinalBitmap init() {
		int memorySize = (int) (Runtime.getRuntime().maxMemory() * memoryCachePercent);
		memoryCache = new LruCache<String, Bitmap>(Math.max(memorySize, 1)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				if (evicted && recycleImmediately) {
					oldValue.recycle();
				}
			}
		};
		diskCacheDir = diskCachePath != null ? new File(diskCachePath)
				: Utils.getDiskCacheDir(context, "afinalCache");
		diskCacheDir.mkdirs();
		executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "FinalBitmap");
				t.setDaemon(true);
				return t;
			}
		});
		return this;
	}

	public void display(ImageView imageView, String uri, Bitmap loadingBitmap,
			Bitmap loadfailBitmap, boolean isDownSizeImage) {
		doDisplay(imageView, uri, uri, null, loadingBitmap, loadfailBitmap, isDownSizeImage, 0, 0, true, 0, 0);
	}

	/** As display, and plays the animation resource anim (lasting animDuration ms) once loaded. */
	public void display(ImageView imageView, String uri, Bitmap loadingBitmap,
			Bitmap loadfailBitmap, boolean isDownSizeImage, int anim, int animDuration) {
		doDisplay(imageView, uri, uri, null, loadingBitmap, loadfailBitmap, isDownSizeImage, 0, 0, true, anim, animDuration);
	}

	/** As display, with the picture kept on disk under fileCacheName instead of its URL. */
	public void display(ImageView imageView, String uri, String fileCacheName,
			Bitmap loadingBitmap, Bitmap loadfailBitmap, boolean isDownSizeImage) {
		doDisplay(imageView, uri, fileCacheName, null, loadingBitmap, loadfailBitmap, isDownSizeImage, 0, 0, true, 0, 0);
	}

	/** As display; when uri cannot be loaded, retryUri (e.g. the unscaled picture) is tried. */
	public void displayRetry(ImageView imageView, String uri, String retryUri,
			Bitmap loadingBitmap, Bitmap loadfailBitmap, boolean isDownSizeImage) {
		doDisplay(imageView, uri, uri, retryUri, loadingBitmap, loadfailBitmap, isDownSizeImage, 0, 0, true, 0, 0);
	}

	/** As display, decoded down to about width x height. */
	public void display(ImageView imageView, String uri, int width, int height,
			Bitmap loadingBitmap, Bitmap loadfailBitmap, boolean isDownSizeImage) {
		doDisplay(imageView, uri, uri, null, loadingBitmap, loadfailBitmap, isDownSizeImage, width, height, true, 0, 0);
	}

	/** As display with a size, reading and filling the disk cache only. */
	public void displayIgnoreMemory(ImageView imageView, String uri, int width, int height,
			Bitmap loadingBitmap, Bitmap loadfailBitmap, boolean isDownSizeImage) {
		doDisplay(imageView, uri, uri, null, loadingBitmap, loadfailBitmap, isDownSizeImage, width, height, false, 0, 0);
	}

	/** While paused (e.g. a list flinging) the loader threads wait before fetching or decoding. */
	public void pauseWork(boolean pauseWork) {
		synchronized (pauseLock) {
			paused = pauseWork;
			if (!pauseWork) {
				pauseLock.notifyAll();
			}
		}
	}

	public void clearDiskCache() {
		File[] files = diskCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	public void resetMemoryCache() {
		memoryCache.evictAll();
	}

	/** Bytes held by the disk cache. */
	public long getDiskCacheSize() {
		long size = 0;
		File[] files = diskCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.length();
			}
		}
		return size;
	}

	/** The cached picture of url decoded at full size, or null when it is not on disk. */
	public Bitmap getBitmapFromDiskCache(String url) {
		return decode(diskFile(url), 0, 0);
	}

	/** The cached file of url as it was downloaded (a GIF keeps its frames), or null. */
	public byte[] getBytesFromDisk(String url) {
		return readFile(diskFile(url));
	}

	/** Fetches url into the disk cache in the background, unless it is there already. */
	public void saveImageToDisk2(final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				File file = diskFile(url);
				if (!file.exists()) {
					download(url, file);
				}
			}
		});
	}

	public void deleteImageFromDisk2(String url) {
		if (!TextUtils.isEmpty(url)) {
			diskFile(url).delete();
		}
	}

	private void doDisplay(final ImageView view, final String url, final String diskKey,
			final String retryUrl, Bitmap loadingBitmap, final Bitmap failBitmap, boolean downSize,
			int width, int height, final boolean useMemory, final int anim, final int animDuration) {
		if (view == null) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			pending.remove(view);
			view.setImageBitmap(failBitmap);
			return;
		}
		if (downSize && (width <= 0 || height <= 0)) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			width = view.getWidth() > 0 ? view.getWidth() : dm.widthPixels;
			height = view.getHeight() > 0 ? view.getHeight() : dm.heightPixels;
		}
		final int reqWidth = width;
		final int reqHeight = height;
		final String memoryKey = url + "#" + width + "x" + height;
		Bitmap cached = useMemory ? memoryCache.get(memoryKey) : null;
		if (cached != null && !cached.isRecycled()) {
			pending.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		pending.put(view, memoryKey);
		view.setImageBitmap(loadingBitmap);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				waitIfPaused();
				Bitmap bitmap = load(url, diskKey, reqWidth, reqHeight);
				if (bitmap == null && !TextUtils.isEmpty(retryUrl)) {
					bitmap = load(retryUrl, retryUrl, reqWidth, reqHeight);
				}
				if (bitmap != null && useMemory) {
					memoryCache.put(memoryKey, bitmap);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!memoryKey.equals(pending.get(view))) {
							return;
						}
						pending.remove(view);
						if (result == null) {
							view.setImageBitmap(failBitmap);
							return;
						}
						view.setImageBitmap(result);
						if (anim != 0) {
							Animation animation = AnimationUtils.loadAnimation(view.getContext(), anim);
							animation.setDuration(animDuration);
							view.startAnimation(animation);
						}
					}
				});
			}
		});
	}

	private void waitIfPaused() {
		synchronized (pauseLock) {
			while (paused) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** Disk file of url (fetched when missing) decoded to about width x height; null on failure. */
	private Bitmap load(String url, String diskKey, int width, int height) {
		File file = diskFile(diskKey);
		if (!file.exists() && !download(url, file)) {
			return null;
		}
		file.setLastModified(System.currentTimeMillis());
		Bitmap bitmap = decode(file, width, height);
		if (bitmap == null) {
			// not a picture: do not keep it
			file.delete();
		}
		return bitmap;
	}

	private Bitmap decode(File file, int width, int height) {
		byte[] data = readFile(file);
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static byte[] readFile(File file) {
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			diskCacheDir.mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file)) {
				return false;
			}
			trimDiskCache();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			tmp.delete();
		}
	}

	/** Deletes the least recently used files until the cache fits its configured size. */
	private synchronized void trimDiskCache() {
		File[] files = diskCacheDir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		if (total <= diskCacheSize) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && total > diskCacheSize; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	private File diskFile(String key) {
		return new File(diskCacheDir, md5(key));
	}

	private static String md5(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(key.hashCode());
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8 * 1024];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
