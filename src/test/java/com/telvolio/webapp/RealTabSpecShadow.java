package com.telvolio.webapp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the real TabHost.TabSpec run, as RealTabHostShadow does for TabHost. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
