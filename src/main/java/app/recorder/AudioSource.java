/*
 * Describes one audio source as plain public fields; hasSource counts it present once either uri
 * or path is non-null.
 */
package app.recorder;

import android.net.Uri;

import app.audio.AudioRecorder;

public class AudioSource {
    public int channels = 1;
    public long endOffset = 0;
    public String label;
    public String path;
    public int rate = AudioRecorder.SAMPLE_RATE;
    public long startOffset = 0;
    public Uri uri;

    public boolean hasSource() {
        return uri != null || path != null;
    }

}
