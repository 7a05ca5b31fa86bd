package app.dispatch;

import model.DispatchItem;

/**
 * CallbackDispatcher calls onItemRemoved once per stored item, always with pos 1.
 */
public interface ItemListener {

    void onItemUpdated(DispatchItem item, int pos, boolean isGone);

    void onItemRemoved(DispatchItem item, int pos);
}
