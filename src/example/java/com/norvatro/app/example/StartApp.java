/*
 * Starts the app at MainActivity under Robolectric and plays the Dart side and the outside world
 * from a JSON file of steps (-Dcalls=examples/sample-calls.json), printing every reply, event and
 * call that reaches Dart. Run: mvn -q test -Dtest=StartApp -Dcalls=examples/sample-calls.json
 *
 * Steps, in order ("start" only first; without it the app starts from the launcher):
 *   {"start": intent}  {"intent": intent}  intent = {"action", "data", "type", "streams": [paths], "extras": {}}
 *   {"call": channel, "method": name, "args": value}   {"listen": channel}
 *   {"push": entry class, "content": envelope, "title", "body"}   {"token": entry class, "value": token}
 *   {"tap": "notification"}   {"click": view id name, or "window"}   {"grant": "overlay" or a permission}
 *   {"answerPermission": granted}   {"install": package, "versionCode": n}   {"wait": milliseconds}
 */
package com.norvatro.app.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        String file = System.getProperty("calls", "examples/sample-calls.json");
        JSONArray steps = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        int first = steps.length() > 0 && steps.getJSONObject(0).has("start") ? 1 : 0;
        Intent start = first == 1 ? intent(steps.getJSONObject(0).getJSONObject("start"))
            : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        System.out.println("> start " + start);
        Host host = new Host(start, line -> System.out.println("  " + line));
        for (int index = first; index < steps.length(); index++) {
            JSONObject step = steps.getJSONObject(index);
            System.out.println("> " + step);
            if (step.has("call")) {
                host.call(step.getString("call"), step.getString("method"), java(step.opt("args")));
            } else if (step.has("listen")) {
                host.listen(step.getString("listen"));
            } else if (step.has("intent")) {
                host.newIntent(intent(step.getJSONObject("intent")));
            } else if (step.has("push")) {
                host.push(step.getString("push"), step.get("content").toString(),
                    step.optString("title", null), step.optString("body", null));
            } else if (step.has("token")) {
                host.token(step.getString("token"), step.getString("value"));
            } else if (step.has("tap")) {
                host.tapLatestNotification();
            } else if (step.has("click")) {
                host.click(step.getString("click"));
            } else if (step.has("grant")) {
                host.grant(step.getString("grant"));
            } else if (step.has("answerPermission")) {
                host.answerPermission(step.getBoolean("answerPermission"));
            } else if (step.has("install")) {
                host.install(step.getString("install"), step.getInt("versionCode"));
            } else if (step.has("wait")) {
                long end = System.currentTimeMillis() + step.getLong("wait");
                host.waitFor(() -> System.currentTimeMillis() > end, step.getLong("wait") + 1000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step.getLong("wait")));
            } else {
                throw new IllegalArgumentException("Unknown step " + step);
            }
        }
    }

    private static Intent intent(JSONObject spec) throws Exception {
        Intent intent = new Intent(spec.optString("action", Intent.ACTION_VIEW));
        String data = spec.optString("data", null);
        String type = spec.optString("type", null);
        if (data != null || type != null) {
            intent.setDataAndType(data == null ? null : Uri.parse(data), type);
        }
        JSONArray streams = spec.optJSONArray("streams");
        if (streams != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (int index = 0; index < streams.length(); index++) {
                uris.add(Uri.fromFile(new File(streams.getString(index)).getAbsoluteFile()));
            }
            if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
        }
        JSONObject extras = spec.optJSONObject("extras");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = extras.get(key);
                if (value instanceof Integer) {
                    intent.putExtra(key, (int) (Integer) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (boolean) (Boolean) value);
                } else {
                    intent.putExtra(key, value.toString());
                }
            }
        }
        return intent;
    }

    /** JSON values as Dart's standard codec hands them to Java: maps, lists, numbers, strings. */
    private static Object java(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, java(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int index = 0; index < ((JSONArray) json).length(); index++) {
                list.add(java(((JSONArray) json).get(index)));
            }
            return list;
        }
        return json == null || json == JSONObject.NULL ? null : json;
    }
}
