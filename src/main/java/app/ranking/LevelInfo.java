package app.ranking;

import audio.bins.Bins;
import audio.processing.TimeScale;

public class LevelInfo {

    public final int zoomLevel;
    public final int tileX;
    public final int tileY;
    public final float heightScale;
    public final int styleCode;
    public final float lineWidth;
    public final String label;

    public LevelInfo(int zoomLevel, int tileX, int tileY, int styleCode, String label) {
        this.zoomLevel = zoomLevel;
        this.tileX = tileX;
        this.tileY = tileY;
        // Both derived values are computed once here: heightScale from tileY and lineWidth from
        // styleCode.
        this.heightScale = TimeScale.cellStart(Bins.startOf(tileY));
        this.styleCode = styleCode;
        this.lineWidth = TimeScale.cellEnd(Bins.endOf(styleCode));
        this.label = label;
    }
}
