/*
 * Shows a feedback conversation in which each message row shows either the user layout or the
 * llKefu layout, with the time above it. The list passed to the constructor is kept, not copied,
 * so the caller's changes appear after notifyDataSetChanged. User messages show a progress bar
 * while sending or a failure icon after a failed send. Tapping a user bubble opens the popup
 * window at that row, passing the position and whether the send failed.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.FeedbackMessage;
import com.telnovel.game.util.DateUtil;
import com.telnovel.game.util.L;
import com.telnovel.game.view.FeedbackMessageOperationPopupWindow;

import java.util.ArrayList;

public class FeedbackListAdapter extends BaseAdapter {
	private ArrayList<FeedbackMessage> data;
	private Context mContext;
	private FeedbackMessageOperationPopupWindow mWindow;

	public FeedbackListAdapter(Context mContext,
			ArrayList<FeedbackMessage> data,
			FeedbackMessageOperationPopupWindow window) {
		super();
		this.mContext = mContext;
		// The list is shared with the caller; getCount and getView read it directly.
		this.data = data;
		this.mWindow = window;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflated without a parent; the holder is attached as a tag and read back below for
			// both new and recycled views.
			view = View.inflate(mContext, R.layout.item_feedback, null);
			ViewHolder holder = new ViewHolder();
			holder.llKefu = (LinearLayout) view
					.findViewById(R.id.llItemFeedbackMessageKefu);
			holder.llUser = (LinearLayout) view
					.findViewById(R.id.llItemFeedbackMessageUser);
			holder.llUserContent = (LinearLayout) view
					.findViewById(R.id.llItemFeedbackMessageUserContent);
			holder.tvContentKefu = (TextView) view
					.findViewById(R.id.tvItemFeedbackMessageKefuContent);
			holder.tvContentUser = (TextView) view
					.findViewById(R.id.tvItemFeedbackMessageUserContent);
			holder.tvTime = (TextView) view.findViewById(R.id.tvItemFeedbackTime);

			holder.ivSendFail = (ImageView) view
					.findViewById(R.id.ivItemFeedbackMessageSendFail);
			holder.pbSending = (ProgressBar) view
					.findViewById(R.id.pbItemFeedbackMessageSending);

			view.setTag(holder);

		}
		ViewHolder holder = (ViewHolder) view.getTag();

		final FeedbackMessage msg = data.get(position);

		// The time pattern is a full date and 24-hour time, with several spaces between the two
		// parts.
		holder.tvTime.setText(DateUtil.dateToString(msg.getCreateDate(),
				"yyyy-MM-dd    HH:mm:ss"));

		// Both layouts get their visibility set on every bind, because a recycled view may last
		// have shown a message from the other side.
		if (msg.isFromUser()) {
			holder.llUser.setVisibility(View.VISIBLE);
			holder.llKefu.setVisibility(View.GONE);
			holder.tvContentUser.setText(msg.getContent());

			// Sending takes precedence: while sending, only the progress bar shows, even if the
			// failure flag is also set.
			if (msg.isSending()) {
				holder.pbSending.setVisibility(View.VISIBLE);
				holder.ivSendFail.setVisibility(View.GONE);
			} else {
				holder.pbSending.setVisibility(View.GONE);

				if (msg.isSendFail()) {
					holder.ivSendFail.setVisibility(View.VISIBLE);
				} else {
					holder.ivSendFail.setVisibility(View.GONE);
				}
			}

			// The listener is set only on user rows; when a view is later reused for an llKefu
			// row, its old listener stays but the user layout is GONE, so it can't be tapped.
			holder.llUserContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					L.e("FeedbackListAdapter", "click");
					// The position and failure flag come from this bind, so the popup acts on the
					// message this row currently shows.
					mWindow.showAtItem(v, position, msg.isSendFail());
				}
			});

		} else {
			holder.llKefu.setVisibility(View.VISIBLE);
			holder.llUser.setVisibility(View.GONE);
			holder.tvContentKefu.setText(msg.getContent());
		}

		return view;
	}

	private final class ViewHolder {
		LinearLayout llUser;
		LinearLayout llKefu;
		LinearLayout llUserContent;
		TextView tvContentKefu;
		TextView tvContentUser;
		TextView tvTime;
		ImageView ivSendFail;
		ProgressBar pbSending;
	}
}
