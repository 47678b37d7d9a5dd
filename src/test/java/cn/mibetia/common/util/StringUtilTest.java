/*
 * Checks StringUtil's random-string, emptiness, size-format and long-parsing helpers on ordinary
 * and edge inputs.
 */
package cn.mibetia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	@Test
	public void randomString() {
		assertTrue(StringUtil.randomString(40).matches("[0-9a-zA-Z]{40}"));
		// A length of 0 gives null, not an empty string.
		assertNull(StringUtil.randomString(0));
	}

	@Test
	public void isEmpty() {
		assertTrue(StringUtil.isEmpty(null));
		assertTrue(StringUtil.isEmpty(""));
		// Whitespace does not count as empty.
		assertFalse(StringUtil.isEmpty(" "));
	}

	@Test
	public void convertSpace() {
		assertEquals("0.5K", StringUtil.convertSpace(512));
		// 512/1024 = 0.5 gives 0.5K; 10000/1024 = 9.77 rounds to 9.8K; 3145728 = 3 × 1048576 gives
		// 3.0M.
		assertEquals("9.8K", StringUtil.convertSpace(10000));
		assertEquals("3.0M", StringUtil.convertSpace(3145728));
	}

	@Test
	public void parseLong() {
		assertEquals(42L, StringUtil.parseLong("42"));
		// Text that cannot be parsed gives 0.
		assertEquals(0L, StringUtil.parseLong("abc"));
	}
}
