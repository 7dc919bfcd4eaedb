/*
 * Stores profile backups and starts New game twice. The first game must take its mode and
 * countries from the profile. The second must replace an opponent that matches the player's own
 * country or kit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** Job 4: New game as a single match, from the profile. */
public class SingleMatchTest extends GameHarness {
    /**
     * Opens New game from the main menu and returns once the match handler is the screen on
     * display.
     */
    private static void newGame() {
        toMainMenu();
        choose(1);
        await("the match", () -> GameCanvas.isScreen(GameMidlet.handler));
    }

    @Test
    public void playsTheProfilesTeamsAndNeverYourOwnAgainstYou() {
        toMainMenu();
        // Pairs of backup index and value: 3 the match mode, 6 the home country, 10 the opponent,
        // and 7 and 11 the values set here as kits.
        int[][] profile = {{3, 0}, {6, 16}, {7, 3}, {10, 29}, {11, 4}};
        for (int[] p : profile) {
            SaveData.setBackup(p[0], p[1]);
        }
        newGame();
        assertEquals(3, Effects.matchMode);
        assertEquals(16, Effects.homeCountry);
        assertEquals(29, Effects.awayCountry);

        // The opponent now equals home country 16, and its kit value 3 equals the one stored at
        // index 7.
        SaveData.setBackup(10, 16);
        SaveData.setBackup(11, 3);
        newGame();
        assertNotEquals("the CPU never plays your country", 16, Effects.awayCountry);
        // The replacement opponent is written back into setting 10.
        assertEquals(Effects.awayCountry, SaveData.getSetting(10));
        assertNotEquals("nor wears your kit", 3, Effects.players[10].kitIndex);
    }
}
