/*
 * Runs a stored SQL statement on a database and, in the same call, deletes events with 16 or more
 * attempts. As a predicate, it passes the same stored string with each content item to
 * InAppMessageStreamManager.k.
 */
package app.tasks.handlers;

import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;

import com.google.internal.firebase.inappmessaging.v1.CampaignProto.ThickContent;
import io.reactivex.functions.Predicate;

public final class StatementExecutor implements EventStore.Operation, Predicate {

    public final String statement;

    public StatementExecutor(final String statement, int kind) {
        this.statement = statement;
    }

    @Override
    public Object apply(Object obj) {
        String str = statement;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        database.compileStatement(str).execute();
        // This delete follows every statement run through apply, so each call ends by removing
        // events whose num_attempts has reached 16.
        database.compileStatement("DELETE FROM events WHERE num_attempts >= " + 16).execute();
        return null;
    }

    @Override
    public boolean test(Object obj) {
        return InAppMessageStreamManager.k(
            statement,
            (ThickContent) obj
        );
    }
}
