/*
 * Reports the fixed group name "birds" through a single static method.
 */
package app.recorder;

public class SpeciesConfig {
    public static String getGroupName() {
        return "birds";
    }
}
