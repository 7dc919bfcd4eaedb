import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Job 12: '*' turns sound off or on anywhere and stops what plays; the intro, kick, goal and win
 * sounds play while sound is on. On this JVM the game's own lookup of /snd/*.mid finds nothing
 * (Object's class loader), so the test opens the same files and hands them to SoundPlayer.
 */
public class SoundTest extends GameHarness {
    /**
     * Static array read by reflection; writing a slot installs that player for SoundPlayer.
     */
    private static final Player[] sounds = (Player[]) get(SoundPlayer.class, null, "players");

    private static void load(int from, int to) throws Exception {
        String[] paths = (String[]) get(SoundPlayer.class, null, "soundPaths");
        for (int i = from; i <= to; i++) {
            // Slot i takes the file at soundPaths[i]; slots 1, 2 and 4 are kick, goal and win.
            sounds[i] = Manager.createPlayer(SoundTest.class.getResourceAsStream(paths[i]), "audio/midi");
        }
    }

    @Test
    public void starTogglesSoundAnywhereAndSoundsPlayOnlyWhileOn() throws Exception {
        load(0, 0);
        Player playing = sounds[0];
        // A loop count of -1 repeats the intro until it is stopped.
        playing.setLoopCount(-1);
        await("the intro", () -> SoundPlayer.currentPlayer == playing && playing.getState() == Player.STARTED);
        toMainMenu();
        load(1, 4);
        press('*');
        assertEquals("off", 1, SaveData.getSetting(1));
        assertNotEquals("stopped", Player.STARTED, playing.getState());

        choose(1);
        await("the match", () -> GameCanvas.isScreen(GameMidlet.handler));
        hold();
        dismissMessages();
        holdBall();
        tap(FIRE);
        // The stopped intro stays current because no kick sound starts while sound is off.
        assertSame("no kick sound while off", playing, SoundPlayer.currentPlayer);
        tap('*');
        assertEquals("on", 0, SaveData.getSetting(1));
        holdBall();
        tap(FIRE);
        assertSame("kick", sounds[1], SoundPlayer.currentPlayer);
        Effects.ball.setTarget(-1);
        Effects.ball.setCenter(160, 10);
        frames(1);
        assertSame("goal", sounds[2], SoundPlayer.currentPlayer);

        fullTime(1, 0);
        framesUntil("the win sound", 1000, () -> {
            // Up to 1000 frames with 5 ms each gives the win sound time to start.
            sleep(5);
            return SoundPlayer.currentPlayer == sounds[4];
        });
        letRun();
    }
}
