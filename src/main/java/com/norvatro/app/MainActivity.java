/*
 * The app's start: a FlutterActivity that adds the engine plugins, registers the channel plugins,
 * and hands the intent it starts with and each new one to the plugins that read intents.
 * InstallationPushPlugin reads the starting intent itself when it attaches to the activity.
 */
package com.norvatro.app;

import android.content.Intent;
import android.os.Bundle;

import com.norvatro.app.floating.FloatingWindowPlugin;
import com.norvatro.app.wechat.WechatMerchantTransferPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import plugins.lifecycle.LifecyclePlugin;

public class MainActivity extends FlutterActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new InstallationPushPlugin());
        flutterEngine.getPlugins().add(new SharedMediaPlugin());
        flutterEngine.getPlugins().add(new LifecyclePlugin());
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        GradeShortcutPlugin.registerWith(messenger, this);
        FloatingWindowPlugin.registerWith(messenger, this);
        WechatMerchantTransferPlugin.registerWith(messenger, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedMediaPlugin.dispatchIntent(getIntent());
        WechatMerchantTransferPlugin.getInstance().handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        SharedMediaPlugin.dispatchIntent(intent);
        InstallationPushPlugin.handleIntent(this, intent);
        WechatMerchantTransferPlugin.getInstance().handleIntent(intent);
    }
}
