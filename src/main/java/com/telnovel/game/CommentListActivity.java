/*
 * Comment list of one news article, opened from the comment bubble of NewsDetailActivity with the
 * extras CHANNEL_ID (newsClass_newsChannel) and NEWS_IDS. The topic is the one NewsDetailActivity
 * counts, topic_source_id = NEWS_IDS_CHANNEL_ID: the topic load (301) gives the topic id, the page
 * count and the first page, and load-more fetches the next pages (302). The bottom bar opens
 * CommentActivity; the text it returns is submitted (303) and the list is loaded again.
 */
package com.telnovel.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.bean.Comment;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.L;
import com.telnovel.game.util.StringUtils;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻评论列表
 */
public class CommentListActivity extends ScrollBaseActivity {
	private static final String TAG = "CommentListActivity";
	private String channelId;
	private String newsId;
	private XListView mCommentList;
	private NormalEmptyView vEmptyView;
	private CommentAdapter mCommentAdapter = new CommentAdapter();
	/**
	 * Stays -1 until showTopic stores the server's topic_id. optInt turns a missing key into 0.
	 */
	private int mTopicId = -1;
	/**
	 * One-based number of the last page shown. It is reset to 1 by each topic load and raised only
	 * when a further page arrives.
	 */
	private int mCurPage = 1;
	/**
	 * Taken from total_page_no. Load-more stays enabled while mCurPage is below it.
	 */
	private int mTotalPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_comment_list);
		channelId = getIntent().getStringExtra("CHANNEL_ID");
		newsId = getIntent().getStringExtra("NEWS_IDS");

		((TextView) findViewById(R.id.titleTv)).setText(R.string.comment);
		findViewById(R.id.leftIv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.tvOpenKeyboard).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CheckNetWorkStatus.isNetworkAvailable(getApplicationContext())) {
					UIHelper.toast(getApplicationContext(), R.string.no_net);
					return;
				}
				// The typed text comes back through onActivityResult, which submits it.
				startActivityForResult(new Intent(getApplicationContext(), CommentActivity.class), CommentActivity.REQUEST_CODE_COMMENT);
			}
		});

		vEmptyView = (NormalEmptyView) findViewById(R.id.mobile_empty_view);
		vEmptyView.setEmptyRes(R.string.news_empty_comment);
		vEmptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty view moves to type 1 when a load starts, 2 when it fails and 3 once
				// data is shown.
				vEmptyView.setEmptyType(1);
				mCommentList.startRefresh();
			}
		});
		mCommentList = (XListView) findViewById(R.id.news_comment);
		mCommentList.setAdapter(mCommentAdapter);
		mCommentList.setEmptyView(vEmptyView);
		mCommentList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh(XListView view) {
				loadComments();
			}

			@Override
			public void onLoadMore(XListView view) {
				// With all pages shown, the pull-to-load footer is turned off and no request is
				// sent.
				if (mCurPage >= mTotalPage) {
					mCommentList.setPullLoadEnable(false);
					return;
				}
				JSONObject job = new JSONObject();
				try {
					// Asks for the page after the last one shown. mCurPage only advances in
					// mGetCommentListener.onSuccess, so a failed page is requested again on the
					// next pull.
					job.put("page_no", mCurPage + 1);
					job.put("topic_id", mTopicId);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				RequestManager.getInstance(getBaseContext()).requestData(RequestManager.REQ_TYPE_CYAN_GETLIST, job.toString(),
						mGetCommentListener, RequestManager.CACHE_TYPE_NOCACHE);
			}
		});
		vEmptyView.setEmptyType(1);
		mCommentList.startRefresh();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/** 加载话题，得到话题id、总页数和第一页评论 */
	private void loadComments() {
		// The same id NewsDetailActivity counts. For example, newsId "123" and channelId "5_2"
		// give "123_5_2", used as both topic_url and topic_source_id.
		String topic_source_id = newsId + "_" + channelId;
		JSONObject job = new JSONObject();
		try {
			job.put("topic_url", topic_source_id);
			job.put("topic_source_id", topic_source_id);
		} catch (JSONException e) {
			// The request is still sent, carrying whatever keys were put before the exception.
			L.e("Json error when load comments, topicID: " + topic_source_id);
		}
		// With network-first caching a stored answer can also arrive, through onCacheLoaded, which
		// runs the same showTopic.
		RequestManager.getInstance(getBaseContext()).requestData(RequestManager.REQ_TYPE_CYAN_LOADTOPIC, job.toString(),
				mLoadTopicListener, RequestManager.CACHE_TYPE_NETWORK_FIRST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code.
		if (resultCode == CommentActivity.RESULT_CODE_COMMENT) {
			// 发送评论
			JSONObject job = new JSONObject();
			try {
				job.put("content", data.getStringExtra("extra_comment_content"));
				job.put("topic_id", mTopicId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestManager.getInstance(getBaseContext()).requestData(RequestManager.REQ_TYPE_CYAN_SUBCOMMENT, job.toString(),
					mSubCommentListener, RequestManager.CACHE_TYPE_NOCACHE);
		}
	}

	private RequestManager.DataLoadListener mLoadTopicListener = new RequestManager.DataLoadListener() {

		@Override
		public void onSuccess(int statusCode, String content) {
			L.d(TAG, "Load topic success, result: " + content);
			// A network answer stamps the refresh time with now; a cached one uses getCacheTime.
			showTopic(content, System.currentTimeMillis());
		}

		@Override
		public void onFailure(Throwable error, String content) {
			L.d(TAG, "Load topic fail, topicId: " + mTopicId);
			// A failed topic load ends the pull-down and leaves the list as it was.
			vEmptyView.setEmptyType(2);
			mCommentList.stopRefresh();
		}

		@Override
		public void onCacheLoaded(String content) {
			showTopic(content, getCacheTime());
		}

		private void showTopic(String content, long time) {
			JSONObject cyResult;
			try {
				cyResult = new JSONObject(content);
			} catch (JSONException e) {
				e.printStackTrace();
				vEmptyView.setEmptyType(2);
				mCommentList.stopRefresh();
				return;
			}
			// Each topic answer holds the first page of comments, so the paging state starts over
			// here. Setting mCurPage to 1 makes updateCommentView replace the list rather than
			// append.
			mTopicId = cyResult.optInt("topic_id");
			mTotalPage = cyResult.optInt("total_page_no");
			mCurPage = 1;
			mCommentList.setSuccRefreshTime(time);
			updateCommentView(content);
		}
	};

	/** 获取评论第n页 */
	private RequestManager.DataLoadListener mGetCommentListener = new RequestManager.DataLoadListener() {

		@Override
		public void onSuccess(int statusCode, String content) {
			// Raised before updateCommentView so it sees a page above 1 and appends. For example,
			// page 2 arriving moves mCurPage from 1 to 2, and with total_page_no 2 load-more is
			// then turned off.
			mCurPage++;
			updateCommentView(content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			UIHelper.toast(getApplicationContext(), "获取评论失败");
			// On failure mCurPage is unchanged, so the same page is asked for again on the next
			// pull.
			mCommentList.stopLoadMore();
		}

		@Override
		public void onCacheLoaded(String content) {
		}
	};

	private RequestManager.DataLoadListener mSubCommentListener = new RequestManager.DataLoadListener() {

		@Override
		public void onSuccess(int statusCode, String content) {
			UIHelper.toast(getApplicationContext(), "评论发表成功");
			// Reloads from the topic, so the list restarts at page 1.
			mCommentList.startRefresh();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			UIHelper.toast(getApplicationContext(), "评论发表失败");
		}

		@Override
		public void onCacheLoaded(String content) {
		}
	};

	/** 第一页替换列表，之后的页追加到列表后面 */
	private void updateCommentView(String content) {
		List<Comment> comments = Comment.getListFromJson(content);
		// The first page clears old rows and ends the pull-down; later pages end the load-more
		// footer instead.
		if (mCurPage <= 1) {
			mCommentAdapter.mData.clear();
			mCommentList.stopRefresh();
		} else {
			mCommentList.stopLoadMore();
		}
		mCommentAdapter.mData.addAll(comments);
		mCommentAdapter.notifyDataSetChanged();
		// Type 3 is set even when no comments came back.
		vEmptyView.setEmptyType(3);
		// For example, 3 pages with page 2 shown keeps load-more on; page 3 shown turns it off.
		mCommentList.setPullLoadEnable(mCurPage < mTotalPage);
	}

	private class CommentAdapter extends BaseAdapter {
		/**
		 * updateCommentView clears and fills this list directly, then calls notifyDataSetChanged.
		 */
		private List<Comment> mData = new ArrayList<Comment>();

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and all three texts are set on every call, so no old text
			// is left behind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_news_comment, parent, false);
			}
			Comment comment = mData.get(position);
			((TextView) convertView.findViewById(R.id.tv_comment_content)).setText(comment.getContent());
			((TextView) convertView.findViewById(R.id.tv_comment_time)).setText(StringUtils
					.formatCommentTime(comment.getTime()));
			((TextView) convertView.findViewById(R.id.tv_comment_author)).setText(comment.getAuthorName());
			return convertView;
		}
	}
}
