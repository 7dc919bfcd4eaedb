import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Game Canvas class
public final class GameCanvas extends Canvas implements Runnable {
    // Current game screen object
    private static GameScreen screen;

    // Current GameCanvas object
    public static GameCanvas instance;

    // Vector of all pressed keys
    public static final Vector pressedKeys = new Vector();
    /**
     * Press and release events are held here until GameScreen.renderFrame reads them; pollers take
     * the newest entry first.
     */
    private static final Vector pressedQueue = new Vector();
    private static final Vector releasedQueue = new Vector();

    // Main GameMidlet object for game
    public static GameMidlet midlet;

    /**
     * True means drawing is blocked; only resume() clears it, and suspend() blocks drawing again.
     */
    private static boolean stopped = true;
    private static long startTime = System.currentTimeMillis();
    private final Font font = GameScreen.boldFont;
    public static boolean paused = false;

    // Constructor
    public GameCanvas(GameMidlet midlet) {
        GameCanvas.midlet = midlet;
        GameCanvas.instance = this;
        super.setFullScreenMode(true);
    }

    // Called when canvas is visible
    public final void showNotify() {
    }

    public final void hideNotify() {
        // Hiding the canvas pauses the game, and only key code 21 resumes it.
        paused = true;
    }

    // Called when a key is pressed
    public final void keyPressed(int keyCode) {
        // Make negative key codes positive
        if (keyCode < 0) {
            // Negative key codes are folded into positive values, so a negative code and its
            // positive twin are treated as the same key.
            keyCode = -keyCode;
        }

        // Key 21 resumes from pause
        if (paused) {
            if (keyCode == 21) {
                paused = false;
            }
        }

        // Ignore characters while paused
        if (paused) {
            return;
        }

        // The star key flips setting 1 between 0 and 1 and stops the current sound.
        if (keyCode == '*') {
            SoundPlayer.stop(); // Stop any playing sounds
            SaveData.setSetting(1, SaveData.getSetting(1) == 1 ? 0 : 1);
        }

        // Ignore keys already held or queued
        if (pressedKeys.contains(new Integer(keyCode)) || pressedQueue.contains(new Integer(keyCode))) {
            return;
        }

        // Add character to vector and queue it
        pressedKeys.addElement(new Integer(keyCode));
        pressedQueue.addElement(new Integer(keyCode));

        // If more than 10 presses build up, the whole queue is dropped instead of only the oldest
        // entries.
        if (pressedQueue.size() > 10) {
            pressedQueue.removeAllElements();
        }
    }

    // Called when a key is released
    public final void keyReleased(int keyCode) {
        // Make negative key codes positive
        if (keyCode < 0) {
            keyCode = -keyCode;
        }

        // Ignore characters while paused
        if (paused) {
            // A release while paused is not queued, but the key no longer counts as held.
            pressedKeys.removeElement(new Integer(keyCode));
            return;
        }

        // Remove character from vector and queue it
        pressedKeys.removeElement(new Integer(keyCode));
        releasedQueue.addElement(new Integer(keyCode));
        if (releasedQueue.size() > 10) {
            releasedQueue.removeAllElements();
        }
    }

    // Called for repeated keys
    public final void keyRepeated(int keyCode) {

        // Ignore characters while paused
        if (paused) {
            return;
        }
    }

    // Sets the current screen
    public static void setScreen(GameScreen screen) {
        GameCanvas.screen = screen;
    }

    public static boolean isScreen(GameScreen candidate) {
        if (candidate == screen) {
            return true;
        }
        return false;
    }

    // Updates and draws current screen to the canvas
    public final void paint(Graphics g) {
        if (paused) {
            // Pause screen
            g.setClip(0, 0, 176, 204);
            g.setColor(170);
            g.fillRect(0, 0, 176, 204);
            g.setColor(0xFFFFFF);
            g.setFont(GameScreen.largeBoldFont);
            g.drawString(Resources.menuLabels[11], 88 - g.getFont().stringWidth(Resources.menuLabels[11]) / 2, 102, 20);
            g.setColor(0x8888AA);
            g.setFont(GameScreen.boldFont);
            g.drawString(Resources.menuLabels[18], 1, 210 - 7, 36);
            repaint();

            return;
        }

        try {
            // Skip rendering until the loop thread has started
            if (stopped) {
                // Blocks drawing until resume() has started the loop thread.
                return;
            }
            // The time check is always true unless the clock moves backwards, so in practice only
            // a set screen matters.
            if ((System.currentTimeMillis() - startTime >= 0L) && (screen != null)) {
                screen.renderFrame(g);
            }
            g.setColor(0xFFFFFF);
            g.setFont(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void suspend() {
        stopped = true;
    }

    // Repaint loop thread; restarts itself on error
    public final void run() {
        try {
            while (true) {
                // Repaints and flushes about every 25 ms while holding the lock on this canvas.
                synchronized (this) {
                    repaint();
                    this.serviceRepaints();
                    Thread.yield();
                    Thread.sleep(25L);
                }
            }
        } catch (Exception ex) {
            // An exception ends this loop and starts a new thread on the same canvas.
            resume();
        }
    }

    // New thread startup and repaint cycle
    public final void resume() {
        stopped = false;
        (new Thread(this)).start();
    }

    public static boolean hasPressedKey() {
        if (pressedQueue.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasReleasedKey() {
        if (releasedQueue.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static int pollPressedKey() {
        // Takes the newest queued press; it throws if the queue is empty, so check hasPressedKey
        // first.
        int i = ((Integer) pressedQueue.lastElement()).intValue();
        // removeElement drops the first equal Integer, so with duplicates it may remove a
        // different entry than the one just read.
        pressedQueue.removeElement(pressedQueue.lastElement());
        pressedQueue.trimToSize();
        return i;
    }

    public static int pollReleasedKey() {
        int i = ((Integer) releasedQueue.lastElement()).intValue();
        releasedQueue.removeElement(releasedQueue.lastElement());
        return i;
    }

    public static void clearKeys() {
        pressedKeys.removeAllElements();
        pressedQueue.removeAllElements();
        releasedQueue.removeAllElements();
    }
}
