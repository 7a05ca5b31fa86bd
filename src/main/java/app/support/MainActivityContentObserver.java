/*
 * Acts as one of three LiveData observers for MainActivity, selected by kind. Kind 0 reroutes the
 * launch intent on any change, and kind 1 opens a clicked URL and then clears it. Any other kind
 * applies the loaded topic list to the five bottom-navigation items and picks a tab. That last
 * path reads request values held in the activity's TopicsViewModel, clears them, and sets its
 * tabSet flag. Without a widget extra, tab selection runs only while tabSet is false, so later
 * list changes only relabel the menu.
 */
package app.support;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dallaza.firstapp.MainActivity;
import com.dallaza.firstapp.R;
import com.dallaza.firstapp.enums.FragmentType;
import com.dallaza.firstapp.utils.Topic;
import com.dallaza.firstapp.utils.TopicUtils;
import com.dallaza.firstapp.viewmodels.ContentFragmentViewModel;
import com.dallaza.firstapp.viewmodels.TopicsViewModel;

import java.util.ArrayList;
import java.util.List;

public final class MainActivityContentObserver implements androidx.lifecycle.Observer {

    public final int kind;
    public final MainActivity activity;

    @Override
    public final void onChanged(Object obj) {
        // kind selects which of the activity's observers this instance acts as
        switch (this.kind) {
            case 0: {
                MainActivity activity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.routeLaunchIntent();
                return;
            }
            case 1: {
                MainActivity activity = this.activity;
                String clickedUrl = (String) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // A null or empty URL is ignored. This matters because the clear below fires this
                // observer again with null.
                if ((clickedUrl == null || clickedUrl.length() == 0 ? 1 : 0) == 0) {
                    FragmentType userSelectedUrl = FragmentType.Companion.getUSER_SELECTED_URL();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(clickedUrl, "clickedUrl");
                    activity.loadContentForType(userSelectedUrl, clickedUrl);
                    ContentFragmentViewModel contentFragmentViewModel = activity.contentViewModel;
                    if (contentFragmentViewModel == null) {
                        // Throws if contentViewModel has not been assigned before the observer
                        // receives a value.
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("contentViewModel");
                        throw null;
                    }
                    // Clearing the value stops LiveData from redelivering the same URL to a
                    // re-attached observer and reopening it.
                    contentFragmentViewModel.getClickedUrl().setValue(null);
                }
                return;
            }
            default: {
                MainActivity activity = this.activity;
                List list = (List) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // Nothing happens until the activity has marked topics as loaded, and a null list
                // is ignored.
                if (activity.topicsLoaded && list != null) {
                    ArrayList arrayList = new ArrayList(list);
                    Context context = activity.getBaseContext();
                    Menu menu = ((BottomNavigationView) activity.findViewById(R.id.bottom_nav)).getMenu();
                    List menuIds = kotlin.collections.CollectionsKt.listOf(new Integer[]{Integer.valueOf(R.id.nav_one), Integer.valueOf(R.id.nav_two), Integer.valueOf(R.id.nav_three), Integer.valueOf(R.id.nav_four), Integer.valueOf(R.id.nav_five)});
                    // For five menu ids, size is 4 and the loop runs index 0 through 4. The topic
                    // list must hold at least five entries. Topics beyond the fifth are ignored.
                    int size = menuIds.size() - 1;
                    if (size >= 0) {
                        int index = 0;
                        while (true) {
                            int next = index + 1;
                            // Items and topics are paired by position. With topics A to E, nav_one
                            // takes A's label and icon and nav_five takes E's.
                            menu.findItem(((Number) menuIds.get(index)).intValue()).setTitle(((Topic) arrayList.get(index)).getLabel());
                            MenuItem item = menu.findItem(((Number) menuIds.get(index)).intValue());
                            TopicUtils topicUtils = TopicUtils.INSTANCE;
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "context");
                            item.setIcon(topicUtils.getIcon(context, ((Topic) arrayList.get(index)).getIcon()));
                            if (next > size) {
                                break;
                            }
                            index = next;
                        }
                    }
                    // When the activity was launched with this extra, its value names the tab to
                    // open, matched against topic labels.
                    String stringExtra = activity.getIntent().getStringExtra("appWidgetArticleNavbar");
                    if ((stringExtra == null || stringExtra.length() == 0 ? 1 : 0) == 0) {
                        BottomNavigationView navView = (BottomNavigationView) activity.findViewById(R.id.bottom_nav);
                        // Falls back to the first tab if no topic label matches the extra.
                        int selectedId = R.id.nav_one;
                        if ((stringExtra == null || stringExtra.length() == 0 ? 1 : 0) == 0) {
                            List navIds = kotlin.collections.CollectionsKt.listOf(new Integer[]{Integer.valueOf(R.id.nav_one), Integer.valueOf(R.id.nav_two), Integer.valueOf(R.id.nav_three), Integer.valueOf(R.id.nav_four), Integer.valueOf(R.id.nav_five)});
                            TopicsViewModel topicsViewModel = activity.topicsViewModel;
                            if (topicsViewModel == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("topicsViewModel");
                                throw null;
                            }
                            // Matching uses the view model's current tab topics rather than the
                            // observed list. The value must be non-null, or checkNotNull throws.
                            List<? extends Topic> topics = (List) topicsViewModel.getCurrentTabTopics().getValue();
                            int size2 = navIds.size() - 1;
                            if (size2 >= 0) {
                                int topicIndex = 0;
                                while (true) {
                                    int nextTopic = topicIndex + 1;
                                    kotlin.jvm.internal.Intrinsics.checkNotNull(topics);
                                    // Labels are compared ignoring case. For example, an extra of
                                    // "sports" with labels [News, Sports, ...] matches index 1 and
                                    // selects nav_two.
                                    if (kotlin.text.StringsKt.equals(stringExtra, topics.get(topicIndex).getLabel(), true)) {
                                        selectedId = ((Number) navIds.get(topicIndex)).intValue();
                                        break;
                                    }
                                    if (nextTopic > size2) {
                                        break;
                                    }
                                    topicIndex = nextTopic;
                                }
                            }
                        }
                        // The extra stays on the intent, so this selection runs again on every
                        // later list change whether or not tabSet is already true.
                        navView.setSelectedItemId(selectedId);
                        TopicsViewModel topicsViewModel2 = activity.topicsViewModel;
                        if (topicsViewModel2 == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("topicsViewModel");
                            throw null;
                        }
                        topicsViewModel2.setTabSet(true);
                    } else {
                        TopicsViewModel topicsViewModel3 = activity.topicsViewModel;
                        if (topicsViewModel3 == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("topicsViewModel");
                            throw null;
                        }
                        // Tab selection from requests happens only once, until something resets
                        // tabSet.
                        if (!topicsViewModel3.getTabSet()) {
                            TopicsViewModel topicsViewModel4 = activity.topicsViewModel;
                            if (topicsViewModel4 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("topicsViewModel");
                                throw null;
                            }
                            // A requested topic tag takes priority over the default first tab. It
                            // is cleared after use so it is not applied again.
                            String topicRequested = (String) topicsViewModel4.getTopicRequested().getValue();
                            if (topicRequested != null) {
                                AppLog.logDebug("loading requested topic=" + topicRequested);
                                activity.selectTabByTag(topicRequested);
                                TopicsViewModel topicsViewModel8 = activity.topicsViewModel;
                                if (topicsViewModel8 == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("topicsViewModel");
                                    throw null;
                                }
                                topicsViewModel8.getTopicRequested().setValue(null);
                            } else {
                                AppLog.logDebug("selecting nav_one");
                                ((BottomNavigationView) activity.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_one);
                            }
                            TopicsViewModel topicsViewModel5 = activity.topicsViewModel;
                            if (topicsViewModel5 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("topicsViewModel");
                                throw null;
                            }
                            // Requested path segments are handled after the tab is chosen, so they
                            // act within that tab. They are reset to an empty list, and null or
                            // empty values are skipped.
                            List<String> pathRequested = (List) topicsViewModel5.getPathRequested().getValue();
                            if ((pathRequested == null || pathRequested.isEmpty() ? 1 : 0) == 0) {
                                activity.handlePathSegments(pathRequested);
                                TopicsViewModel topicsViewModel6 = activity.topicsViewModel;
                                if (topicsViewModel6 == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("topicsViewModel");
                                    throw null;
                                }
                                topicsViewModel6.getPathRequested().setValue(kotlin.collections.CollectionsKt.emptyList());
                            }
                            TopicsViewModel topicsViewModel7 = activity.topicsViewModel;
                            if (topicsViewModel7 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("topicsViewModel");
                                throw null;
                            }
                            // Setting the flag makes later topic updates skip the selection block
                            // above.
                            topicsViewModel7.setTabSet(true);
                        }
                    }
                }
                return;
            }
        }
    }

    public MainActivityContentObserver(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
