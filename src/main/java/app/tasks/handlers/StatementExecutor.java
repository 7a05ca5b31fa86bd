package app.tasks.handlers;

import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;

import campaigndata.CampaignContent;
import functions.Condition;

public final class StatementExecutor implements EventStore.Operation, Condition {

    public final String statement;

    /**
     * kind is accepted but never stored.
     */
    public StatementExecutor(final String statement, int kind) {
        this.statement = statement;
    }

    @Override
    public Object apply(Object obj) {
        String str = statement;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        // The statement runs as given, so it must be one complete SQL statement with no bind
        // arguments.
        database.compileStatement(str).execute();
        // Because this runs after the caller's statement, rows it has just changed are pruned in
        // the same call once they reach 16 attempts.
        database.compileStatement("DELETE FROM events WHERE num_attempts >= " + 16).execute();
        return null;
    }

    @Override
    public boolean test(Object obj) {
        return InAppMessageStreamManager.k(
            statement,
            (CampaignContent) obj
        );
    }
}
