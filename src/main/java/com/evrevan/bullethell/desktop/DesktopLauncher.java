/*
 * Starts the game on the LWJGL3 desktop backend; the window settings come from configuration(),
 * which tests reuse to open the same window.
 */
package com.evrevan.bullethell.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.evrevan.bullethell.BulletHellGame;

public class DesktopLauncher {
	public static void main(String[] args) {
		// The constructor runs the loop and returns only when the window closes.
		new Lwjgl3Application(new BulletHellGame(), configuration());
	}

	/**
	 * The window is a fixed 800×600, the view that PlaneScreen and PlayerPlane map the pointer to.
	 */
	public static Lwjgl3ApplicationConfiguration configuration() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Bullet Hell");
		config.setWindowedMode(800, 600);
		config.setResizable(false);
		return config;
	}
}
