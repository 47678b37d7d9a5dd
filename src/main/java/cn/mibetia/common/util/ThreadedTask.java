/*
 * Runs work on a shared cached thread pool: execute calls onPreExecute on the caller's thread,
 * then a Worker runs doInBackground. Progress and the result come back as Messages to a Handler,
 * so onProgressUpdate and onPostExecute run on the thread that constructed the task.
 */
package cn.mibetia.common.util;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ThreadedTask<Params, Progress, Result> implements Handler.Callback {

	public enum Status{
		/**
		 * 表明线程已经完成doInBackground操作
		 */
		FINISHED,
		/**
		 * 未开始执行线程操作
		 */
		PENDING,
		/**
		 * 正在执行线程操作
		 */
		RUNNING
	}
	
	private Status status;
	
	public final Status getStatus(){
		return status;
	}
	
	/**
	 * Built without a Looper argument, so it binds to the constructing thread's looper, and that
	 * thread must have one.
	 */
	private Handler handler = new Handler(this);
	
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final int PUBLISH_PROGRESS = 1,POST_EXECUTE = 2;
	
	/**
	 * 运行在UI线程中，在调用doInBackground()之前被调用 。
	 */
	protected void onPreExecute(){
		
	}
	/**
	 * 运行在后台线程中，用于执行耗时操作。
	 */
	protected abstract Result doInBackground(Params... params);
	
	/**
	 * 带有进度为参数的方法操作，被publishProgress后，该方法被触发
	 */
	protected void onProgressUpdate(Progress... progress){	
		
	}
	/**
	 * 后台方法运行完毕之后（doInBackground()返回后），该方法被调用。
	 */
	protected void onPostExecute(Result result){
		
	}
	
	public final ThreadedTask<Params, Progress, Result> execute(Params... params){
		onPreExecute();
		// Each call submits a new Worker, so repeated calls run doInBackground again.
		executor.execute(new Worker(params));
		return this;
	}
	
	protected final void publishProgress(Progress... values) {
		Message msg = new Message();
		msg.what = PUBLISH_PROGRESS;
		msg.obj = values;
		handler.sendMessage(msg);
	}

	public boolean handleMessage(Message msg){
		if(msg == null) return false;
		switch(msg.what){
			case PUBLISH_PROGRESS:
				Object[] objs = (Object[]) msg.obj;
				// A null progress array is not dispatched, and handleMessage then returns false.
				if(objs != null){
					onProgressUpdate((Progress[]) objs);
					return true;
				}
				break;
			case POST_EXECUTE:
				Result res = (Result) msg.obj;
				onPostExecute(res);
				return true;
		}
		return false;
	}
	
	private class Worker implements Runnable{
		
		private Params[] paramses;
		
		private Worker(Params[] paramses) {
			this.paramses = paramses;
		}

		@Override
		public void run() {
			// Status is written here on the pool thread and read through getStatus from other
			// threads.
			ThreadedTask.this.status = Status.RUNNING;
			Result res = doInBackground(paramses);
			ThreadedTask.this.status = Status.FINISHED;
			Message msg = new Message();
			msg.what = POST_EXECUTE;
			msg.obj = res;
			handler.sendMessage(msg);
		}		
	}
}
