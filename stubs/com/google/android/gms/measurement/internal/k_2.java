// Replacement for the measurement service's connection store (an obfuscated class that no published artifact
// holds).
package com.google.android.gms.measurement.internal;

public class k_2 {
}
