/*
 * Wraps the ring buffer's retained PCM bytes in a 44-byte RIFF/WAVE header and writes both to a
 * new file in the recordings folder under the media directory, returning the file's path.
 */
package app.storage;

import android.content.Context;

import com.melnerex.birdident.BirdIdent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.audio.AudioRecorder;
import app.audio.RingBuffer;

/**
 * Writes the take kept in the ring buffer as a WAV file (44.1 kHz, mono, 16 bit), one new file per
 * export, named after the bird.
 */
public class RecordingExporter {

    /** The file's absolute path, or "" when it could not be written. */
    public static String export(Context context, RingBuffer buffer, String name) {
        BirdIdent application = (BirdIdent) context.getApplicationContext();
        File folder = new File(context.getExternalFilesDir(application.getMediaDirectory()), "recordings");
        // Each run of characters other than ASCII letters and digits becomes one underscore, and
        // the millisecond clock keeps the names apart, so "Blue-tit!" gives
        // Blue_tit__<millis>.wav.
        File file = new File(folder, name.replaceAll("[^A-Za-z0-9]+", "_") + "_" + System.currentTimeMillis() + ".wav");
        byte[] pcm = buffer.retained();
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: the other 36 header bytes plus
        // the data, so 1000 PCM bytes give 1036. The byte rate is the sample rate × 2, and the
        // block align is 2, for one 16-bit channel.
        header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(AudioRecorder.SAMPLE_RATE).putInt(AudioRecorder.SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length);
        // The result of mkdirs is not checked; if the folder is missing, opening the stream throws
        // an IOException, and the method returns "".
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(pcm);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
