/*
 * Checks that the menu cursor wraps both ways over seven entries when there is no match, and over
 * eight once a Fast Start match has been left.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 2: the main menu wraps, and shows Continue only when there is a match to go back to. */
public class MainMenuTest extends GameHarness {
    @Test
    public void cursorWrapsAndContinueShowsOnlyWithAMatch() {
        toMainMenu();
        // selectedIndex indexes Resources.menuItems, where Continue is 0. With seven entries
        // shown, the cursor wraps from Exit down to 1, New game, skipping 0.
        assertEquals(7, ((String[]) get(MenuScreen.class, null, "items")).length);
        press(UP);
        assertEquals("Exit", Resources.menuItems[MenuScreen.selectedIndex]);
        press(DOWN);
        assertEquals("New game", Resources.menuItems[MenuScreen.selectedIndex]);
        press(DOWN);
        press(UP);
        assertEquals(1, MenuScreen.selectedIndex);

        fastStart();
        press(RIGHT_SOFT);
        assertEquals(8, ((String[]) get(MenuScreen.class, null, "items")).length);
        assertEquals("Continue", Resources.menuItems[MenuScreen.selectedIndex]);
        press(UP);
        // With Continue shown, the cursor runs over 0 to 7: up from 0 gives 7, and down from 7
        // gives 0.
        assertEquals(7, MenuScreen.selectedIndex);
        press(DOWN);
        assertEquals(0, MenuScreen.selectedIndex);
    }
}
