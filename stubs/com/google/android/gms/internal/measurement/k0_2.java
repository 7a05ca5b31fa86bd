// Replacement for one audience membership entry of the measurement SDK's upload bundle (an obfuscated class that
// no published artifact holds).
package com.google.android.gms.internal.measurement;

public final class k0_2 {
}
