import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Abstract game screen class
public abstract class GameScreen {
    // Frequently used fonts
    public static final Font plainFont = Font.getFont(
            Font.FACE_SYSTEM,
            Font.STYLE_PLAIN,
            Font.SIZE_SMALL);
    public static final Font smallBoldFont = Font.getFont(
            Font.FACE_SYSTEM,
            Font.STYLE_BOLD,
            Font.SIZE_MEDIUM);
    public static final Font largeBoldFont = Font.getFont(
            Font.FACE_SYSTEM,
            Font.STYLE_BOLD,
            Font.SIZE_LARGE);
    public static final Font boldFont = Font.getFont(
            Font.FACE_SYSTEM,
            Font.STYLE_BOLD,
            Font.SIZE_SMALL);

    // Last time the screen was updates
    private long lastUpdate = System.currentTimeMillis();

    // Current time stored for performance reasons
    private long now;

    // The speed of the world based on its update speed ("loop interval")
    public long frameDelay = 10;

    public boolean paused = false;

    // Method for changing screen
    public final void changeScreen(GameScreen screen) {
        // The new screen is unpaused and entered before it becomes current, and the old screen
        // stops rendering.
        screen.paused = false;
        paused = true;
        screen.onEnter();
        GameCanvas.setScreen(screen);
        GameCanvas.instance.serviceRepaints();
    }

    // Method called when a key is pressed
    public void onKeyTapped(int keyCode) {
    }

    public void onEnter() {
    }

    // Method called when a key is held
    public void onKeyHeld(int keyCode) {
    }

    // Renew the screen
    public final void renderFrame(Graphics g) {
        // A paused screen draws nothing, so the canvas keeps whatever was drawn last.
        if (paused) {
            return;
        }


        now = System.currentTimeMillis();

        // Wait until the frame delay has passed
        if ((now - lastUpdate) < frameDelay) {
            return;
        }
        // Call onKeyTapped method if a key was pressed
        if (GameCanvas.hasPressedKey()) {
            // Handles at most one press and one release per frame; the rest wait for later frames.
            onKeyTapped(pollPressed());
        }

        // Discard a released key
        if (GameCanvas.hasReleasedKey()) {
            pollReleased();
        }

        // Call onKeyHeld method for all held keys
        for (int i = 0; i < GameCanvas.pressedKeys.size(); i++) {
            onKeyHeld(((Integer) GameCanvas.pressedKeys.elementAt(i)).intValue());
        }

        // Save current time as last update time
        lastUpdate = now;

        // Draw current frame
        drawFrame(g);
    }

    public abstract void drawFrame(Graphics g);

    // Helper methods for customized GameCanvas class input system
    private static int pollPressed() {
        return GameCanvas.pollPressedKey();
    }

    private static int pollReleased() {
        return GameCanvas.pollReleasedKey();
    }

}
