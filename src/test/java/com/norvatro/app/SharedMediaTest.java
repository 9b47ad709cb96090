/*
 * Checks that media shared from another app's content provider is copied into the app's cache and
 * handed to Dart on the shared-media channel. Gallery acts as that provider and derives each
 * file's type, name and bytes from its URI path. share() builds the SEND or SEND_MULTIPLE intent,
 * and assertCopied checks the path list in a payload. The test takes a first batch from the launch
 * intent through getInitialSharedMedia, then a second from newIntent as an onSharedMedia call, and
 * finally expects a text share to send nothing.
 */
package com.norvatro.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.norvatro.app.example.Host;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedMediaTest {
    private static final String CHANNEL = "com.norvatro.app/shared_media";

    /** Another app's files: content://gallery/<type>/<subtype>/<name>, whose bytes are the name. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return uri.getPathSegments().get(0) + "/" + uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Gives one row holding only the display name, taken from the last path segment ("My
            // photo.png" above), whatever projection or selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Each open writes a new temp file holding the name's UTF-8 bytes, which
                // assertCopied compares with the copy; an IOException is rethrown as
                // FileNotFoundException, the only checked exception openFile declares.
                File file = File.createTempFile("gallery", null);
                Files.write(file.toPath(), uri.getLastPathSegment().getBytes(StandardCharsets.UTF_8));
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * One name is put as a single Uri and any other count as an ArrayList, which is how SEND and
     * SEND_MULTIPLE carry EXTRA_STREAM; the action itself is whatever the caller passes.
     */
    private static Intent share(String action, String type, String... names) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String name : names) {
            uris.add(Uri.parse("content://gallery/" + name));
        }
        Intent intent = new Intent(action).setType(type);
        return uris.size() == 1 ? intent.putExtra(Intent.EXTRA_STREAM, uris.get(0))
            : intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }

    /**
     * Each copy must sit in cache/shared_media/<payload id>, and its name must end with
     * _<index>_<name with spaces as underscores>, so "My photo.png" at index 0 ends with
     * "_0_My_photo.png"; its bytes must equal the name, as Gallery wrote them.
     */
    private static void assertCopied(Host host, Map<?, ?> payload, String... names) throws IOException {
        List<?> paths = (List<?>) payload.get("paths");
        assertEquals(names.length, paths.size());
        for (int index = 0; index < names.length; index++) {
            File copy = new File((String) paths.get(index));
            assertEquals(new File(host.app.getCacheDir(), "shared_media/" + payload.get("id")), copy.getParentFile());
            assertTrue(copy.getName().endsWith("_" + index + "_" + names[index].replace(' ', '_')));
            assertArrayEquals(names[index].getBytes(StandardCharsets.UTF_8), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void sharedImagesAndVideosReachDart() throws Exception {
        // Registers Gallery under the authority gallery, the one share() puts in every URI.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Host host = new Host(share(Intent.ACTION_SEND, "image/*", "image/png/My photo.png"), line -> { });
        Object[] initial = new Object[1];
        // waitFor polls for up to 5000 ms until getInitialSharedMedia gives a value; the one-slot
        // array carries that value out of the lambda, which cannot assign a local.
        assertTrue(host.waitFor(() -> (initial[0] = host.call(CHANNEL, "getInitialSharedMedia", null).value()) != null, 5000));
        Map<?, ?> first = (Map<?, ?>) initial[0];
        assertEquals(List.of("image/png"), first.get("types"));
        assertEquals(false, first.get("isVideo"));
        assertCopied(host, first, "My photo.png");
        // A second call gives null, so the initial batch is handed out only once.
        assertNull(host.call(CHANNEL, "getInitialSharedMedia", null).value());

        // The first batch also reached Dart as onSharedMedia if its copy ended after Dart listened.
        List<Object> calls = host.received(CHANNEL);
        // Clearing the recorded calls makes the second batch's call land at index 0.
        calls.clear();
        host.newIntent(share(Intent.ACTION_SEND_MULTIPLE, "*/*", "image/jpeg/lot.jpg", "video/mp4/clip.mp4"));
        assertTrue(host.waitFor(() -> !calls.isEmpty(), 5000));
        MethodCall later = (MethodCall) calls.get(0);
        assertEquals("onSharedMedia", later.method);
        Map<?, ?> second = (Map<?, ?>) later.arguments;
        assertEquals(List.of("image/jpeg", "video/mp4"), second.get("types"));
        // With video/mp4 among the types, isVideo is expected to be true, while the lone image/png
        // above gave false.
        assertEquals(true, second.get("isVideo"));
        assertCopied(host, second, "lot.jpg", "clip.mp4");

        // Text is no media: nothing is copied or sent.
        host.newIntent(share(Intent.ACTION_SEND, "text/plain", "text/plain/note.txt"));
        // Here waitFor must time out after 500 ms, leaving the one onSharedMedia call as the only
        // one.
        assertFalse(host.waitFor(() -> calls.size() > 1, 500));
    }
}
