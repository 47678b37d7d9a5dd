/*
 * Defines numeric status and error codes and maps each error code to a user-facing message. The
 * message table is built once in the static initializer from the code values at class-load time,
 * and getTip looks a code up in it.
 */
package cn.mibetia.common.net;

import android.util.SparseArray;

/**
 * 错误码 <br>
 * 1000+ : 服务器错误 <br>
 * 2000+: APP错误 <br>
 */
public class ErrorCode {
	public static final int STATUS_SUCCESS_CODE = 200;
	/**
	 * 失败
	 */
	public static final int STATUS_FAIL_CODE = -100;
	/**
	 * 服务器繁忙
	 */
	public static int ERROR_SERVER_BUSY = 1000;
	/**
	 * 用户名存在
	 */
	public static int ERROR_EXIXT_USERNAME = 1001;
	/**
	 * 用户名或密码错误
	 */
	public static int ERROR_INPUT = 1002;
	/**
	 * 原始密码错误
	 */
	public static int ERROR_ORIGINAL_PWD = 1003;
	/**
	 * 动态验证码错误
	 */
	public static int ERROR_PHONE_CODE = 1004;
	/**
	 * 用户未绑定手机
	 */
	public static int ERROR_UNBIND_PHONE = 1005;
	/**
	 * 验证码发送到手机失败
	 */
	public static int ERROR_SEND_PHONE = 1006;
	/**
	 * 支付宝请求失败
	 */
	public static int ERROR_REQUEST_ALIPAY = 1007;
	/**
	 * 暂时不可用的支付通道
	 */
	public static int ERROR_PAY_CHANNEL = 1008;
	/**
	 * 未登陆
	 */
	public static int ERROR_USER_LOGIN = 1009;
	/**
	 * 与绑定的手机号码不符
	 */
	public static int ERROR_PHONE_CORRECT_FGT = 1010;
	/**
	 * 与绑定的手机号解绑不符
	 */
	public static int ERROR_PHONE_CORRECT_UNBIND = 1011;
	/**
	 * 授权失败
	 */
	public static int ERROR_APPID_OAUTH = 1012;
	/**
	 * 解绑未超过24小时
	 */
	public static int ERROR_UNBIND_OVERTIME = 1013;
	/**
	 * 上传头像失败
	 */
	public static int ERROR_UPLOAD_AVATAR = 1014;
	/**
	 * 网络连接错误
	 */
	public static int ERROR_NETWORD_DISCONNECT = 2000;
	/**
	 * 已经领取礼包
	 */
	public static int ERROR_GIFT_GETED = 2001;
	/**
	 * 解释json错误
	 */
	public static int ERROR_JSON_PARSE = 2002;
	/**
	 * 网络请求失败
	 */
	public static int ERROR_SERVER = 2003;

	/**
	 * Integer-keyed sparse map from error code to message; STATUS_SUCCESS_CODE and
	 * STATUS_FAIL_CODE get no entry.
	 */
	private static SparseArray<String> errorTip;
	static {
		errorTip = new SparseArray<String>();
		// 服务器错误
		errorTip.put(ERROR_SERVER_BUSY, "服务器繁忙.");
		errorTip.put(ERROR_EXIXT_USERNAME, "账号已存在.");
		errorTip.put(ERROR_INPUT, "账号或密码错误.");
		errorTip.put(ERROR_ORIGINAL_PWD, "原始密码错误.");
		errorTip.put(ERROR_PHONE_CODE, "动态验证码错误.");
		errorTip.put(ERROR_UNBIND_PHONE, "账号未绑定手机.");
		errorTip.put(ERROR_SEND_PHONE, "验证码发送至手机失败.");
		errorTip.put(ERROR_REQUEST_ALIPAY, "支付宝请求失败.");
		errorTip.put(ERROR_PAY_CHANNEL, "该支付通道当前不可用.");
		errorTip.put(ERROR_USER_LOGIN, "账号未登录.");
		errorTip.put(ERROR_PHONE_CORRECT_FGT, "与绑定的手机号码不符.");
		errorTip.put(ERROR_PHONE_CORRECT_UNBIND, "解绑手机时与绑定的手机号码不符.");
		errorTip.put(ERROR_APPID_OAUTH, "授权失败.");
		errorTip.put(ERROR_UNBIND_OVERTIME, "该号码解绑未超过24小时.");
		errorTip.put(ERROR_UPLOAD_AVATAR, "上传头像失败.");
		errorTip.put(ERROR_GIFT_GETED, "礼包已经领取过");

		// APP错误
		errorTip.put(ERROR_NETWORD_DISCONNECT, "网络不可用,请检查网络.");
		errorTip.put(ERROR_SERVER, "网络请求失败.");
		errorTip.put(ERROR_JSON_PARSE, "数据有误.");

	}

	/**
	 * Returns the mapped message, or the unknown-error fallback when the code has no entry. For
	 * example, getTip(200) gives the fallback, since STATUS_SUCCESS_CODE is never put in errorTip.
	 */
	static public String getTip(int errorCode) {
		return errorTip.get(errorCode, "未知错误.");
	}

}
