/*
 * Inflates the floating-window layout through its generated binding and checks that the root is
 * the floating container, that btn_close is found by id, that both buttons show bitmap images,
 * that bind() on the root works, and that two icon resources resolve.
 */
package com.norvatro.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;

import com.norvatro.app.databinding.LayoutFloatingWindowBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void bindingInflatesTheWindowAndIconsResolve() {
        Context context = RuntimeEnvironment.getApplication();
        LayoutFloatingWindowBinding binding = LayoutFloatingWindowBinding.inflate(LayoutInflater.from(context));
        // assertSame rather than assertEquals, because the field must be the very view the root
        // holds.
        assertSame(binding.getRoot(), binding.floatingContainer);
        assertSame(binding.btnClose, binding.getRoot().findViewById(R.id.btn_close));
        // Each button shows an image that carries its word.
        assertTrue(binding.btnClose.getDrawable() instanceof BitmapDrawable);
        assertTrue(binding.btnExpand.getDrawable() instanceof BitmapDrawable);
        assertNotNull(binding.touchOverlay);
        assertNotNull(binding.videoContainer);
        assertNotNull(LayoutFloatingWindowBinding.bind(binding.getRoot()).btnExpand);

        assertNotNull(context.getDrawable(R.mipmap.grade_shortcut));
        assertNotNull(context.getDrawable(R.drawable.push_small));
    }
}
