/*
 * A labelled score whose natural order is by descending score, so sorting puts the highest score
 * first.
 */
package app.solranex;

public class Prediction implements Comparable<Prediction> {
    public String label;
    public float score;

    @Override
    public int compareTo(Prediction comp) {
        int result;
        if (this.score > comp.score) {
            result = -1;
        } else if (this.score == comp.score) {
            result = 0;
        } else {
            result = 1;
        }
        return result;
    }
}
