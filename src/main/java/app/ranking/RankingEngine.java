/*
 * Ranks classifier predictions for one audio segment and turns the accepted ones into Candidate
 * objects. A single shared engine holds a BirdClassifier built for the configured species group.
 * rank builds a Session from the segment's stats and classifies it. It then checks at most the top
 * prediction against a score threshold and a correlation limit, posting a progress message to the
 * handler before the limit check.
 */
package app.ranking;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import app.birds.Session;
import app.solranex.BirdClassifier;
import app.solranex.Prediction;
import app.recorder.SpeciesConfig;
import app.rhythm.Segment;
import app.species.Species;

/**
 * Main class for segment ranking
 */
public class RankingEngine {

    /**
     * Singleton
     */
    private static RankingEngine instance = null;

    private final BirdClassifier store;

    /**
     * The group is read only when the shared instance is built, so later changes to SpeciesConfig
     * do not reach its classifier.
     */
    private RankingEngine(Context context) {
        String group = SpeciesConfig.getGroupName();
        store = new BirdClassifier(context, group);
    }

    /**
     * Scores become percentages, so 0.42 turns into 42. endLevel is inclusive: start 100 with span
     * 20 gives 119.
     */
    private Candidate toCandidate(Prediction prediction, Segment segment, float score) {
        Species category = Species.byId(prediction.label);
        Candidate candidate = new Candidate(category);
        candidate.score = 100f * prediction.score;
        candidate.limit = segment.stats.scaledNoise;
        candidate.strength = score;
        candidate.step = 1;
        candidate.startLevel = segment.start;
        candidate.endLevel = segment.start + (int) segment.stats.span - 1;
        candidate.offset = segment.stats.meanValue;
        return candidate;
    }

    private ArrayList<Prediction> queryEntries(Session session) {
        return store.classify(session.collect(), true);
    }

    /**
     * Receivers read these six keys from messages with code 1005.
     */
    private static void sendProgress(Handler messenger, int start, int end, int firstBin, int lastBin, String code, float score) {
        Bundle args = new Bundle();
        args.putInt("A", start);
        args.putInt("B", end);
        args.putInt("C", firstBin);
        args.putInt("D", lastBin);
        args.putString("E", code);
        args.putFloat("F", score);
        // progress message
        Message message = messenger.obtainMessage(1005);
        message.setData(args);
        message.sendToTarget();
    }

    /**
     * @return singleton instance of RankingEngine
     */
    public static RankingEngine getInstance(Context context) {
        // The first caller's context builds the engine, and contexts passed later are ignored.
        if (instance == null) {
            instance = new RankingEngine(context);
        }
        return instance;
    }

    /**
     * Ranks the predictions for a segment, posts a progress message to the
     * handler for each examined one and returns the accepted candidates.
     */
    public ArrayList<Candidate> rank(Context context, Handler messenger, Segment segment) {

        ArrayList<Candidate> candidates = new ArrayList<Candidate>();

        Session session = new Session(segment.stats);
        session.collect();

        ArrayList<Prediction> predictions = queryEntries(session);

        // With a top score of 0.70 and schema "2" the threshold is 0.70 - 0.08 = 0.62.
        float threshold = predictions.get(0).score - Thresholds.thresholdRatio();
        int windowSize = 1;
        int ranksCount = predictions.size();
        // windowSize of 1 means the loop examines at most the top prediction.
        int maxRanks = Math.min(windowSize, ranksCount);
        float ratio = 1.0f;
        // ratio is the margin over the runner-up, for example 0.7 - 0.2 = 0.5. It stays at 1.0
        // when there is a single prediction.
        if (predictions.size() > 1) {
            ratio = predictions.get(0).score - predictions.get(1).score;
            Species most = Species.byId(predictions.get(0).label);
            Species second = Species.byId(predictions.get(1).label);
            // When the top two map to the same non-unique species name, their scores merge, for
            // example 0.4 + 0.3 = 0.7. The threshold and ratio were already taken from the
            // unmerged score.
            if (!most.isUnique() && most.name.equals(second.name)) {
                predictions.get(0).score += predictions.get(1).score;
            }
        }

        for (int i = 0; i < maxRanks; i++) {
            Prediction prediction = predictions.get(i);
            Species category = Species.byId(prediction.label);
            float score = prediction.score;
            if (score > threshold) {

                sendProgress(messenger, segment.start, segment.end, segment.stats.firstBin, segment.stats.lastBin, category.code, score);

                // If the session cannot score this category, ranking stops with what has been
                // accepted so far.
                if (!session.isAvailable(category.code)) {
                    return candidates;
                }

                float correlationScore = session.score(category, new float[Session.bufferSize()]);
                // Lower correlation passes. With score 0.6, ratio 0.5 and rank 0, the limit is 1.5
                // + 1.25 = 2.75, and schema "3" scales it to 1.925.
                float limitScore = 2.5f * prediction.score;
                if (i == 0) {
                    limitScore += 2.5f * ratio;
                }

                limitScore *= Thresholds.scaleFactor();
                // For blocked labels, a span under 10 ends ranking, and otherwise the correlation
                // is multiplied by 2.5, which makes it harder to get under the limit.
                if (Species.isBlocked(prediction.label)) {
                    if (segment.stats.span < 10) {
                        return candidates;
                    }
                    correlationScore *= 2.5f;
                }

                if (correlationScore < limitScore) {
                    candidates.add(toCandidate(prediction, segment, correlationScore));
                } else {
                    break;
                }
            }
            // A blocked label ends ranking whether or not it was accepted.
            if (Species.isBlocked(prediction.label)) {
                break;
            }
        }
        return candidates;
    }
}
