/*
 * Narrows a candidate list in two passes. The first drops candidates whose category code is
 * blocked, unless demo mode is on. The second keeps only candidates whose score reaches the cutoff
 * that Thresholds picks for the schema version.
 */
package app.ranking;

import java.util.ArrayList;

import app.recorder.FeatureFlags;
import app.species.Species;

public class CandidateFilter {

    private static ArrayList<Candidate> removeBlocked(ArrayList<Candidate> candidates) {
        // In demo mode the same list object is passed straight on, so blocked categories still
        // reach the score check.
        if (FeatureFlags.isDemoMode()) return candidates;
        ArrayList<Candidate> filtered = new ArrayList<>();
        for (Candidate candidate : candidates) {
            if (!Species.isBlocked(candidate.category.code)) {
                filtered.add(candidate);
            }
        }
        return filtered;
    }

    public static ArrayList<Candidate> filterByScore(ArrayList<Candidate> candidates) {
        ArrayList<Candidate> filtered = new ArrayList<>();
        for (Candidate candidate : removeBlocked(candidates)) {
            // With schema "3" a score of at least 40 is needed; an unknown schema uses 20.
            if (candidate.score >= Thresholds.maxDistance()) {
                filtered.add(candidate);
            }
        }
        return filtered;
    }
}
