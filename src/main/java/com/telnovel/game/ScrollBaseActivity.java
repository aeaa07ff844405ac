/*
 * Base activity that turns horizontal flings anywhere on the screen into back and forward
 * navigation hooks that subclasses can override. Every touch passes through dispatchTouchEvent
 * into a GestureDetector whose onFling decides the direction. It also keeps
 * MainApplication.passData across saved instance state, reports resume and pause to CYAgent, and
 * offers a static two-thread pool shared by all subclasses.
 */
package com.telnovel.game;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zenlanor.statistics.CYAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScrollBaseActivity extends FragmentActivity {

    private GestureDetector mGestureDetector;

    /**
     * Thresholds are compared with MotionEvent coordinates in pixels and with the detector's
     * velocity in pixels per second.
     */
    private final int FLING_MIN_DISTANCE = 100;// 最小横向滑动距离

    private final int FLING_MIN_VELOCITY = 200;

    public Context mContext;

    private final float Y_Distance = 100;

    private String DATA = "data";
    
    /**
     * Static, so one two-thread pool is shared by every activity in the process.
     */
    public static final ExecutorService POOL = Executors
            .newFixedThreadPool(2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mGestureDetector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                            float velocityX, float velocityY) {
                        // 判断上下滑动和左右滑动
                        float y_dis = Math.abs(e2.getY() - e1.getY());
                        float x_dis = e2.getX() - e1.getX();
                        // A rightward fling counts as back only when it moves over 100
                        // horizontally, faster than 200, with under 100 vertical drift. For
                        // example, going from x=50 to x=250 with y drifting 30 gives x_dis=200 and
                        // calls onScrollBack. Going from x=300 to x=100 gives x_dis=-200, which
                        // falls through to the forward branch.
                        if (x_dis > FLING_MIN_DISTANCE
                                && Math.abs(velocityX) > FLING_MIN_VELOCITY
                                && y_dis < Y_Distance) {
                            // 向右滑动
                            Log.i("MyGesture", "Fling");
                            if (canScrollBack()
                                    && (e1.getX() - e2.getX()) < 0) {
                                onScrollBack();
                            }
                        } else if (Math.abs(x_dis) > FLING_MIN_DISTANCE
                                && Math.abs(velocityX) > FLING_MIN_VELOCITY
                                && y_dis < Y_Distance) {
                            if (canScrollForward()
                                    && (e2.getX() - e1.getX()) < 0) {
                                onScrollForward();
                            }
                        }
                        // Returning false leaves the fling unconsumed, so a fling alone does not
                        // stop the event from reaching the views.
                        return false;
                    }

                });
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the shared passData under the "data" key so onRestoreInstanceState can put it
        // back when the activity is recreated.
        outState.putString(DATA, MainApplication.passData);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MainApplication.passData = savedInstanceState.getString(DATA);
    }
    
    /**
     * Back navigation by swipe is on by default; subclasses return false to turn it off.
     */
    public boolean canScrollBack() {
        return true;
    }

    /**
     * Forward swipes are ignored unless a subclass returns true here and overrides
     * onScrollForward.
     */
    public boolean canScrollForward() {
        return false;
    }

    public void onScrollBack() {
        onBackPressed();
    }

    public void onScrollForward() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is consumed only when the detector reports it handled; otherwise normal
        // dispatch to child views goes on.
        if (mGestureDetector.onTouchEvent(ev)) {
            // 如果捕捉到了滑动动作
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    
    
    @Override
    protected void onResume() {
        super.onResume();
        CYAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CYAgent.onPause(this);
    }

}
