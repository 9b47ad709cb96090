/*
 * Forwards data messages the same way as OppoDataMessageService but extends
 * DataMessageCallbackService instead; a null context or message is ignored.
 */
package com.norvatro.app;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public final class OppoDataMessageService2 extends DataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage message) {
        if (context == null || message == null) return;
        NativeNotifier.deliverContent(context, message.getContent(), message.getTitle(), message.getDescription());
    }
}
