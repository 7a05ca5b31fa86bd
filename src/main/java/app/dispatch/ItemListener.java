/*
 * Receives per-item callbacks; CallbackDispatcher.execute calls onItemRemoved with position 1.
 */
package app.dispatch;

import com.google.android.datatransport.runtime.TransportContext;

public interface ItemListener {

    void onItemUpdated(TransportContext item, int pos, boolean isGone);

    void onItemRemoved(TransportContext item, int pos);
}
