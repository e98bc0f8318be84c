/*
 * Replays a stored SpectrumData on a background thread. The smoother is first fitted to the whole
 * column range, then every column from first to last index goes through ScanHelper.processBlock on
 * a filtered view, with force set only on the last. Progress is posted as message 1003 with a
 * percentage, and the end as 1009, which is sent even if the scan throws. start is ignored while a
 * run is active.
 */
package audio.processing;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.rhythm.EventDetector;
import app.rhythm.SignalSmoother;
import spectrum.FilteredSpectrumData;
import spectrum.SpectrumData;

public class FullProcessor {
	private static FullProcessor instance;

	private Context context;
	private Handler handler;
	private Thread thread;
	private long endValue;
	private long startValue;
	private boolean running;
	private SpectrumData settings;

	private void sendProgress(int percent) {
		Bundle bundle = new Bundle();
		bundle.putInt("PROGRESS", percent);

		Message msg = handler.obtainMessage(1003);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	private void sendDone(long value, Boolean force) {
		handler.obtainMessage(1009).sendToTarget();
	}

	private FullProcessor() {
		thread = null;
		running = false;
	}

	public static FullProcessor getInstance() {
		if (instance == null) {
			instance = new FullProcessor();
		}

		return instance;
	}

	public void runProcessing() {
		try {
			SignalSmoother smoother = SignalSmoother.getInstance();
			smoother.update(settings, settings.getFirstIndex(), settings.getLastIndex(), 1);
			FilteredSpectrumData renderer = new FilteredSpectrumData(settings, smoother);

			EventDetector detector = new EventDetector(smoother);

			int start = settings.getFirstIndex();
			int end = settings.getLastIndex();
			int total = (end + 1 - start);
			int i = start;
			int j = 0;
			int done = 0;
			int percent = 0;

			while (i <= end) {
				j = percent;

				ScanHelper.processBlock(context, handler, startValue, endValue, detector, renderer, i, i == end);

				// The long constant keeps 100*done from overflowing int. A message goes out only
				// when the whole percent changes: with 300 columns, columns 1 and 2 give 0 and
				// send nothing, column 3 gives 1.
				percent = (int) (100l * (++done) / total);

				if (percent != j) {
					sendProgress(percent);
				}

				i++;
			}
		} catch (Exception e) {
		}

		// Reached even after an exception, so message 1009 always follows and start can run
		// again.
		running = false;

		sendDone(endValue, false);
	}

	public void start(Context context, Handler handler, SpectrumData settings, long startValue, long endValue) {
		if (!running) {
			running = true;

			this.context = context;
			this.handler = handler;
			this.settings = settings;
			this.endValue = endValue;
			this.startValue = startValue;

			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					runProcessing();
				}
			}, "Processing Thread Full");

			thread.start();
		}
	}
}
