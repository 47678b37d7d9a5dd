package cn.mibetia.common.net;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import cn.mibetia.common.util.LogUtil;
import cn.mibetia.common.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HttpRequest {

	/**
	 * The 24-byte DESede key of encrypted requests. The app sets it; there is none built in.
	 */
	public static byte[] desKey = null;

	/**
	 * Sends data to url and returns the text that the server sends back.
	 * 
	 * @param httpMethod
	 *            the HTTP verb; data is the body for POST and PUT, the query string otherwise
	 * @param properties
	 *            request headers, or null
	 * @param method
	 *            the server's API method, sent as the method parameter on the URL
	 * @param is3desEncrypted
	 *            data goes out, and the answer comes back, 3DES encrypted in Base64
	 * @throws NetworkErrorException
	 *             when no network is connected
	 * @throws IOException
	 *             on an HTTP error status, an I/O or a cipher failure
	 */
	public static String openUrl(Context context, String url, String httpMethod, Map<String, String> properties,
			String data, String method, boolean is3desEncrypted, String tag) throws IOException,
			NetworkErrorException {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			throw new NetworkErrorException("网络不可用.");
		}
		LogUtil.i(tag, httpMethod + " " + url + " method=" + method + " data=" + data);
		boolean hasBody = "POST".equals(httpMethod) || "PUT".equals(httpMethod);
		if (is3desEncrypted && !StringUtil.isEmpty(data)) {
			data = des(Cipher.ENCRYPT_MODE, data);
			if (!hasBody) {
				data = URLEncoder.encode(data, "UTF-8");
			}
		}
		StringBuilder query = new StringBuilder();
		if (!StringUtil.isEmpty(method)) {
			query.append("&method=").append(URLEncoder.encode(method, "UTF-8"));
		}
		if (!hasBody && !StringUtil.isEmpty(data)) {
			query.append('&').append(data);
		}
		if (query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query.substring(1);
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(httpMethod);
			if (properties != null) {
				for (Map.Entry<String, String> entry : properties.entrySet()) {
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			if (hasBody && !StringUtil.isEmpty(data)) {
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				os.write(data.getBytes("UTF-8"));
				os.close();
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = is.read(buffer)) > 0) {
				bos.write(buffer, 0, count);
			}
			is.close();
			String result = bos.toString("UTF-8");
			if (is3desEncrypted && !StringUtil.isEmpty(result)) {
				result = des(Cipher.DECRYPT_MODE, result);
			}
			LogUtil.i(tag, "result=" + result);
			return result;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Encrypts text to Base64, or decrypts Base64 to text, with desKey.
	 */
	private static String des(int mode, String input) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(desKey, "DESede"));
			if (mode == Cipher.ENCRYPT_MODE) {
				return Base64.encodeToString(cipher.doFinal(input.getBytes("UTF-8")), Base64.NO_WRAP);
			}
			return new String(cipher.doFinal(Base64.decode(input, Base64.NO_WRAP)), "UTF-8");
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			// A missing key, or an answer that is not Base64, throws IllegalArgumentException.
			throw new IOException(e);
		}
	}
}
