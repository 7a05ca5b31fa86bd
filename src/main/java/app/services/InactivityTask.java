/*
 * Scheduled task with two modes set by its constructor, and both constructors pass the
 * ServiceProvider to ScheduledTask. Mode 0 calls b on the stored service, and when w returns true
 * it logs an inactivity message and calls j. Mode 1 calls b on the timer's component, updates the
 * timer with two false flags and the value of n.b(), then passes a fresh n.b() read to b().g.
 */
package app.services;

import com.google.android.gms.measurement.internal.l_2;
import com.google.android.gms.measurement.internal.q_2;

import timer.ComponentTimer;

public final class InactivityTask extends ScheduledTask {

    public final int mode;
    public final Object owner;

    @Override
    public final void runTask() {

        // Any mode other than 0 takes the ComponentTimer branch.
        switch(this.mode) {
            case 0: {
                q_2 owner = (q_2)this.owner;
                owner.b();
                if (owner.w()) {
                    ((l_2) owner.a).p().n.a("Inactivity, disconnecting from the service");
                    owner.j();
                }
                return;
            }
            default: {
                ComponentTimer owner = (ComponentTimer)this.owner;
                ((ServiceComponent)owner.component).b();
                // n.b() is read separately here and in the next call rather than once.
                owner.update(false, false, ((l_2)((ServiceComponent)owner.component).a).n.b());
                ((l_2)((ServiceComponent)owner.component).a).b().g(((l_2)((ServiceComponent)owner.component).a).n.b());
                return;
            }
        }
    }

    public InactivityTask(com.google.android.gms.measurement.internal.q_2 service, ServiceProvider provider) {
        super(provider);
        this.mode = 0;
        this.owner = service;

    }

    public InactivityTask(ComponentTimer timer, ServiceProvider provider) {
        super(provider);
        this.mode = 1;
        this.owner = timer;
    }
}
