import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 16: settings, profile and a championship in progress survive a restart. The game saves to
 * MicroEmulator's file record store in a home of its own; a second JVM then starts the game again
 * and reports what it loaded.
 */
public class SavedStateTest extends GameHarness {
    private static final File HOME = new File("target/restart-home").getAbsoluteFile();

    @BeforeClass
    public static void startMidlet() throws Exception {
        // Clears records left by an earlier run, so the second JVM loads only what this test
        // saved.
        new ProcessBuilder("rm", "-rf", HOME.getPath()).start().waitFor();
        // Must be set before start, so the file record store is placed under HOME, as it is in the
        // child.
        System.setProperty("user.home", HOME.getPath());
        start("file");
    }

    /** The game started again: prints what it loaded, then goes back to the match. */
    public static void main(String[] args) {
        start("file");
        // Read before going back to the match, which could change these values.
        String loaded = "round " + Effects.round + " opponent " + Effects.awayCountry + " own " + Effects.homeCountry
                + " difficulty " + SaveData.getSetting(0) + " kit " + SaveData.getBackup(7);
        toMainMenu();
        press(FIRE);
        System.out.println("LOADED " + loaded + " continued " + GameCanvas.isScreen(GameMidlet.handler) + " mode " + Effects.matchMode);
        System.exit(0);
    }

    @Test
    public void aChampionshipComesBackBehindContinueAtTheSameRound() throws Exception {
        toMainMenu();
        SaveData.setBackup(0, 2);
        SaveData.setBackup(3, 1);
        SaveData.setBackup(6, 5);
        SaveData.setBackup(7, 2);
        choose(1);
        await("the match", () -> GameCanvas.isScreen(GameMidlet.handler));
        hold();
        fullTime(1, 0);
        // Taps until the game leaves state 6.
        while (Effects.gameState == 6) {
            tap(FIRE);
        }
        // Built now, while awayCountry still names this match's opponent; own 5 and kit 2 come
        // from backups 6 and 7.
        String expected = "round 1 opponent " + Effects.awayCountry + " own 5 difficulty 2 kit 2 continued true mode 1";
        letRun();
        toMainMenu();
        choose(7);

        // Same classpath and home, headless because the child has no display.
        Process again = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
                "-Duser.home=" + HOME, "-cp", System.getProperty("java.class.path"), "SavedStateTest").redirectErrorStream(true).start();
        String loaded = null;
        try (BufferedReader out = new BufferedReader(new InputStreamReader(again.getInputStream()))) {
            // Reads to end of stream so the child never blocks on a full pipe.
            for (String line; (line = out.readLine()) != null;) {
                if (line.startsWith("LOADED ")) {
                    loaded = line.substring(7);
                }
            }
        }
        // If no LOADED line was seen, loaded stays null and the next assert fails.
        assertTrue(again.waitFor(60, TimeUnit.SECONDS));
        assertEquals(expected, loaded);
    }
}
