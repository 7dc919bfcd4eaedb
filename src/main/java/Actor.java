/*
 * Moves, draws and records one field player that shares the ball and team-wide state held in
 * Effects and Sprite. place() sets the home point, team mode, kit and formation line. update()
 * then either hunts or carries the ball for the chasing player, or holds formation relative to
 * home and to its side's controlled player. drawSprite() advances the walk cycle, logs the player
 * into the replay buffer and cuts one frame from a sprite sheet, while drawOverlay() adds the
 * shadow and rings. moveState 2 stops the animation; step() sets 3, which lets it run.
 */
import javax.microedition.lcdui.Graphics;

public class Actor extends Sprite {

    public boolean chasing = false;
    public int passReceiver = 0;

    /**
     * Size of one sheet frame. The sheet is split into 5 columns (walk frames) and 8 rows
     * (directions), measured from playerImages[2].
     */
    private final int frameWidth;
    private final int frameHeight;

    /**
     * Walk cycle played forward then back. animStep indexes this array and wraps to 1, not 0, so
     * frame 0 only shows while standing.
     */
    private static final int[] frameOrder = {
        0, 1, 2, 3, 4, 3, 2
    };

    public int kitIndex = 0;
    public int formationLine = 0;
    public long lastMoveTime = 0L;
    /**
     * Indexed by formationLine. keepPosition uses each value as the farthest the player may stray
     * from home and as the gap kept to the ball or the controlled player.
     */
    public static final int[] lineRanges = {175, 275, 350, 550};
    public long lastKickTime = 0L;

    public Actor() {
        x = 0;
        y = 0;
        speed = 0;
        animStep = 0;
        index = 0;
        frameWidth = Effects.playerImages[2].getWidth() / 5;
        frameHeight = Effects.playerImages[2].getHeight() / 8;
        width = 10;
        height = 10;
    }

    public final void place(int x, int y, int mode, int index, int kit, int formationLine) {
        setCenter(x, y);
        // The centre at placement becomes the home point that keepPosition returns to.
        homeX = getCenterX();
        this.homeY = getCenterY();
        this.mode = mode;
        this.index = index;
        this.kitIndex = kit;
        this.formationLine = formationLine;
        if (mode == 2) {
            // Mode 2 takes its speed from saved setting 0. Every other mode uses the fixed
            // speeds[2]; update() repeats this choice.
            this.speed = Sprite.speeds[SaveData.getSetting(0)];
        } else {
            this.speed = Sprite.speeds[2];
        }
        this.chasing = false;
        this.animStep = 0;
        Effects.assignPlayerSlot(kit, mode);
    }

    public final void drawSprite(Graphics g) {
        if (Effects.gameState != 18) {
            // States 5 and 6 force the standing pose, which resets the walk cycle below.
            if (Effects.gameState == 5 || Effects.gameState == 18 || Effects.gameState == 6) {
                moveState = 2;
            }
            if (moveState == 2) {
                animStep = 0;
            } else if (Effects.ball.moveState != 5) {
                ++animStep;
                if (animStep > frameOrder.length - 1) {
                    animStep = 1;
                }
            }
        }

        // The five values go to rows replayBase to replayBase+4 in column index. They are written
        // before the on-screen test, so players out of view are logged too.
        int base = Effects.replayBase;
        Effects.replayBuffer[base + 0][index] = x;
        Effects.replayBuffer[base + 1][index] = y;
        Effects.replayBuffer[base + 2][index] = direction;
        Effects.replayBuffer[base + 3][index] = animStep;
        Effects.replayBuffer[base + 4][index] = moveState;

        if (!isOnScreen()) {
            return;
        }

        // Clip to a single frame. Its bottom-right corner lines up with the 10x10 box at x,y, so
        // the extra frame size spreads up and left.
        g.setClip(-Effects.cameraX + x - (frameWidth - width),
                -Effects.cameraY + y - (frameHeight - height),
                frameWidth,
                frameHeight);

        // The whole sheet is shifted so that column frameOrder[animStep] and row direction fall
        // inside the clip.
        g.drawImage(Effects.playerImages[Effects.playerSlots[kitIndex]],
                -Effects.cameraX + x - frameWidth * frameOrder[animStep] - (frameWidth - width),
                -Effects.cameraY + y - frameHeight * direction - (frameHeight - height),
                0
        );

        // Restore the full-screen clip before anything else is drawn.
        g.setClip(0, 0, 176, 204);

        g.setColor(0xffffff);

        // The controlled player is reset to standing after each draw. It only keeps animating
        // while step() sets moveState 3 again.
        if (index == Effects.homeControlled) {
            moveState = 2;
        }
    }

    public final void drawOverlay(Graphics g) {
        if (!isOnScreen()) {
            return;
        }
        // Shadow centred under x+1 and placed three quarters of the way down the sprite box.
        g.drawImage(Effects.shadowImage, -Effects.cameraX + x + 1 - Effects.shadowImage.getWidth() / 2, -Effects.cameraY + y + 3 * height / 4 - 2, 0);
        g.setColor(0xff8080);
        if (Effects.passTarget == index) {
            g.drawArc(-Effects.cameraX + x - 10, -Effects.cameraY + y - 3, 20, 20, 0, 360);
        }
        g.setColor(0xffff00);
        if (Effects.gameState == 1 && Effects.passCandidate == index) {
            g.drawArc(-Effects.cameraX + x - 10, -Effects.cameraY + y - 3, 20, 20, 0, 360);
        }
        // For mode 3 the second ring is also drawn in green. For modes other than 2 and 3 it keeps
        // the yellow set above.
        if (chasing) {
            if (mode == 3) {
                g.setColor(0x80ff80);
                g.drawArc(-Effects.cameraX + x - 10 + 2, -Effects.cameraY + y - 3, 20, 20, 0, 360);
            }
            if (mode == 2) {
                g.setColor(0x444444);
            }
            g.drawArc(-Effects.cameraX + x - 10 + 3, -Effects.cameraY + y - 3 + 1, 18, 18, 0, 360);
        }
    }

    @Override
    public void update() {
        // While the ball is in state 5, or for 1000 ms after lastMoveTime, the player does
        // nothing, not even the distance update.
        if (Sprite.ball.moveState == 5) {
            return;
        }
        if (System.currentTimeMillis() - lastMoveTime < 1000L) {
            return;
        }

        if (mode == 2) {
            speed = Sprite.speeds[SaveData.getSetting(0)];
        } else {
            speed = Sprite.speeds[2];
        }

        // Chasing is kept only by the player that Effects marks as controlled for its side. Any
        // other chaser drops back to formation.
        if (this.chasing && mode == 3 && Effects.homeControlled != index) {
            this.chasing = false;
        }
        if (this.chasing && mode == 2 && Effects.awayControlled != index) {
            this.chasing = false;
        }

        if (this.chasing) {
            tryTakeBall();
            // Only mode 2 or an active cheat run the automatic chase below. Otherwise a chasing
            // player just tries to take the ball.
            if (Effects.cheatActive || mode == 2) {
                if (Sprite.ball.targetIndex != index) {
                    if (Sprite.ball.targetIndex == -1) {
                        if (moveToward(Sprite.ball.getCenterX(), Sprite.ball.getCenterY())) {
                            tryTakeBall();
                        }
                    } else {
                        // Aims one ball step ahead: 2*center - prev. With a centre of 100 and prev
                        // 96 the target is 104.
                        if (moveToward(2 * Sprite.ball.getCenterX() - Sprite.ball.prevX, 2 * Sprite.ball.getCenterY() - Sprite.ball.prevY)) {
                            if (!tryTakeBall()) {
                                moveState = 2;
                            }
                        }
                    }
                } else {
                    carryBall();
                }
            }
        } else {
            keepPosition();
        }

        measureBallDistance();
    }

    private void carryBall() {
        // Horizontal distance of x from the centre column 175. d3 is the distance from the target
        // end: y 30 when this mode is not the upper team, else 520.
        int d0 = Sprite.abs(x - 175);
        int targetDepth;
        int d3;

        if (Effects.upperTeam != mode) {
            targetDepth = 30;
            d3 = Sprite.abs(y - 30);
        } else {
            targetDepth = 520;
            d3 = Sprite.abs(y - 520);
        }
        boolean moveTowardTarget = false;
        boolean passLane = false;
        // close to the middle of the target line
        if (d0 <= 70 && d3 <= 80) {
            // Inside the 70 by 80 zone, the player shoots only if the two distances add up to 100
            // or less. d0=30 and d3=50 give 80, so it shoots; d0=60 and d3=70 give 130, so it
            // keeps walking.
            if (d0 + d3 > 100) {
                moveTowardTarget = true;
            } else {
                direction = directionToPoint(175, targetDepth);
                // Facing directions 2 and 6 lead to passLane instead of a shot.
                if (direction != 2 && direction != 6) {
                    // kick, at most once per second since the last kick time
                    if (System.currentTimeMillis() - lastKickTime > 1000L) {
                        lastKickTime = System.currentTimeMillis();
                        kick();
                    }
                    return;
                }
                passLane = true;
            }
        } else {
            moveTowardTarget = true;
        }
        if (moveTowardTarget) {
            // One roll in 40 passes forward. Otherwise, when more than 100 from the end, rolls 0
            // and 1 swerve to x 40 or 310, and every other roll heads for the centre 175.
            if (Effects.randomInt(40) == 0) {
                passToFrontMate();
            } else {
                int extraMovement = Effects.randomInt(40);
                if (d3 > 100 && extraMovement < 2) {
                    if (extraMovement == 0) {
                        if (moveToward(40, targetDepth)) {
                            moveState = 2;
                        }
                    } else if (extraMovement == 1) {
                        if (moveToward(310, targetDepth)) {
                            moveState = 2;
                        }
                    }
                } else {
                    if (moveToward(175, targetDepth)) {
                        moveState = 2;
                    }
                }
            }
        }
        if (passLane) {
            if (Effects.randomInt(40) == 0) {
                passToFrontMate();
            } else if (!moveToward(175, 275)) {
                moveState = 2;
            }
        }
        // While this player still holds the ball, tryTakeBall returns false and changes nothing.
        tryTakeBall();
    }

    private void passToFrontMate() {
        int nearestLane = findFrontMate();
        direction = directionToPoint(Effects.players[nearestLane].getCenterX(), Effects.players[nearestLane].getCenterY());
        passTo(Effects.players[nearestLane]);
    }

    public final boolean tryTakeBall() {
        // Only indices below 20 are treated as players holding the ball.
        if (Sprite.ball.targetIndex >= 20) {
            return false;
        }
        if (Sprite.ball.targetIndex != -1) {
            // A player standing still cannot take the ball from a holder whose moveState is 3.
            if (Effects.players[Sprite.ball.targetIndex].moveState == 3 && moveState == 2) {
                return false;
            }
        }
        if (Sprite.ball.targetIndex == index) {
            return false;
        }
        if (Sprite.ball.isNear(this)) {
            // Taking the ball needs both closeness and the ball's canRetarget approval, so a near
            // player may still be refused.
            if (Sprite.ball.canRetarget(index)) {
                Sprite.ball.setTarget(index);
                return true;
            }
        }
        return false;
    }

    public final int measureBallDistance() {
        // Chebyshev distance to Sprite.ball, stored per index in ballDistances.
        int distance = Sprite.chebyshevDistance(this, Sprite.ball);
        Effects.ballDistances[index] = distance;
        return distance;
    }

    public final void step(int newDirection) {
        if (newDirection == -1) {
            return;
        }

        // Only a player in moveState 3 moves. A newDirection of -1 means no input.
        if (moveState != 3) {
            return;
        }
        int oldX = x;
        int oldY = y;

        // The step is the ring offset scaled by speed / 3, truncated. An offset of 3 with a speed
        // of 6 moves 6 pixels.
        x += Sprite.ringOffsets[newDirection][0] * speed / 3;
        y += Sprite.ringOffsets[newDirection][1] * speed / 3;
        if (Sprite.ball.targetIndex == index) {
            // Moving the holder also puts the ball into state 3.
            Sprite.ball.moveState = 3;
        }
        // Facing comes from the actual displacement, so a step cut to zero by integer division
        // changes the facing based on no movement.
        direction = Sprite.directionIndex(oldX, oldY, x, y);
        if (index == Effects.homeControlled) {
            moveState = 3;
        }
    }

    public void clampToBounds() {
        // Keeps the box within x 10..340 and y 30..520, the same y values that carryBall uses as
        // target ends.
        if (x + width > 340) {
            x = 340 - width;
        }
        if (x < 10) {
            x = 10;
        }
        if (y + height > 520) {
            y = 520 - height;
        }
        if (y < 30) {
            y = 30;
        }
    }

    public final void kick() {
        if (Sprite.ball.targetIndex == index) {
            System.out.println("kick");
            SoundPlayer.play(1);
            // Only the holder can kick. The ball travels along the current facing with strength
            // 10.
            Sprite.ball.kickAlong(10, direction);
        }
    }

    public final void passTo(Actor a) {
        if (Sprite.ball.targetIndex == index) {
            // Lob lands 4 ring offsets ahead of the receiver along its own facing.
            Sprite.ball.lobTo(a.getCenterX() + 4 * Sprite.ringOffsets[a.direction][0], a.getCenterY() + 4 * Sprite.ringOffsets[a.direction][1]);
        }
    }

    private void keepPosition() {
        int ballX = Sprite.ball.getCenterX();
        int ballY = Sprite.ball.getCenterY();
        // Mode 3 follows the home side's controlled player and every other mode follows the away
        // side's. Only that player's centre y is used.
        int owner = this.mode == 3 ? Effects.homeControlled : Effects.awayControlled;
        int playerCenterY = Effects.players[owner].getCenterY();
        int curX = getCenterX();
        int curY = getCenterY();
        int selfX = getCenterX();
        int selfY = getCenterY();
        // side is +1 when this mode is the upper team, else -1. It flips every y comparison below.
        int side = Effects.upperTeam == mode ? 1 : -1;
        // homeX and homeY hold the home centre saved by place(). Requiring the ball to differ from
        // it on both axes also keeps the divisions at 343 and 354 off zero.
        if (ballY != homeY && ballX != homeX) {
            int tactics = SaveData.getSetting(8);
            // Chebyshev distance from home beyond the line's range sends the player straight home.
            if (Sprite.max(Sprite.abs(selfX - homeX), Sprite.abs(selfY - homeY)) > lineRanges[formationLine]) {
                curX = homeX;
                curY = homeY;
            } else {
                int dirY;
                switch (formationLine) {
                    case 0:
                        curX = homeX;
                        if ((selfY - ballY) * side < lineRanges[formationLine]) {
                            // Nudges 2 pixels from the current y toward the side of home where the
                            // ball lies.
                            dirY = (ballY - homeY) / Sprite.abs(ballY - homeY);
                            curY += 2 * dirY;
                        } else {
                            curX = homeX;
                            curY = homeY;
                        }
                        this.direction = Sprite.directionIndex(selfX, selfY, ballX, ballY);
                        break;
                    case 1:
                        curX = homeX;
                        if ((selfY - ballY) * side < lineRanges[formationLine]) {
                            dirY = (ballY - homeY) / Sprite.abs(ballY - homeY);
                            curY += 2 * dirY;
                        } else {
                            curX = homeX;
                            curY = homeY;
                        }
                        this.direction = Sprite.directionIndex(selfX, selfY, ballX, ballY);
                        break;
                    case 2:
                        curX = homeX;
                        // Stays a fraction of 350 behind the controlled player. With tactics 1
                        // that is 350/8 = 43, so y = ownerY - 43 when side is 1.
                        curY = playerCenterY - side * lineRanges[formationLine] / (8 - (tactics - 1));
                        break;
                    case 3:
                        curX = homeX;
                        if ((ballY - homeY) * side > 0) {
                            // Advances only once the ball is past home in the side's direction.
                            // With tactics 1 the offset is 550/8 = 68.
                            curY = playerCenterY + side * lineRanges[formationLine] / (8 + (tactics - 1) * 2);
                        } else {
                            curY = homeY;
                        }
                        break;
                }
            }
            // The target y is kept inside 60..490, whichever case set it.
            if (curY < 60) {
                curY = 60;
            }
            if (curY > 490) {
                curY = 490;
            }
            if (tryMoveTo(curX, curY)) {
                moveState = 2;
            }
        }
    }

    public final int findFrontMate() {
        int targetLaneY;
        // Same end choice as carryBall: 520 for the upper team, else 30.
        if (Effects.upperTeam == mode) {
            targetLaneY = 520;
        } else {
            targetLaneY = 30;
        }
        int startLane = this.mode == 2 ? 10 : 0;
        int bestIndex = index;
        // Mode 2 scans 10..19 and others 0..9. The first other index seeds bestIndex, <= lets
        // later ties win, and the actor's own index is never taken.
        for (int i = startLane; i < 10 + startLane; i++) {
            // Seeds bestIndex with the first scanned index other than this player's own.
            if (bestIndex == index && bestIndex != i) {
                bestIndex = i;
            }
            // A candidate wins when its y is as close or closer to the target end, so among equal
            // distances the highest index wins.
            if (bestIndex != index && i != index && Sprite.abs(Effects.players[i].y - targetLaneY) <= Sprite.abs(Effects.players[bestIndex].y - targetLaneY)) {
                bestIndex = i;
            }
        }
        // no other player found: derive an index from our own
        if (bestIndex == index) {
            // The fallback maps the own index, e.g. 8 to 3*8/4+1 = 7.
            bestIndex = 3 * bestIndex / 4 + 1;
        }
        return bestIndex;
    }
}
