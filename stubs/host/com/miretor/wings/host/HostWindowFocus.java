package com.miretor.wings.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The window manager's part that Robolectric leaves out: a resumed activity's window has the input
 * focus (Robolectric gives a window focus only when a test asks for it).
 */
@Implements(Activity.class)
public class HostWindowFocus extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    protected boolean hasWindowFocus() {
        return activity.isResumed();
    }
}
