import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;

/**
 * Starts the real MIDlet in MicroEmulator, in-process and headless, and drives it with the
 * Motorola key codes the game reads. All game state is static, so each test class gets its own
 * JVM (Surefire reuseForks=false).
 */
public abstract class GameHarness {
    /**
     * Key codes as the game reads them; digit keys are their char codes, e.g. 51 for '3'.
     */
    static final int FIRE = 20, LEFT_SOFT = 21, RIGHT_SOFT = 22, UP = 1, DOWN = 6, LEFT = 2, RIGHT = 5;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // The record store lives in memory, so no saves carry over from one test JVM to the next.
        start("memory");
    }

    /** Starts the MIDlet with the given record store: memory, or file in MicroEmulator's home. */
    static void start(String recordStore) {
        // The tests read the MIDlet's static fields directly, so it runs on the system class
        // loader.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", recordStore, "GameMidlet"});
        // Polls until the canvas has been made.
        await("the canvas", () -> GameCanvas.instance != null);
    }

    static void await(String what, BooleanSupplier ok) {
        // Every wait fails after 20 s instead of hanging the build, polling every 5 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!ok.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(5);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Presses and releases a key, and returns once the frame that took it has been painted. */
    static void press(int key) {
        GameCanvas.instance.keyPressed(key);
        GameCanvas.instance.keyReleased(key);
        // Taken once hasPressedKey() turns false; serviceRepaints then waits out the paint of that
        // frame.
        await("key " + key + " to be taken", () -> !GameCanvas.hasPressedKey());
        GameCanvas.instance.serviceRepaints();
    }

    /**
     * Stops the canvas loop from running frames, once the frame it is painting has ended; the test
     * then runs the match's frames itself, one by one.
     */
    static void hold() {
        // Only marks the loop to stop; a frame under way still ends, hence the repaint below.
        GameCanvas.suspend();
        // Returns once a paint asked for now has ended, and with it any paint under way.
        GameCanvas.instance.repaint();
        GameCanvas.instance.serviceRepaints();
    }

    /** Lets the canvas loop that is already running draw frames again (resume() would start another). */
    static void letRun() {
        try {
            // Must run after any test that called hold(), or the next test in the class gets no
            // frames.
            field(GameCanvas.class, "stopped").setBoolean(null, false);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Goes to the main menu from the splash screen or a match. */
    static void toMainMenu() {
        await("the main menu", () -> {
            // Done only once the menu has been set up and a match handler exists.
            if (GameCanvas.isScreen(GameMidlet.manager)) {
                return MenuScreen.initialized && GameMidlet.handler != null;
            }
            // Presses only when no earlier key is pending, so keys do not stack while the screen
            // changes.
            if (!GameCanvas.hasPressedKey()) {
                // In a match the right soft key leaves it; on any other screen fire moves on.
                int key = GameCanvas.isScreen(GameMidlet.handler) ? RIGHT_SOFT : FIRE;
                GameCanvas.instance.keyPressed(key);
                GameCanvas.instance.keyReleased(key);
            }
            return false;
        });
        // Waits for the menu's paint before the test reads it.
        GameCanvas.instance.serviceRepaints();
    }

    /** Moves the main menu cursor to the given entry and selects it. */
    static void choose(int entry) {
        // Down wraps round the list, so any entry in range is reached.
        while (MenuScreen.selectedIndex != entry) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Starts a Fast Start match from wherever the game is. */
    static void fastStart() {
        toMainMenu();
        choose(2);
        await("the match", () -> GameCanvas.isScreen(GameMidlet.handler));
    }

    private static Graphics graphics;

    /** Runs n frames of the match, after hold(). */
    static void frames(int n) {
        if (graphics == null) {
            // Made once and reused for every frame.
            graphics = Image.createImage(176, 204).getGraphics();
        }
        for (int i = 0; i < n; i++) {
            // Runs the match's own frame code on the test thread.
            GameMidlet.handler.renderFrame(graphics);
        }
    }

    /** Runs match frames until the condition holds, at most max of them. */
    static void framesUntil(String what, int max, BooleanSupplier ok) {
        // Checks before each frame, so no frame runs if ok already holds; fails after max frames.
        for (int i = 0; !ok.getAsBoolean(); i++) {
            if (i == max) {
                fail("no " + what + " after " + max + " frames");
            }
            frames(1);
        }
    }

    /** Taps a key in a match and runs the frame that takes it. */
    static void tap(int key) {
        // Unlike press(), nothing waits on the canvas loop, which hold() has stopped.
        GameCanvas.instance.keyPressed(key);
        GameCanvas.instance.keyReleased(key);
        frames(1);
    }

    /** Leaves a match that has ended with fire, after hold(); no match is left to continue. */
    static void backToTheMenu() {
        // One fire per frame, up to ten, until the menu shows.
        framesUntil("the menu", 10, () -> {
            tap(FIRE);
            return GameCanvas.isScreen(GameMidlet.manager);
        });
        // An ended match leaves no Continue entry.
        assertTrue("Continue is hidden", MenuScreen.skipFirst);
    }

    /** Dismisses the match's messages with fire, after hold(). */
    static void dismissMessages() {
        // Each fire takes the head of the queue off; -1 means the queue is empty.
        while (message() != -1) {
            tap(FIRE);
        }
    }

    /** Gives the ball to your controlled player in open play, after hold(). */
    static int holdBall() {
        int holder = Effects.homeControlled;
        // Forces open play, state 1, whatever stoppage the match was in.
        Effects.ball.setTarget(holder);
        Effects.gameState = 1;
        frames(1);
        return holder;
    }

    /** Lets the second half run out at the given score, after hold(). */
    static void fullTime(int home, int away) {
        dismissMessages();
        holdBall();
        // Marks the first half as done, so running out of time ends the match, not the half.
        setEffects("halfTimeDone", 1);
        setEffects("homeScore", home);
        setEffects("awayScore", away);
        // One second past the half's length, e.g. 61000 ms for a 60-second half.
        setEffects("elapsedMs", (effects("matchSeconds") + 1) * 1000);
        frames(1);
    }

    /** The message the match shows now, or -1. */
    static int message() {
        Vector queue = (Vector) get(Effects.class, null, "messageQueue");
        // Each queued message is a long[] whose first element is the text index.
        return queue.isEmpty() ? -1 : (int) ((long[]) queue.firstElement())[0];
    }

    /** Reads a private static number of Effects, the way the game keeps it. */
    static long effects(String name) {
        // Number covers both the int and the long fields.
        return ((Number) get(Effects.class, null, name)).longValue();
    }

    static void setEffects(String name, long value) {
        try {
            Field f = field(Effects.class, name);
            // Effects keeps some counters as long and others as int; int fields get the value
            // narrowed.
            if (f.getType() == long.class) {
                f.setLong(null, value);
            } else {
                f.setInt(null, (int) value);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Reads a private field of the game. */
    static Object get(Class<?> type, Object owner, String name) {
        try {
            return field(type, name).get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The main menu's state: 0 main, 1 help, 2 about, 3 profile, 4 settings, 5 and 7 teams, 8 a list. */
    static int menuState() {
        // An instance field of the manager, unlike the static menu fields.
        return (Integer) get(MenuScreen.class, GameMidlet.manager, "menuState");
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that class, not inherited ones.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
