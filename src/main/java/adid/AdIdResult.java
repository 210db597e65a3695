/*
 * Carries one advertising id answer: the id string and whether the user limited ad tracking.
 */
package adid;

public class AdIdResult {
    public final String id;
    public final boolean isLimitAdTrackingEnabled;

    public AdIdResult(String id, boolean isLimitAdTrackingEnabled) {
        this.id = id;
        this.isLimitAdTrackingEnabled = isLimitAdTrackingEnabled;
    }
}
