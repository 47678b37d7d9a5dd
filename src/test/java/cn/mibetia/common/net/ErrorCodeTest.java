/*
 * Checks that ErrorCode.getTip returns the message for a known code, and a fallback for a code
 * that has no tip.
 */
package cn.mibetia.common.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodeTest {

	@Test
	public void getTipGivesMessageOrUnknown() {
		assertEquals("网络不可用,请检查网络.", ErrorCode.getTip(ErrorCode.ERROR_NETWORD_DISCONNECT));
		assertEquals("未知错误.", ErrorCode.getTip(ErrorCode.STATUS_SUCCESS_CODE));
	}
}
