/*
 * Schedules AlarmTask jobs through the system AlarmManager and runs them on a thread pool when the
 * alarm broadcast arrives. A single instance registers its own receiver for a private action. Each
 * schedule call stores the task in taskMap under its reference and sets a one-shot wake-up alarm
 * whose intent carries that reference. The receiver looks the task up and runs it, then either
 * re-arms the alarm for a repeating task or drops the task from the map.
 */
package cn.mibetia.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlarmTimer {

	private final static String ACTION = AlarmTimer.class.getName();
	private final static String REFERENCE = "REFERENCE";

	private Context context;
	private static AlarmTimer instance;
	private AlarmReceiver receiver;
	private AlarmManager alarmManager;
	/**
	 * Keyed by the task reference; putting a task whose reference is already present replaces the
	 * earlier task.
	 */
	private Map<Integer, AlarmTask> taskMap = new ConcurrentHashMap<Integer, AlarmTask>();
	/**
	 * Cleared by cancel and purge; while it is false, the receiver stops re-arming repeating tasks
	 * and removes them after their next run.
	 */
	private boolean running = false;
	private ExecutorService executor = Executors.newCachedThreadPool();

	private AlarmTimer(Context context) {
		this.context = context;
		this.alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		this.receiver = new AlarmReceiver();
		this.context.registerReceiver(receiver, new IntentFilter(ACTION));
	}

	public static synchronized AlarmTimer getInstance(Context context) {
		if (instance == null) {
			// Holds the application context rather than the caller's, and later calls ignore their
			// context argument.
			instance = new AlarmTimer(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Only clears the running flag. Alarms already set still fire and run their tasks once more,
	 * after which repeating tasks are not re-armed.
	 */
	public void cancel() {
		this.running = false;
	}

	public void stopRepeating(AlarmTask task) {
		if (task != null) {
			task.setRepeating(false);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		this.context.unregisterReceiver(this.receiver);
		super.finalize();
	}

	public int purge() {
		Collection<AlarmTask> c = this.taskMap.values();
		for (Iterator<AlarmTask> it = c.iterator(); it.hasNext();) {
			AlarmTask task = it.next();
			task.setRepeating(false);
			// Removing while iterating works because ConcurrentHashMap iterators never throw
			// ConcurrentModificationException; alarms already set still fire but find no task.
			this.taskMap.remove(task.getReference());
		}
		this.running = false;
		return 0;
	}

	public void schedule(AlarmTask task, Date when) {
		if (task == null || when == null) {
			return;
		}
		this.running = true;
		task.setRepeating(false);
		task.setPeriod(0);
		this.taskMap.put(task.getReference(), task);
		// create an intent and set the action
		final Intent intent = new Intent(ACTION);
		// include the task reference
		intent.putExtra(REFERENCE, task.getReference());
		// The reference doubles as the PendingIntent request code, which keeps each task's alarm
		// distinct from the others.
		final PendingIntent pi = PendingIntent.getBroadcast(context,
				task.getReference(), intent, PendingIntent.FLAG_ONE_SHOT);
		this.alarmManager.set(AlarmManager.RTC_WAKEUP, when.getTime(), pi);
	}

	public void schedule(AlarmTask task, long delay) {
		this.schedule(task, new Date(System.currentTimeMillis() + delay));
	}

	public void schedule(AlarmTask task, long delay, long period) {
		this.scheduleAtFixedRate(task, delay, period);
	}

	public void schedule(AlarmTask task, Date when, long period) {
		this.scheduleAtFixedRate(task, when, period);
	}

	public void scheduleAtFixedRate(AlarmTask task, long delay, long period) {
		this.scheduleAtFixedRate(task, new Date(System.currentTimeMillis()
				+ delay), period);
	}

	public void scheduleAtFixedRate(AlarmTask task, Date when, long period) {
		if (task == null || when == null) {
			return;
		}
		this.running = true;
		task.setRepeating(true);
		task.setPeriod(period);
		this.taskMap.put(task.getReference(), task);
		// create an intent and set the action
		final Intent intent = new Intent(ACTION);
		// include the task reference
		intent.putExtra(REFERENCE, task.getReference());
		final PendingIntent pi = PendingIntent.getBroadcast(context,
				task.getReference(), intent, PendingIntent.FLAG_ONE_SHOT);
		this.alarmManager.set(AlarmManager.RTC_WAKEUP, when.getTime(), pi);
	}

	/**
	 * The receiver of the previously scheduled alarm.
	 * 
	 */
	public class AlarmReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			final int reference = intent.getIntExtra(REFERENCE, 0);
			final AlarmTask task = taskMap.get(reference);
			if (task == null) {
				return;
			}
			// execute the task
			executor.execute(task);

			// resubmit a repeating task
			if (running && task.isRepeating()) {
				// resubmit the task
				final PendingIntent pi = PendingIntent.getBroadcast(context,
						task.getReference(), intent,
						PendingIntent.FLAG_ONE_SHOT);
				// The next run is timed from when this broadcast arrived, not from the first
				// scheduled time: if it is received at 1000 with a period of 500, it fires next at
				// 1500.
				alarmManager.set(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis() + task.getPeriod(), pi);
			} else {
				// remove a non-repeating task from the map
				taskMap.remove(reference);
			}
		}

	}
}
