/*
 * Streams an HTTP response body into a destination file and reports progress, success or failure
 * to an optional OldCallBack as well as through the parent handler's message mechanism.
 * sendResponseMessage does all the work: it requires exactly one Content-Type header, recreates
 * the target file empty, and copies the entity in 8 KB chunks. Before each chunk is written it
 * checks the volatile flag, so another thread can end the copy with stopDownload(false) or
 * setFlag(false). Progress is reported only when the whole-number percentage changes. The callback
 * should be set before the response arrives, because it is read while streaming.
 */
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import com.telnovel.game.util.TestUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

/**
 * 文件下载类
 * tag : tag用于标示下载的文件
 * flag : 为false时停止下载
 */
public class DownloadHttpResponseHandler extends AsyncHttpResponseHandler {

	/**
	 * 标志文件的信息 
	 */
	private Object tag;

	/**
	 * 下载的接口回调
	 */
	private OldCallBack mOldCallBack = null;
	/**
	 * 上次回调时的下载进度百分比
	 */
	private long mProgress;

	/**
	 * @param file 下载的目标文件
	 */
	public DownloadHttpResponseHandler(File file){
		super();
		this.mDestFile = file;
	}

	/**
	 * 为true时继续下载，为false时停止下载
	 */
	private volatile boolean flag = true;

	/**
	 * 目标文件,下载到哪个位置
	 */
	private File mDestFile;

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * 设置标志位，传false关闭下载
	 * @param flag
	 */
	public void stopDownload(boolean flag) {
		this.flag = flag;
	}

	/**
	 * 返回是否继续下载
	 * @return
	 */
	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * 将响应内容写入目标文件，并回调进度、成功或失败
	 * @param response
	 */
	@Override
	void sendResponseMessage(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		Header[] contentTypeHeaders = response.getHeaders("Content-Type");
		byte[] responseBody = null;
		// A response with zero or several Content-Type headers is rejected before the file is
		// touched, so an existing target file stays intact.
		if(contentTypeHeaders.length != 1) {
			//malformed/ambiguous HTTP Header, ABORT!
			sendFailureMessage(new HttpResponseException(status.getStatusCode(),
					"None, or more than one, Content-Type Header found!"), responseBody);
			return;
		}
		// A status of 300 or above is a failure, and its body never reaches the target file.
		if(status.getStatusCode() >= 300) {
			sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
			return;
		}
		BufferedOutputStream outputStream = null;
		BufferedInputStream bufferedInStream = null;
		try {
			final HttpEntity entity = response.getEntity();
			if(entity == null) {
				sendFailureMessage(new Throwable("没有获取到数据流"),responseBody);
				return;
			}
			// 如果目标文件所在的目录不存在，先创建该目录
			File parentDir = mDestFile.getParentFile();
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
			// 目标文件不存在，那么先创建该文件
			if (!mDestFile.exists()) {
				mDestFile.createNewFile();
			} else {
				// 目标文件已经存在，删除并且创建空文件
				mDestFile.delete();
				mDestFile.createNewFile();
			}
			byte[] readBuffer = new byte[8 * 1024];
			bufferedInStream = new BufferedInputStream(entity.getContent());
			outputStream = new BufferedOutputStream(new FileOutputStream(mDestFile));
			int length = -1;
			while ((length = bufferedInStream.read(readBuffer)) != -1) {
				// The flag is checked after a read but before the write, so a stopped download
				// keeps only the chunks already written; after the break, isFlag() stays false and
				// the success branch below is skipped.
				if(!isFlag()){
					sendFailureMessage(new Throwable("终止下载"),"用户终止下载");
					TestUtils.logI("终止下载");
					break;	
				}
				outputStream.write(readBuffer, 0, length);
				// Flushing each chunk keeps mDestFile.length() equal to the bytes written so far,
				// which the percentage below relies on.
				outputStream.flush();
				final long contentLength = entity.getContentLength();
				final long readLength = mDestFile.length();

				// Multiplying before dividing keeps integer precision, for example 100 * 250000 /
				// 1000000 gives 25.
				final long progress = 100 * readLength / contentLength;
				// Comparing with the last reported value limits callbacks to one per whole-percent
				// step.
				if (mProgress != progress) {
					// Reported on the main thread, where the callbacks toast and install.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							onProgressUpdate(contentLength, readLength);
						}
					});

					mProgress = progress;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();

			sendFailureMessage(e, responseBody);
			return;
		}finally {
			if (bufferedInStream != null) {
				try {
					bufferedInStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if(isFlag()){
			// OldCallBack and the handler message both receive the file path.
			final int statusCode = status.getStatusCode();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if(mOldCallBack!=null)mOldCallBack.onSuccess(statusCode, mDestFile.getPath());
				}
			});
			sendSuccessMessage(status.getStatusCode(), mDestFile.getPath());
		}
	}

	/**
	 * 更新下载进度
	 * @param count
	 * @param current
	 */
	public void onProgressUpdate(long count, long current) {

		// Progress goes only to OldCallBack, and no handler message is posted for it.
		if(mOldCallBack!=null)
			mOldCallBack.onProgressUpdate(count, current);
	}

	@Override
	protected void sendFailureMessage(Throwable e, String responseBody) {
		// Both failure overloads post the callback notification to the main thread and then post
		// the throwable and body, packed in an Object array, through the parent handler.
		final Throwable error = e;
		final String content = responseBody;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(mOldCallBack!=null)mOldCallBack.onFailure(error, content);
			}
		});
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] { 
				e, responseBody 
		}));
	}

	@Override
	protected void sendFailureMessage(Throwable e, byte[] responseBody) {
		// The byte body is turned into a String for the callback, null stays null, and the message
		// keeps the raw bytes.
		final Throwable error = e;
		final String content = responseBody == null ? null : new String(responseBody);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(mOldCallBack!=null)mOldCallBack.onFailure(error, content);
			}
		});
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] {
				e, responseBody 
		}));
	}

	public OldCallBack getmOldCallBack() {
		return mOldCallBack;
	}

	public void setmOldCallBack(OldCallBack mOldCallBack) {
		this.mOldCallBack = mOldCallBack;
	}

	/**  
	 * 内部接口回调，用于下载
	 */
	public interface OldCallBack
	{
		/**
		 * 成功返回
		 * @param httpCode
		 * @param file
		 */
		public void onSuccess(int httpCode, final String file);

		/**
		 * 失败返回
		 * @param error 错误信息
		 * @param content 返回的数据
		 */
		public void onFailure(Throwable error, String content);

		/**
		 * 进度更新返回
		 * @param count
		 * @param current
		 */
		public void onProgressUpdate(long count, long current);
	}
}
