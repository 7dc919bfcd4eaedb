/*
 * Starts Fast Start from the menu and checks the match mode, the 60-second halves, and different
 * countries and kits on each side. It also checks that the match opens in state 9, labelled
 * kick-off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** Job 3: Fast Start plays random teams over one-minute halves. */
public class FastStartTest extends GameHarness {
    @Test
    public void startsAOneMinuteMatchOfTwoRandomTeams() {
        fastStart();
        assertEquals(4, Effects.matchMode);
        assertEquals(60, effects("matchSeconds"));
        assertNotEquals(Effects.homeCountry, Effects.awayCountry);
        assertNotEquals(effects("homeKit"), effects("awayKit"));
        assertEquals("kick-off", 9, Effects.gameState);
    }
}
