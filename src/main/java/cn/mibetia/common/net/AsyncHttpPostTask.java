/*
 * Runs an HTTP request on a new background thread and reports the outcome to an IHttpListener from
 * that thread. HttpRequest.openUrl does the request. An empty result and each caught exception are
 * mapped to an ErrorCode constant before onException is called.
 */
package cn.mibetia.common.net;

import android.accounts.NetworkErrorException;
import android.content.Context;

import cn.mibetia.common.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

public class AsyncHttpPostTask {
	private static String TAG = AsyncHttpPostTask.class.getSimpleName();

	public void request(final Context context, final String url, final Map<String, String> properties, final String data,
			final IHttpListener listener, final String method, final boolean is3desEncrypted, final String tag) {
		// Fixes the HTTP method to POST and passes a null state, so onComplete receives null as
		// its second argument.
		request(context, url, properties, data, "POST", listener, null, method, is3desEncrypted, tag);
	}

	/**
	 * 
	 * @param context
	 * @param url
	 * @param properties
	 * @param data
	 * @param listener
	 * @param state
	 *            ,value will return to method on listener onComplete
	 */
	public void request(final Context context, final String url, final Map<String, String> properties, final String data,
			final String httpMethod, final IHttpListener listener, final Object state, final String method,
			final boolean is3desEncrypted, final String tag) {
		new Thread() {
			public void run() {
				try {
					String result = HttpRequest.openUrl(context, url, httpMethod, properties, data, method,
							is3desEncrypted, tag);
					// A response that StringUtil.isEmpty reports as empty counts as a failure with
					// ERROR_SERVER_BUSY and never reaches onComplete.
					if (StringUtil.isEmpty(result)) {
						listener.onException(ErrorCode.ERROR_SERVER_BUSY, new NullPointerException("服务器没有返回数据."));
					} else {
						listener.onComplete(result, state);
					}
				} catch (FileNotFoundException e) {
					// FileNotFoundException is a subclass of IOException, so Java requires it to
					// be caught first; both map to ERROR_SERVER.
					listener.onException(ErrorCode.ERROR_SERVER, e);
				} catch (IOException e) {
					listener.onException(ErrorCode.ERROR_SERVER, e);
				} catch (NetworkErrorException e) {
					listener.onException(ErrorCode.ERROR_NETWORD_DISCONNECT, e);
				}
			}
		}.start();
	}
}
