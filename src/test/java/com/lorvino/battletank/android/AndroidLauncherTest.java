package com.lorvino.battletank.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.plus.PlusOneButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

	@Test
	public void launch() {
		long t = System.currentTimeMillis();
		ActivityController<AndroidLauncher> c = Robolectric.buildActivity(AndroidLauncher.class).setup();
		System.out.println("setup " + (System.currentTimeMillis() - t));
		AndroidLauncher a = c.get();
		RelativeLayout layout = (RelativeLayout) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println(layout.getChildAt(0) + " " + layout.getChildAt(1));
		a.updateIAPStatus(true);
		t = System.currentTimeMillis();
		c.pause().resume();
		System.out.println("pause/resume " + (System.currentTimeMillis() - t));
		t = System.currentTimeMillis();
		c.recreate();
		System.out.println("recreate " + (System.currentTimeMillis() - t));
	}
}
