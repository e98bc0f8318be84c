/*
 * Runs a background thread that drains little-endian 16-bit sample bytes from a RingBuffer and
 * turns each 256-frame block, plus a block that half overlaps the previous one, into spectrum
 * columns. Without a configured source the columns are appended live to a SpectrumData and scanned
 * through ScanHelper.processBlock; with one they are streamed as ints to a new recording file.
 * start fills the shared fields and launches runLoop, while stop only raises a flag, so the loop
 * ends once the buffer is empty. The end is posted to the Handler as message 1010 with the file
 * path when a file was written, otherwise as 1008.
 */
package audio.processing;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.audio.RingBuffer;
import app.recorder.AppSettings;
import app.recorder.RecordingController;
import app.rhythm.EventDetector;
import app.rhythm.SignalSmoother;
import dsp.SampleTransform;
import dsp.SpectrumWriter;
import spectrum.SpectrumColumn;
import spectrum.SpectrumData;
import storage.RecordingFiles;

public class AsyncRecorder
{
	private static AsyncRecorder instance;
	
	private Context context;
	private Handler handler;
	private Thread thread;
	private RingBuffer buffer;
	/**
	 * Passed on to ScanHelper.processBlock as value1, with startValue as value2.
	 */
	private long endValue;
	private long startValue;
	/**
	 * running is set by start before the thread exists and cleared by runLoop; stopRequested only
	 * asks the loop to end once a read comes back empty.
	 */
	private boolean running;
	private boolean stopRequested;
	private SpectrumData settings;
	
	// little-endian 16-bit samples, only the first channel of each frame is kept
	private void unpackSamples(byte[] samples, short[] buffer, int channels)
	{
		// Each pass reads the low and high byte of the frame's first channel, then jumps
		// 2*channels bytes to the next frame. samples.length must be a multiple of that stride,
		// and channels*512 bytes fill exactly 256 entries.
		int limit = samples.length;
		int shift = 2 * channels;
		
		int i = 0, j = 0;
		while (i < limit)
		{
			buffer[j] = samples[i];
			// Undoes the sign extension of the low byte, e.g. byte -1 becomes 255; the signed high
			// byte then sets the sign, so bytes 0x01, 0xFF give -255.
			if (buffer[j] < 0)
				buffer[j] = (short) (256 + buffer[j]);
			
			buffer[j] += (samples[i + 1] << 8);
			i += shift; j++;
		}
	}
	
	/**
	 * Without a stream the column is the next free slot of settings, published by raising the
	 * column count under playbackLock and then scanned; with a stream a fresh column goes to the
	 * file and settings is left alone.
	 */
	private void writeBlock(SignalSmoother smoother, EventDetector detector,
			short[] block, BufferedOutputStream stream)
	{
		SpectrumColumn data;
		int x = 0;
		
		if (stream == null)
		{
			x = settings.getColumnCount();
			data = settings.getColumn(x);
		}
		else
		{
			data = new SpectrumColumn();
		}
		
		SpectrumWriter.write(SampleTransform.getInstance().transform(block), data.values);
		
		if (stream == null)
		{
			synchronized (RecordingController.playbackLock)
			{
				settings.setColumnCount(x + 1);
				
				smoother.subtractThreshold(data.values, data.level);
				
				ScanHelper.processBlock(context, handler, endValue, startValue, detector, settings, x, false);
				
				// Every 512 columns, e.g. at x = 1024, a flat smoother is refreshed from columns
				// 513 to 1024 with weight 0.1.
				if (x > 0 && x % 512 == 0)
				{
					if (smoother.isFlat())
					{
						smoother.update(settings, x + 1 - 512, x, 0.1f);
					}
				}
			}
		}
		else
		{
			try
			{
				// Values go out as 4-byte big-endian ints, ByteBuffer's default order.
				stream.write(toByteBuffer(data.values).array());
			}
			catch (IOException e)
			{
				// Ends the loop, so a file that misses columns is not reported as finished.
				throw new RuntimeException(e);
			}
		}
	}
	
	private void notifyFile(String path)
	{
		Bundle bundle = new Bundle();
		bundle.putString("FILE_XXX", path);
		
		Message msg = handler.obtainMessage(1010);
		msg.setData(bundle);
		msg.sendToTarget();		
	}
	
	private void notifyDone(long value)
	{
		handler.obtainMessage(1008).sendToTarget();
	}
	
	private AsyncRecorder()
	{
		thread = null;
		
		running = false;
		stopRequested = false;
	}

	private static ByteBuffer toByteBuffer(final int[] array)
	{
		final ByteBuffer bytes = ByteBuffer.allocate(array.length * 4);
		
		for (final int v : array)
		{
			bytes.putInt(v);
		}
		
		((Buffer) bytes).rewind();
		
		return bytes;
	}

	public static AsyncRecorder getInstance()
	{
		if (instance == null)
		{
			instance = new AsyncRecorder();
		}
		
		return instance;
	}
	
	public void runLoop()
	{
		try
		{
			// A frame is 2*channels bytes, so channels*512 bytes hold 256 frames, matching the
			// 256-entry sample arrays.
			int blockSize = AppSettings.recording.channels * 512;
			
			byte rawBlock[] = new byte[blockSize];
			short block[] = new short[256];
			short previousBlock[] = new short[256];
			short mergedBlock[] = new short[256];
			int blockCount = 0;
			
			File targetFile = null;
			BufferedOutputStream stream = null;

			if (AppSettings.recording.hasSource())
			{
				targetFile = RecordingFiles.createFile(context);
				
				stream = new BufferedOutputStream(new FileOutputStream(targetFile));
			}
			
			SignalSmoother smoother = SignalSmoother.getInstance();
			EventDetector detector = new EventDetector(smoother);
			
			while (running)
			{
				int available = 0;
				synchronized (RecordingController.fileLock)
				{
					// A count of 0 means nothing is waiting; any other count is handled as a whole
					// rawBlock.
					available = buffer.read(blockSize, rawBlock);
				}
				
				if (available == 0)
				{
					// A stop takes effect only once the buffer is empty, so samples queued before
					// stop are still processed.
					if (stopRequested)
					{
						stopRequested = false;
						running = false;
					}
					
					try { Thread.sleep(5); } catch (InterruptedException e) { continue; }
				}
				else
				{
					unpackSamples(rawBlock, block, AppSettings.recording.channels);
					
					// The first block has no predecessor and gives one column; each later block
					// gives two.
					if (blockCount == 0)
					{
						writeBlock(smoother, detector, block, stream);
					}
					else
					{
						// overlap the previous block with the new one by half a block
						for (int i = 1; i <= 2; i++)
						{
							// Pass 1: previousPart = 128 and offset = 128, so the merged block is
							// the last 128 samples of the previous block followed by the first 128
							// of this one. Pass 2: previousPart = 0 and offset = 256, so it is
							// this block alone.
							int previousPart = ((2 - i) * block.length / 2);
							int offset = block.length - previousPart;
							System.arraycopy(previousBlock, offset, mergedBlock, 0, previousPart);
							System.arraycopy(block, 0, mergedBlock, previousPart, offset);
							writeBlock(smoother, detector, mergedBlock, stream);
						}
					}
					
					System.arraycopy(block, 0, previousBlock, 0, 256);
					blockCount = 1;
				}
			}
			
			// The path is posted only after flush and close, so the file holds every column when
			// the handler sees it.
			if (targetFile != null && stream != null)
			{
				stream.flush();
				stream.close();
				
				notifyFile(targetFile.getPath());
			}
			else
			{
				notifyDone(startValue);
			}
		}
		catch (Exception e)
		{
			// The caller learns that the recording ended, as after a live take.
			notifyDone(startValue);
		}

		// Cleared even after an exception, so start can run again.
		running = false;
	}
	
	/**
	 * Ignored while a loop runs; running is set here on the caller's thread, so an immediate
	 * second call is ignored too, and the fields are set before thread.start so the loop sees
	 * them.
	 */
	public void start(Context context, Handler handler, RingBuffer buffer, SpectrumData settings, long endValue, long startValue)
	{
		if (!running)
		{
			running = true;
			stopRequested = false;
	
			this.context = context;
			this.endValue = endValue;
			this.startValue = startValue;
			this.handler = handler;
			this.buffer = buffer;
			this.settings = settings;
			
			thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					runLoop();
				}
			}, "Processing Thread Async");

			thread.start();
		}
	}
	
	public void stop()
	{
		// Nothing is interrupted; runLoop sees the flag the next time a read comes back empty.
		stopRequested = true;
	}
}
