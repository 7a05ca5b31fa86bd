// Replacement for the measurement service's event store (an obfuscated class that no published artifact
// holds).
package com.google.android.gms.measurement.internal;

public class h_2 {
}
