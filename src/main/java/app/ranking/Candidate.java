/*
 * Holds one ranked prediction for an audio segment, and its ordering sorts candidates by score
 * from highest to lowest.
 */
package app.ranking;

import app.species.Species;

/**
 * Result: predicted category, score, etc.
 */
public class Candidate implements Comparable<Candidate> {

    public Species category;
    public float score;
    public float strength;
    public float limit;
    public float offset;
    public int startLevel;
    public int endLevel;

    public int step;

    public Candidate(Species category) {
        this.category = category;
    }

    @Override
    public int compareTo(Candidate other) {
        // Descending order: a score of 80 against 50 returns -1, so the 80 sorts first, and equal
        // scores return 0.
        if (this.score > other.score)
            return -1;
        else if (this.score == other.score)
            return 0;
        else return 1;
    }
}
