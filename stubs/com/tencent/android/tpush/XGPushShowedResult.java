/*
 * Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushShowedResult: the type of the
 * receiver's notification-shown callback. This stand-in shows no notifications, so none is made.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
