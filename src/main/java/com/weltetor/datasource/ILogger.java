/*
 * A logging interface with four message levels and two methods for reporting caught exceptions.
 * NullLogger ignores every call, so passing it to DataSourceContext.logger lets logger() return
 * without throwing while all messages are discarded.
 */
package com.weltetor.datasource;

public interface ILogger {

	public void info(String msg);

	public void debug(String msg);

	public void warning(String msg);

	public void error(String msg);

	public void catching(Throwable throwable);

	public void catching(String msg, Exception e);

	public static class NullLogger implements ILogger {

		@Override
		public void info(String msg) {

		}

		@Override
		public void debug(String msg) {

		}

		@Override
		public void warning(String msg) {

		}

		@Override
		public void error(String msg) {

		}

		@Override
		public void catching(Throwable throwable) {

		}

		@Override
		public void catching(String msg, Exception e) {

		}

	}
}
