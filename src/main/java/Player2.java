import javax.microedition.lcdui.Graphics;

// Player class
public final class Player2 extends Sprite {
    // Other actor that the player is moving towards
    public int targetIndex = -1;

    // Previously targeted actor index
    public int lastTargetIndex = -1;

    // Distance of the current walk
    private int moveDistance = 0;

    // The current step in the player's pre-defined moving path
    public int pathStep = 0;

    // Time of the last target change or walk
    private long lastMoveTime = 0;

    // Drawn position while following a path
    public static int drawX = 0;
    public static int drawY = 0;

    public static int[][] path;

    // Constructor which sets an initial position which can be changed later
    public Player2() {
        ball = this;
        this.x = 0;
        this.y = 0;

        this.speed = 0;
        this.animStep = 0;
        this.index = 0;

        // The sprite sheet is a 3 by 3 grid, so one cell is a third of the image size.
        this.width = Effects.ballsImage.getWidth() / 3;
        this.height = Effects.ballsImage.getHeight() / 3;

        resetPosition(100, 100);
    }

    // Resets player's position and cursor
    public final void resetPosition(int x, int y) {
        // Reset player to specified position
        setCenter(x, y);

        this.moveState = 2; // Forced stand
        this.speed = 0;
        this.moveDistance = 0;
        this.targetIndex = -1;
        this.lastTargetIndex = -1;
        this.prevX = getCenterX();
        this.prevY = getCenterY();
    }

    // Draws player and jump shadow if required
    public final void draw(Graphics g) {
        // Turns animStep 0 to 5 into the column offset 0, 0, -1, -1, 1, 1 used to pick the frame
        // in the sheet.
        int count = this.animStep / 2;
        if (count == 1) {
            count = -1;
        }
        if (count == 2) {
            count = 1;
        }
        // Determine the current slot base
        int base = Effects.replayBase;

        // Writes position and state into column 22 of rows replayBase to replayBase+6; replayBase+6
        // must stay within replayBuffer.
        Effects.replayBuffer[base + 0][22] = this.x;
        Effects.replayBuffer[base + 1][22] = this.y;
        Effects.replayBuffer[base + 2][22] = this.direction;
        Effects.replayBuffer[base + 3][22] = this.animStep;
        Effects.replayBuffer[base + 4][22] = this.moveState;
        Effects.replayBuffer[base + 5][22] = drawX;
        Effects.replayBuffer[base + 6][22] = drawY;

        // Check if shadow should be shown
        if (this.moveState == 4 || this.moveState == 5) {
            g.setClip(0, 0, 176, 204);
            g.setColor(0x000000);
            g.fillArc(this.x - Effects.cameraX, this.y - Effects.cameraY, 5, 5, 0, 360);
            g.setClip(drawX - Effects.cameraX, drawY - Effects.cameraY, this.width, this.height);
            g.drawImage(Effects.ballsImage,
                    (drawX - Effects.cameraX) - Sprite.unitOffsets[this.direction][0] * count * this.width - this.width,
                    (drawY - Effects.cameraY) - Sprite.unitOffsets[this.direction][1] * count * this.height - this.height,
                    0);
            g.setClip(0, 0, 176, 204);

        } else {
            g.setClip(this.x - Effects.cameraX, this.y - Effects.cameraY, this.width, this.height);
            g.drawImage(Effects.ballsImage,
                    (this.x - Effects.cameraX) - Sprite.unitOffsets[this.direction][0] * count * this.width - this.width,
                    (this.y - Effects.cameraY) - Sprite.unitOffsets[this.direction][1] * count * this.height - this.height, 0);
            g.setClip(0, 0, 176, 204);
        }
    }

    // Updates player movement and attack animation
    public final void update() {
        // Track change in players current position
        this.prevX = getCenterX();
        this.prevY = getCenterY();

        // Follow the walk path
        if (this.moveState == 4) {
            // Position follows the path points; pathStep ends at path.length, and the moveState
            // change below stops further indexing.
            this.x = path[this.pathStep][0];
            this.y = path[this.pathStep][1];

            this.pathStep++;
            // Lift rises by one unit every two steps and falls after the halfway point, giving a
            // hop.
            int lift = this.pathStep / 2;

            if (this.pathStep > path.length / 2) {
                lift = (path.length - this.pathStep) / 2;
            }

            // Turns the direction into a sideways lift: axis values become 3 or -3, straight moves
            // get 0, diagonals keep plus or minus 2.
            int liftX = (Sprite.ringOffsets[this.direction][0] == 0 ? 3
                    : Sprite.ringOffsets[this.direction][0] == 3 ? 0
                            : Sprite.ringOffsets[this.direction][0] == -3 ? 0 : Sprite.ringOffsets[this.direction][0]);
            int liftY = (Sprite.ringOffsets[this.direction][1] == 0 ? -3
                    : Sprite.ringOffsets[this.direction][1] == 3 ? 0
                            : Sprite.ringOffsets[this.direction][1] == -3 ? 0 : Sprite.ringOffsets[this.direction][1]);

            drawX = this.x + liftX * lift;
            drawY = this.y + liftY * lift;

            if (this.pathStep == path.length) // Just completed this iteration
            {
                this.moveState = 2;
            }

            // Follow the leap path
        } else if (this.moveState == 5) {
            this.x = path[this.pathStep][0];
            this.y = path[this.pathStep][1];

            this.pathStep++;
            // A leap lifts one unit per step, twice as high as a walk.
            int lift = this.pathStep;
            if (this.pathStep > path.length / 2) {
                lift = path.length - this.pathStep;
            }

            int liftX = (Sprite.ringOffsets[this.direction][0] == 0 ? 3
                    : Sprite.ringOffsets[this.direction][0] == 3 ? 0
                            : Sprite.ringOffsets[this.direction][0] == -3 ? 0 : Sprite.ringOffsets[this.direction][0]);
            int liftY = (Sprite.ringOffsets[this.direction][1] == 0 ? -3
                    : Sprite.ringOffsets[this.direction][1] == 3 ? 0
                            : Sprite.ringOffsets[this.direction][1] == -3 ? 0 : Sprite.ringOffsets[this.direction][1]);
            // In the middle fifth of the path the lift is held flat, e.g. 10 steps give a plateau
            // from step 5 to 5.
            if (this.pathStep > 2 * path.length / 5 && this.pathStep < 3 * path.length / 5) {
                // Positive lift at that point holds at 2*length/5 and anything else at 3*length/5.
                lift = (lift > 0) ? 2 * path.length / 5 : 3 * path.length / 5;
            }

            drawX = this.x + liftX * lift;
            drawY = this.y + liftY * lift;

            if (this.pathStep == path.length) // Just completed this iteration
            {
                this.moveState = 2; // Set as stand
            }
        }

        // While locked onto a target the player is placed by the target's center and direction,
        // overriding the path position.
        if (this.targetIndex != -1) {

            // Stick to the targeted actor
            setCenter(Effects.players[this.targetIndex].x + Effects.players[this.targetIndex].width / 2,
                    Effects.players[this.targetIndex].y + Effects.players[this.targetIndex].height / 2);

            int holderDirection = Effects.players[this.targetIndex].direction;

            // Offset from the target based on its direction
            this.x += Sprite.ringOffsets[holderDirection][0] * 3 - 3;
            this.y += Sprite.ringOffsets[holderDirection][1] * 3;
        }

        // If player is in stand mode-- don't update the animated animStep
        if (this.moveState == 2) {
            return;
        }

        // Otherwise update animation cycle, looping in six steps
        this.animStep++;
        // Animation loops through 0 to 5 and resets to 0 after 5.
        if (this.animStep > 5) {
            this.animStep = 0;
        }

        // Revert to stand, unless walking on a pre-defined path
        if (!(this.moveState == 4 || this.moveState == 5)) {
            // Any other state lasts one tick, so it needs to be set again every tick to keep
            // animating.
            this.moveState = 2;
        }
    }

    // Sets the currently targeted object for player
    public final void setTarget(int value) {
        // Ignore if same target already selected
        if (value == this.targetIndex && value != -1) {
            return;
        }

        // If there was already a target set
        if (this.targetIndex != -1) {
            // Stamp the previous target and remember it
            Effects.players[this.targetIndex].lastMoveTime = System.currentTimeMillis();
            this.lastTargetIndex = this.targetIndex;
        }

        // Make the specified actor the targeted one
        this.targetIndex = value;

        // Refresh last move time of how long player has spent on current
        // target
        this.lastMoveTime = System.currentTimeMillis();

        this.moveState = 2; // Force stand

    }

    // Kicks the ball along the given direction
    public final void kickAlong(int distance, int direction) {
        // Distance is in units of 10 px, and the destination is half that along the direction:
        // distance 2 right moves 30 px.
        this.moveDistance = distance * 10;
        this.direction = direction;
        setTarget(-1);

        int x1 = this.x + this.moveDistance * Sprite.ringOffsets[direction][0] / 2;
        int y1 = this.y + this.moveDistance * Sprite.ringOffsets[direction][1] / 2;

        // Don't let the destination coordinates go out of bounds
        if (x1 < 0) {
            x1 = 0;
        }
        if (y1 < 0) {
            y1 = 0;
        }
        if (x1 > 350) {
            x1 = 350;
        }
        if (y1 > 550) {
            y1 = 550;
        }

        // Determine the larger coordinate
        int count = Sprite.max(Sprite.abs(this.x - x1), Sprite.abs(this.y - y1));

        // One path step per 10 pixels
        this.path = new int[(count / 10) + 1][2];

        int dx, dy;
        dx = x1 - this.x;
        dy = y1 - this.y;

        for (int i = 0; i < path.length; i++) {
            // Points go from the start toward the destination but never reach it; the last one is
            // (n-1)/n of the way.
            this.path[i][0] = dx * i / path.length + this.x;
            this.path[i][1] = dy * i / path.length + this.y;
        }

        this.pathStep = 0;

        this.moveState = 4;

        this.lastMoveTime = System.currentTimeMillis();

    }

    // Lobs the ball towards the given point
    public final void lobTo(int x, int y) {
        // Play a sound for floating
        SoundPlayer.play(1);

        setTarget(-1);

        int count = Sprite.max(Sprite.abs(this.x - x), Sprite.abs(this.y - y));

        this.path = new int[(count / 10) + 1][2];

        int dx, dy;
        dx = x - this.x;
        dy = y - this.y;

        for (int i = 0; i < path.length; i++) {
            this.path[i][0] = dx * i / path.length + this.x;
            this.path[i][1] = dy * i / path.length + this.y;
        }

        // Last step lands halfway between the final path point and the target
        this.path[path.length - 1][0] = (x + this.path[path.length - 1][0]) / 2;
        this.path[path.length - 1][1] = (y + this.path[path.length - 1][1]) / 2;

        this.pathStep = 0;

        this.moveState = 5;

        this.lastMoveTime = System.currentTimeMillis();

    }

    // Checks time since target change, if same
    public final boolean canRetarget(int value) {
        if (this.moveState == 5) // Don't allow manual targeting while floating
            return false;

        // The previous target can be chosen again only after 800 ms since the last walk or target
        // change.
        if (value == this.lastTargetIndex && System.currentTimeMillis() - this.lastMoveTime < 800) {
            return false;
        }

        return true;
    }

    public static boolean isReady() {
        return true;
    }

    // Checks if other actor is within action region
    public final boolean isNear(Actor o) {
        // Overlapping actors are near
        if (Sprite.overlaps(o, this)) {
            return true;
        }

        // Mode 3 actors are near within a short distance
        if ((o.mode == 3) && chebyshevDistance(o, this) < 10) {
            return true;
        }

        // Check whether the other actor lies between the previous and current position
        int ox = o.getCenterX();
        int oy = o.getCenterY();
        int x1 = this.getCenterX();
        int y1 = this.getCenterY();

        // The actor's center lies inside the box between the previous and current center, so fast
        // moves still touch what they pass.
        if ((ox - this.prevX >= 0 && ox - x1 <= 0)
                || (ox - this.prevX <= 0 && ox - x1 >= 0)) {

            if ((oy - this.prevY >= 0 && oy - y1 <= 0)
                    || (oy - this.prevY <= 0 && oy - y1 >= 0)) {
                return true;

            }

        }
        return false;
    }

    // Ends a walk or leap at the drawn position
    public final void finishWalk() {
        if (this.moveState == 5 || this.moveState == 4) {
            // Stops a walk or leap where the sprite is drawn, not at the path point.
            this.x = drawX;
            this.y = drawY;
            this.moveState = 2;
        }
    }

}
