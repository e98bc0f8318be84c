package app.photos;

/**
 * Held by BirdIdent.audioHelper; playback itself goes through BirdIdent's MediaPlayer.
 */
public class AudioHelper {
}
