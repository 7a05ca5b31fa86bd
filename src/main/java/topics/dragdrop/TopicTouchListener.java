/*
 * Starts a platform drag-and-drop when a topic row is pressed, using the row view as the drag
 * image and the topic's tag as the carried text that TopicDragListener reads on drop.
 */
package topics.dragdrop;

import android.content.ClipData;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.DragShadowBuilder;

import com.dallaza.firstapp.fragment.settings.topicsPage.NavBarTopicAdapter;
import com.dallaza.firstapp.utils.Topic;

public final class TopicTouchListener implements View.OnTouchListener {
    public final NavBarTopicAdapter.TopicViewHolder holder;
    public final Topic topic;

    public TopicTouchListener(NavBarTopicAdapter.TopicViewHolder topicViewHolder, Topic topic) {
        this.holder = topicViewHolder;
        this.topic = topic;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        NavBarTopicAdapter.TopicViewHolder topicViewHolder = this.holder;
        Topic topic = this.topic;
        // Start dragging on ACTION_DOWN, carrying the topic's tag as plain text
        if (event.getAction() == 0) {
            DragShadowBuilder builder = new DragShadowBuilder(topicViewHolder.itemView);
            ClipData shadow = new ClipData(topic.getTag(), new String[]{"text/plain"}, new ClipData.Item(topic.getTag()));
            // startDragAndDrop exists from API 24; older releases use the earlier startDrag with
            // the same arguments.
            if (Build.VERSION.SDK_INT >= 24) {
                v.startDragAndDrop(shadow, builder, null, 0);
            } else {
                v.startDrag(shadow, builder, null, 0);
            }
        }
        // Returning false leaves the touch unconsumed, so the view's other touch handling still
        // sees it.
        return false;
    }
}
