/*
 * Opens About from the main menu and checks that fire and down keep it on menu state 2. The right
 * soft key must return to the main menu with About still selected.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 14: About shows the credits until back. */
public class AboutTest extends GameHarness {
    @Test
    public void aboutShowsTheCreditsUntilBack() {
        toMainMenu();
        choose(6);
        assertEquals(2, menuState());
        press(FIRE);
        press(DOWN);
        assertEquals(2, menuState());
        press(RIGHT_SOFT);
        assertEquals(0, menuState());
        assertEquals("About", Resources.menuItems[MenuScreen.selectedIndex]);
    }
}
