// Replacement for the measurement SDK's builder of generated messages (an obfuscated class that no
// published artifact holds): a holds the default message, b the message being built, c whether b was
// handed out by l() and must be copied before the next change (j()).
package com.google.android.gms.internal.measurement;

public abstract class k1_2<M extends l1_2, B extends k1_2<M, B>> {
    public final M a;
    public M b;
    public boolean c;

    @SuppressWarnings("unchecked")
    protected k1_2(M defaultInstance) {
        this.a = defaultInstance;
        this.b = (M) defaultInstance.newInstance();
    }

    @SuppressWarnings("unchecked")
    public void j() {
        M copy = (M) b.newInstance();
        copy.mergeFrom(b);
        b = copy;
    }

    @SuppressWarnings("unchecked")
    public B b(l1_2 other) {
        if (c) {
            j();
            c = false;
        }
        b.mergeFrom(other);
        return (B) this;
    }

    public M l() {
        c = true;
        return b;
    }
}
