package measurement.flags;

/**
 * The activity callbacks that report to the measurement service through client.
 */
public class LifecycleCallbacks {
    public final MeasurementClient client;

    public LifecycleCallbacks(MeasurementClient client) {
        this.client = client;
    }
}
