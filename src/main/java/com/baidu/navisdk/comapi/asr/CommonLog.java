/*
 * Adapts the commons-logging Log interface to android.util.Log, tagging each message with the
 * simple name of the class passed to getLog. All output is gated by LOG_ENABLE, which starts as
 * false, so every write is dropped until it changes. The is...Enabled checks ignore that flag and
 * ask Android directly. When LOG_SOURCE is on, messages without a throwable get the caller's
 * class, method, line and file appended.
 */
package com.baidu.navisdk.comapi.asr;

import org.apache.commons.logging.Log;

class CommonLog implements Log {
	/** 此变量用于控制是否获取调用log的方法的 类名,行号等信息 */
	private static boolean LOG_SOURCE = false;
	/** 此变量控制是否写日志的总开关 */
	private static boolean LOG_ENABLE = false;
	/** 此工具类的类名,用来计算调用log函数的类信息 */
	private static String THIS_CLASSNAME = CommonLog.class.getName();

	private String tag;

	public CommonLog(Class<?> cls) {
		tag = cls.getSimpleName();
	}

	/**
	 * Returns a new instance on each call; nothing is cached.
	 */
	public static CommonLog getLog(Class<?> cls) {
		return new CommonLog(cls);
	}

	public void debug(Object message) {
		log(android.util.Log.DEBUG, message, null);
	}

	public void debug(Object message, Throwable t) {
		log(android.util.Log.DEBUG, message, t);
	}

	public void error(Object message) {
		log(android.util.Log.ERROR, message, null);
	}

	public void error(Object message, Throwable t) {
		log(android.util.Log.ERROR, message, t);
	}

	public void fatal(Object message) {
		log(android.util.Log.ASSERT, message, null);
	}

	public void fatal(Object message, Throwable t) {
		log(android.util.Log.ASSERT, message, t);
	}

	public void info(Object message) {
		log(android.util.Log.INFO, message, null);
	}

	public void info(Object message, Throwable t) {
		log(android.util.Log.INFO, message, t);
	}

	/**
	 * Reports Android's loggable setting for the tag, not LOG_ENABLE, so it can return true while
	 * log writes nothing.
	 */
	public boolean isDebugEnabled() {
		return android.util.Log.isLoggable(tag, android.util.Log.DEBUG);
	}

	public boolean isErrorEnabled() {
		return android.util.Log.isLoggable(tag, android.util.Log.ERROR);
	}

	public boolean isFatalEnabled() {
		return android.util.Log.isLoggable(tag, android.util.Log.ASSERT);
	}

	public boolean isInfoEnabled() {
		return android.util.Log.isLoggable(tag, android.util.Log.INFO);
	}

	public boolean isTraceEnabled() {
		return android.util.Log.isLoggable(tag, android.util.Log.VERBOSE);
	}

	public boolean isWarnEnabled() {
		return android.util.Log.isLoggable(tag, android.util.Log.WARN);
	}

	/**
	 * A Throwable passed as the message is also used as the stack trace source. When a throwable
	 * is present, its stack trace is appended and the source lookup is skipped.
	 */
	public void log(int priority, Object message, Throwable t) {
		if (LOG_ENABLE) {
			String msg = String.valueOf(message);
			if (t == null && message instanceof Throwable) {
				t = (Throwable) message;
			}
			if (t != null) {
				msg += "\n" + android.util.Log.getStackTraceString(t);
			} else if (LOG_SOURCE) {
				Exception dummyEx = new Exception();
				StackTraceElement[] lst = dummyEx.getStackTrace();
				// Frame 0 is this method, so scanning starts at 1 and skips frames still inside
				// CommonLog. For a call from X.foo through debug to log, the debug frame is
				// skipped and X.foo is reported.
				for (int i = 1, l = lst.length; i < l; i++) {
					StackTraceElement e = lst[i];
					String className = e.getClassName();
					if (!THIS_CLASSNAME.equals(className)) {
						String sourceInfo = "\nclass:"
								+ e.getClassName()
								+ ";method:"
								+ e.getMethodName()
								+ ";line:"
								+ e.getLineNumber()
								+ "@"
								+ e.getFileName();
						msg += sourceInfo;
						break;
					}
				}
			}

			// ASSERT is written with wtf, and any priority outside the six known levels is written
			// as verbose.
			switch (priority) {
			case android.util.Log.ASSERT:
				android.util.Log.wtf(tag, msg);
				break;
			case android.util.Log.DEBUG:
				android.util.Log.d(tag, msg);
				break;
			case android.util.Log.ERROR:
				android.util.Log.e(tag, msg);
				break;
			case android.util.Log.INFO:
				android.util.Log.i(tag, msg);
				break;
			case android.util.Log.VERBOSE:
				android.util.Log.v(tag, msg);
				break;
			case android.util.Log.WARN:
				android.util.Log.w(tag, msg);
				break;
			default:
				android.util.Log.v(tag, msg);
			}
		}
	}

	public void timeEnd(String message) {
	}

	public void timeStart() {
	}

	public void trace(Object message) {
		log(android.util.Log.VERBOSE, message, null);
	}

	public void trace(Object message, Throwable t) {
		log(android.util.Log.VERBOSE, message, t);
	}

	public void warn(Object message) {
		log(android.util.Log.WARN, message, null);
	}

	public void warn(Object message, Throwable t) {
		log(android.util.Log.WARN, message, t);
	}

}
