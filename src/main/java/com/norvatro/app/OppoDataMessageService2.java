/*
 * Forwards data messages the same way as OppoDataMessageService but extends
 * DataMessageCallbackService instead; a null context or message is ignored.
 */
package com.norvatro.app;

import android.content.Context;

import com.heytap.msp.push.service.DataMessageCallbackService;

import io.b_2;

public final class OppoDataMessageService2 extends DataMessageCallbackService {
    @Override
    public void processMessage(Context context, b_2 message) {
        if (context == null || message == null) return;
        NativeNotifier.deliverContent(context, message.getContent(), message.getTitle(), message.getDescription());
    }
}
