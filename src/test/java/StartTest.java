/*
 * Checks that the splash screen ignores a FIRE press made too early. Reaching the main menu then
 * creates the match handler and puts the cursor on index 1. Setting 8 keeps its default of 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Job 1: the splash screen, then the main menu. */
public class StartTest extends GameHarness {
    @Test
    public void splashTakesAKeyFromItsFifthFrameThenOpensTheMenu() {
        // Pressed during the first frames, before the splash accepts keys.
        press(FIRE);
        assertNull("a key before the fifth frame is ignored", GameMidlet.handler);
        assertFalse(GameCanvas.isScreen(GameMidlet.manager));
        toMainMenu();
        assertNotNull("the match screen is made", GameMidlet.handler);
        assertEquals("the cursor is on New game", 1, MenuScreen.selectedIndex);
        assertEquals("defaults where nothing was saved", 1, SaveData.getSetting(8));
    }
}
