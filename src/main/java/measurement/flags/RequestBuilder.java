/*
 * Chained setters and readers over a q0_2 message held in field b of k1_2. Every mutator runs the
 * same c/j step first, then calls one static q0_2 method with the message and its argument, and
 * returns this for chaining. Readers call q0_2 instance methods directly and skip that step. List
 * readers hand back unmodifiable views. Methods that take ItemBuilder or EventBuilder call build()
 * on them and pass the result on.
 */
package measurement.flags;

import com.google.android.gms.internal.measurement.k0_2;
import com.google.android.gms.internal.measurement.k1_2;
import com.google.android.gms.internal.measurement.m0_2;
import com.google.android.gms.internal.measurement.q0_2;
import com.google.android.gms.internal.measurement.v0_2;

import app.core.ResourceUtils;

import java.util.Collections;
import java.util.List;

public final class RequestBuilder extends k1_2<q0_2, RequestBuilder> {
    /**
     * Both constructors hand q0_2.D0() to the superclass, so a new builder starts from what D0
     * returns.
     */
    public RequestBuilder() {
        super(q0_2.D0());
    }

    public RequestBuilder(ResourceUtils utils) {
        super(q0_2.D0());
    }

    /**
     * Every mutator opens with this step: when c is true it calls j() and sets c to false before
     * touching b. So j() runs only once until something sets c true again. Example: with c true,
     * clearFlagA().setTimestampA(5L) calls j() during clearFlagA only, and setTimestampA finds c
     * false and goes straight to S.
     */
    public final RequestBuilder clearFlagA() {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.i0((q0_2) this.b);
        return this;
    }

    /**
     * The long is passed unchanged; this method does no range check, so negative values reach S as
     * given.
     */
    public final RequestBuilder setTimestampA(long value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.S((q0_2) this.b, value);
        return this;
    }

    public final RequestBuilder clearTimestampB() {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.T((q0_2) this.b);
        return this;
    }

    /**
     * The string goes to j0 without any null or length check in this method.
     */
    public final RequestBuilder setNameC(String value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.j0((q0_2) this.b, value);
        return this;
    }


    public final RequestBuilder clearNameD() {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.k0((q0_2) this.b);
        return this;
    }

    /**
     * Same step then delegation; the long reaches l0 unchanged.
     */
    public final RequestBuilder setValueE(long value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.l0((q0_2) this.b, value);
        return this;
    }

    /**
     * The int reaches m0 unchanged, with no bounds check here.
     */
    public final RequestBuilder setCountF(int value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.m0((q0_2) this.b, value);
        return this;
    }

    public final RequestBuilder setLabelG(String value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.n0((q0_2) this.b, value);
        return this;
    }

    public final RequestBuilder clearLabelH() {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.o0((q0_2) this.b);
        return this;
    }

    /**
     * Reads through G() without the c/j step, so it never calls j() or changes c.
     */
    public final String getLabelI() {
        return ((q0_2) this.b).G();
    }

    public final RequestBuilder setTagJ(String value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.p0((q0_2) this.b, value);
        return this;
    }

    /**
     * The boolean is forwarded as given to q0.
     */
    public final RequestBuilder setEnabledK(boolean value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.q0((q0_2) this.b, value);
        return this;
    }

    /**
     * The iterable is handed to r0 as it is; this method neither copies it nor walks it.
     */
    public final RequestBuilder addAllL(Iterable<? extends k0_2> values) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.r0((q0_2) this.b, values);
        return this;
    }

    public final RequestBuilder clearListM() {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.s0((q0_2) this.b);
        return this;
    }

    public final RequestBuilder clearOriginN() {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.E0((q0_2) this.b);
        return this;
    }

    /**
     * The origin string goes to V0 with no check of its own.
     */
    public final RequestBuilder setOriginO(String value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.V0((q0_2) this.b, value);
        return this;
    }

    public final RequestBuilder setPriorityP(int value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.W0((q0_2) this.b, value);
        return this;
    }

    public final RequestBuilder clearPriorityQ() {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.X0((q0_2) this.b);
        return this;
    }

    /**
     * The start and end setters below each forward one long, and this builder does not compare
     * them with each other.
     */
    public final RequestBuilder setStartR(long value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.Y0((q0_2) this.b, value);
        return this;
    }

    public final RequestBuilder setEndS(long value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.Z0((q0_2) this.b, value);
        return this;
    }

    // Always fails with a NullPointerException.
    public final RequestBuilder clearEndT() {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2 message = (q0_2) this.b;
        int bits = q0_2.zza;
        throw null;
    }

    public final RequestBuilder clearDurationV() {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.a1((q0_2) this.b);
        return this;
    }

    /**
     * The int reaches b1 unchanged.
     */
    public final RequestBuilder setRetryW(int value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.b1((q0_2) this.b, value);
        return this;
    }

    public final RequestBuilder setHostX(String value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.c1((q0_2) this.b, value);
        return this;
    }

    /**
     * The boxed Integer iterable is passed straight to d1, so any unboxing of its elements happens
     * there, not here.
     */
    public final RequestBuilder addAllIdsY(Iterable<? extends Integer> values) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.d1((q0_2) this.b, values);
        return this;
    }

    public final RequestBuilder setSizeZ(long value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.e1((q0_2) this.b, value);
        return this;
    }

    public final RequestBuilder setOffsetA0(long value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.f1((q0_2) this.b, value);
        return this;
    }

    /**
     * Reads z0() without the c/j step.
     */
    public final String getHostB0() {
        return ((q0_2) this.b).z0();
    }

    public final RequestBuilder setPathC0(String value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.g1((q0_2) this.b, value);
        return this;
    }

    public final RequestBuilder setQueryD0(String value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.h1((q0_2) this.b, value);
        return this;
    }

    /**
     * Wraps i1() in Collections.unmodifiableList, so adding or setting through the result throws
     * UnsupportedOperationException. Changes to the list that i1() returns still show through the
     * view.
     */
    public final List<m0_2> getItemsE0() {
        return Collections.unmodifiableList(((q0_2) this.b).i1());
    }

    public final int getItemCountF0() {
        return ((q0_2) this.b).j1();
    }

    /**
     * No bounds check here; index goes straight to k1.
     */
    public final m0_2 getItemG0(int index) {
        return ((q0_2) this.b).k1(index);
    }

    /**
     * item.build() runs after the c/j step, and its result is what F0 receives. A null item throws
     * NullPointerException here, before F0 is reached.
     */
    public final RequestBuilder setItemH0(int index, ItemBuilder item) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.F0((q0_2) this.b, index, item.build());
        return this;
    }

    /**
     * Same as setItemH0 but appends: the built item is passed to G0.
     */
    public final RequestBuilder addItemI0(ItemBuilder item) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.G0((q0_2) this.b, item.build());
        return this;
    }

    /**
     * Takes already-built m0_2 objects, unlike the two methods above, which build from an
     * ItemBuilder.
     */
    public final RequestBuilder addAllItemsJ0(Iterable<? extends m0_2> items) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.H0((q0_2) this.b, items);
        return this;
    }

    public final RequestBuilder clearItemsK0() {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.I0((q0_2) this.b);
        return this;
    }

    /**
     * The index goes to J0 unchecked by this method.
     */
    public final RequestBuilder removeItemL0(int index) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.J0((q0_2) this.b, index);
        return this;
    }

    public final RequestBuilder clearCacheM() {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.V((q0_2) this.b);
        return this;
    }

    /**
     * Read-only view over l1(); writes through it throw UnsupportedOperationException.
     */
    public final List<v0_2> getEventsM0() {
        return Collections.unmodifiableList(((q0_2) this.b).l1());
    }

    public final RequestBuilder setKeyN(String value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.W((q0_2) this.b, value);
        return this;
    }

    public final int getEventCountN0() {
        return ((q0_2) this.b).m1();
    }

    public final RequestBuilder setValueO(String value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.X((q0_2) this.b, value);
        return this;
    }

    /**
     * No bounds check here; index goes straight to n1.
     */
    public final v0_2 getEventO0(int index) {
        return ((q0_2) this.b).n1(index);
    }

    public final RequestBuilder setNameP(String value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.Y((q0_2) this.b, value);
        return this;
    }

    /**
     * Takes a built v0_2, with no builder step here.
     */
    public final RequestBuilder setEventP0(int index, v0_2 event) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.K0((q0_2) this.b, index, event);
        return this;
    }

    public final RequestBuilder setLevelQ(int value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.Z((q0_2) this.b, value);
        return this;
    }

    /**
     * Reaches the same L0 call as addEventR0, which builds from an EventBuilder first.
     */
    public final RequestBuilder addEventQ0(v0_2 event) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.L0((q0_2) this.b, (v0_2) event);
        return this;
    }

    public final RequestBuilder setSourceR(String value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.a0((q0_2) this.b, value);
        return this;
    }

    /**
     * event.build() is called after the c/j step; a null event throws NullPointerException before
     * L0.
     */
    public final RequestBuilder addEventR0(EventBuilder event) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.L0((q0_2) this.b, event.build());
        return this;
    }

    /**
     * Reads r() without the c/j step.
     */
    public final String getSourceS() {
        return ((q0_2) this.b).r();
    }

    public final RequestBuilder setModeS0(int value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.M0((q0_2) this.b, value);
        return this;
    }

    public final RequestBuilder setRegionT(String value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.b0((q0_2) this.b, value);
        return this;
    }

    public final RequestBuilder setDelayT0(long value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.N0((q0_2) this.b, value);
        return this;
    }

    public final RequestBuilder setUserU(String value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.c0((q0_2) this.b, value);
        return this;
    }

    /**
     * The two long readers below read r1() and t1() without the c/j step.
     */
    public final long getBytesU0() {
        return ((q0_2) this.b).r1();
    }

    public final RequestBuilder setSeedV(long value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.d0((q0_2) this.b, value);
        return this;
    }

    public final RequestBuilder setBudgetV0(long value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.O0((q0_2) this.b, value);
        return this;
    }

    public final RequestBuilder clearSeedW() {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.e0((q0_2) this.b);
        return this;
    }

    public final long getCountW0() {
        return ((q0_2) this.b).t1();
    }

    public final RequestBuilder setSessionX(String value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.f0((q0_2) this.b, value);
        return this;
    }

    /**
     * The long reaches P0 unchanged.
     */
    public final RequestBuilder setDeadlineX0(long value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.P0((q0_2) this.b, value);
        return this;
    }

    public final RequestBuilder clearSessionY() {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.g0((q0_2) this.b);
        return this;
    }

    public final RequestBuilder setLimitY0(long value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.Q0((q0_2) this.b, value);
        return this;
    }

    /**
     * The boolean is forwarded as given to h0.
     */
    public final RequestBuilder setFlagZ(boolean value) {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.h0((q0_2) this.b, value);
        return this;
    }

    /**
     * Last mutator: same c/j step, then R0 on the message in b.
     */
    public final RequestBuilder clearFlagZ0() {
        if (this.c) {
            this.j();
            this.c = false;
        }
        q0_2.R0((q0_2) this.b);
        return this;
    }

}
