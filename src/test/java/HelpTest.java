/*
 * Opens Help and checks that its lines wrap and scroll, that it switches to the controls page and
 * back, and that it returns to the menu with Help selected.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 13: Help wraps its text to the screen, scrolls, and switches to the controls. */
public class HelpTest extends GameHarness {
    @Test
    public void helpWrapsScrollsAndSwitchesToTheControls() {
        toMainMenu();
        choose(5);
        assertEquals(1, menuState());
        String[] lines = MenuScreen.pageLines;
        assertTrue(lines.length > 6);
        for (String line : lines) {
            // Each line is measured in the bold font without its last character and must stay
            // under 135 pixels.
            assertTrue(line, GameScreen.boldFont.stringWidth(line.substring(0, line.length() - 1)) < 135);
        }
        // Comparing with all whitespace removed checks that wrapping neither drops nor adds text,
        // wherever it broke the lines.
        assertEquals(Resources.helpText.replaceAll("\\s", ""), String.join("", lines).replaceAll("\\s", ""));

        press(UP);
        assertEquals(0, MenuScreen.selectedIndex);
        for (int i = 0; i < lines.length; i++) {
            press(DOWN);
        }
        // The cursor stops at lines.length - 6 so that six lines stay on screen; with 10 lines it
        // stops at 4, and one up press then gives 3.
        assertEquals("the last page stays full", lines.length - 6, MenuScreen.selectedIndex);
        press(UP);
        assertEquals(lines.length - 7, MenuScreen.selectedIndex);

        press(LEFT_SOFT);
        assertArrayEquals(Resources.controlsText, MenuScreen.pageLines);
        assertEquals(0, MenuScreen.selectedIndex);
        press(LEFT_SOFT);
        assertArrayEquals(lines, MenuScreen.pageLines);

        press(RIGHT_SOFT);
        assertEquals(0, menuState());
        assertEquals("Help", Resources.menuItems[MenuScreen.selectedIndex]);
    }
}
