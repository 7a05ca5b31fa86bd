package app.messaging.support;

import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;

import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse;
import io.reactivex.functions.Function;
import app.network.MappingFactory;

/**
 * Binds the manager, a string and two mappers, so that apply() needs only a FetchEligibleCampaignsResponse.
 * Any other input throws ClassCastException.
 */
public final class MessageStreamFunction implements Function {
    public final InAppMessageStreamManager manager;
    public final String text;
    public final Function firstMapper;
    public final Function secondMapper;

    // The last argument is not kept; apply() always passes MappingFactory.inAppMapper.
    public MessageStreamFunction(InAppMessageStreamManager inAppMessageStreamManager, String str, Function function, Function function2, Function function3) {
        this.manager = inAppMessageStreamManager;
        this.text = str;
        this.firstMapper = function;
        this.secondMapper = function2;
    }

    @Override
    public final Object apply(Object obj) {
        return InAppMessageStreamManager.h(this.manager, this.text, this.firstMapper, this.secondMapper, MappingFactory.inAppMapper, (FetchEligibleCampaignsResponse) obj);
    }
}
