/*
 * Each test starts a Fast Start match, suspends the canvas loop and clears the opening messages.
 * It then sets the ball, players and Effects fields directly and runs single frames through the
 * match's renderFrame. The After method lets the loop run again. The tests cover movement and
 * kicks, passing, goals, throw-ins, corners and goal kicks, the clock and half time, CPU play and
 * the keepers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job 6: playing a match, frame by frame through the match's own frame code. */
public class MatchTest extends GameHarness {
    /**
     * Captured once when the class is initialised, so every test works on this one Player2 object.
     */
    private static final Player2 ball = Effects.ball;

    /**
     * Runs before each test; after hold(), no frame runs unless the test calls frames, tap or
     * framesUntil.
     */
    @Before
    public void kickOff() {
        fastStart();
        hold();
        dismissMessages();
    }

    /**
     * Undoes hold() so that the next test's fastStart can drive the menus with the canvas loop
     * running.
     */
    @After
    public void letTheCanvasRun() {
        letRun();
    }


    @Test
    public void movesInEightDirectionsAndKicks() {
        // holdBall hands the ball to the controlled player, sets state 1 and returns that player's
        // index.
        int p = holdBall();
        Actor me = Effects.players[p];
        tap(51);
        // Each entry pairs a key with the expected sign of the change in x and y; for example, key
        // 49 must move the centre left and up.
        int[][] keys = {{UP, 0, -1}, {49, -1, -1}, {LEFT, -1, 0}, {55, -1, 1}, {DOWN, 0, 1}, {57, 1, 1}, {RIGHT, 1, 0}, {51, 1, -1}};
        for (int[] k : keys) {
            int x = me.getCenterX(), y = me.getCenterY();
            // One frame per key, and only the sign of the move is checked, so the speed does not
            // matter.
            tap(k[0]);
            assertEquals("x after key " + k[0], k[1], Integer.signum(me.getCenterX() - x));
            assertEquals("y after key " + k[0], k[2], Integer.signum(me.getCenterY() - y));
        }
        // Moving in all eight directions must leave the ball with this player.
        assertEquals(p, ball.targetIndex);
        for (Actor other : Effects.players) {
            if (other != me) {
                // Stands still for a second, as a player who lost the ball does, so none takes it.
                other.lastMoveTime = System.currentTimeMillis();
            }
        }
        // Fire with the ball held must kick it loose, leaving no holder and ball state 4.
        tap(FIRE);
        assertEquals("kicked loose", -1, ball.targetIndex);
        assertEquals(4, ball.moveState);
    }

    @Test
    public void choosesAMateInThePassStateAndPasses() {
        int p = holdBall();
        // Forces state 9 with passTarget one below the passer in wrap-around order; for example,
        // passer 0 starts at 9.
        Effects.gameState = 9;
        Effects.passTarget = (p + 9) % 10;
        // Right moves the choice from p - 1 to p + 1, modulo 10, because it skips the passer.
        tap(RIGHT);
        assertEquals("skips the passer", (p + 1) % 10, Effects.passTarget);
        // Left goes back past the passer to p - 1.
        tap(LEFT);
        assertEquals((p + 9) % 10, Effects.passTarget);
        // Fire passes the ball: the state becomes 17, control moves to the chosen mate, and the
        // ball has no holder and state 5.
        tap(FIRE);
        assertEquals(17, Effects.gameState);
        assertEquals((p + 9) % 10, Effects.homeControlled);
        assertEquals(-1, ball.targetIndex);
        assertEquals(5, ball.moveState);
    }

    @Test
    public void aPassGoesToTheMateNearestTheGoalLineEvenWhenThePasserIsNearer() {
        Actor me = Effects.players[5];
        int line = Effects.upperTeam == me.mode ? 520 : 30;
        for (int i = 0; i < 10; i++) {
            Effects.players[i].y = 275;
        }
        me.y = line;
        Effects.players[2].y = (line + 275) / 2;
        assertEquals(2, me.findFrontMate());
    }

    @Test
    public void passKeyPassesToTheHighlightedMate() {
        int p = holdBall();
        Actor me = Effects.players[p];
        Actor mate = Effects.players[(p + 1) % 10];
        // Turns the holder toward the next player by index so that one frame sets a pass
        // candidate, but any mate is accepted.
        me.direction = me.directionToPoint(mate.getCenterX(), mate.getCenterY());
        frames(1);
        int candidate = Effects.passCandidate;
        assertTrue(candidate >= 0 && candidate < 10 && candidate != p);
        tap(LEFT_SOFT);
        assertEquals(-1, ball.targetIndex);
        assertEquals(5, ball.moveState);
        // The last point of Player2.path must lie within 40 on both axes of the candidate's x and
        // y.
        int[] end = Player2.path[Player2.path.length - 1];
        Actor to = Effects.players[candidate];
        assertTrue(Sprite.max(Sprite.abs(end[0] - to.x), Sprite.abs(end[1] - to.y)) < 40);
    }

    @Test
    public void aGoalCountsForTheAttackersAndTheLosersKickOff() {
        holdBall();
        // Drops the ball loose at x 160, y 10, so the next frame must treat it as a goal.
        ball.setTarget(-1);
        ball.setCenter(160, 10);
        int top = Effects.upperTeam;
        frames(1);
        assertEquals(5, Effects.gameState);
        assertEquals("GOAL!", Resources.matchTexts[message()]);
        // A goal at y 10 counts for home when upperTeam is 2, and for away otherwise.
        assertEquals(top == 2 ? 1 : 0, effects("homeScore"));
        assertEquals(top == 2 ? 0 : 1, effects("awayScore"));
        // Fire clears the GOAL! message, and one more frame must give state 9 with the ball held
        // by a player whose mode equals the upperTeam read before the goal.
        tap(FIRE);
        frames(1);
        assertEquals(9, Effects.gameState);
        assertEquals(top, Effects.players[ball.targetIndex].mode);
    }

    @Test
    public void aBallOverATouchlineGivesTheOtherTeamAThrowIn() {
        holdBall();
        ball.setTarget(-1);
        // x 345 is past the touchline; the ball must come back to centre x 340, and the throw-in
        // taker must be of mode 2.
        ball.setCenter(345, 200);
        frames(1);
        assertEquals(8, Effects.gameState);
        assertEquals("Throw-in", Resources.matchTexts[message()]);
        assertEquals(340, ball.getCenterX());
        // Allows up to 300 frames for the set piece to play out and reach state 9.
        framesUntil("a throw-in taken", 300, () -> Effects.gameState == 9);
        assertEquals(2, Effects.players[ball.targetIndex].mode);
    }

    @Test
    public void goalLineExitsGiveACornerToTheAttackersAndAGoalKickToTheDefenders() {
        // The line is chosen from upperTeam: y 10 when it is 3, else 540. A ball crossing that
        // line at x 20 gives a corner, and crossing 550 - yours, the other line, gives a goal
        // kick; for example, 550 - 10 = 540.
        int yours = Effects.upperTeam == 3 ? 10 : 540;
        holdBall();
        ball.setTarget(-1);
        ball.setCenter(20, yours);
        frames(1);
        assertEquals(11, Effects.gameState);
        assertEquals("The Corner Kick", Resources.matchTexts[message()]);
        framesUntil("the corner taken", 300, () -> Effects.gameState == 9);
        assertEquals(2, Effects.players[ball.targetIndex].mode);
        // The corner taker must stand within 10 of the point (10, 30) or (10, 520) on that end.
        assertTrue(Sprite.distanceToPoint(Effects.players[ball.targetIndex], 10, yours < 275 ? 30 : 520) <= 10);

        dismissMessages();
        holdBall();
        ball.setTarget(-1);
        ball.setCenter(20, 550 - yours);
        frames(1);
        // The other goal line gives state 16, and the goal kick must be taken by player 21.
        assertEquals(16, Effects.gameState);
        assertEquals("The Goal Kick", Resources.matchTexts[message()]);
        framesUntil("the goal kick taken", 300, () -> Effects.gameState == 9);
        assertEquals("by the CPU keeper", 21, ball.targetIndex);
    }

    @Test
    public void clockRunsHalfTimeSwapsEndsAndFullTimeShowsTheResult() {
        holdBall();
        // elapsedMs follows real time while frames run, so 50 ms of sleep must show up in it after
        // one frame.
        long t = effects("elapsedMs");
        sleep(50);
        frames(1);
        assertTrue(effects("elapsedMs") > t);
        int top = Effects.upperTeam;
        // Setting elapsedMs one second past matchSeconds ends the half on the next frame; with
        // 60-second halves, that value is 61000.
        setEffects("elapsedMs", (effects("matchSeconds") + 1) * 1000);
        frames(1);
        assertEquals("Half Time", Resources.matchTexts[message()]);
        // The ends swap, because 5 - top maps 2 to 3 and 3 to 2.
        assertEquals(5 - top, Effects.upperTeam);
        assertEquals(9, Effects.gameState);
        dismissMessages();
        holdBall();
        // In the second half the same overrun ends the match, and a 2-0 home lead must give the
        // win message in state 6.
        setEffects("homeScore", 2);
        setEffects("elapsedMs", (effects("matchSeconds") + 1) * 1000);
        frames(1);
        assertEquals(6, Effects.gameState);
        assertEquals("You win the game!", Resources.matchTexts[message()]);
        backToTheMenu();
    }

    @Test
    public void cpuTeamPlaysTheBall() {
        holdBall();
        // Hands the ball to the CPU's controlled player and allows up to 3 seconds of real time
        // for it to carry the ball more than 20 away or lose it.
        int cpu = Effects.awayControlled;
        ball.setTarget(cpu);
        int x = ball.getCenterX(), y = ball.getCenterY();
        // A player stands still for a second after losing the ball, so this runs frames in real time.
        long end = System.currentTimeMillis() + 3000;
        // Stops as soon as either happens; if time runs out first, the assert below fails.
        while (Sprite.distanceToPoint(ball, x, y) <= 20 && ball.targetIndex == cpu && System.currentTimeMillis() < end) {
            frames(1);
            sleep(20);
        }
        assertTrue(Sprite.distanceToPoint(ball, x, y) > 20 || ball.targetIndex != cpu);
    }

    @Test
    public void keepersCatchTheBallStayInTheirBoxAndHandItOn() {
        holdBall();
        Actor keeper = Effects.players[21];
        // Keeper 21 is moved to x 10, outside its box, and one frame must bring its whole width
        // back between x 74 and 276.
        keeper.x = 10;
        frames(1);
        assertTrue("stays in its box", keeper.x >= 74 && keeper.x + keeper.width <= 276);
        // Centred at x 175, the keeper takes the loose ball, and on the next frame it passes it
        // on: ball state 5, with 21 as the last holder.
        keeper.setCenter(175, keeper.getCenterY());
        catchAt(keeper);
        frames(1);
        assertEquals("hands it on", 5, ball.moveState);
        assertEquals(21, ball.lastTargetIndex);

        // When keeper 20 takes the ball, the next frame must instead give state 9 with a pass
        // target among players 0 to 9.
        catchAt(Effects.players[20]);
        frames(1);
        assertEquals(9, Effects.gameState);
        assertTrue(Effects.passTarget >= 0 && Effects.passTarget < 10);
    }

    @Test
    public void keepersGoToTheMiddleOfTheirOwnStripWhileTheBallIsWide() {
        holdBall();
        ball.setTarget(-1);
        for (int k = 20; k < 22; k++) {
            Enemy keeper = (Enemy) Effects.players[k];
            // A keeper in the top half is placed at y 70 and aims for y 80, and one in the bottom
            // half is placed at y 480 and aims for y 470.
            int goal = keeper.y < 275 ? 80 : 470, from = keeper.y < 275 ? 70 : 480;
            keeper.setCenter(115, from);
            // The ball sits level with the keeper at x 70, out wide, while the keeper must move
            // toward x 175.
            ball.setCenter(70, from);
            // Faces its goal already, so it walks there without a turn.
            keeper.direction = keeper.directionToPoint(175, goal);
            for (int i = 0; i < 20; i++) {
                // Twenty direct updates, with no frames, move only this keeper; it must end right
                // of x 115 and within 10 of its goal y.
                keeper.update();
            }
            int y = keeper.getCenterY();
            assertTrue("keeper " + k + " toward x 175", keeper.getCenterX() > 115);
            assertTrue("keeper " + k + " toward y " + goal + " but at " + y, Sprite.abs(y - goal) <= 10);
        }
    }

    /** Puts the ball loose in front of a keeper, and lets the keeper take it. */
    private static void catchAt(Actor keeper) {
        // The ball goes 8 off the keeper's centre toward y 275, below it for a keeper in the top
        // half, and the keeper has up to 30 frames to take it.
        ball.setTarget(-1);
        ball.setCenter(keeper.getCenterX(), keeper.getCenterY() + (keeper.y < 275 ? 8 : -8));
        framesUntil("keeper " + keeper.index + " with the ball", 30, () -> ball.targetIndex == keeper.index);
    }
}
