/*
 * Sums per-class scores over the trees of one forest evaluation by matching each tree's terminal
 * node against that tree's stored class entries.
 */
package app.solranex;

public class ClassScores {

    public int[] counts;

    public ClassScores(int classCount) {
        counts = new int[classCount];
    }

    /**
     * For each class, scans that class's slice of the tree storage and, for every entry whose node
     * index equals leafIdx, adds 1 when flat or the entry's threshold otherwise; e.g. entries
     * {7:40, 9:10, 7:25} and leafIdx 7 add 2 flat or 65 weighted.
     */
    public void accumulate(final TreeStorage nodes,
                           final int leafIdx,
                           boolean flat) {
        // Param sanity checks:
        // none
        // Accumulates scores and weights.

        int classCount = nodes.classCounts.length;

        for (int classIdx = 0; classIdx < classCount; classIdx++) {
            final int startOffset = nodes.classOffsets[classIdx];
            final int endOffset = startOffset + nodes.classCounts[classIdx];
            for (int nodeIdx = startOffset; nodeIdx < endOffset; nodeIdx++) {
                if (nodes.axes[nodeIdx] == leafIdx) {
                    // Calculating score
                    // Add certainty of classification, if requested
                    if (flat)
                        counts[classIdx] += 1;
                    else {
                        short classCertainty = nodes.thresholds[nodeIdx];
                        counts[classIdx] += classCertainty;
                    }

                }
            }
        }
    }

    public int[] rankedCounts() {
        return ScoreUtil.topSummary(counts);
    }
}
