// Replacement for the measurement SDK's base of generated messages (an obfuscated class that no
// published artifact holds): a message makes an empty copy of its kind and merges another into it.
package com.google.android.gms.internal.measurement;

public abstract class l1_2 {
    protected abstract l1_2 newInstance();

    protected abstract void mergeFrom(l1_2 other);
}
