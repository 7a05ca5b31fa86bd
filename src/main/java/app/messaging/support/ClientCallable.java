/*
 * Wraps one of two Firebase objects as a Callable so a later call() runs a fixed operation on it:
 * the campaign cache client's static a(), or delete() on the installations object. The constructor
 * used picks the case, and call() casts obj back to that type.
 */
package app.messaging.support;

import com.google.firebase.inappmessaging.internal.CampaignCacheClient;
import com.google.firebase.installations.FirebaseInstallations;

import java.util.concurrent.Callable;

public final class ClientCallable implements Callable {
    // Selects the call made by call(): 0 for the campaign cache, 1 for installations.
    public final int switching_field;
    public final Object obj;

    public ClientCallable(CampaignCacheClient campaignCacheClient) {
        this.switching_field = 0;
        this.obj = campaignCacheClient;
    }

    public ClientCallable(FirebaseInstallations firebaseInstallations) {
        this.switching_field = 1;
        this.obj = firebaseInstallations;
    }

    @Override
    public final Object call() {
        switch (this.switching_field) {
            case 0:
                return CampaignCacheClient.a((CampaignCacheClient) this.obj);
            default:
                // Any code other than 0 lands here, but only the second constructor sets one.
                return ((FirebaseInstallations) this.obj).delete();
        }
    }
}
