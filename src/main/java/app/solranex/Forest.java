/*
 * Runs a feature vector through every tree to get one terminal node each, then adds up per-class
 * scores from each tree's stored class entries.
 */
package app.solranex;

import java.util.ArrayList;

public class Forest {

    public ArrayList<String> labels;
    public ArrayList<DecisionTree> trees = new ArrayList<>();

    private int[] evaluateTrees(final FeatureVector fv) {
        int[] results = new int[trees.size()];
        for (int treeIdx = 0; treeIdx < trees.size(); treeIdx++) {
            results[treeIdx] = trees.get(treeIdx).findLeaf(fv);
        }
        return results;
    }

    /**
     * validate throws on a malformed tree, so only trees that pass are added.
     */
    public void addTree(final DecisionTree tree) {
        tree.validate();
        trees.add(tree);
    }

    public ClassScores score(final FeatureVector fv, boolean flat) {
        // labels must be set before scoring; its size fixes the number of classes.
        int classCount = labels.size();
        int[] leavesPerTree = evaluateTrees(fv);
        ClassScores classScores = new ClassScores(classCount);
        for (int treeIdx = 0; treeIdx < trees.size(); treeIdx++) {
            classScores.accumulate(trees.get(treeIdx).nodes,
                    leavesPerTree[treeIdx], flat);
        }
        return classScores;
    }
}
