/*
 * Holds a mutable Cursor reference; both constructors leave it null.
 */
package cursor;

import android.database.Cursor;

public final class CursorHolder {
    public Cursor cursor;

    public CursorHolder() {
    }

    public CursorHolder(CursorSource source) {
    }
}
