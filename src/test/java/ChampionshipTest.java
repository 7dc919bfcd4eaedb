/*
 * Starts a championship from a seeded profile backup, then drives each match frame by frame after
 * hold() and forces its result through fullTime. One test wins seven rounds and checks the stage
 * titles, a new opponent each round and the cup message. Another draws into a golden ball, where
 * the clock stands still and the first goal ends the game. A third calls pickOpponent directly.
 * The After method restores the canvas loop that hold() suspended.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

/** Job 5: New game as a championship of seven rounds, and how each round ends. */
public class ChampionshipTest extends GameHarness {
    private static final int OWN = 5;

    private static void startChampionship() {
        toMainMenu();
        SaveData.setBackup(3, 1);
        // Backup entry 6 is seeded with OWN, which every round below expects as the home country.
        SaveData.setBackup(6, OWN);
        choose(1);
        await("the match", () -> GameCanvas.isScreen(GameMidlet.handler));
        // From here the canvas loop runs no frames, so only the test's own frames, tap and
        // fullTime calls move the match.
        hold();
        assertEquals(1, Effects.matchMode);
    }

    @After
    public void letTheCanvasRun() {
        letRun();
    }

    @Test
    public void sevenWinsAgainstSevenOtherCountriesTakeTheCup() {
        startChampionship();
        Set<Integer> opponents = new HashSet<Integer>();
        for (int round = 0; round < 7; round++) {
            assertEquals(round, Effects.round);
            // Rounds 0 to 2 expect the title Group Stage, and later rounds expect matchTexts[round
            // - 3]; for example, round 6 expects matchTexts[3].
            assertEquals(round < 3 ? "Group Stage" : Resources.matchTexts[round - 3], Resources.matchTexts[message()]);
            assertEquals(OWN, Effects.homeCountry);
            assertNotEquals(OWN, Effects.awayCountry);
            assertTrue("a new opponent each round", opponents.add(Effects.awayCountry));
            fullTime(1, 0);
            assertEquals(6, Effects.gameState);
            // Round 6, the seventh win, skips this branch because it ends on the final message
            // checked after the loop.
            if (round < 6) {
                assertEquals("You win the match", Resources.matchTexts[message()]);
                // Each fire tap runs one frame, and state 6 can need several taps before the next
                // round's match is set up.
                while (Effects.gameState == 6) {
                    tap(FIRE);
                }
            }
        }
        assertEquals("You win FINAL", Resources.matchTexts[message()]);
        tap(FIRE);
        assertEquals("the cup", 30, message());
        backToTheMenu();
    }

    @Test
    public void aDrawGoesToAGoldenBallAndALossEndsIt() {
        startChampionship();
        fullTime(0, 0);
        assertEquals("Tie up", Resources.matchTexts[message()]);
        tap(FIRE);
        assertEquals("Golden Ball!", Resources.matchTexts[message()]);
        assertEquals(0, Effects.round);
        dismissMessages();
        holdBall();
        // With the ball in play, 50 ms of sleep and one frame must leave elapsedMs unchanged
        // during the golden ball.
        long clock = effects("elapsedMs");
        sleep(50);
        frames(1);
        assertEquals("the clock stops", clock, effects("elapsedMs"));

        Effects.ball.setTarget(-1);
        // Picks y 10 when upperTeam is 3 and y 540 otherwise, the line where MatchTest's goal test
        // counts a goal for the away side, so this goal is a loss.
        Effects.ball.setCenter(160, Effects.upperTeam == 3 ? 10 : 540);
        frames(1);
        // The first frame keeps state 1 because there is no goal celebration, and the second frame
        // ends the match in state 6.
        assertEquals("no celebration for the golden goal", 1, Effects.gameState);
        frames(1);
        assertEquals(6, Effects.gameState);
        tap(FIRE);
        assertEquals("You lose the game!", Resources.matchTexts[message()]);
        backToTheMenu();
    }

    @Test
    public void opponentsNeverRepeatNorAreYourOwnCountry() {
        // homeCountry is set without starting a match, and twelve stages must give twelve distinct
        // teams, none of them OWN.
        Effects.homeCountry = OWN;
        Set<Integer> picked = new HashSet<Integer>();
        for (int stage = 0; stage < 12; stage++) {
            int team = SaveData.pickOpponent(stage);
            assertNotEquals(OWN, team);
            assertTrue(picked.add(team));
        }
        assertFalse(picked.contains(OWN));
    }
}
