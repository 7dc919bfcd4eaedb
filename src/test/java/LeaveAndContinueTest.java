/*
 * Starts Fast Start, sets the home score to 2 through reflection, leaves with the right soft key
 * and returns with Continue. The menu must show Continue, with the cursor on it. The resumed match
 * must keep its mode, both countries and the score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: the right soft key leaves a match, and Continue goes back to it. */
public class LeaveAndContinueTest extends GameHarness {
    @Test
    public void continueReturnsToTheSameMatch() {
        fastStart();
        setEffects("homeScore", 2);
        int first = Effects.homeCountry, second = Effects.awayCountry;
        press(RIGHT_SOFT);
        assertTrue(GameCanvas.isScreen(GameMidlet.manager));
        assertFalse(MenuScreen.skipFirst);
        assertEquals("the cursor is on Continue", 0, MenuScreen.selectedIndex);
        press(FIRE);
        assertTrue(GameCanvas.isScreen(GameMidlet.handler));
        assertEquals(4, Effects.matchMode);
        assertEquals(first, Effects.homeCountry);
        assertEquals(second, Effects.awayCountry);
        assertEquals(2, effects("homeScore"));
    }
}
