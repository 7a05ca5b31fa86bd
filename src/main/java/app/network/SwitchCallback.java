/*
 * Packs many callback interfaces into one class. Each constructor stores a target and sets kind
 * from the target's static type, and each callback method either switches on kind or casts target
 * straight to the one type it expects. Kind 0 sends a gzip JSON POST for a TransportBackend, 3 and
 * 9 map a Task to its success flag, 5 forwards a failure to a MaybeEmitter, 6 returns stored
 * ThickContent, and 10 unwraps a Task result. Kinds 11 to 13 and 15 update settings screens or a
 * custom view, and 14 routes a Volley error. Methods that cast without a switch throw
 * ClassCastException on a callback built for another target type.
 */
package app.network;

import com.google.android.gms.tasks.OnFailureListener;
import androidx.lifecycle.Observer;
import kotlin.jvm.functions.Function1;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import com.google.internal.firebase.inappmessaging.v1.CampaignProto.ThickContent;
import com.google.android.datatransport.runtime.logging.Logging;
import io.reactivex.MaybeEmitter;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import com.google.android.datatransport.cct.internal.LogResponse;
import app.ui.DragHandler;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.google.firebase.inappmessaging.internal.injection.modules.ProgrammaticContextualTriggerFlowableModule;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dallaza.firstapp.R;
import com.dallaza.firstapp.fragment.settings.aboutPage.SettingsAboutFragment;
import com.dallaza.firstapp.fragment.settings.schedulePage.SettingsScheduleFragment;
import com.dallaza.firstapp.fragment.settings.topicsPage.NavBarTopicAdapter;
import com.dallaza.firstapp.fragment.settings.topicsPage.SettingsTopicsFragment;
import com.dallaza.firstapp.utils.NotificationDataSource;
import com.dallaza.firstapp.views.FsdCustomView;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Shared callback object; {@code kind} selects which target it was built for and which behaviour each
 * callback method dispatches to.
 */
public final class SwitchCallback
        implements Deferred.DeferredHandler, Continuation, Predicate, OnFailureListener, Function, FlowableOnSubscribe,
        ExpandableTextView.OnExpandStateChangeListener, Observer, Response.ErrorListener {
    public final int kind;
    /**
     * Both fields are final and set together, so target's runtime type always matches the kind
     * chosen by the constructor that built the callback.
     */
    public final Object target;

    /**
     * Kind 10: then ignores the task it receives and returns this stored task's result instead.
     */
    public SwitchCallback(Task target) {
        kind = 10;
        this.target = target;
    }

    public SwitchCallback(AnalyticsDeferredProxy target) {
        kind = 2;
        this.target = target;
    }

    public SwitchCallback(SessionReportingCoordinator target) {
        kind = 3;
        this.target = target;
    }

    public SwitchCallback(InAppMessageStreamManager target) {
        kind = 4;
        this.target = target;
    }

    public SwitchCallback(ProgrammaticContextualTriggerFlowableModule target) {
        kind = 7;
        this.target = target;
    }

    public SwitchCallback(RemoteConfigManager target) {
        kind = 8;
        this.target = target;
    }

    public SwitchCallback(FirebaseRemoteConfig target) {
        kind = 9;
        this.target = target;
    }

    public SwitchCallback(SettingsAboutFragment target) {
        kind = 11;
        this.target = target;
    }

    public SwitchCallback(SettingsScheduleFragment target) {
        kind = 12;
        this.target = target;
    }

    public SwitchCallback(SettingsTopicsFragment target) {
        kind = 13;
        this.target = target;
    }

    public SwitchCallback(FsdCustomView target) {
        kind = 15;
        this.target = target;
    }

    /**
     * Kind 5: onFailure passes errors to this emitter.
     */
    public SwitchCallback(MaybeEmitter target) {
        kind = 5;
        this.target = target;
    }

    public SwitchCallback(Function1 target) {
        kind = 14;
        this.target = target;
    }

    /**
     * Kind 6: apply ignores its argument and always returns this content.
     */
    public SwitchCallback(ThickContent target) {
        kind = 6;
        this.target = target;
    }

    /**
     * Kind 0: apply sends requests using this backend's encoder and read timeout.
     */
    public SwitchCallback(TransportBackend target) {
        kind = 0;
        this.target = target;
    }

    @Override
    public boolean test(Object clickAction) {
        // Meant for kind 4: target is cast without checking kind, and the decision comes from
        // InAppMessageStreamManager.a with the stored manager and the tested content.
        return InAppMessageStreamManager.a(
                (InAppMessageStreamManager) target, (ThickContent) clickAction);
    }

    /**
     * Kind 11: the about text's "see all" label shows only while the text is collapsed.
     */
    @Override
    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
        // getView is null when the fragment has no view, so the update is skipped then instead of
        // failing.
        View page = ((SettingsAboutFragment) target).getView();
        if (page != null) {
            // Example: expanding (isExpanded true) sets the label to GONE, and collapsing makes it
            // VISIBLE again.
            page.findViewById(R.id.expand_label).setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Kind 14: the stored Function1 and the Volley error are passed to
        // NotificationDataSource.handleError.
        NotificationDataSource.handleError(
                (Function1) target, error);
    }

    /**
     * Does nothing for any kind, so the provider it receives is ignored.
     */
    @Override
    public void handle(Provider provider) {
    }

    @Override
    public void onFailure(Exception e) {
        // Only kind 5 reacts: the error is passed on and onComplete follows it; every other kind
        // drops the exception.
        switch (kind) {
            case 5:
                ((MaybeEmitter) target).onError(e);
                ((MaybeEmitter) target).onComplete();
                return;
            default:
        }
    }

    @Override
    public void subscribe(FlowableEmitter emitter) {
        // Kind 7: the emitter goes to the module's static a together with the stored module.
        ProgrammaticContextualTriggerFlowableModule.a(
                (ProgrammaticContextualTriggerFlowableModule) target, emitter);
    }

    @Override
    public Object then(Task task) {
        // Kinds 3 and 9 report the incoming task's success as a Boolean. Kind 10 and any other
        // kind return the stored task's result, and Task.getResult throws if that task has not
        // completed successfully.
        switch (kind) {
            case 3:
                return task.isSuccessful();
            case 9:
                return task.isSuccessful();
            default:
                return ((Task) target).getResult();
        }
    }

    @Override
    public Object apply(Object obj) throws IOException {
        switch (kind) {
            case 0: {
                TransportBackend backend = (TransportBackend) target;
                TransportBackend.Request request = (TransportBackend.Request) obj;
                // Throws NullPointerException for a null backend before any connection is opened.
                Objects.requireNonNull(backend);
                Logging.d(
                        "CctTransportBackend", "Making request to: %s", request.url);
                HttpURLConnection openConnection = (HttpURLConnection) request.url.openConnection();
                // The connect timeout is fixed at 30000 ms, while the read timeout comes from the
                // backend.
                openConnection.setConnectTimeout(30000);
                openConnection.setReadTimeout(backend.readTimeout);
                openConnection.setDoOutput(true);
                // Redirects are not followed, so 301, 302 and 307 reach the redirect branch below
                // and are returned together with their Location.
                openConnection.setInstanceFollowRedirects(false);
                openConnection.setRequestMethod("POST");
                openConnection.setRequestProperty(
                        "User-Agent", String.format("datatransport/%s android/", "3.0.0"));
                // The body is sent gzip-compressed and typed as JSON, and the reply may also come
                // back gzipped.
                openConnection.setRequestProperty("Content-Encoding", "gzip");
                openConnection.setRequestProperty("Content-Type", "application/json");
                openConnection.setRequestProperty("Accept-Encoding", "gzip");
                String apiKey = request.apiKey;
                // The API key header is added only when the request carries a key.
                if (apiKey != null) {
                    openConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
                }
                // Send the gzip-compressed body; connection failures map to 500, encoding failures to 400.
                try (OutputStream outputStream = openConnection.getOutputStream();
                        OutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
                    backend.encoder.encode(request.body, new BufferedWriter(new OutputStreamWriter(gzipOutputStream)));
                } catch (ConnectException | UnknownHostException e) {
                    Logging.e(
                            "CctTransportBackend", "Couldn't open connection, returning with 500", e);
                    return new TransportBackend.Response(500, null, 0L);
                } catch (EncodingException | IOException e) {
                    Logging.e(
                            "CctTransportBackend", "Couldn't encode request, returning with 400", e);
                    return new TransportBackend.Response(400, null, 0L);
                }
                // Reading the status code completes the exchange; an IOException here is not
                // caught and leaves apply.
                int responseCode = openConnection.getResponseCode();
                Logging.d("CctTransportBackend", "Status Code: " + responseCode);
                Logging.d("CctTransportBackend",
                        "Content-Type: " + openConnection.getHeaderField("Content-Type"));
                Logging.d("CctTransportBackend",
                        "Content-Encoding: " + openConnection.getHeaderField("Content-Encoding"));
                // Example: 200 parses the body, 404 returns Response(404, null, 0), and 307 falls
                // through to the redirect branch.
                if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                    if (responseCode != 200) {
                        return new TransportBackend.Response(responseCode, null, 0L);
                    }
                    // The reply is decompressed only when the server labels it gzip; otherwise the
                    // raw stream is read.
                    try (InputStream inputStream = openConnection.getInputStream();
                            InputStream responseStream = "gzip".equals(openConnection.getHeaderField("Content-Encoding"))
                                    ? new GZIPInputStream(inputStream) : inputStream) {
                        // nextRequestWaitMillis from the JSON reply becomes the third field, so a
                        // reply asking for 60000 gives Response(200, null, 60000).
                        long nextRequestMillis = LogResponse.fromJson(
                                new BufferedReader(new InputStreamReader(responseStream))).getNextRequestWaitMillis();
                        return new TransportBackend.Response(responseCode, null, nextRequestMillis);
                    }
                }
                // Redirect responses carry no wait time; the Location header becomes the URL to
                // retry against.
                String location = openConnection.getHeaderField("Location");
                return new TransportBackend.Response(responseCode, new URL(location), 0L);
            }
            default:
                return (ThickContent) target;
        }
    }

    @Override
    public void onChanged(Object obj) {
        // Stays null when the fragment has no view, and the view calls below then receive null.
        View view = null;
        switch (kind) {
            case 12: {
                Fragment fragment = (SettingsScheduleFragment) target;
                final String label = (String) obj;
                SettingsScheduleFragment.Companion companion = SettingsScheduleFragment.Companion;
                // Requires a non-null fragment; Intrinsics throws otherwise.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                View view2 = fragment.getView();
                if (view2 != null) {
                    // Kind 12 shows the observed label in the dark theme field of the schedule
                    // page.
                    view = view2.findViewById(R.id.dark_theme_set_to);
                }
                ((TextView) view).setText(label);
                return;
            }
            case 13: {
                Fragment fragment = (SettingsTopicsFragment) target;
                List topics = (List) obj;
                final int mode = SettingsTopicsFragment.defaultMode;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Context context = fragment.requireContext();
                // The topic options are laid out four per row.
                GridLayoutManager layoutManager = new GridLayoutManager(context, 4);

                // The layout manager is set before the adapter, so the grid is in place when items
                // are first bound.
                View view3 = fragment.getView();
                ((RecyclerView) (view3 == null ? null : view3.findViewById(R.id.recyclerViewOptions))).setLayoutManager(layoutManager);

                View view4 = fragment.getView();
                if (view4 != null) {
                    view = view4.findViewById(R.id.recyclerViewOptions);
                }
                RecyclerView recyclerView = (RecyclerView) view;
                // Throws if the observed list is null, so an empty list is the way to show no
                // topics.
                Intrinsics.checkNotNullExpressionValue(topics, "topics");
                NavBarTopicAdapter.DragRole
                        role = NavBarTopicAdapter.DragRole.SOURCE;
                DragHandler dragHandler = DragHandler.INSTANCE;
                // Each update builds a fresh adapter over the new list, using this grid as the
                // drag source and the shared DragHandler.
                recyclerView.setAdapter(new NavBarTopicAdapter(
                        topics,
                        role,
                        dragHandler));
                return;
            }
            default:
                // Kind 15 and any kind without its own case pass the new string and the stored
                // view to FsdCustomView.onContentUrlChanged.
                FsdCustomView.onContentUrlChanged((FsdCustomView) target, (String) obj);
        }
    }
}
