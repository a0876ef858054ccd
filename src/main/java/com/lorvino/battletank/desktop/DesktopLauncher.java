/*
 * Starts the game in an 800 by 480 LWJGL3 desktop window, handing BattleTank a DesktopIAPManager,
 * DesktopAchievementsManager and DesktopSocialShareManager.
 */
package com.lorvino.battletank.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.lorvino.battletank.BattleTank;

public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Battle Tank");
		config.setWindowedMode(800, 480);
		new Lwjgl3Application(new BattleTank(new DesktopIAPManager(), new DesktopAchievementsManager(),
				new DesktopSocialShareManager()), config);
	}
}
