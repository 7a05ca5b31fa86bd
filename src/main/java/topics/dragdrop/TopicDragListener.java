/*
 * Handles drag events for one topic row at a fixed position and forwards drops to the adapter. It
 * pairs with TopicTouchListener, which starts the drag with the dragged topic's tag as the clip
 * text; on a drop that text and this listener's position go to the adapter's drop callback.
 */
package topics.dragdrop;

import android.view.DragEvent;
import android.view.View;

import com.dallaza.firstapp.fragment.settings.topicsPage.NavBarTopicAdapter;
import com.dallaza.firstapp.utils.Topic;

import app.messaging.support.LogHelper;

import app.support.AppLog;

public final class TopicDragListener implements View.OnDragListener {
    /**
     * Adapter position of the target row, passed to the drop callback.
     */
    public final int position;
    public final Topic topic;
    public final NavBarTopicAdapter fragment;

    public TopicDragListener(int i, Topic topic, NavBarTopicAdapter navBarTopicAdapter) {
        this.position = i;
        this.topic = topic;
        this.fragment = navBarTopicAdapter;
    }

    @Override
    public final boolean onDrag(View v, DragEvent event) {
        int i = position;
        Topic topic = this.topic;
        NavBarTopicAdapter navBarTopicAdapter = this.fragment;
        int action = event.getAction();
        // Returning true for the drag-start action keeps the view receiving the later drag events,
        // including the drop.
        if (action == 1) {
            return true;
        }
        if (action == 2) {
            return true;
        }
        if (action == 3) {
            // The dragged topic's tag travels as the clip text; hand it to the adapter with the drop position
            CharSequence text = event.getClipData().getItemAt(0).getText();
            AppLog.logDebug("Dragged data is " + text + " dropped into position " + i + " : " + topic.getTag());
            navBarTopicAdapter.getOnDropTopic().invoke(i, text.toString());
            return true;
        } else if (action == 4) {
            return true;
        } else {
            if (action == 5) {
                return true;
            }
            // Any action outside 1 to 6 is logged as an error and rejected with false.
            if (action != 6) {
                LogHelper.logFcmError("DragDrop Example - Unknown action type received by OnDragListener.", "msg", "DragDrop Example - Unknown action type received by OnDragListener.", "DragDrop Example - Unknown action type received by OnDragListener.");
                return false;
            }
            return true;
        }
    }
}
