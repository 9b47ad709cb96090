/*
 * Runs as a foreground service that shows a draggable overlay window playing a live stream.
 * onStartCommand copies the stream URL, auction ID, position and size (in dp) from the Intent,
 * posts the foreground notification and creates the window once. showFloatingWindow inflates the
 * layout, attaches the player's render view and installs the button and touch handlers. Dragging
 * moves the window in pixels, release snaps it to the nearer side edge with a short animation, and
 * a release without movement counts as a single or double tap. Close, expand, double tap and
 * player errors all call hideFloatingWindow, which stops playback, removes the window and stops
 * the service, and then the bound listener is notified.
 */
package com.norvatro.app.floating;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import com.norvatro.app.MainActivity;
import com.norvatro.app.R;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;

public class FloatingWindowService extends Service {
    private static final String TAG = "FloatingWindowService";
    private static final String CHANNEL_ID = "floating_window_channel";
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Two taps without movement whose ACTION_UP times are closer than this count as a double tap.
     */
    private static final long DOUBLE_TAP_TIMEOUT = 300; // 双击时间阈值 (毫秒)

    private WindowManager windowManager;
    private FrameLayout floatingView;
    /**
     * Shared by the drag handler, the snap animation and updatePosition; its x and y are in
     * pixels, while the fields x and y below are in dp.
     */
    private WindowManager.LayoutParams params;

    /**
     * Created for each window in initLivePlayer and released in stopLivePlayer; null while no
     * window is shown.
     */
    private V2TXLivePlayer livePlayer;
    private TXCloudVideoView videoView;

    private String streamUrl;
    private boolean isPortrait = true; // 默认竖屏
    private int auctionId; // 当前拍卖会ID

    // 双击检测相关
    private long lastTapTime = 0;

    // 触摸拖动相关
    private float initialX, initialY;
    /**
     * initialX/Y hold the window's pixel position at ACTION_DOWN and touchX/Y the raw finger
     * position, so each move sets the position to the initial value plus the finger's
     * displacement.
     */
    private float touchX, touchY;

    // 记录位置和尺寸
    private float x, y;
    /**
     * Stored in dp as received and converted with dpToPx whenever the window is laid out.
     */
    private int width, height;

    // 监听器
    public interface OnFloatingWindowListener {
        /**
         * Called when the user asks to return from the window, by the expand button or by a double
         * tap.
         */
        void onExpand();
        /**
         * Called after the close button or a playback error has removed the window.
         */
        void onClose();
        void onTap(); // 单击回调
    }

    /**
     * Set by the bound client and may be null, so every call site checks it.
     */
    private OnFloatingWindowListener listener;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart can deliver a null intent; the fields then keep their defaults or
        // earlier values.
        if (intent != null) {
            streamUrl = intent.getStringExtra("url");
            isPortrait = intent.getBooleanExtra("isPortrait", true);
            auctionId = intent.getIntExtra("auctionId", 0);
            x = intent.getFloatExtra("x", 100);
            y = intent.getFloatExtra("y", 200);
            // The size defaults depend on isPortrait, which is why isPortrait is read first.
            width = intent.getIntExtra("width", isPortrait ? 144 : 240);
            height = intent.getIntExtra("height", isPortrait ? 256 : 150);

        }

        // The channel must exist before the notification is posted on O and later. startForeground
        // runs on every start command to match startForegroundService.
        createNotificationChannel();
        startForeground(NOTIFICATION_ID, createNotification());

        // A second start while the window is up updates the fields but does not rebuild the
        // window, so a new URL does not restart playback and the new position and size are not
        // applied.
        if (floatingView == null) {
            showFloatingWindow();
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder whose getService hands back this instance.
        return new FloatingBinder();
    }

    /**
     * 显示悬浮窗
     */
    private void showFloatingWindow() {
        // Without overlay permission nothing is inflated and floatingView stays null, so a later
        // start command tries again.
        if (!Settings.canDrawOverlays(this)) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because WindowManager.addView attaches it.
        floatingView = (FrameLayout) inflater.inflate(R.layout.layout_floating_window, null);

        FrameLayout videoContainer = floatingView.findViewById(R.id.video_container);
        ImageView btnClose = floatingView.findViewById(R.id.btn_close);
        ImageView btnExpand = floatingView.findViewById(R.id.btn_expand);

        // 初始化腾讯云播放器
        initLivePlayer(videoContainer);

        // 设置按钮事件
        btnClose.setOnClickListener(v -> {
            // Hides first, so the listener runs after the window and player are gone.
            hideFloatingWindow();
            if (listener != null) {
                listener.onClose();
            }
        });

        btnExpand.setOnClickListener(v -> {
            hideFloatingWindow();

            // 通知 Flutter 返回直播间
            if (listener != null) {
                listener.onExpand();
            }

            // 如果应用不在前台,需要启动 MainActivity
            if (!isAppInForeground()) {
                // The foreground check matters when the window floats over another app. The flags
                // bring the existing MainActivity task forward, and the extras carry auctionId and
                // a marker that the launch came from this window.
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("auctionId", auctionId); // 传递拍卖会ID
                intent.putExtra("fromFloating", true); // 标记是从悬浮窗打开
                startActivity(intent);
            }

        });

        // 设置悬浮窗参数
        int layoutFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_PHONE;

        // TYPE_APPLICATION_OVERLAY is the overlay type from O and TYPE_PHONE before it.
        // FLAG_NOT_FOCUSABLE lets key input reach the app underneath, and FLAG_LAYOUT_NO_LIMITS
        // lets the window extend past the screen edges while dragged.
        params = new WindowManager.LayoutParams(
                dpToPx(width),
                dpToPx(height),
                layoutFlag,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT
        );

        // TOP|START gravity makes params.x and params.y offsets from the top-left corner, which
        // the drag and snap arithmetic relies on.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = dpToPx(x);
        params.y = dpToPx(y);

        // 设置拖动功能
        floatingView.setOnTouchListener((v, event) -> {
            // Returning true on ACTION_DOWN keeps the later MOVE and UP events coming to this
            // listener.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialX = params.x;
                    initialY = params.y;
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Example: the window starts at x=300 px and the finger is pressed at rawX=500
                    // and is now at 560, so x becomes 300+60=360.
                    params.x = (int) (initialX + (event.getRawX() - touchX));
                    params.y = (int) (initialY + (event.getRawY() - touchY));
                    windowManager.updateViewLayout(floatingView, params);
                    return true;
                case MotionEvent.ACTION_UP:
                    // 贴边
                    snapToEdge();

                    // 检测点击
                    float moveX = event.getRawX() - touchX;
                    float moveY = event.getRawY() - touchY;
                    // A release within 10 px of the press on both axes is a tap. Snapping has
                    // already run, so a tapped window also settles on an edge.
                    if (Math.abs(moveX) < 10 && Math.abs(moveY) < 10) {
                        // Double tap if the previous tap ended less than 300 ms ago: taps at 1000
                        // and 1250 ms qualify, taps at 1000 and 1400 ms do not.
                        long currentTime = System.currentTimeMillis();

                        // 检测双击
                        if (currentTime - lastTapTime < DOUBLE_TAP_TIMEOUT) {
                            // 双击事件 - 返回直播间
                            hideFloatingWindow();
                            if (listener != null) {
                                listener.onExpand();
                            }

                            // 如果应用不在前台,需要启动 MainActivity
                            if (!isAppInForeground()) {
                                Intent intent = new Intent(this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("auctionId", auctionId);
                                intent.putExtra("fromFloating", true);
                                startActivity(intent);
                            }
                        } else {
                            // 单击事件
                            if (listener != null) {
                                // The first tap always fires onTap right away, so a double tap
                                // delivers onTap followed by onExpand.
                                listener.onTap();
                            }
                        }
                        lastTapTime = currentTime;
                    }
                    return true;
            }
            // Other actions, such as ACTION_CANCEL, are not consumed.
            return false;
        });

        try {
            // A failed addView is only logged; floatingView stays non-null, so later start
            // commands do not retry it.
            windowManager.addView(floatingView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatingWindow() {
        // Each step checks for null, so repeated calls, such as from the button and then from the
        // plugin, only repeat the stop calls.
        stopLivePlayer();

        if (floatingView != null) {
            try {
                windowManager.removeView(floatingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            floatingView = null;
        }

        // stopForeground(true) also removes the notification. stopSelf ends the started state, but
        // a bound client keeps the service alive until it unbinds.
        stopForeground(true);
        stopSelf();
    }

    /**
     * 初始化直播播放器
     */
    private void initLivePlayer(FrameLayout container) {
        try {
            // Any exception during setup is logged, and the window is still added afterwards.
            livePlayer = new V2TXLivePlayerImpl(this);
            livePlayer.setObserver(new V2TXLivePlayerObserver() {
                @Override
                public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                    // 播放错误,关闭悬浮窗
                    hideFloatingWindow();
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });

            // 创建渲染视图
            videoView = new TXCloudVideoView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // The view fills video_container, so the video resizes with the window when
            // updatePosition changes its size.
            container.addView(videoView, params);

            // 设置渲染视图
            int result = livePlayer.setRenderView(videoView);
            // The player reports failures as nonzero return codes rather than exceptions, and
            // these are only logged.
            if (result != 0) {
                Log.e(TAG, "Set render view failed, code: " + result);
            }

            // 开始播放
            if (streamUrl != null && !streamUrl.isEmpty()) {
                // Playback starts only with a non-empty URL.
                result = livePlayer.startLivePlay(streamUrl);
                if (result != 0) {
                    Log.e(TAG, "Start live play failed, code: " + result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Init live player error", e);
        }
    }

    /**
     * 停止播放器
     */
    private void stopLivePlayer() {
        if (livePlayer != null) {
            try {
                livePlayer.stopPlay();
                // The observer is cleared so that no later onError calls back into
                // hideFloatingWindow after playback has stopped.
                livePlayer.setObserver(null);
                livePlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (videoView != null) {
            try {
                videoView.removeVideoView();
                // Cleared only after a successful call; if removeVideoView throws, the reference
                // is kept.
                videoView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 贴边功能
     */
    private void snapToEdge() {
        int screenWidth = getScreenWidth();
        // Pixel width of the laid-out view, in the same units as params.x.
        int viewWidth = floatingView.getWidth();

        // Compares the window's centre with the screen's. With a 1080 px screen and a 300 px
        // window at x=450, the centre 600 is at least 540, so the target is 1080-300=780; at x=200
        // the centre is 350, so the target is 0.
        int targetX = (params.x + viewWidth / 2 < screenWidth / 2)
                ? 0
                : screenWidth - viewWidth;

        // 动画移动
        animateToPosition(targetX, params.y);
    }

    /**
     * 动画移动到指定位置
     */
    private void animateToPosition(int targetX, int targetY) {
        // Runs on the main looper so each step can call updateViewLayout on the UI thread.
        Handler handler = new Handler(getMainLooper());
        final int startX = params.x;
        final int startY = params.y;
        final int deltaX = targetX - startX;
        final int deltaY = targetY - startY;
        // Progress comes from wall-clock time rather than frame count, so dropped frames reduce
        // the number of steps but not the duration.
        final long startTime = System.currentTimeMillis();
        final long duration = 200; // 动画时长

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = System.currentTimeMillis() - startTime;
                float progress = Math.min(1f, elapsed / (float) duration);

                // 使用插值器
                progress = progress * progress * (3 - 2 * progress);

                // Smoothstep 3p²−2p³ eases in and out: p=0.25 gives about 0.156 and p=0.5 stays
                // 0.5.
                params.x = (int) (startX + deltaX * progress);
                params.y = (int) (startY + deltaY * progress);

                // Skips the update once the window has been removed, for example when it is hidden
                // mid-animation, because updateViewLayout throws for a view that is not attached.
                if (floatingView != null && floatingView.getParent() != null) {
                    windowManager.updateViewLayout(floatingView, params);
                }

                // The last frame runs with progress clamped to 1, landing exactly on the target,
                // and no further frame is posted.
                if (elapsed < duration) {
                    handler.postDelayed(this, 16); // 60fps
                }
            }
        });
    }

    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth() {
        // From R the window metrics are read directly; older releases use the default display's
        // metrics. Both give pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getSystemService(WindowManager.class)
                    .getCurrentWindowMetrics()
                    .getBounds()
                    .width();
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        }
    }

    /**
     * dp 转 px
     */
    private int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 101 dp at density 1.5 is 151.5, which becomes
        // 152.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 创建通知渠道
     */
    private void createNotificationChannel() {
        // Channels exist only from O. Creating a channel with an existing ID does not duplicate
        // it, so calling this on each start command adds no extra channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "悬浮窗服务",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("直播悬浮窗服务");
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 创建前台通知
     */
    private Notification createNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE keeps the intent from being altered by the notification system;
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // The notification is marked ongoing, and tapping it opens MainActivity.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("示例应用")
                .setContentText("正在播放直播...")
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    /**
     * 检查应用是否在前台
     */
    private boolean isAppInForeground() {
        android.app.ActivityManager activityManager =
            (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // A missing service or process list counts as background, which makes the expand paths
        // launch MainActivity.
        if (activityManager == null) {
            return false;
        }

        List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses =
            activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        String packageName = getPackageName();
        for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process named after the package at IMPORTANCE_FOREGROUND counts; a visible
            // but not foreground app, or the app's other processes, count as background.
            if (appProcess.importance ==
                android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新位置和尺寸
     */
    public void updatePosition(float newX, float newY, int newWidth, int newHeight) {
        // Ignored when no window is attached. The values are in dp and are converted the same way
        // as for the initial layout.
        if (floatingView != null && floatingView.getParent() != null) {
            // 更新窗口参数
            params.x = dpToPx(newX);
            params.y = dpToPx(newY);
            params.width = dpToPx(newWidth);
            params.height = dpToPx(newHeight);

            // 应用更新
            windowManager.updateViewLayout(floatingView, params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and removes the window even if hideFloatingWindow never ran, for
        // example when the service is stopped through stopService.
        stopLivePlayer();
        if (floatingView != null) {
            try {
                windowManager.removeView(floatingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            floatingView = null;
        }
    }

    /**
     * Binder
     */
    public class FloatingBinder extends android.os.Binder {
        public FloatingWindowService getService() {
            // Hands the bound client this service instance, so the plugin calls its methods
            // directly.
            return FloatingWindowService.this;
        }
    }

    public void setListener(OnFloatingWindowListener listener) {
        // Replaces any previous listener; the plugin sets one on each connection.
        this.listener = listener;
    }
}
