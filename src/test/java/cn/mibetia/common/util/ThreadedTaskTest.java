/*
 * Checks that ThreadedTask runs doInBackground off the main thread, delivers publishProgress
 * values and the result to onProgressUpdate and onPostExecute on the main looper's thread, and
 * then reports FINISHED.
 */
package cn.mibetia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadedTaskTest {

	/**
	 * Volatile because the fields are written on other threads and read by the test thread.
	 */
	private volatile Thread worker, progressThread, postThread;
	private volatile String progress, result;

	@Test
	public void runsInBackgroundAndReportsOnLooper() throws Exception {
		ThreadedTask<String, String, String> task = new ThreadedTask<String, String, String>() {
			protected String doInBackground(String... params) {
				worker = Thread.currentThread();
				publishProgress("half");
				return params[0] + params[1];
			}

			protected void onProgressUpdate(String... values) {
				progressThread = Thread.currentThread();
				progress = values[0];
			}

			protected void onPostExecute(String res) {
				postThread = Thread.currentThread();
				result = res;
			}
		};
		task.execute("a", "b");
		// Queued main-looper work runs here only when the test idles the looper. The loop idles it
		// up to 250 times with 20 ms sleeps, about five seconds, and stops once onPostExecute has
		// set result.
		for (int i = 0; i < 250 && result == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread main = Looper.getMainLooper().getThread();
		assertNotSame(main, worker);
		assertEquals("half", progress);
		assertSame(main, progressThread);
		assertEquals("ab", result);
		assertSame(main, postThread);
		assertEquals(ThreadedTask.Status.FINISHED, task.getStatus());
	}
}
