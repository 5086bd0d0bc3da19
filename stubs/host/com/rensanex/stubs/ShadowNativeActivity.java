// Stand-in for the host's part of NativeActivity.onCreate, which Robolectric cannot run (it casts the
// class loader to BaseDexClassLoader to find the native library). It loads no native code and hands
// on to Activity.onCreate. Registered as shadows= in robolectric.properties.
package com.rensanex.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

    @RealObject
    private NativeActivity realNativeActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike NativeActivity.onCreate, which also takes the window's surface and input queue,
        // this leaves the window as a plain Activity's.
        reflector(ActivityReflector.class, realNativeActivity).onCreate(savedInstanceState);
    }

    @ForType(value = Activity.class, direct = true)
    interface ActivityReflector {
        void onCreate(Bundle savedInstanceState);
    }
}
