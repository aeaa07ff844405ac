/*
 * A comment input screen that hands the typed text back to whichever screen started it. A text
 * watcher enables the send button and attaches its click listener only while the trimmed text is
 * non-empty, and it keeps a character counter up to date. Sending checks the network first; when
 * the network is up, it puts the text under EXTRA_COMMENT_CONTENT, sets RESULT_CODE_COMMENT as the
 * result and finishes.
 */
package com.telnovel.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.UIHelper;

/**
 * 写评论页面
 * 
 */
public class CommentActivity extends ScrollBaseActivity
{
    
    public static final String ACTION_START_COMMENT = "action_start_comment" ;
    /** 评论内容 */
    public static final String EXTRA_COMMENT_CONTENT = "extra_comment_content" ;
    
    public static final int REQUEST_CODE_COMMENT = 100 ;
    public static final int RESULT_CODE_COMMENT = 1 ; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_edit);
        TextView titleTv = ((TextView) findViewById(R.id.titleTv));
        titleTv.setText("写评论");
        TextView btnBack = ((TextView) findViewById(R.id.leftIv));
        final EditText editText = (EditText) findViewById(R.id.edit_content);
        final TextView tv_send = ((TextView) findViewById(R.id.rightIv));
        tv_send.setVisibility(View.VISIBLE);
        tv_send.setBackgroundResource(R.drawable.btn_send);
        final TextView tv_charCount = (TextView) findViewById(R.id.edit_charcount);
        // Sending starts disabled and with no click listener, because the watcher only runs once
        // the text changes.
        tv_send.setEnabled(false);
        
        final View.OnClickListener sendListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without a network the screen stays open and keeps the typed text, so the user
                // can retry.
                boolean isNetAvailable = CheckNetWorkStatus.isNetworkAvailable(getApplicationContext());
                if (!isNetAvailable)
                {
                    UIHelper.toast(getApplicationContext(), R.string.no_net);
                } else {
                    
                    // The returned text is not trimmed, while the button state depends on the
                    // trimmed text, so leading and trailing spaces are sent as typed.
                    String content = editText.getText().toString();
                    
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_COMMENT_CONTENT, content);
                    setResult(RESULT_CODE_COMMENT, intent);
                    finish();
                }
            }
        };
        editText.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Whitespace-only input counts as empty: the listener is detached as well as the
                // button disabled, so a click cannot send it.
                String content = s.toString().trim();
                if (TextUtils.isEmpty(content))
                {
                    tv_send.setOnClickListener(null);
                    tv_send.setEnabled(false);
                }
                else
                {
                    tv_send.setOnClickListener(sendListener);
                    tv_send.setEnabled(true);
                }
                // The counter shows the trimmed length over 200, for example "  hi " shows
                // "2/200"; nothing here stops input past 200.
                int length = content.length();
                tv_charCount.setText(new StringBuilder(String.valueOf(length)).append("/200")
                        .toString());
            }
        });
        
        // 后退
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Page statistics are started in onResume and ended in onPause under the same page name,
        // so each visible period is reported as a pair.
        EventReporter.onPageStatisStartForActivity(getBaseContext(), "评论输入页", null);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        EventReporter.onPageStatisEndForActivity(getBaseContext(), "评论输入页", null);
    }
}
