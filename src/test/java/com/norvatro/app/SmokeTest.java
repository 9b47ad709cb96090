package com.norvatro.app;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyStore;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void keystore() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getFlutterEngine());
        System.out.println("R app_name " + activity.getString(R.string.app_name));
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            System.out.println("KEYSTORE OK " + ks.getProvider());
        } catch (Exception e) {
            System.out.println("KEYSTORE FAIL " + e);
        }
        for (java.security.Provider p : java.security.Security.getProviders()) System.out.println("PROV " + p.getName());
    }
}
