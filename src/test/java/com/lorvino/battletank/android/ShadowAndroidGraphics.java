package com.lorvino.battletank.android;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the device's GPU: Robolectric has no EGL to report OpenGL ES 2.0 support. */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		// Always true, so every launch in these tests takes the OpenGL ES 2.0 path.
		return true;
	}
}
