/*
 * Drives the AlarmTimer singleton through Robolectric's ShadowAlarmManager. Each test schedules an
 * AlarmTask whose run releases a semaphore, fires the pending alarm's PendingIntent by hand and
 * idles the main looper before checking the semaphore. One-shot tasks are expected to run once and
 * leave no alarm. Repeating tasks are expected to set a new alarm after each run, until
 * stopRepeating or purge.
 */
package cn.mibetia.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmTimerTest {

	private Application context;
	private ShadowAlarmManager alarms;
	private AlarmTimer timer;
	private final Semaphore runs = new Semaphore(0);
	private final AlarmTask task = new AlarmTask() {
		public void run() {
			runs.release();
		}
	};

	@Before
	public void setUp() throws Exception {
		// The singleton outlives the application that each test gets.
		Field instance = AlarmTimer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		context = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		timer = AlarmTimer.getInstance(context);
	}

	/** Fires the next alarm and tells whether the task ran. */
	private boolean fire() throws Exception {
		// getNextScheduledAlarm removes the alarm from the shadow, unlike peekNextScheduledAlarm,
		// so a later peek sees only alarms set since.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull("no alarm set", alarm);
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Waits up to two seconds; false means the task did not run.
		return runs.tryAcquire(2, TimeUnit.SECONDS);
	}

	@Test
	public void oneShotRunsOnce() throws Exception {
		timer.schedule(task, 1000);
		// The broadcast intent is saved before firing so it can be sent again once the alarm is
		// gone.
		Intent broadcast = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		assertTrue(fire());
		assertNull(alarms.peekNextScheduledAlarm());

		// Sending the spent broadcast again is expected not to run the task a second time.
		context.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(runs.tryAcquire(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void repeatingRearmsUntilStopped() throws Exception {
		timer.scheduleAtFixedRate(task, 1000, 5000);
		// Two fires in a row both run, so each run must have set the next alarm.
		assertTrue(fire());
		assertTrue(fire());
		timer.stopRepeating(task);
		// The alarm already set still fires and runs once after stopRepeating, but sets no further
		// alarm.
		assertTrue(fire());
		assertNull(alarms.peekNextScheduledAlarm());

		timer.scheduleAtFixedRate(task, 1000, 5000);
		// After purge the scheduled alarm still fires, yet the task is expected not to run.
		timer.purge();
		assertFalse(fire());
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
