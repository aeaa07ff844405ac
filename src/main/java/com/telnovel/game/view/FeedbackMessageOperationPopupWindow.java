/*
 * Builds a small fixed-size popup menu with copy, delete and resend actions for one item of a
 * feedback or chat list, and reports the chosen action with that item's position to a listener.
 * The constructor inflates the menu once and wires the three buttons. showAtItem records the
 * position, shows or hides the resend row and places the window above the anchor view. Each button
 * dismisses the window before calling the listener, so the listener runs with the menu already
 * closed.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.util.L;

/**
 * 聊天/反馈里POPUPWINDOW菜单显示
 * 
 */
public class FeedbackMessageOperationPopupWindow
{
	private PopupWindow mWindow;
	private FeedbackMessageOperationChoosedListener mClicker;
	private TextView tvCopy;// 复制
	private TextView tvDelete;// 删除
	private TextView tvResend;// 重发
	private LinearLayout llResend;// 重发
	/**
	 * Filled from the window's size, taken from dimension resources, on the first showAtItem call;
	 * both stay 0 before that.
	 */
	private int mWidth, mHeight;
	/**
	 * Position given to the most recent showAtItem; every button reports this value, so it is 0 if
	 * a button fires before any showAtItem call.
	 */
	private int itemPosition;

	public FeedbackMessageOperationPopupWindow(Context context,
			FeedbackMessageOperationChoosedListener clicker)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		mClicker = clicker;

		View contentView = inflater.inflate(
				R.layout.layout_feedbackmessage_item_operationmenu, null);

		mWindow = new PopupWindow(context);
		mWindow.setHeight((int) context.getResources().getDimension(
				R.dimen.popupwindow_feedbackmessage_item_operation_height));
		mWindow.setWidth((int) context.getResources().getDimension(
				R.dimen.popupwindow_feedbackmessage_item_operation_width));
		mWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		// Outside touches dismiss the menu; the empty background set next is needed for that to
		// take effect.
		mWindow.setOutsideTouchable(true);
		mWindow.setBackgroundDrawable(new BitmapDrawable());// 要为popupwindow设置一个背景才有效

		tvDelete = (TextView) contentView.findViewById(R.id.tvPWDelete);
		tvCopy = (TextView) contentView.findViewById(R.id.tvPWCopy);
		tvResend = (TextView) contentView.findViewById(R.id.tvPWResend);
		llResend = (LinearLayout) contentView.findViewById(R.id.llPWResend);

		tvDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mWindow.dismiss();
				if (mClicker != null)
				{
					mClicker.onChoosedDelete(itemPosition);
				}
			}
		});
		tvCopy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mWindow.dismiss();
				if (mClicker != null)
				{
					mClicker.onChoosedCopy(itemPosition);
				}
			}
		});
		tvResend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mWindow.dismiss();
				if (mClicker != null)
				{
					mClicker.onChoosedResend(itemPosition);
				}
			}
		});

		mWindow.setContentView(contentView);
	}

	public void showAtItem(View v, int position, boolean isShowResend)
	{
		if (v == null || mWindow == null)
		{
			return;
		}
		if (mWidth == 0)
			// fix width
			mWidth = mWindow.getWidth();

		if (mHeight == 0)
			// fix height
			mHeight = mWindow.getHeight();
		llResend.setVisibility(isShowResend ? View.VISIBLE : View.GONE);
		itemPosition = position;
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		L.d("PopupWindow",
				"left=" + v.getLeft() + ",top=" + v.getTop() + ",bottom="
						+ v.getBottom() + ",right=" + v.getRight() + ",x="
						+ loc[0] + ",y=" + loc[1] + "," + mWidth + "," + mHeight);
		// If the anchor reports 0 for either window coordinate, the menu falls back to dropping
		// down below the anchor instead of being placed above it.
		if (loc[0] == 0 || loc[1] == 0)
		{
			mWindow.showAsDropDown(v);
		}
		else
		{
			// Centers the menu over the anchor: with x 100, anchor width 200 and menu width 120, x
			// = 100 + 100 - 60 = 140.
			int x = loc[0] + (v.getWidth() / 2) - (mWidth / 2);
			// Pulls the menu left so its right edge ends at the anchor's right edge, a coordinate
			// taken relative to the window.
			if (x + mWidth > loc[0] + v.getWidth())
			{
				x = loc[0] + v.getWidth() - mWidth;
			}
			// The menu's bottom edge sits 10 pixels above the anchor's top.
			mWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, x, loc[1]
					- mHeight - 10);
		}
	}

	public boolean isShowing()
	{
		return mWindow.isShowing();
	}

	public void dismiss()
	{
		if (mWindow != null)
			mWindow.dismiss();
	}

	/**
	 * Each callback gets the position last passed to showAtItem.
	 */
	public interface FeedbackMessageOperationChoosedListener
	{
		void onChoosedCopy(int position);

		void onChoosedDelete(int position);

		void onChoosedResend(int position);
	}
}
