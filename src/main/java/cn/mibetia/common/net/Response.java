package cn.mibetia.common.net;

/**
 * The result that Callback.onSuccess hands to its caller.
 */
public class Response {

}
