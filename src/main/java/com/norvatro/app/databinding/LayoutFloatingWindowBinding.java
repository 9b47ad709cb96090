/*
 * Binds the floating-window layout to typed view fields. inflate creates the view tree from
 * layout_floating_window and passes it to bind, which looks up each required child by ID and
 * builds the holder. The root view itself is also exposed as floatingContainer, so the root must
 * be a FrameLayout. If any required child lookup returns null, bind throws a NullPointerException
 * naming that ID's resource instead of returning a partial binding.
 */
package com.norvatro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvatro.app.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 悬浮窗布局
 */
public final class LayoutFloatingWindowBinding implements ViewBinding {
  /**
   * Root of the inflated layout; the same object is also exposed as floatingContainer.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnExpand;

  @NonNull
  public final FrameLayout floatingContainer;

  @NonNull
  public final View touchOverlay;

  @NonNull
  public final FrameLayout videoContainer;

  private LayoutFloatingWindowBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull ImageView btnExpand, @NonNull FrameLayout floatingContainer,
      @NonNull View touchOverlay, @NonNull FrameLayout videoContainer) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnExpand = btnExpand;
    this.floatingContainer = floatingContainer;
    this.touchOverlay = touchOverlay;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFloatingWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFloatingWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attaching false lets the root get layout params generated from that
    // parent; the view is then added by hand only when requested.
    View root = inflater.inflate(R.layout.layout_floating_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFloatingWindowBinding bind(@NonNull View rootView) {
    // id holds the ID of the lookup in progress, so after a break out of the labelled block it
    // still names the view that was not found.
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_expand;
      ImageView btnExpand = ViewBindings.findChildViewById(rootView, id);
      if (btnExpand == null) {
        break missingId;
      }

      // No lookup here: the root is cast directly, so a root that is not a FrameLayout throws
      // ClassCastException.
      FrameLayout floatingContainer = (FrameLayout) rootView;

      id = R.id.touch_overlay;
      View touchOverlay = ViewBindings.findChildViewById(rootView, id);
      if (touchOverlay == null) {
        break missingId;
      }

      id = R.id.video_container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      return new LayoutFloatingWindowBinding((FrameLayout) rootView, btnClose, btnExpand,
          floatingContainer, touchOverlay, videoContainer);
    }
    // Reached only through a break; the numeric ID is resolved to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
