/*
 * Runs a background audio service that plays either one URL from the start intent or entries
 * picked from a list of maps keyed "url", "id" and optional "name", using a MyVideoView as the
 * player. Clients pass the mode and data as intent extras, then drive playback through the
 * MediaPlayerBinder from onBind. The binder reads and writes the same service fields (playType,
 * url, arrayList, playPosition, playMP3Id) that the player callbacks use. In list mode a finished
 * track triggers randomPlay, which picks another entry and reports through
 * OnMediaPlayCompletionListener. playMP3Id marks the current item: -1 for none or an unparsable
 * id, -2 after pause.
 */
package com.telnovel.game.player;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.telnovel.game.media.CYouVideoView;
import com.telnovel.game.media.MyVideoView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class CYMediaPlayerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // The player is built once here; the binder's play() and a single-URL start intent build
        // it again only after the error callback has set the field to null.
        initPlayer();
    }

    /** 此常量为界面调用服务时，传递的参数标识* */
    public static final String SERCIVE_PALYER_TYPE = "SERCIVE_PALYER_TYPE";
    /** 此常量为播放的是单个URL时的标识 * */
    public static final int PALYE_ONE = 1;
    /** 此常量为播放的是列表时的标识 * */
    public static final int PLAYE_LIST = 2;
    /** 此常量为播放的是RAW里的时的标识 * */
    public static final int PLAYE_LOCAL_RAW_ID = 3;
    /** 此常量为播放的是单个URL时的URL * */
    public static final String SERCIVE_PALYER_URL = "CYOU_MEDIA_PALYER_URL";

    /** 此常量为播放的是RAW里的资源时的参数标识 * */
    public static final String SERCIVE_PALYER_LOCAL_RAW = "SERCIVE_PALYER_LOCAL_RAW";
    /** 此常量为播放的是专题列表时的URLLIST * */
    public static final String SERCIVE_PALYER_URL_LIST = "CYOU_MEDIA_PALYER_URL_LIST";
    /** 此常量为播放的是专题列表时的URL对应的列表里的位置 * */
    public static final String SERCIVE_PALYER_URL_LIST_POSITION = "SERCIVE_PALYER_URL_LIST_POSITION";
    /**
     * Playlist entries, read by the keys "url", "id" and "name"; playPosition indexes into this
     * list.
     */
    private ArrayList<Map<String, Object>> arrayList;
    /**
     * Values: 1 single URL, 2 list, 3 raw; any other value, including the missing-extra default 0,
     * stops the service.
     */
    private int playType;// 播放类型
    private String url;// 播放单个时的URL

    /** 播放列表时的URL的位置* */

    private int playPosition = -1;

    /**
     * Compared with the id a client passes to isPlayingOnCurrentItem; pause sets it to -2, so no
     * real item id matches afterwards.
     */
    private double playMP3Id = -1;//// 播放MP3的唯一标识，此ID只做为Activity之间传递参数用，不做为其它使用，初始值为-1

    /** 播放失败的错误码 */
    public static final int PLAYER_ERROOR_ID = -1 ;
    /** 点击暂停时播放ID 值  */
    public static final int PLAYER_PAUSE_ID = -2;
    

    /**
     * The tag comes from CYSystemMediaPlayerService's simple name, so both services log under the
     * same tag.
     */
    public static final String TAG = CYSystemMediaPlayerService.class
            .getSimpleName();

    /**
     * Reads the same mode extras as onStartCommand, so a client that only binds can still supply
     * the URL or list, but nothing starts playing here.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            playType = intent.getIntExtra(SERCIVE_PALYER_TYPE, 0);
            if (playType == 1) {
                url = intent.getStringExtra(SERCIVE_PALYER_URL);
            } else if (playType == 2) {
                arrayList = (ArrayList<Map<String, Object>>) intent
                        .getSerializableExtra(SERCIVE_PALYER_URL_LIST);
            } else if(playType == 3){
                
            }else {
                // The binder below is still returned after stopSelf.
                stopSelf();
            }
        }

        // Each bind gets a new binder, but every instance is an inner class acting on this one
        // service's fields.
        return new MediaPlayerBinder();
    }

    /**
     * @return the arrayList
     */
    public ArrayList<Map<String, Object>> getArrayList() {
        return arrayList;
    }

    /**
     * @param arrayList
     *            the arrayList to set
     */
    public void setArrayList(ArrayList<Map<String, Object>> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            playType = intent.getIntExtra(SERCIVE_PALYER_TYPE, 0);
            if (playType == 1) {
                url = intent.getStringExtra(SERCIVE_PALYER_URL);
                // Stops current playback before switching to the new single URL.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stopPlayBack();
                }
                // Clearing the id means no list item reports itself as current while a single URL
                // plays.
                playMP3Id = -1;
                if (null == mMediaPlayer) {
                    initPlayer();
                }
                try {
                    // If setting the path throws, the user sees a toast, but startPlay below is
                    // still called.
                    mMediaPlayer.setVideoPath(url, "", "",false);
                } catch (Exception e) {
                    Toast.makeText(this, "抱歉你的音频解析错误，无法播放！", Toast.LENGTH_LONG)
                            .show();
                }
                mMediaPlayer.startPlay();
            } else if (playType == 2) {
                arrayList = (ArrayList<Map<String, Object>>) intent
                        .getSerializableExtra(SERCIVE_PALYER_URL_LIST);
            } else if (playType == 3) {

            } else {
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.stopPlayBack();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private MyVideoView mMediaPlayer = null;
    private OnMediaPlayCompletionListener mListener;

    /**
     * Client-facing control surface. The usual order is setDataSources or a list intent, then
     * setPlayPosition, then play().
     */
    public class MediaPlayerBinder extends Binder {

        public void setDataSources(ArrayList<Map<String, Object>> list) {
            setArrayList(list);
        }

        public void setOnMediaPlayCompletionListener(
                OnMediaPlayCompletionListener listener) {
            mListener = listener;
        }

        /**
         * 播放
         */
        public void play() {
            Log.i(TAG, "开始播放MP3！！！");
            if (null == mMediaPlayer) {
                initPlayer();
            }
            // Plays whatever url holds, as set by the start intent, setUrl or setPlayPosition. The
            // value is an empty string when the chosen list entry had no url or id.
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
                // The value returned is the playback position. Because playMP3Id becomes
                // -2, isPlayingOnCurrentItem is false for every real id until another item is
                // chosen.
                currentPosition = mMediaPlayer.getCurrentPosition();
                playMP3Id = PLAYER_PAUSE_ID;
            }
            return currentPosition;
        }

        /**
         * 跳转到指定播放毫秒位置
         * 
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
        public void releasePalyer() {
            if (null != mMediaPlayer) {
                mMediaPlayer.stopPlayBack();
            }
        }

        public int getPlayPosition() {
            return playPosition;
        }

        /**
         * Selects a list entry without playing it; call play() afterwards. Example: an entry with
         * url "a.mp3" and id "42" sets url to "a.mp3" and playMP3Id to 42.0. An id of "x" gives
         * -1. A missing url or id blanks url and leaves playMP3Id unchanged.
         */
        public void setPlayPosition(int playPositon) {
            playPosition = playPositon;
            if (playType == 2 && null != arrayList && !arrayList.isEmpty()) {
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
            // This lookup runs in every mode when arrayList is set, so it needs the position
            // within its range.
            if (null != arrayList && arrayList.get(playPosition).get("name") != null) {
                Log.i(TAG, "播放的MP3的名字：" + arrayList.get(playPosition).get("name").toString());
            }
        }

        public void setUrl(String url) {
            CYMediaPlayerService.this.url = url;
        }

        public boolean isPlayingOnCurrentItem(double id) {
            // With no player, as after an error, nothing is playing. Otherwise the player must
            // also be playing.
            return (null == mMediaPlayer? false : mMediaPlayer.isPlaying()) && playMP3Id == id;
        }
        
        public double getCurrentId(){
            return playMP3Id;
        }
        
        /**
         * 设置当前播放器id
         * @param id
         */
        public void setCurrentId(int id){
            // The int argument widens to double; -1 or -2 mark no item or paused.
            playMP3Id = id;
        }

    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Creates the player and wires its callbacks; the callbacks read playType and mListener at
        // the time they fire, not when they are registered.
        mMediaPlayer = new MyVideoView(this);

        mMediaPlayer.setOnPreparedListener(new CYouVideoView.OnPreparedListener() {

            @Override
            public void onPrepared(CYouVideoView mp) {
                Log.i(TAG, "正在播MP3！！！！");
            }
        });
        // The completion and error listeners are assigned straight to MyVideoView fields rather
        // than through a setter.
        mMediaPlayer.mCompletionListener = new CYouVideoView.OnCompletionListener() {

                    @Override
                    public void onCompletion(CYouVideoView mp) {
                        if (playType == 2) {
                            // randomPlay runs before the listener, so the reported id is the newly
                            // chosen entry's. It is the previous value if that entry lacked a url
                            // or id, or -1 if its id is unparsable.
                            randomPlay();
                            if (mListener != null) {
                                mListener.onCompletionListener(playMP3Id);
                            }
                            Log.i(TAG, "播放完毕随机下一首！！！");
                        } else {
                            mMediaPlayer.stopPlayBack();
                        }
                    }
                };

        mMediaPlayer.mErrorListener = new CYouVideoView.OnErrorListener() {

            @Override
            public boolean onError(CYouVideoView arg0, int arg1, int arg2) {
                Log.i(TAG, "player onError");
                Toast.makeText(CYMediaPlayerService.this, "抱歉你的音频播放出现错误，请您重播！",
                        Toast.LENGTH_LONG).show();
                // 停止播放并丢弃播放器
                mMediaPlayer.stopPlayBack();
                // With the field null, the next binder play() builds a fresh player through
                // initPlayer.
                mMediaPlayer = null;
                if (null != mListener) {
                    // Listeners receive -1 here rather than the current item's id.
                    mListener.onErrorListener(PLAYER_ERROOR_ID);
                }
                return false;
            }
        };

    }
    
    private void playRawMedia(int res){
    }

    /**
     * Needs a non-null mMediaPlayer. play() ensures this through initPlayer, and randomPlay is
     * only reached from a live player's completion callback.
     */
    private void playMedia(String url) {
        // 如果播放器当前在播放,停止播放
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stopPlayBack();
        }
        try {
            mMediaPlayer.setVideoPath(url, "", "",false);
        } catch (Exception e) {
            Toast.makeText(this, "抱歉你的音频解析错误，无法播放！", Toast.LENGTH_LONG).show();
        }
        mMediaPlayer.startPlay();
    }

    /**
     * Needs a non-empty arrayList, since Random.nextInt(0) throws IllegalArgumentException.
     */
    private void randomPlay() {
        int olePosition = playPosition;
        // 随机选取与当前不同的位置，列表只有一首时直接选它
        while (olePosition == playPosition) {
            // Example: with 3 entries at position 1, draws repeat until 0 or 2 comes up. From the
            // initial -1, the first draw always exits. With one entry the break ends the loop
            // after one draw, since 0 would otherwise match forever.
            playPosition = new Random().nextInt(arrayList.size());
            if (arrayList.size() == 1) {
                break;
            }
        }
        // Same entry parsing as setPlayPosition: "42" becomes 42.0, an unparsable id becomes -1,
        // and a missing url or id gives an empty url.
        if (arrayList.get(playPosition).get("url") != null
                && arrayList.get(playPosition).get("id") != null) {
            url = arrayList.get(playPosition).get("url").toString();
            try{
                 playMP3Id = Double.valueOf(arrayList.get(playPosition).get("id").toString());
            } catch (NumberFormatException e) {
                playMP3Id = -1;
            }
        } else {
            url = "";
        }
        // An empty url still reaches playMedia.
        playMedia(url);
    }

    /**
     * Callbacks run on whatever thread invokes the player listeners.
     */
    public interface OnMediaPlayCompletionListener {
        /**
         * 播放器播放完毕监听
         * @param id 上一首已经播放完毕的ID
         */
        void onCompletionListener(double id);
        
        /**
         * 播放器播放失败监听
         * @param id 当前点击播放的ID
         */
        void onErrorListener(double id);
            
       
    }

}
