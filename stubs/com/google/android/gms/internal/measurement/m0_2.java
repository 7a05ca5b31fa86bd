// Replacement for one event entry of the measurement SDK's upload bundle (an obfuscated class that
// no published artifact holds).
package com.google.android.gms.internal.measurement;

public final class m0_2 {
}
