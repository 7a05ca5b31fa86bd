package app.messaging.support;

import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;

import campaigns.CampaignFetchResponse;
import functions.ValueFunction;
import app.network.MappingFactory;

/**
 * Binds the manager, a string and two mappers, so that apply() needs only a CampaignFetchResponse.
 * Any other input throws ClassCastException.
 */
public final class MessageStreamFunction implements ValueFunction {
    public final InAppMessageStreamManager manager;
    public final String text;
    public final ValueFunction firstMapper;
    public final ValueFunction secondMapper;

    // The last argument is not kept; apply() always passes MappingFactory.DEFAULT.
    public MessageStreamFunction(InAppMessageStreamManager inAppMessageStreamManager, String str, ValueFunction function, ValueFunction function2, ValueFunction function3) {
        this.manager = inAppMessageStreamManager;
        this.text = str;
        this.firstMapper = function;
        this.secondMapper = function2;
    }

    @Override
    public final Object apply(Object obj) {
        return InAppMessageStreamManager.h(this.manager, this.text, this.firstMapper, this.secondMapper, MappingFactory.DEFAULT, (CampaignFetchResponse) obj);
    }
}
