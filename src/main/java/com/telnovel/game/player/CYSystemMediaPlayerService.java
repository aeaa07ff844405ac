/*
 * Offers the same intent extras, binder methods and listener contract as the MyVideoView service,
 * but plays through android.media.MediaPlayer. Binding only returns a MediaPlayerBinder, so data
 * must arrive through a start intent or setUrl before play(). playMedia resets the player, sets
 * the data source and prepares asynchronously; the onPrepared callback then starts playback. In
 * list mode the completion callback reports the finished id and then picks another entry at
 * random.
 */
package com.telnovel.game.player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class CYSystemMediaPlayerService extends Service{
    
    
    
    @Override
	public void onCreate() {
		super.onCreate();
		// The player exists from creation; play() builds it again once it has been nulled or
		// replaced by a raw player.
		initPlayer();
	}

	/** 此常量为界面调用服务时，传递的参数标识**/
    public static final String SERCIVE_PALYER_TYPE = "SERCIVE_PALYER_TYPE";
    /**此常量为播放的是单个URL时的标识**/
    public static final int PALYE_ONE = 1;
    /**此常量为播放的是列表时的标识**/
    public static final int PLAYE_LIST = 2;
    /**此常量为播放的是RAW里的时的标识**/
    public static final int PLAYE_LOCAL_RAW_ID = 3;
    /**此常量为播放的是单个URL时的URL**/
    public static final String SERCIVE_PALYER_URL = "CYOU_MEDIA_PALYER_URL";
    
    /**此常量为播放的是RAW里的资源时的参数标识**/
    public static final String SERCIVE_PALYER_LOCAL_RAW = "SERCIVE_PALYER_LOCAL_RAW";
    /**此常量为播放的是专题列表时的URLLIST**/
    public static final String SERCIVE_PALYER_URL_LIST = "CYOU_MEDIA_PALYER_URL_LIST";
    /**此常量为播放的是专题列表时的URL对应的列表里的位置**/
    public static final String SERCIVE_PALYER_URL_LIST_POSITION = "SERCIVE_PALYER_URL_LIST_POSITION";
    private  ArrayList<Map<String, Object>> arrayList;
    private int playType;//播放类型
    private String url;//播放单个时的URL
    
    /**播放列表时的URL的位置**/
    
    private int playPosition = -1;
    
    /**
     * pause leaves this value unchanged here, so isPlayingOnCurrentItem depends on isPlaying alone
     * to report a paused item as not playing.
     */
    private double playMP3Id = - 1;//播放MP3的唯一标识，此ID只做为Activity之间传递参数用，不做为其它使用，初始值为-1 
    
    /**播放失败的错误码*/
    public static final int PLAYER_ERROOR_ID = -1 ;
    public static final String TAG = CYSystemMediaPlayerService.class.getSimpleName(); 
    
	@Override
	public IBinder onBind(Intent intent) {
		// Unlike the other service, binding reads no extras; mode and data come only through
		// onStartCommand.
		return new MediaPlayerBinder();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    // Only stores the mode and data; playback waits for a binder call.
	    if(intent != null) {
            playType = intent.getIntExtra(SERCIVE_PALYER_TYPE, 0);
            if (playType == 1) {
                url = intent.getStringExtra(SERCIVE_PALYER_URL);
            } else if (playType == 2) {
                arrayList = (ArrayList<Map<String, Object>>) intent
                        .getSerializableExtra(SERCIVE_PALYER_URL_LIST);
            }else if (playType == 3) {
                
            }else {
                stopSelf();
            }
        }
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null) {
            // release frees the native player; the field is not set to null.
            mMediaPlayer.release();
        }
	}
	

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	private MediaPlayer mMediaPlayer = null;
	private boolean mRawPlayer = false;
	private OnMediaPlayCompletionListener mListener;
	
	public class MediaPlayerBinder extends Binder {
	    
	    public void setOnMediaPlayCompletionListener(OnMediaPlayCompletionListener listener) {
	        mListener = listener;
	    }
	    
	    /**
	     * 播放
	     */
	    public void play() {
	        Log.i(TAG, "开始播放MP3！！！");
	        // The check covers a nulled player and one created by playRaw without listeners.
	        if (null == mMediaPlayer || mRawPlayer) {
	            if (null != mMediaPlayer) {
	                mMediaPlayer.release();
	            }
	            mRawPlayer = false;
	            initPlayer();
            }
	        playMedia(url);
	    }
	    
	    public void playRaw(int res) {
            playRawMedia(res);
        }
	    
	    /**
	     * 暂停
	     */
	    public int pause() {
	        Log.i(TAG, "暂定播放MP3！！！");
	        int currentPosition = 0;
	        if (null != mMediaPlayer) {
	            mMediaPlayer.pause();
	            // The value returned is the playback position.
	            currentPosition = mMediaPlayer.getCurrentPosition();
			}
	        return currentPosition;
        }
	    
	    /**
	     * 跳转到指定播放毫秒位置
	     * @param msec
	     */
	    public void seekToMediaPlayer(int msec) {
	        if (null != mMediaPlayer) {
	            mMediaPlayer.seekTo(msec);
	        }
        }
	    
	    /**
	     * 释放播放器
	     */
	    public void releasePalyer(){
	        if (null != mMediaPlayer) {
	            mMediaPlayer.release();
	            mMediaPlayer = null;
	        }
	    }
	    
	    public int getPlayPosition() {
	        return playPosition;
	    }
	    
	    public void setPlayPosition(int playPositon) {
	        playPosition = playPositon;
	        // Example: the entry at the given position with url "b.mp3" and id "7" sets url to
	        // "b.mp3" and playMP3Id to 7.0; an unparsable id gives -1.
	        if(playType == 2 && null != arrayList && !arrayList.isEmpty()) {
                if (arrayList.get(playPosition).get("url") != null
                        && arrayList.get(playPosition).get("id") != null) {
                    url = arrayList.get(playPosition).get("url").toString();
                    try {
                        playMP3Id = Double.valueOf(arrayList.get(playPosition)
                                .get("id").toString());
                    } catch (NumberFormatException e) {
						playMP3Id = -1;
                    }
                } else {
                    url = "";
                }
            }
            Log.i(TAG, "播放的MP3的id为：" + playMP3Id);
            Log.i(TAG, "播放的MP3的点击listview的位置：" + playPosition);
            // This lookup runs even outside list mode when arrayList is set, so it needs the index
            // within its range.
            if (null != arrayList && arrayList.get(playPosition).get("name") != null) {
                Log.i(TAG, "播放的MP3的名字：" + arrayList.get(playPosition).get("name").toString());
            }
	    }
	    
	    public void setUrl(String url) {
	        CYSystemMediaPlayerService.this.url = url;
	    }
	    
	    public boolean isPlayingOnCurrentItem(double id) {
            // A null player counts as not playing.
            return ((null == mMediaPlayer) ? false : mMediaPlayer.isPlaying())
                    && playMP3Id == id;
        }
	    
	    public double getCurrentId(){
	        return playMP3Id;
	    }
	    
	    /**
         * 设置当前播放器id
         * @param id
         */
        public void setCurrentId(int id){
            playMP3Id = id;
        }
        
	    
	}
	
	
	/**
     * 初始化播放器
     */
	private void initPlayer() {
        // Listeners are attached only to this instance; a player created elsewhere lacks them.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts here, once prepareAsync in playMedia has finished, not in
                // playMedia itself.
                mMediaPlayer.start();
                Log.i(TAG, "正在播MP3！！！！");
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playType == 2) {
                    if(mListener != null) {
                        // The listener runs before randomPlay, so it receives the id of the track
                        // that just finished.
                        mListener.onCompletionListener(playMP3Id);
                    }
                    randomPlay();
                    Log.i(TAG, "播放完毕随机下一首！！！");
                } else {
                    // Outside list mode the player is released and the field is nulled.
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                
            }
        });
        
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            
            @Override
            public boolean onError(MediaPlayer mp, int arg1, int arg2) {
                Log.i(TAG, "player onError");
                Toast.makeText(CYSystemMediaPlayerService.this, "抱歉你的音频播放出现错误，请您重播！",Toast.LENGTH_LONG).show();
                //重置并释放播放器
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
                if (null != mListener) {
                    // Listeners receive -1 rather than the current item's id.
                    mListener.onErrorListener(PLAYER_ERROOR_ID);
				}
                return false;
            }
        });
        
    }
	/**
	 * MediaPlayer.create returns an already prepared player, so start() can follow directly. The
	 * new instance replaces the field and has none of the listeners set in initPlayer.
	 */
	private void playRawMedia(int res) {
	   //如果播放器存在,释放播放器
        if (null != mMediaPlayer) {
            mMediaPlayer.release();
        }
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), res);
        mRawPlayer = true;
        mMediaPlayer.start();
    }
	private void playMedia(String url) {
	    //如果播放器当前在播放,停止播放
	    if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
	    // reset returns the player to the idle state, which setDataSource requires whatever state
	    // it was in.
	    mMediaPlayer.reset();
	    try{
	         mMediaPlayer.setDataSource(url);
	    }catch(Exception e){
	          System.out.println(e.getMessage());
	          Toast.makeText(this, "抱歉你的音频解析错误，无法播放！", Toast.LENGTH_LONG).show();
	          return;
	    }
		
	    mMediaPlayer.prepareAsync();
    }
	  /**
	   * Needs a non-empty arrayList, since Random.nextInt(0) throws.
	   */
	  private void randomPlay() {
	        int olePosition = playPosition;
	        //随机选取与当前不同的位置，列表只有一首时直接选它
	        while(olePosition == playPosition) {
	            // With 4 entries at position 2, draws repeat until any of 0, 1 or 3. From -1 the
	            // first draw exits. A single entry breaks after one draw.
	            playPosition = new Random().nextInt(arrayList.size());
	            if (arrayList.size() == 1) {
	                break;
	            }
	        }
	        // A missing url or id leaves playMP3Id as the finished track's id and passes an empty
	        // url to playMedia.
	        if(arrayList.get(playPosition).get("url") != null && arrayList.get(playPosition).get("id") != null) {
	            url = arrayList.get(playPosition).get("url").toString();
	            try{
                    playMP3Id = Double.valueOf(arrayList.get(playPosition).get("id").toString());
	            } catch (NumberFormatException e) {
	                playMP3Id = -1;
                }
	        } else {
	            url = "";
	        }
	        playMedia(url);
	        
	    }
	  /**
	   * Same contract as the other service's listener: completion passes the finished item's id,
	   * and errors pass -1.
	   */
	  public interface OnMediaPlayCompletionListener {
	        void onCompletionListener(double id);
	        
	        void onErrorListener(double id);
	    }
	
	
}
