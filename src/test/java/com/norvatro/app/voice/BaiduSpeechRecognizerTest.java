/*
 * Checks the order and timing of the recognizer's listener calls against the main looper's clock.
 * A second start while one is running adds no second "start", and the result comes exactly 1000 ms
 * after start: there is nothing at 999 ms and "result" at 1000 ms. After that, the mix of three
 * stops, a cancel, three starts and a release must give two "end" and three "start" calls and no
 * result, even after two more seconds.
 */
package com.norvatro.app.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaiduSpeechRecognizerTest {
    @Test
    public void startReportsThenResultsAndStopOrCancelDropTheResult() {
        List<String> heard = new ArrayList<>();
        BaiduSpeechRecognizer recognizer = new BaiduSpeechRecognizer(RuntimeEnvironment.getApplication(),
            new BaiduSpeechRecognizer.RecognitionListener() {
                public void onRecognitionStart() { heard.add("start"); }
                public void onRecognitionResult(String result) { heard.add("result"); }
                public void onRecognitionError(String error) { heard.add("error"); }
                public void onRecognitionEnd() { heard.add("end"); }
            });
        recognizer.start();
        recognizer.start();
        // idleFor moves the paused main looper's clock forward, running only the tasks that fall
        // due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(List.of("start"), heard);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("start", "result"), heard);

        heard.clear();
        recognizer.stop();
        recognizer.start();
        recognizer.stop();
        recognizer.start();
        recognizer.cancel();
        recognizer.start();
        recognizer.release();
        recognizer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("end", "end", "start", "start", "start"), heard);
    }
}
