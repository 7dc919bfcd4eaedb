/*
 * Drives the settings menu by keys, checks that difficulty and sound change as soon as they are
 * chosen, and checks that a quick match then gives both teams the speed for difficulty 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 11: difficulty and sound are set at once. */
public class SettingsTest extends GameHarness {
    @Test
    public void difficultyAndSoundApplyAtOnce() {
        toMainMenu();
        choose(4);
        press(FIRE);
        // Two DOWN presses from the first choice give difficulty 2.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals(2, SaveData.getSetting(0));
        press(DOWN);
        press(FIRE);
        press(DOWN);
        press(FIRE);
        assertEquals("sound off", 1, SaveData.getSetting(1));
        press(RIGHT_SOFT);

        fastStart();
        // Players 10 and 21 take speed index 2, the chosen difficulty.
        assertEquals("the CPU team runs fastest", Sprite.speeds[2], Effects.players[10].speed);
        assertEquals(Sprite.speeds[2], Effects.players[21].speed);
    }
}
