package app.concurrent;

import androidx.annotation.RecentlyNonNull;

import e5.i_2;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Every thread from one factory gets the same name, so threads from the same factory cannot be
 * told apart by name.
 */
public class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final String threadName;

    public NamedThreadFactory(@RecentlyNonNull String name) {
        this.threadName = name;
    }

    @RecentlyNonNull
    @Override
    public final Thread newThread(@RecentlyNonNull Runnable r) {
        Thread thread = this.defaultFactory.newThread(new i_2(r));
        // Set after creation, so this name replaces the numbered name the default factory
        // assigned.
        thread.setName(this.threadName);
        return thread;
    }
}
