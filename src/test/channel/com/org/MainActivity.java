package com.org;

import android.app.Activity;

/** The game's main Activity in a channel package: its presence makes FusionUtil.isChannelSdk true. */
public class MainActivity extends Activity {
}
