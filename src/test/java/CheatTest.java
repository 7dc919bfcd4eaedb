import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 17: 4-7-9-6-8 in a match sets your score to 30; again, the computer plays for you. */
public class CheatTest extends GameHarness {
    private static void typeTheCode() {
        // The char codes of '4', '7', '9', '6' and '8'.
        for (int key : new int[] {52, 55, 57, 54, 56}) {
            tap(key);
        }
    }

    @Test
    public void codeSetsTheScoreThenHandsYourPlayerToTheComputer() {
        fastStart();
        hold();
        dismissMessages();
        holdBall();
        typeTheCode();
        // The first entry only sets the score; the cheat turns on with the second.
        assertEquals(30, effects("homeScore"));
        assertFalse(Effects.cheatActive);
        typeTheCode();
        assertTrue(Effects.cheatActive);

        Actor me = Effects.players[Effects.homeControlled];
        Effects.ball.setTarget(-1);
        // 40 pixels away, on the side toward the middle at y 275, so the ball stays on the pitch.
        Effects.ball.setCenter(me.getCenterX(), me.getCenterY() + (me.y < 275 ? 40 : -40));
        // it has just lost the ball, after which a player stands still for a second
        me.lastMoveTime = 0;
        // Measured before the frames; the player must close it with no key pressed.
        int distance = Sprite.chebyshevDistance(me, Effects.ball);
        frames(3);
        assertTrue("runs for the ball by itself", Sprite.chebyshevDistance(me, Effects.ball) < distance);
    }
}
