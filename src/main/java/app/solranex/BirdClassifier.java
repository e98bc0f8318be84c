package app.solranex;

import android.content.Context;

import java.util.ArrayList;

public class BirdClassifier {
    private Forest forest;

    public BirdClassifier(Context context, String modelName) {
        // Null when loading failed; classify then always returns an empty list.
        forest = ModelLoader.loadForest(context, modelName);
    }

    public ArrayList<Prediction> classify(float[] features, boolean flat) {
        // Param sanity checks:
        // none
        // Return empty list if either the classifier or input is bad. Otherwise score.
        ArrayList<Prediction> predictions = new ArrayList<>();
        FeatureVector fv = FeatureVector.of(features);
        if ((forest != null) && (fv != null)) {
            int[] scores = forest.score(fv, flat).rankedCounts();
            // Ranks arrive in descending order, so predictions are added highest score first.
            for (int i = 0; i < 10; i++) {
                Prediction pred = new Prediction();
                pred.label = labelAt(scores[ScoreUtil.leftChild(i)]);

                // A prediction is not allowed to have a null label, e.g. an unfilled
                // slot holds index -1 when there are fewer than ten classes.
                if (pred.label != null) {
                    pred.score = normalizedScore(scores, i);
                    predictions.add(pred);
                }
            }
        }
        return predictions;
    }

    /**
     * E.g. a value of 6 out of a total of 21 gives about 0.286. With a total of 0 the float
     * division yields NaN or infinity rather than throwing.
     */
    public static float normalizedScore(final int[] scores, int i) {
        // Share of the total held by the i-th ranked class.
        return (float) scores[ScoreUtil.rightChild(i)] / scores[0];
    }

    public String labelAt(int classIdx) {
        String label = null;
        if ((forest != null) &&
                (classIdx >= 0) &&
                (classIdx < forest.labels.size()))
            label = forest.labels.get(classIdx);
        return label;
    }
}
