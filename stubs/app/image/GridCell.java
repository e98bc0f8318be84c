package app.image;

/** Map engine stand-in: a tile of the tile pyramid. */
public class GridCell {
    public final int x, y, level, index;

    public GridCell(int x, int y, int level, int index) {
        this.x = x;
        this.y = y;
        this.level = level;
        this.index = index;
    }
}
