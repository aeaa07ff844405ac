/*
 * Gallery picture that plays a GIF: setImageUrl downloads the file on a worker thread and, once it
 * decodes, draws its frames in a loop, scaled to fit and centred. Until then (or if the download
 * or decoding fails) the still picture from the inherited loadImage is shown.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;

import com.telnovel.game.util.FileUtil;

import java.net.HttpURLConnection;
import java.net.URL;

public class GifView extends ImageLoadView {

	private String mGifUrl;
	private Movie mMovie;
	private long mMovieStart;

	public GifView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	/**
	 * 下载并播放该地址的 gif
	 */
	public void setImageUrl(final String url) {
		if (url == null || url.equals(mGifUrl)) {
			return;
		}
		mGifUrl = url;
		mMovie = null;
		new Thread() {
			@Override
			public void run() {
				final Movie movie = download(url);
				if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
					return;
				}
				post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(mGifUrl)) {
							mMovie = movie;
							mMovieStart = 0;
							invalidate();
						}
					}
				});
			}
		}.start();
	}

	private static Movie download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			byte[] data = FileUtil.toByteArray(conn.getInputStream());
			return Movie.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Movie movie = mMovie;
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - mMovieStart) % duration));
		float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		invalidate();
	}
}
