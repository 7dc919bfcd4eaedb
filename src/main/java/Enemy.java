// Basic actor class for all the Enemy objects (except Player)
public final class Enemy extends Actor {

    // Initiates an Enemy object
    public final void init(int x, int y, int team, int index) {
        // Places the enemy by its center, which also resets prevX and prevY to that center.
        setCenter(x, y);

        // Set team
        this.mode = team;

        // Set player index
        this.index = index;

        // Mode 2 takes its speed from setting 0, which must be 0 to 2 to index speeds; other
        // modes always use speeds[2], which is 6.
        if (this.mode == 2) {
            this.speed = speeds[SaveData.getSetting(0)];

        } else {
            this.speed = speeds[2];
        }

        this.chasing = false;
        // Mode 2 wears kit 8 and every other mode kit 7.
        this.kitIndex = 7 + (this.mode == 2 ? 1 : 0);

        Effects.assignPlayerSlot(this.kitIndex, this.mode);
    }

    // Enemies update
    public final void update() {
        // Stores the Chebyshev distance for this index even when the enemy is too far to act;
        // beyond 100 it skips movement and motion this tick.
        int distance = chebyshevDistance(this, ball);
        Effects.ballDistances[this.index] = distance;
        if (distance > 100) {
            return;
        }
        // Chases only while the ball has no target or the target is in a different mode from
        // this enemy.
        if (ball.targetIndex == -1 || Effects.players[ball.targetIndex].mode != this.mode) {
            // isInBounds only tests the ball's center, not this enemy.
            if (isInBounds(ball.getCenterX(), ball.getCenterY())) {
                moveToward(ball.getCenterX(), ball.getCenterY());
            }
            else if (ball.getCenterX() < 276 && ball.getCenterX() > 74) {
                if (this.y < 275) {
                    if (!moveToward(ball.getCenterX(), 75)) {
                        this.moveState = 3;
                    }
                }
                else {
                    if (!moveToward(ball.getCenterX(), 475)) {
                        this.moveState = 3;
                    }
                }
            }
            else {
                if (this.y < 275) {
                    // Heads for x 175 in the upper strip and faces the ball once it arrives
                    // there.
                    if (moveToward(175, 80)) {
                        this.direction = directionIndex(getCenterX(), getCenterY(), ball.getCenterX(), ball.getCenterY());
                    }
                }
                else {
                    if (moveToward(175, 470)) {
                        this.direction = directionIndex(getCenterX(), getCenterY(), ball.getCenterX(), ball.getCenterY());
                    }
                }
            }
        }

        // Only the enemy the ball is locked onto pushes the ball away and hands over a new
        // target.
        if (ball.targetIndex == this.index) {
            int target = findFrontMate();

            // Push the ball away vertically
            ball.y += ball.y < 275 ? 10 : -10;

            if (this.mode == 2) {
                passTo(Effects.players[target]);
            }
            else {
                Effects.passTarget = target;
                Effects.gameState = 9;
            }
        }

        // Runs after the chase and push logic, so it uses this tick's direction and moveState.
        tryTakeBall();
    }

    // Checks if position is within bounds
    private static boolean isInBounds(int x, int y) {
        // Two regions share x 74 to 276: an upper strip with y 20 to 100 and a lower strip with y
        // 450 to 530; y 275 splits them, and the edges count as inside.
        if (x > 276) {
            return false;
        }
        if (x < 74) {
            return false;
        }
        if (y < 275) {
            if (y < 20) {
                return false;
            }
            if (y > 100) {
                return false;
            }
        }
        else {
            if (y < 450) {
                return false;
            }
            if (y > 530) {
                return false;
            }
        }
        return true;
    }

    // Keeps the enemy inside its area
    public final void clampToBounds() {
        // Uses tighter limits than isInBounds: y 30 to 90 up top and 460 to 520 below, keeping the
        // whole sprite inside x 74 to 276.
        if (this.x + this.width > 276) {
            this.x = 276 - this.width;
        }
        // Checked after the right edge, so a sprite wider than 202 ends up pinned at x 74.
        if (this.x < 74) {
            this.x = 74;
        }
        if (this.y < 275) {
            if (this.y < 30) {
                this.y = 30;
            }
            if (this.y + this.height > 90) {
                this.y = 90 - this.height;
            }
        }
        else {
            if (this.y < 460) {
                this.y = 460;
            }
            if (this.y + this.height > 520) {
                this.y = 520 - this.height;
            }
        }
    }
}
