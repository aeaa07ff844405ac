/*
 * Wraps common UI chores: toasts, alert dialogs, status-bar notifications, ListView sizing and
 * software layers. The plain toasts are shown only while CyouVideoReceiver.isTopActivity reports
 * true, and the toastAsync variants post that same logic to the main looper so background threads
 * can call them. The Throwable overload instead maps network errors onto one shared static Toast
 * whose text carries over between calls. Notifications go through the system NotificationManager,
 * with download progress drawn in a RemoteViews layout.
 */
package com.telnovel.game.util;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.telnovel.game.CyouVideoReceiver;
import com.telnovel.game.MainApplication;
import com.telnovel.game.R;

import java.io.File;
import java.io.InterruptedIOException;
import java.lang.reflect.Method;
import java.net.SocketException;

import org.apache.http.client.HttpResponseException;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public class UIHelper {

    /**
     * These are the values accepted as DIALOG_TYPE. dialog switches on the literals 0 to 3, so
     * these constants must keep their numbers.
     */
    public final static int DIALOG_PROMPT = 0;// alter 无参数
    public final static int DIALOG_NO_FEEDBACK = 1;// Dialog:ok/cancel
    public final static int DIALOG_FEEDBACK = 2;// Dialog feedback
    public final static int DIALOG_PROMPT_FEEDBACK = 3;// Dialog ok

    private static Toast toast;
    /**
     * 显示Toast消息
     * @param msg
     */
    public static void toast(Context context, String msg) {
    	// Messages are dropped silently when the check reports false.
    	if(CyouVideoReceiver.isTopActivity(context)){
    		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    	}
    }

    /**
     * 显示Toast消息
     * @param msgId
     */
    public static void toast(Context context, int msgId) {
    	if(CyouVideoReceiver.isTopActivity(context)){
    		// The String overload repeats the same check, and the resource string is resolved only
    		// after this one passes.
    		toast(context, context.getString(msgId));
    	}
    }

    /**
     * 显示Toast消息
     * @param msgId
     */
    public static void toastAsync(final Context context, final int msgId) {
        // A Handler on the main looper lets this be called from any thread; the top-activity check
        // runs when the posted runnable runs, not when it is posted.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                toast(context, msgId);
            }
        });
    }

    /**
     * 显示Toast消息
     * @param error
     */
    public static void toastAsync(final Context context, final Throwable error) {
        // Moves the error mapping to the main thread, where the shared toast is created or
        // updated.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                toast(context, error);
            }
        });
    }

    /**
     * 显示Toast消息
     * @param msg
     * @param time
     */
    public static void toast(Context context, String msg, int time) {
    	if(CyouVideoReceiver.isTopActivity(context)){
    		Toast.makeText(context, msg, time).show();
    	}
    }

    /**
     * 普通提示框,ok/cancel feedback/cancel 用这个
     */
    public static void dialog(Context context, String message, String title,
            int DIALOG_TYPE, DialogInterface.OnClickListener ok,
            DialogInterface.OnClickListener cancel,
            DialogInterface.OnClickListener other) {
        // Types 0 and 1 attach their own empty listeners and ignore ok and cancel, so their
        // buttons only dismiss; types 2 and 3 pass ok and cancel through. Any other type shows
        // nothing. Every variant is non-cancelable, so the back key does not close it, and each
        // pads the message with spaces and a trailing newline.
        switch (DIALOG_TYPE) {

            // case 0;//alter 无参数
            case 0:
                new AlertDialog.Builder(context)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(title)
                        .setMessage("    " + message + "    \n      ")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                            }
                        })
                        .setCancelable(false)
                        .create().show();
                break;
            // case 1;//Dialog:ok/cancel
            case 1:
                new AlertDialog.Builder(context)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(title)
                        .setMessage("    " + message + "    \n      ")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                            }
                        })
                        .setCancelable(false)
                        .create().show();
                break;
            // case 2;//Dialog:ok/cancel
            case 2:
                new AlertDialog.Builder(context)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(title)
                        .setMessage("    " + message + "    \n      ")
                        .setPositiveButton("确定", ok)
                        .setNegativeButton("取消", cancel)
                        .setCancelable(false)
                        .create().show();
                break;
            // case 3;//Dialog:ok
            case 3:
                new AlertDialog.Builder(context)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(title)
                        .setMessage("    " + message + "    \n      ")
                        .setPositiveButton("确定", ok)
                        .setCancelable(false)
                        .create().show();
                break;
        }
    }

    /**
     * 显示通知
     * 
     * @param title：通知标题
     * @param cancel_time: 通知显示时间
     * @param content: 通知内容
     * @param show_icon: 通知图标
     */
    public static void showNotification(Context context, String title,
            long cancel_time, String content, int show_icon) {
        try {
            Context app = context.getApplicationContext();
            NotificationManager nm = (NotificationManager) app
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The same fixed id is used for cancel and notify, so each call replaces the previous
            // notification from this method instead of stacking.
            nm.cancel(165191050);
            long when = System.currentTimeMillis();
            Notification notification = new Notification(show_icon, content,
                    when);
            // The pending intent wraps an empty Intent, and FLAG_AUTO_CANCEL removes the
            // notification when it is tapped.
            PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(),
                    0);
            notification.setLatestEventInfo(app, title, content, pi);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(165191050, notification);

            if (cancel_time > 0) {
                Message msg = new Message();
                msg.obj = nm;
                msg.arg1 = 165191050;
            }
        } catch (Exception e) {
            // Any failure, including a null notification service, is printed and otherwise
            // ignored.
            e.printStackTrace();
        }
    }

    public static void cancelNotification(Context context, int NotifyId) {
        // Reaches the service through MainApplication.context, not through the context argument.
        NotificationManager nm = (NotificationManager) MainApplication.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NotifyId);
    }

    /**
     * 显示过程条Notification
     * @param context ：context
     * @param title：通知标题
     * @param downlaod_state：下载状态
     * @param content: 通知内容
     * @param show_icon : ：通知图标
     * @param NotifyId：通知Id
     * @param totalSize:apk大小
     * @param currentSize:当前已下载大小
     * @param file：文件
     * @param isForbidCancel:true时点击后自动清除，false时常驻
     */
    public static void showNotificationAppDownload(Context context,
            String title, String downlaod_state, String content, int show_icon,
            int NotifyId, long totalSize, long currentSize, File file,
            boolean isForbidCancel) {
        Context app = MainApplication.context;
        NotificationManager nm = (NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(show_icon, content,
                System.currentTimeMillis());
        // true makes the notification clear when tapped; false makes it ongoing, so it cannot be
        // swiped away while the download runs.
        if (isForbidCancel) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        } else {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        // Computed in long, so large byte counts do not overflow before the division. For example,
        // 3,000,000 of 12,000,000 bytes gives 25, and a total of 0 gives 0 instead of dividing by
        // zero.
        int precent = totalSize > 0 ? (int)(100 * currentSize / totalSize) : 0;
        // set content view
        RemoteViews contentView = new RemoteViews(app.getPackageName(),
                R.layout.notification_view_layout);
        contentView.setTextViewText(R.id.notificationTitle, title);
        contentView.setTextViewText(R.id.downlaod_state, downlaod_state);
        contentView.setTextViewText(R.id.notificationPercent, precent + "%");
        contentView
                .setProgressBar(R.id.notificationProgress, 100, precent, false);
        // set content
        notification.contentView = contentView;
        Intent intent;
        // With a file, tapping asks the system to view it as an APK package, which opens the
        // installer; without one, an empty intent is used.
        if (file != null) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        } else {
            intent = new Intent();
        }

        // Every call shares request code 0; FLAG_UPDATE_CURRENT updates a matching existing
        // pending intent rather than keeping the earlier one.
        PendingIntent contentIntent = PendingIntent.getActivity(app, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        // Notifying again with the same NotifyId replaces the existing notification, which is how
        // repeated calls move the progress bar forward.
        nm.notify(NotifyId, notification);
    }

    // 显示网络失败异常
    public static void toast(Context context, final Throwable error) {
        // Unlike the other toast overloads, this one skips the top-activity check and needs only a
        // non-null context. The static toast is built once with the application context and reused
        // afterwards.
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), R.string.net_timeout,
                        Toast.LENGTH_SHORT);
            }
            if (error instanceof HttpResponseException) {
                int errorcode = ((HttpResponseException)error).getStatusCode();
                // Codes 0, 408, 502 and 504 show the timeout text, and 9999 shows the no-network
                // text. Any other 4xx or 5xx code shows data_exception, e.g. 404 / 100 = 4. Codes
                // outside those, such as 301, leave the text unchanged, so the toast repeats
                // whatever it last said, which starts as net_timeout.
                switch (errorcode) {
                    case 0: {
                        toast.setText(R.string.net_timeout);
                        break;
                    }
                    case 408: {
                        toast.setText(R.string.net_timeout);
                        break;
                    }
                    case 502: {
                        toast.setText(R.string.net_timeout);
                        break;
                    }
                    case 504: {
                        toast.setText(R.string.net_timeout);
                        break;
                    }
                    case 9999: {
                        toast.setText(R.string.no_net);
                        break;
                    }
                    default: {
                        errorcode = errorcode / 100;
                        if (errorcode == 5 || errorcode == 4) {
                            toast.setText(R.string.data_exception);
                        }
                    }
                }

            } else if (error instanceof InterruptedIOException) {
                // Interrupted I/O, which includes socket timeouts, maps to the timeout text;
                // Throwable types not handled here keep the previous text.
                toast.setText(R.string.net_timeout);
            } else if (error instanceof SocketException) {
                // 服务器断开
                toast.setText(R.string.net_timeout);
            }
            toast.show();
        }
    }

    /**
     * 动态计算ListView高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the height is left as it is.
        if (listAdapter == null) {
            return;
        }
        // 计算子项View 的宽高
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i += 1) {
            // Each item is built fresh with no recycled view and measured with 0 specs, i.e.
            // UNSPECIFIED, so it reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项的宽高
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // Adds one divider between each pair of items: three 100 px items with 2 px dividers give
        // 304 px.
        totalHeight += listView.getDividerHeight()
                * (listAdapter.getCount() - 1);
        // The list must already have layout params; setting them again requests a new layout at
        // the computed height.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * View类型设置API在2.3、3.0中有区别，所以在这里做一层封装
     * 
     * @param v 需要设置layer type的view
     */
    public static void changeViewLayerType(View v) {
        // Below Honeycomb nothing happens. On newer versions setLayerType is looked up and invoked
        // by reflection with a software layer and no paint, and any failure is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Class<?> classType = v.getClass();
            try {
                Method method = classType.getMethod("setLayerType", int.class, Paint.class);
                method.invoke(v, View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
