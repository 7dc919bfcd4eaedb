import java.util.Random;

// Generic sprite class for in-game character objects
public class Sprite {
    // Sprite's position (top-left corner)
    public int x = 0;
    public int y = 0;

    // Sprite's position on the previous cycle
    public int prevX = 0;
    public int prevY = 0;

    public int homeX = 0;

    public int homeY = 0;

    // Random target coordinates used by tryMoveTo
    private int targetX = 0;
    private int targetY = 0;

    // Sprite width and height
    public int width = 0;
    public int height = 0;

    // Direction the sprite is currently facing
    public int direction = 0;

    // Pixels moved per straight step
    public int speed = 0;

    // Current animation step
    public int animStep = 0;

    // This variable is used on a case by case basis (for regular characters and
    // players)
    public int mode = 0;

    // Reference index number of the actual sprite in the current slot or screen
    public int index = 0;

    // Current status of whether sprite is frozen ("stand") or moving ("walk")
    public int moveState = 2;

    // The ball, shared by all sprites
    public static Player2 ball = Effects.ball;

    // Direction offsets: up = 0, then clockwise
    public static final int[][] ringOffsets = { { 0, -3 }, { 2, -2 }, { 3, 0 }, { 2, 2 }, { 0, 3 }, { -2, 2 }, { -3, 0 },
            { -2, -2 } };
    /**
     * Same eight directions as ringOffsets, but in steps of one.
     */
    public static final int[][] unitOffsets = { { 0, -1 }, { 1, -1 }, { 1, 0 }, { 1, 1 }, { 0, 1 }, { -1, 1 }, { -1, 0 }, { -1, -1 }, };

    public static final int[] speeds = { 3, 5, 6 };

    // Random number generator
    private static final Random random = new Random();

    // Returns a random number from 0 to count - 1
    public static int nextRandom(int count) {
        // When nextInt returns Integer.MIN_VALUE its absolute value stays negative, so the result
        // can be negative.
        return Math.abs(random.nextInt()) % count;
    }

    // Returns the chebyshev distance between two Sprite objects
    public static final int chebyshevDistance(Sprite p1, Sprite p2) {
        return max(abs((p1.x + p1.width / 2) - (p2.x + p2.width / 2)),
                abs((p1.y + p1.height / 2) - (p2.y + p2.height / 2)));
    }

    // Returns the chebyshev distance between a Sprite and given coordinates
    public static final int distanceToPoint(Sprite p1, int p2x, int p2y) {
        return max(abs((p1.x + p1.width / 2) - p2x), abs((p1.y + p1.height / 2) - p2y));
    }

    // Returns the chebyshev distance between two sets of given coordinates
    private static int distanceBetweenPoints(int x1, int y1, int x2, int y2) {
        return max(abs(x1 - x2), abs(y1 - y2));
    }

    // Returns if two sprites collide
    public static final boolean overlaps(Sprite p1, Sprite p2) {
        // Counts as a hit when centers are within the full sum of widths and heights, so boxes up
        // to twice their size register.
        if (abs(p1.getCenterX() - p2.getCenterX()) <= p1.width + p2.width) {
            if (abs(p1.getCenterY() - p2.getCenterY()) <= p1.height + p2.height) {
                return true;
            }
        }
        return false;
    }

    // Moves the sprite one step in the given direction
    public void step(int direction) {
    }

    // Called every frame to update the sprite; the default does nothing
    public void update() {
    }

    // Determines whether sprite is in view
    public final boolean isOnScreen() {
        if (this.x + this.width < Effects.cameraX) {
            return false;
        }
        if (this.y + this.height < Effects.cameraY) {
            return false;
        }

        if (this.x > Effects.cameraX + 176) {
            return false;
        }
        if (this.y > Effects.cameraY + 204) {
            return false;
        }

        return true;
    }

    // Sets the position of the sprite on its actual center
    public final void setCenter(int x1, int y1) {
        // Sprite's actual center
        this.x = x1 - this.width / 2;
        this.y = y1 - this.height / 2;

        // Set previous position as new actual center
        this.prevX = x1;
        this.prevY = y1;
    }

    // Returns sprite's current center x coordinate
    public final int getCenterX() {
        return this.x + this.width / 2;
    }

    // Returns sprite's current center y coordinate
    public final int getCenterY() {
        return this.y + this.height / 2;
    }

    // Returns the direction from the sprite's center to the given coordinates
    public final int directionToPoint(int x1, int y1) {
        return directionIndex(this.getCenterX(), this.getCenterY(), x1, y1);
    }

    // Returns the direction (0-7) from one point to another
    public static final int directionIndex(int x1, int y1, int x2, int y2) {
        int xOffset = x2 - x1;
        int yOffset = y2 - y1;

        // Works in 8 directions, clockwise from up at 0; y grows downward. It returns 6 when both
        // offsets are zero.
        if (yOffset == 0) {
            // Horizontal: right or left
            if (xOffset > 0) {
                return 2;
            }
            return 6;
        } else if (xOffset == 0) {
            if (yOffset > 0) {
                return 4;
            }
            return 0;
        } else if (abs((xOffset * 100) / yOffset) > 80 && abs((xOffset * 100) / yOffset) < 120) {
            if (xOffset > 0 && yOffset < 0) {
                return 1;
            }
            if (xOffset > 0 && yOffset > 0) {
                return 3;
            }
            if (xOffset < 0 && yOffset > 0) {
                return 5;
            }
            return 7;
        } else if (abs((xOffset * 100) / yOffset) <= 80) {
            if (yOffset > 0) {
                return 4;
            }
            return 0;
        } else {
            if (xOffset > 0) {
                return 2;
            }
            return 6;
        }
    }

    // Moves the sprite towards the given point
    public final boolean moveToward(int x1, int y1) {
        // If sprite is virtually touching the target-- just stand
        if (abs(this.getCenterX() - x1) <= 2 && abs(this.getCenterY() - y1) <= 2)
        {
            moveState = 2;
            return true;
        }

        int dest = directionIndex(getCenterX(), getCenterY(), x1, y1);

        // If dest is next to the current direction, only occasionally snap to it;
        // otherwise turn step by step towards it
        if ((mode == 3 || (mode == 2 && Effects.gameState != 1) || dest != this.direction)
                && ((dest == 0 && this.direction == 7) || (dest == 7 && this.direction == 0)
                        || (dest + 1 == this.direction) || (dest - 1 == this.direction))) {
            if (Effects.randomInt(20) == 0) {
                this.direction = dest;
            }

            // Work out turning around issues
        } else if ((dest == 0 && this.direction == 6) || (dest == 6 && this.direction == 0)) {
            this.direction = 7;
        } else if ((dest == 7 && this.direction == 1) || (dest == 1 && this.direction == 7)) {
            this.direction = 0;

        } else if (this.direction == dest + 2 || this.direction == dest - 2) {
            // Two steps apart, it turns to the middle direction, e.g. from 2 toward 4 it faces 3.
            this.direction = (this.direction + dest) / 2;

        } else // Else just spin
        {
            this.direction = dest;
        }

        // Set walking frame
        moveState = 3;

        // Side of the target before moving (-1, 1)
        int sideX = (getCenterX() - x1 > 0) ? 1 : -1;
        int sideY = (getCenterY() - y1 > 0) ? 1 : -1;

        // Movement comes from this hook; the default does nothing, so without an override the
        // sprite never moves.
        step(this.direction);

        // Side of the target after moving
        int newSideX = (this.getCenterX() - x1 > 0) ? 1 : -1;
        int newSideY = (this.getCenterY() - y1 > 0) ? 1 : -1;

        // Snap onto the target coordinate when it was passed
        if (sideX == -newSideX) {
            this.setCenter(x1, getCenterY());
        }
        if (sideY == -newSideY) {
            this.setCenter(getCenterX(), y1);
        }

        // Not yet at the target
        return false;
    }

    // Sprite tries to move towards a random location near the given point
    public final boolean tryMoveTo(int nearX, int nearY) {
        // Keep going to the current target while it is near the given point
        if (distanceBetweenPoints(targetX, targetY, nearX, nearY) < 60 / 2) {
            return this.moveToward(targetX, targetY);
        }

        // Add a random coordinate to the position
        targetX = nextRandom(60) - 60 / 2 + nearX;

        // Ensure the new target coordinates are within bounds
        if (targetX + width > 340) {
            targetX = 340 - width;
        } else if (targetX - 10 <= 10) {
            targetX = 20;
        }

        targetY = nextRandom(60) - 60 / 2 + nearY;
        if (targetY + height > 520) {
            targetY = 520 - height;
        } else if (targetY < 30) {
            targetY = 30;
        }

        // Return standard moveToward evaluation
        return this.moveToward(targetX, targetY);
    }

    public static final int abs(int n) {
        return Math.abs(n);
    }

    public static final int max(int n1, int n2) {
        return Math.max(n1, n2);
    }
}
