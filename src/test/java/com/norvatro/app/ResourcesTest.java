package com.norvatro.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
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
        assertSame(binding.getRoot(), binding.floatingContainer);
        assertSame(binding.btnClose, binding.getRoot().findViewById(R.id.btn_close));
        assertNotNull(binding.btnClose.getDrawable());
        assertNotNull(binding.btnExpand.getDrawable());
        assertNotNull(binding.touchOverlay);
        assertNotNull(binding.videoContainer);
        assertNotNull(LayoutFloatingWindowBinding.bind(binding.getRoot()).btnExpand);

        assertNotNull(context.getDrawable(R.mipmap.grade_shortcut));
        assertNotNull(context.getDrawable(R.drawable.push_small));
    }
}
