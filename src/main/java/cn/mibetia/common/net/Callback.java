/*
 * Declares the two outcomes: a Response on success, or an integer code with a message on failure.
 */
package cn.mibetia.common.net;

public interface Callback {

	void onSuccess(Response response);

	void onFail(int code, String msg);

}
