/*
 * Runs the startup splash: each frame draws the current logo and advances a counter that drives
 * one-off steps. Menu images load on frame 2, the logo swaps on frame 5 and the intro sound starts
 * on frame 8. From frame 5 a Start prompt blinks black and white, and a key then calls
 * changeScreen with GameMidlet.manager, reloads sounds 1 to 4 and creates the Effects handler.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends GameScreen {
	 
	private final GameMidlet midlet;
	private int frameCount = 0; 
	private Image logoImage;

	public SplashScreen(GameMidlet midlet) {
		super();
		frameDelay = 600L;
		this.logoImage = Resources.loadImage("/im/logo1.png"); 
		this.midlet = midlet;
	}

	public final void onKeyTapped(int keyCode) {
		if (frameCount >= 5) {
			changeScreen(GameMidlet.manager);  
			frameDelay = 0L; 
			SoundPlayer.preload(1);
			SoundPlayer.preload(2);
			SoundPlayer.preload(3);
			SoundPlayer.preload(4); 
			GameMidlet.handler = new Effects();
			GameCanvas.clearKeys();
			logoImage = null;
		}
	}

	public final void drawFrame(Graphics graphics) { 
		if (logoImage != null) {
			graphics.drawImage(logoImage, 0, 0, 20);
		}
		// Wrapping to 21 keeps the counter bounded and above 5, so the prompt and key handling
		// stay active.
		if (frameCount == 20000) {
			frameCount = 21;
		}

		++frameCount;
		if (frameCount == 2) {
			MenuScreen.loadImages();
		}
 
		if (frameCount == 5) {
			GameCanvas.instance.serviceRepaints();
			logoImage = null;
			System.gc();
			logoImage = Resources.loadImage("/im/logo2.png"); 
		} else if (frameCount >= 5) {
			if (frameCount % 2 == 0) {
				graphics.setColor(0x000000);
			} else {
				graphics.setColor(0xffffff);
			}

			graphics.setFont(boldFont);
			graphics.drawString("Start", 88, 194, 33);
		}

		if (frameCount == 7) {
			return;
		}

		if (frameCount == 8) {
			SoundPlayer.play(0);
		} 
	}
}
