/*
 * Walks the profile menus with pick, which makes a number of down presses and then fire, and
 * leaves each sub-menu with the right soft key. On the way it checks that the CPU lists leave out
 * your country and teamData[1][2]. It then reads the stored backup entries and settings, and
 * starts a new game to see country 5 play country 6 with kits 2 and 3, formation 3 and 300-second
 * halves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

/** Job 10: the profile is stored, and the next new game plays it. */
public class ProfileTest extends GameHarness {
    /** Moves down some entries and selects. */
    private static void pick(int downs) {
        for (int i = 0; i < downs; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    private static String[] list() {
        return (String[]) get(MenuScreen.class, null, "subItems");
    }

    @Test
    public void profileIsStoredAndUsedByTheNextNewGame() {
        toMainMenu();
        choose(3);
        pick(0);
        pick(0);
        pick(5);
        pick(1);
        pick(2);
        pick(1);
        pick(1);
        pick(1);
        pick(3);
        press(RIGHT_SOFT);
        pick(1);
        pick(0);
        // The list has one entry fewer than teamData[0] because your country, index 5, is left
        // out.
        assertEquals(Resources.teamData[0].length - 1, list().length);
        assertFalse("the CPU list leaves out your country", Arrays.asList(list()).contains(Resources.teamData[0][5]));
        pick(5);
        pick(1);
        assertFalse(Arrays.asList(list()).contains(Resources.teamData[1][2]));
        pick(2);
        press(RIGHT_SOFT);
        pick(1);
        pick(0);
        pick(1);
        pick(3);
        press(RIGHT_SOFT);
        assertEquals(0, menuState());

        // Pairs of backup entry and expected value; entries 7 and 11 hold the kits that players 0
        // and 10 wear, as KitsTest also shows.
        int[][] stored = {{6, 5}, {7, 2}, {8, 2}, {9, 3}, {10, 6}, {11, 3}, {3, 0}, {4, 3}};
        for (int[] s : stored) {
            assertEquals("entry " + s[0], s[1], SaveData.getBackup(s[0]));
        }
        // Setting 6 stays 0 until a new game starts, while setting 8 already holds tactics 2.
        assertEquals("your country waits for a new game", 0, SaveData.getSetting(6));
        assertEquals("tactics apply at once", 2, SaveData.getSetting(8));

        choose(1);
        await("the match", () -> GameCanvas.isScreen(GameMidlet.handler));
        // The new game runs in mode 3 with the stored countries, kits, formation 3 and 300-second
        // halves.
        assertEquals(3, Effects.matchMode);
        assertEquals(5, Effects.homeCountry);
        assertEquals(6, Effects.awayCountry);
        assertEquals(2, Effects.players[0].kitIndex);
        assertEquals(3, Effects.players[10].kitIndex);
        assertEquals(3, effects("homeFormation"));
        assertEquals(300, effects("matchSeconds"));
    }
}
