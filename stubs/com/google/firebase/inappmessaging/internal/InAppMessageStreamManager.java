// Replacement for Firebase In-App Messaging's stream manager (the library is not served): the
// campaign stream members this app calls.
package com.google.firebase.inappmessaging.internal;

import com.google.internal.firebase.inappmessaging.v1.CampaignProto.ThickContent;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.CampaignImpression;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.CampaignImpressionList;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse;
import events.StreamEvent;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.functions.Function;
import java.util.Arrays;
import java.util.HashSet;

public class InAppMessageStreamManager {
    private final boolean testDevice;
    public FetchEligibleCampaignsResponse cachedResponse;
    public final ImpressionStorageClient impressionStorage = new ImpressionStorageClient();

    public InAppMessageStreamManager(boolean testDevice) {
        this.testDevice = testDevice;
    }

    /** The campaign cache was cleared. */
    public static void C() {
        android.util.Log.d("FIAM.Headless", "Cached campaigns were cleared");
    }

    /** A campaign shows on a test device, or while now lies in its time window. */
    public static boolean a(InAppMessageStreamManager manager, ThickContent content) {
        long now = System.currentTimeMillis();
        return manager.testDevice || (content.campaignStartTimeMillis <= now && now < content.campaignEndTimeMillis);
    }

    /** A failed cache write is ignored. */
    public static Completable F(Throwable error) {
        return Completable.complete();
    }

    public static boolean z(Boolean value) {
        return !value;
    }

    /** The campaign is triggered by the event. */
    public static boolean k(String event, ThickContent content) {
        return content.triggerEvents.contains(event);
    }

    /** Only banner, image-only, modal and card messages can be displayed. */
    public static Object m(ThickContent content) {
        return new HashSet<>(Arrays.asList("BANNER", "IMAGE_ONLY", "MODAL", "CARD")).contains(content.messageType);
    }

    /** A fetched response clears the impressions of the campaigns it holds. */
    public static void l(InAppMessageStreamManager manager, FetchEligibleCampaignsResponse response) {
        HashSet<String> ids = new HashSet<>();
        for (ThickContent content : response.campaigns) {
            ids.add(content.campaignId);
        }
        ImpressionStorageClient.f(manager.impressionStorage, ids, manager.impressionStorage.cachedImpressions).subscribe();
    }

    /** A fetched response is cached. */
    public static void f(InAppMessageStreamManager manager, FetchEligibleCampaignsResponse response) {
        manager.cachedResponse = response;
    }

    /** The first campaign of the response that the event triggers and that every filter lets through. */
    public static Maybe<ThickContent> h(InAppMessageStreamManager manager, String event, Function first, Function second, Function third, FetchEligibleCampaignsResponse response) {
        return Maybe.fromCallable(() -> {
            for (ThickContent content : response.campaigns) {
                if (k(event, content) && a(manager, content) && passes(first, content) && passes(second, content) && passes(third, content)) {
                    return content;
                }
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private static boolean passes(Function filter, ThickContent content) throws Exception {
        Object result = filter.apply(content);
        return result != null && !Boolean.FALSE.equals(result);
    }

    public static Object A(InAppMessageStreamManager manager, StreamEvent event) {
        return o(manager, event.name);
    }

    /** The cached campaign that the event triggers, if any. */
    public static Maybe<ThickContent> o(InAppMessageStreamManager manager, String event) {
        if (manager.cachedResponse == null) {
            return Maybe.empty();
        }
        Function<Object, Object> any = content -> content;
        return h(manager, event, any, any, any, manager.cachedResponse);
    }

    /** Once the installation is known, the campaigns come from the cached response. */
    public static Maybe<FetchEligibleCampaignsResponse> n(InAppMessageStreamManager manager, Maybe<?> installation, CampaignImpressionList impressions) {
        return installation.flatMap(id -> manager.cachedResponse == null ? Maybe.<FetchEligibleCampaignsResponse>empty() : Maybe.just(manager.cachedResponse));
    }

    /** The content for a foreground event, or null when it may not show now. */
    public static Object b(InAppMessageStreamManager manager, String event, ThickContent content) {
        return a(manager, content) ? content : null;
    }
}
