/*
 * Gates log output on two static switches read from the app's preferences through ContextUtil.
 * Each logging method forwards to Loger.INSTANCE when either switch is on, passing the message
 * before the tag. Until init runs, both switches hold false, so nothing is forwarded.
 */
package com.branoro.util;

import android.text.TextUtils;
import android.util.Log;

import com.branoro.api.shareperference.MideaSharePreference;

public class L {


	public static boolean logCloudSwitch;
	public static boolean logLocalSwitch;



	/**
	 * Creating an instance only re-reads the switches into the shared static fields.
	 */
	public L() {
		init();
	}


	public static void init(){
		// The cloud switch is on for any non-empty stored text, even "false", while the local
		// switch is off only for exactly "false", so any other value leaves it on.
		String logCloudSwitch = MideaSharePreference.getInstance
				(ContextUtil.getApplicationContext())
				.get("logCloudSwitch")
				;
		String logLocalSwitch = MideaSharePreference.getInstance
				(ContextUtil.getApplicationContext())
				.get("LOG_LOCAL_SWITCH")
				;

		//指定云记录
		if (TextUtils.isEmpty(logCloudSwitch)) {
			//默认是OFF
			L.logCloudSwitch = false;

		} else {
			//设置非空才是ON
			L.logCloudSwitch = true;

		}

		//指定本地记录
		if ("false".equals(logLocalSwitch)) {
			//值为false时是OFF 缺省值是ON
			L.logLocalSwitch = false;
		} else {
			L.logLocalSwitch = true;
		}

		Log.d("logCloudSwitch", L.logCloudSwitch+"");
		Log.d("logLocalSwitch", L.logLocalSwitch+"");

	}

	public static void i(String tag, String msg) {
		if (L.logCloudSwitch || L.logLocalSwitch) {
			Loger.INSTANCE.i(msg, tag);
		}
	}

	public static void v(String tag, String msg) {
		if (L.logCloudSwitch || L.logLocalSwitch) {
			Loger.INSTANCE.v(msg, tag);
		}

	}

	public static void d(String tag, String msg) {
		if (L.logCloudSwitch || L.logLocalSwitch) {
            Loger.INSTANCE.d(msg, tag);
        }
	}

	public static void d(String tag,String msg,Throwable tr) {
		if (L.logCloudSwitch || L.logLocalSwitch) {
			// tr is dereferenced, so it must not be null; a throwable without a message appends
			// the text "null".
			Loger.INSTANCE.d(msg+" "+tr.getMessage(),tag);
		}
	}

	public static void e(String tag, String msg) {
		if (L.logCloudSwitch || L.logLocalSwitch){
			Loger.INSTANCE.e(msg, tag);
		}
	}

	public static void w(String tag, String msg) {
		if (L.logCloudSwitch || L.logLocalSwitch) {
			Loger.INSTANCE.w(msg, tag);
		}
	}

	public static void e(String tag, Throwable tr) {
		if (L.logCloudSwitch || L.logLocalSwitch) {
			// This overload and the next write at Loger's e level, like e(tag, msg).
			Loger.INSTANCE.e(tr.getMessage(), tag);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (L.logCloudSwitch || L.logLocalSwitch) {
			Loger.INSTANCE.e(msg + " " + tr.getMessage(), tag);
		}
	}
}
