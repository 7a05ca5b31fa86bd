// Replacement for Firebase In-App Messaging's trigger module (the library is not served): each
// triggered event goes to the subscribed emitter.
package com.google.firebase.inappmessaging.internal.injection.modules;

import com.google.firebase.inappmessaging.internal.ProgramaticContextualTriggers;
import io.reactivex.FlowableEmitter;

public class ProgrammaticContextualTriggerFlowableModule {
    private final ProgramaticContextualTriggers triggers;

    public ProgrammaticContextualTriggerFlowableModule(ProgramaticContextualTriggers triggers) {
        this.triggers = triggers;
    }

    public static void a(ProgrammaticContextualTriggerFlowableModule module, FlowableEmitter<String> emitter) {
        module.triggers.setListener(emitter::onNext);
    }
}
