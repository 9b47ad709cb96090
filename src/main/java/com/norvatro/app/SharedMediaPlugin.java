package com.norvatro.app;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.annotation.NonNull;

/**
 * 系统分享接收插件（Android 端）。
 * 接收来自外部 App 的图片 / 视频分享（SEND / SEND_MULTIPLE / VIEW），
 * 拷贝到应用缓存目录后通过 MethodChannel 通知 Flutter 侧。
 *
 * 冷启动：在 FlutterActivity 引擎就绪前可能收到 Intent，先保存 pendingIntent，
 * 等 onAttachedToEngine 时再处理。
 */
public class SharedMediaPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static final String TAG = "SharedMediaPlugin";
    private static final String CHANNEL = "com.norvatro.app/shared_media";

    /**
     * Application context from the binding; it is set in onAttachedToEngine and used by every MIME
     * lookup, query and copy, so those must run only after attach.
     */
    private Context context;
    private MethodChannel channel;
    /**
     * Uses one thread, so batches are copied one after another in the order the intents arrive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts results back to the main thread, where channel and pendingPayload are touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 冷启动缓存 */
    private static Intent pendingIntent;
    /**
     * The attached plugin that dispatchIntent forwards to; it is null before attach and after
     * detach.
     */
    private static SharedMediaPlugin instance;

    /** 暂存的分享数据，等 Flutter 侧拉取 */
    private Map<String, Object> pendingPayload;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
        // Set before pendingIntent is drained, so a dispatch during handling goes straight to this
        // instance.
        instance = this;
        // 处理冷启动时缓存的 Intent
        if (pendingIntent != null) {
            Intent intent = pendingIntent;
            // Cleared first so the same intent is not handled twice.
            pendingIntent = null;
            handleIntent(intent);
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
        // After this, dispatchIntent parks intents again until the next attach.
        instance = null;
        // Copies already queued still finish; then the worker thread ends.
        executor.shutdown();
    }

    /** 引擎已就绪则直接处理，否则缓存等待 */
    public static void dispatchIntent(Intent intent) {
        if (instance != null) {
            instance.handleIntent(intent);
        } else {
            pendingIntent = intent;
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if ("getInitialSharedMedia".equals(call.method)) {
            // Returns the latest batch or null and then clears it, so a second call gets null
            // until a new share finishes.
            result.success(pendingPayload);
            pendingPayload = null;
        } else {
            result.notImplemented();
        }
    }

    /**
     * SEND gives one stream URI, SEND_MULTIPLE a list and VIEW the data URI; any other action, or
     * no URIs, does nothing.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        String action = intent.getAction();
        List<Uri> uris = new ArrayList<>();

        if (Intent.ACTION_SEND.equals(action)) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) uris.add(uri);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) uris.addAll(list);
        } else if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) uris.add(data);
        } else {
            return;
        }

        if (uris.isEmpty()) return;

        // 过滤出图片 / 视频 URI
        List<Uri> mediaUris = new ArrayList<>();
        for (Uri uri : uris) {
            // A null MIME type drops the URI, so files of unknown type are never copied.
            String mime = getMimeType(uri);
            if (mime == null) continue;
            if (mime.startsWith("image/") || mime.startsWith("video/")) {
                mediaUris.add(uri);
            }
        }
        if (mediaUris.isEmpty()) return;

        executor.execute(() -> {
            try {
                // Millisecond timestamp that names the batch directory and is reported as the
                // payload id.
                long batchId = System.currentTimeMillis();
                File targetDir = new File(context.getCacheDir(), "shared_media/" + batchId);
                if (!targetDir.exists()) targetDir.mkdirs();

                List<String> paths = new ArrayList<>();
                List<String> types = new ArrayList<>();
                boolean hasVideo = false;
                for (Uri uri : mediaUris) {
                    // Looked up again on the worker thread; a null here falls back to image/jpeg.
                    String mime = getMimeType(uri);
                    if (mime == null) mime = "image/jpeg";
                    if (mime.startsWith("video/")) hasVideo = true;
                    // The index is the count of files copied so far, so a failed copy's index is
                    // reused by the next file.
                    File target = new File(targetDir, buildFileName(uri, mime, paths.size()));
                    if (copyUriToFile(uri, target)) {
                        paths.add(target.getAbsolutePath());
                        types.add(mime);
                    }
                }
                // No payload is sent if every copy failed.
                if (paths.isEmpty()) return;

                final Map<String, Object> payload = new HashMap<>();
                payload.put("id", batchId);
                payload.put("paths", paths);
                payload.put("types", types);
                // True if any URI in the batch had a video MIME type; it is set before that file's
                // copy is attempted.
                payload.put("isVideo", hasVideo);

                mainHandler.post(() -> {
                    // 同时缓存并直接下发，Flutter 侧两种方式都能获取
                    pendingPayload = payload;
                    if (channel != null) {
                        channel.invokeMethod("onSharedMedia", payload);
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "处理分享媒体失败", e);
            }
        });
    }

    /**
     * Content URIs ask the resolver, which may return null; other schemes guess from the path's
     * extension and map every listed video extension to video/mp4, so /sdcard/Clip.MOV lowercases
     * to .mov and gives video/mp4.
     */
    private String getMimeType(Uri uri) {
        try {
            String scheme = uri.getScheme();
            if ("content".equals(scheme)) {
                return context.getContentResolver().getType(uri);
            }
            // file:// 或其它：尝试从扩展名推断
            String path = uri.getPath();
            if (path == null) return null;
            path = path.toLowerCase();
            if (path.endsWith(".mp4") || path.endsWith(".mov") || path.endsWith(".avi")
                    || path.endsWith(".mkv") || path.endsWith(".webm") || path.endsWith(".3gp")) {
                return "video/mp4";
            }
            if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
            if (path.endsWith(".png")) return "image/png";
            if (path.endsWith(".gif")) return "image/gif";
            if (path.endsWith(".webp")) return "image/webp";
            if (path.endsWith(".heic") || path.endsWith(".heif")) return "image/heic";
            return null;
        } catch (Exception e) {
            Log.w(TAG, "获取MimeType失败: " + uri, e);
            return null;
        }
    }

    /**
     * Uses the provider's display name for content URIs and the last path segment otherwise,
     * falling back to shared_<index> plus an extension when the name is missing or has no dot.
     * Characters other than letters, digits, dot, underscore and hyphen become underscores, and a
     * timestamp and index are prefixed, so "My Photo (1).jpg" at index 0 becomes
     * <ms>_0_My_Photo__1_.jpg.
     */
    private String buildFileName(Uri uri, String mime, int index) {
        String name = null;
        try {
            if ("content".equals(uri.getScheme())) {
                Cursor cursor = context.getContentResolver()
                        .query(uri, null, null, null, null);
                if (cursor != null) {
                    int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (idx >= 0 && cursor.moveToFirst()) name = cursor.getString(idx);
                    cursor.close();
                }
            } else {
                name = uri.getLastPathSegment();
            }
        } catch (Exception ignored) {}

        if (name == null || name.isEmpty() || !name.contains(".")) {
            String ext = extensionFor(mime);
            name = "shared_" + index + ext;
        }
        // 避免重名
        return System.currentTimeMillis() + "_" + index + "_" + name.replaceAll("[^a-zA-Z0-9._-]", "_");
    }

    private String extensionFor(String mime) {
        switch (mime) {
            case "image/png": return ".png";
            case "image/gif": return ".gif";
            case "image/webp": return ".webp";
            case "image/heic":
            case "image/heif": return ".heic";
            case "video/mp4": return ".mp4";
            case "video/quicktime": return ".mov";
            case "video/webm": return ".webm";
            case "video/3gpp": return ".3gp";
            case "video/x-matroska": return ".mkv";
            // Unlisted types fall back by family, so image/jpeg gives .jpg and video/x-msvideo
            // gives .mp4.
            default: return mime.startsWith("video/") ? ".mp4" : ".jpg";
        }
    }

    /**
     * Streams the URI into target in 64 KiB chunks and closes both streams either way. It returns
     * false when the path is missing, the source is inside app data, the stream is null or any
     * exception occurs.
     */
    private boolean copyUriToFile(Uri uri, File target) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            if ("file".equals(uri.getScheme())) {
                String path = uri.getPath();
                if (path == null) return false;
                // The canonical form resolves .. segments and symbolic links before the
                // data-directory check.
                File source = new File(path).getCanonicalFile();
                if (isInAppDataDir(source)) {
                    Log.w(TAG, "拒绝拷贝应用私有文件: " + uri);
                    return false;
                }
                in = new FileInputStream(source);
            } else {
                in = context.getContentResolver().openInputStream(uri);
            }
            if (in == null) return false;
            out = new FileOutputStream(target);
            byte[] buffer = new byte[64 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "拷贝文件失败: " + uri, e);
            return false;
        } finally {
            try { if (in != null) in.close(); } catch (Exception ignored) {}
            try { if (out != null) out.close(); } catch (Exception ignored) {}
        }
    }

    private boolean isInAppDataDir(File canonicalFile) throws IOException {
        String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
        String path = canonicalFile.getPath();
        // The separator suffix stops a sibling such as /data/user/0/pkg2 from matching a data dir
        // of /data/user/0/pkg.
        return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
    }
}
