package app.loader;

/**
 * TaskPool calls cancel and drops the task from its queue only when isCancellable returns true.
 */
public interface CancellableTask extends Runnable
{
	/** True if this task supports cancellation. */
	boolean isCancellable();
	/** Attempt to cancel this task. */
	void cancel();
}
