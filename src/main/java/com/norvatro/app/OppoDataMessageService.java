/*
 * Receives data messages through the compatible callback service and forwards their content, title
 * and description to NativeNotifier.deliverContent, ignoring a null context or message.
 */
package com.norvatro.app;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public final class OppoDataMessageService extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage message) {
        if (context == null || message == null) return;
        NativeNotifier.deliverContent(context, message.getContent(), message.getTitle(), message.getDescription());
    }
}
