/*
 * Pauses a running Fast Start through pauseApp and then through hideNotify. While paused, every
 * key but the left soft key must be dropped, no frame may run and setting 1 must read 0. The left
 * soft key must then resume play. A second test checks that a key released during the pause is no
 * longer held afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: the host pausing the MIDlet, or hiding the canvas, shows the pause screen. */
public class PauseTest extends GameHarness {
    private static void onlyTheLeftSoftKeyResumes() {
        assertTrue(GameCanvas.paused);
        long frame = effects("frameCounter");
        for (int key : new int[] {FIRE, RIGHT_SOFT, UP, '*'}) {
            GameCanvas.instance.keyPressed(key);
            GameCanvas.instance.keyReleased(key);
            assertFalse("key " + key + " is ignored", GameCanvas.hasPressedKey());
        }
        // 200 ms would be enough to run frames if the loop were going, so frameCounter must not
        // move.
        sleep(200);
        assertEquals("the match stands still", frame, effects("frameCounter"));
        assertEquals(0, SaveData.getSetting(1));
        press(LEFT_SOFT);
        assertFalse(GameCanvas.paused);
        await("the match to go on", () -> effects("frameCounter") > frame);
    }

    @Test
    public void pauseAppAndHideNotifyPauseUntilTheLeftSoftKey() {
        fastStart();
        ((GameMidlet) GameMidlet.midlet).pauseApp();
        onlyTheLeftSoftKeyResumes();
        GameCanvas.instance.hideNotify();
        onlyTheLeftSoftKeyResumes();
    }

    @Test
    public void aKeyLetGoDuringThePauseIsNoLongerHeld() {
        fastStart();
        // Up is pressed before the pause and released during it, and after the left soft key
        // resumes play it must be gone from pressedKeys.
        GameCanvas.instance.keyPressed(UP);
        GameCanvas.instance.hideNotify();
        GameCanvas.instance.keyReleased(UP);
        press(LEFT_SOFT);
        assertFalse("up let go in the pause", GameCanvas.pressedKeys.contains(new Integer(UP)));
    }
}
