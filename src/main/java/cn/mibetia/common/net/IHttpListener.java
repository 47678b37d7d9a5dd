package cn.mibetia.common.net;

public interface IHttpListener {
	/**
	 * 
	 * @param result
	 * @param o, post参数时候定义的
	 */
	void onComplete(String result, Object o);

	/**
	 * AsyncHttpPostTask passes an ErrorCode value here; ErrorCode.getTip turns it into a message.
	 */
	void onException(int error_code, Exception e);
}
