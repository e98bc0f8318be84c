/*
 * An immutable pair of a bird name and a recording path, attached to map markers as user data.
 */
package mapui;

/**
 * What a bird marker holds: the bird's name and the path of its recording (null or empty when
 * there is none).
 */
public class SoundInfo {
    private final String birdName;
    private final String soundPath;

    public SoundInfo(String birdName, String soundPath) {
        this.birdName = birdName;
        this.soundPath = soundPath;
    }

    public String getBirdName() {
        return birdName;
    }

    /**
     * MapGestureHandler checks this for null and empty before playing.
     */
    public String getSoundPath() {
        return soundPath;
    }
}
