package app.solranex;

/**
 * Bundles the per-class leaf vectors of a tree into contiguous storage.
 */
public class TreeStorage {

    /**
     * Class c owns entries classOffsets[c] up to classOffsets[c] + classCounts[c] in axes and
     * thresholds.
     */
    public int[] classOffsets;
    public int[] classCounts;
    public short[] axes;
    public short[] thresholds;

    public TreeStorage(int classCount, int binCount) {

        classOffsets = new int[classCount];
        classCounts = new int[classCount];
        axes = new short[binCount];
        thresholds = new short[binCount];
    }
}
