/*
 * Sends caught throwables to Bugly's CrashReport. reportWithMessage first wraps the throwable in
 * an AppException so the report carries the message.
 */
package com.caltavan.nn.error;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashReporter {
	public static AppException wrapException(String message, Throwable t) {
		return new AppException(message, t);
	}

	public static void reportWithMessage(String message, Throwable t) {
		CrashReport.postCatchedException(wrapException(message, t));
	}
	
	public static void report(Throwable t) {
		CrashReport.postCatchedException(t);
	}
}
