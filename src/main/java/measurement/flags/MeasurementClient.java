package measurement.flags;

import com.google.android.gms.internal.measurement.l_2;

/**
 * The client of the measurement service; service is null until the service is bound.
 */
public class MeasurementClient {
    public volatile l_2 service;
}
