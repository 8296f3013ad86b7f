package com.telvolio.webapp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's fake TabHost with no methods, so the real TabHost builds its tab views and switches. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
