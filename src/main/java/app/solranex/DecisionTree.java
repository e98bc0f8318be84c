package app.solranex;

import java.io.InvalidObjectException;

/**
 * All things relating to a decision tree, including finding leafs/vectors for provided feature
 * vectors and the leaf/vector data.
 *
 * The implementation assumes balanced decision trees. It leaves empty slots in its internal
 * storage for potential antecedents of split nodes without a vector.
 *
 * The permitted branches depend on the ordering/layout of the node in an array. The children
 * of a node are found at `(nodeIdx * 2 + 1)` and `(nodeIdx * 2 + 2)`. This means indexing
 * can get messy when `TreePower` is large.
 */
public class DecisionTree {

    private short[] axes;
    private float[] cutoffs;
    private boolean[] splitFlags;

    public TreeStorage nodes;

    /**
     * Example: treePower 2 gives 7 slots, indices 0..6 over three levels.
     */
    public DecisionTree(final int treePower) {
        // Param sanity checks:
        // none
        // Inits tree to provided, constant size as determined by tree power.
        int allNodesCount = (1 << (treePower + 1)) - 1;
        axes = new short[allNodesCount];
        splitFlags = new boolean[allNodesCount];
        cutoffs = new float[allNodesCount];
    }

    /**
     * A set split flag marks a leaf, and the walk returns its index. With no flag on the path, the
     * child index passes the array end and throws.
     */
    private int walkTree(int nodeIdx, final FeatureVector fv) {
        // Chooses branch to evaluate depending on feature vector value of axis and cutoff for a node.

        if (isSplit(nodeIdx))
            return nodeIdx;

        boolean toLeft = false;
        short axis = axes[nodeIdx];
        float value = fv.valueAt(axis);
        float divider = cutoffs[nodeIdx];

        // NaN fails every comparison and would always go right, so a random branch is taken
        // instead. Values equal to the cutoff go right.
        if (Float.isNaN(value)) {
            // Ensure that 50:50 even/odd chance when random leads to 0/1.
            toLeft = 1 == (RandomSource.getInstance().randomInt(2));
        } else if (value < divider) {
            toLeft = true;
        }

        if (toLeft)
            nodeIdx = ScoreUtil.leftChild(nodeIdx);
        else
            nodeIdx = ScoreUtil.rightChild(nodeIdx);

        return walkTree(nodeIdx, fv);
    }

    public int findLeaf(FeatureVector fv) {
        return walkTree(0, fv);
    }

    /**
     * Highest axis validate accepts; a feature vector with at least 43 values covers every
     * accepted axis.
     */
    final static int nodeMax = 42;
    /**
     * Checks if tree has valid structure.
     * @throws InvalidObjectException Tree is not valid.
     */
    public void validate() {
        try {
            // Test singular root node for validity.
            if (axes == null || axes.length == 0)
                throw new InvalidObjectException("Valid tree must have at least one node.");
            // A flagged root would make every walk stop at node 0.
            if (splitFlags[0])
                throw new InvalidObjectException("A valid tree must have split root node.");
            for (short axi : axes) {
                if (axi < 0)
                    throw new InvalidObjectException("axis value negative.");
                if (axi > nodeMax)
                    throw new InvalidObjectException("axis value too much.");
            }
            validateNode(0, false);
        } catch (InvalidObjectException e) {
            // Propagate the checked exception unchanged without declaring it.
            throw DecisionTree.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Recursive simple baked in graph validation for split nodes.
     * @param nodeIdx Index to start recursion at.
     * @throws InvalidObjectException Tree lacks valid structure.
     */
    public void validateNode(int nodeIdx, boolean validBelow) throws InvalidObjectException {
        // Once a leaf is reached on a path, the nodes below it are not checked.
        boolean childValid = validBelow;
        if ((!validBelow) && isSplit(nodeIdx)) {
            childValid = true;
        } else if ((!validBelow) && splitFlags[nodeIdx]) {
            throw new InvalidObjectException("Valid tree must have all antecedents of leaf nodes set " +
                    "as split nodes.");
        }
        // Nodes below this index have children. E.g. 7 slots give 3, so nodes 0..2 recurse and
        // 3..6 are the bottom level.
        int maxInnerNodeIdx = (splitFlags.length - 1)/2;
        if (nodeIdx < maxInnerNodeIdx) {
            int leftChildIdx = ScoreUtil.leftChild(nodeIdx);
            int rightChildIdx = ScoreUtil.rightChild(nodeIdx);
            validateNode(leftChildIdx, childValid);
            validateNode(rightChildIdx, childValid);
        } else if (!childValid) {
            throw new InvalidObjectException("Valid tree must have all branches terminated by leaf " +
                    "nodes.");
        }
    }

    public boolean isSplit(int nodeIdx) {
        // Param sanity checks:
        // none
        // Node with any index or state queried.
        return splitFlags[nodeIdx];
    }

    /**
     * idx must lie within the slot count set by treePower, else ArrayIndexOutOfBoundsException.
     */
    public void setNode(short idx, boolean split, short axis, float cutoff) {
        // Param sanity checks:
        // none
        // Don't waste time type checking.
        // Tree behavior depends on a proper configuration of axes and cut offs. A user of this
        // structure must be aware.
        splitFlags[idx] = split;
        axes[idx] = axis;
        cutoffs[idx] = cutoff;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast throws the original exception unchanged; the return type only lets
        // callers write throw.
        throw (T) thrown;
    }

}
