/*
 * Records the ball's position over eight frames of play, then scores for your side and starts the
 * replay with the left soft key. Each replayed frame is checked against the recording.
 * replayCount, read before the moves, marks where those eight frames begin. The replay must end in
 * state 5 with the GOAL! message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: after your team scores, the left soft key replays the recorded frames. */
public class ReplayTest extends GameHarness {
    @Test
    public void replaysTheFramesBeforeYourGoal() {
        fastStart();
        hold();
        dismissMessages();
        holdBall();
        int first = (int) effects("replayCount");
        assertTrue(first < 20);
        int[][] seen = new int[8][];
        for (int i = 0; i < seen.length; i++) {
            tap(i % 2 == 0 ? RIGHT : DOWN);
            seen[i] = new int[] {Effects.ball.x, Effects.ball.y};
        }
        Effects.ball.setTarget(-1);
        Effects.ball.setCenter(160, Effects.upperTeam == 2 ? 10 : 540);
        frames(1);
        assertTrue("your goal", Effects.goalFlag);

        tap(LEFT_SOFT);
        assertEquals(18, Effects.gameState);
        while (Effects.gameState == 18) {
            // replayIndex - 1 - first maps the frame just shown to a recorded move; for example,
            // with first 3 and replayIndex 5, it is move 1. Frames outside the eight are not
            // checked.
            int shown = Effects.replayIndex - 1 - first;
            if (shown >= 0 && shown < seen.length) {
                assertEquals(seen[shown][0], Effects.ball.x);
                assertEquals(seen[shown][1], Effects.ball.y);
            }
            frames(1);
        }
        assertEquals(5, Effects.gameState);
        assertEquals("GOAL!", Resources.matchTexts[message()]);
    }
}
