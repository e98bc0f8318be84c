/*
 * Runs submitted Runnables on a set of low-priority worker threads, taking the highest priority
 * first and equal priorities in submission order. The queue, worker set, pool size, active count
 * and listener are all guarded by the pool's own monitor. submit adds a Task and wakes one waiting
 * worker; workers pull tasks through takeRunnable and, after each run, ask removeWorker whether to
 * exit because the pool shrank. Queued tasks that implement CancellableTask can be cancelled and
 * dropped before they start.
 */
package app.loader;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Simple thread pool supporting task prioritization and pool size changes on the fly.
 */
public class TaskPool
{
	/**
	 * Live worker threads; the set can be larger than poolSize until the extra workers retire
	 * through removeWorker.
	 */
	private Set<Worker> workers = new HashSet<Worker>();
	//Higher priority first, then submission order
	private PriorityQueue<Task> queue = new PriorityQueue<Task>(1, new Comparator<Task>()
	{
		// Returns p2-p1 so a larger priority sorts first; priorities 5 and 2 give -3, placing the
		// 5 ahead. Equal priorities fall back to the sequence number so the earlier submission
		// runs first.
		@Override public int compare(Task o1, Task o2)
		{
			int p1 = o1.priority;
			int p2 = o2.priority;
			if (p1 != p2)
				return p2-p1;
			else
				return (int)(o1.sequence-o2.sequence);
		}
	});
	
	private int poolSize;
	/**
	 * Next sequence number for submit; it grows by one per task so equal priorities keep first-in,
	 * first-out order.
	 */
	private long sequence;
	/**
	 * Number of workers not currently waiting; the listener hears onBusy when this leaves zero and
	 * onIdle when it returns to zero.
	 */
	private int activeCount;
	private TaskListener listener;
	
	public TaskPool(int poolSize)
	{
		super();
		this.poolSize = poolSize;
		for (int i = 0; i < poolSize; i++) {
			Worker w = new Worker(this);
			w.setPriority(Thread.MIN_PRIORITY);
			w.start();
			workers.add(w);
		}
	}
	
	private static class Task
	{
		public final Runnable runnable;
		public final int priority;
		public final long sequence;
		public final Object tag;
		
		public Task(Runnable runnable, int priority, long sequence, Object tag)
		{
			this.runnable = runnable;
			this.priority = priority;
			this.sequence = sequence;
			this.tag = tag;
		}
	}
	
	public interface TaskListener
	{
		void onBusy();
		void onIdle();
	}
	
	private static class Worker extends Thread
	{
		TaskPool pool;
		
		public Worker(TaskPool pool)
		{
			super();
			this.pool = pool;
		}
		
		/**
		 * A new worker counts itself active on start, and drops back to idle on its first loop
		 * pass if the queue is empty.
		 */
		public void run()
		{
			synchronized(pool) {
				if (pool.activeCount++ == 0 && pool.listener != null) 
					pool.listener.onBusy();
			}
			generalLoop:
			try {
				while (true) {
					synchronized (pool) {
						// A worker waits only when the queue is empty, and after the wakeup counts
						// itself active again; it then drains the queue until takeRunnable returns
						// null.
						if (pool.queue.size() == 0) {
							if (--pool.activeCount == 0 && pool.listener != null)
								pool.listener.onIdle();
							try {
								pool.wait();
							} catch (InterruptedException e) {
								// Interruption while waiting leaves the loop, and the worker
								// thread ends.
								break generalLoop;
							}
							if (pool.activeCount++ == 0 && pool.listener != null) 
								pool.listener.onBusy();
						}
					}
					Runnable r;
					while ((r = pool.takeRunnable()) != null) {
						r.run();
						// Shrinking happens only here, so a worker exits only after finishing a
						// task; workers waiting on an empty queue stay until they get work.
						if (pool.removeWorker(this))
							return;
						Thread.yield();
						if (Thread.interrupted()) 
							break generalLoop;
					}
				}
			} finally {
				synchronized (pool) {
					if (--pool.activeCount == 0 && pool.listener != null) 
						pool.listener.onIdle();
				}
			}
		}
	}
	
	/** Takes the next runnable by priority, or null if the queue is empty. */
	private synchronized Runnable takeRunnable()
	{
		if (queue.size() > 0) {
			Task item = queue.poll();
			return item.runnable;
		} else {
			return null;
		}
	}

	/** Returns true if the worker was in excess and has been removed. **/
	private synchronized boolean removeWorker(Worker w)
	{
		// A worker is excess while the set is larger than the target size; with 4 workers and
		// poolSize 2, the next two workers to finish a task leave.
		if (poolSize < workers.size()) {
			workers.remove(w);
			return true;
		} else {
			return false;
		}
	}
	
	public synchronized void cancelAll()
	{
		// Only queued tasks are touched: a task a worker has already taken keeps running, and
		// non-cancellable tasks stay in the queue.
		Iterator<Task> iter = queue.iterator();
		while (iter.hasNext()) {
			Task t = iter.next();
			if (t.runnable instanceof CancellableTask) {
				CancellableTask ct = (CancellableTask)t.runnable;
				if (ct.isCancellable()) {
					ct.cancel();
					iter.remove();
				}
			}
		}
	}

	public synchronized void cancelTagged(Collection<? extends Object> tags)
	{
		Iterator<Task> iter = queue.iterator();
		while (iter.hasNext()) {
			Task t = iter.next();
			// Tasks whose tag is not in the collection stay in the queue.
			if (!tags.contains(t.tag))
				continue;
			if (t.runnable instanceof CancellableTask) {
				CancellableTask ct = (CancellableTask)t.runnable;
				if (ct.isCancellable()) {
					ct.cancel();
					iter.remove();
				}
			}
		}
	}
	
	public void submit(Runnable r, int priority)
	{
		submit(r, priority, null);
	}
	
	public synchronized void submit(Runnable r, int priority, Object tag)
	{
		Task item = new Task(r, priority, sequence, tag);
		queue.add(item);
		sequence++;
		// notify wakes at most one waiting worker, one per submitted task.
		notify();
	}
	
	public synchronized void setPoolSize(int newSize)
	{
		int currSize = workers.size();
		if (currSize < newSize) {
			// Growing starts the new workers at once; shrinking only lowers poolSize and lets
			// removeWorker retire workers later.
			for (int i = currSize; i < newSize; i++) {
				Worker w = new Worker(this);
				w.setPriority(Thread.MIN_PRIORITY);
				w.start();
				workers.add(w);
			}
		}
		this.poolSize = newSize;
	}
	
	public synchronized void setListener(TaskListener listener)
	{
		// While workers are active, the old listener gets onIdle and the new one onBusy, so each
		// listener sees a matched busy/idle pair.
		if (activeCount != 0 && this.listener != null) 
			this.listener.onIdle();
		this.listener = listener;
		if (activeCount != 0 && this.listener != null) 
			this.listener.onBusy();
	}
}
