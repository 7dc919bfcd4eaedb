/*
 * Runs a football match screen: it sets up countries, kits and formations, advances a per-frame
 * state machine chosen by gameState, draws the pitch, sprites, scoreboard and queued messages, and
 * turns key events into movement, passes and menu exits. startFastMatch, startNewGame and
 * startChampionship fill the match settings and then call kickOff, and kickOff, switchSides and
 * resolveBallOwner rebuild the formation and hand the ball to a player in state 9. Each frame
 * drawFrame runs updateState, then draws, then records the camera into replayBuffer. Key handlers
 * only set flags such as actionPressed and the held-direction booleans, and the next updateState
 * consumes them. Nearly all state is static, so only one match's state exists at a time.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Effects extends GameScreen {
   /**
    * recordKeyCode compares the last five key codes, oldest first, with this sequence.
    */
   private static final int[] cheatKeys = new int[] {Canvas.KEY_NUM4, Canvas.KEY_NUM7, Canvas.KEY_NUM9, Canvas.KEY_NUM6, Canvas.KEY_NUM8};
   /**
    * Holds Integer key codes and is trimmed to cheatKeys.length entries, so it always ends with
    * the newest presses.
    */
   private static final Vector keyHistory = new Vector();
   public static boolean cheatActive = false;
   /**
    * drawPitch tiles this image across the view, so its width and height are the tile step.
    */
   private static final Image groundImage = Resources.loadImage("/im/ground.png");
   private static final int worldWidth = groundImage.getWidth();
   private static final int worldHeight = groundImage.getHeight();
   private static final Image gatesImage = Resources.loadImage("/im/gates.png");
   public static final Image ballsImage = Resources.loadImage("/im/balls.png");
   private static final Image messageImage = Resources.loadImage("/im/mes.png");
   /**
    * Indexed by team kit index; each entry is the image slot holding that kit, or -1. Entry 16
    * starts in slot 2, the slot whose image playerImages preloads.
    */
   public static int[] playerSlots = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 2};
   public static final Image[] playerImages = new Image[]{null, null, Resources.loadImage("/players/pm.png"), null};
   /**
    * Reverse of playerSlots: for each image slot, the kit index that owns it, or -1 when free.
    */
   public static final int[] slotOwners = new int[]{-1, -1, -1, -1};
   public static final Image shadowImage = Resources.loadImage("/im/shad.png");
   private static final Image topBarImage = Resources.loadImage("/im/top_bar.png");
   private static final Image bottomBarImage = Resources.loadImage("/im/bottom_bar.png");
   private static final Image scoreDigitImage = Resources.loadImage("/im/score_digit.png");
   private static final Image goalAnimImage = Resources.loadImage("/im/goal_anim.png");
   private static final Image podiumImage = Resources.loadImage("/im/podl.png");
   private static final Image fcImage = Resources.loadImage("/im/fc.png");
   private static final Image wcImage = Resources.loadImage("/im/wc.png");
   /**
    * Right after queueMessage fills an empty queue this holds a duration; updateMessageQueue turns
    * it into an absolute System.currentTimeMillis time.
    */
   private static long messageDeadline = 0L;
   /**
    * Each entry is a long[] of message id and duration in ms; the head entry is the one drawn and
    * timed.
    */
   private static final Vector messageQueue = new Vector();
   /**
    * The goal mouth spans gateLeft to gateRight, the gate image centred on x 175, midway between
    * the touchlines at 10 and 340.
    */
   private static final int gateLeft = 175 - gatesImage.getWidth() / 2;
   private static final int gateRight = gateLeft + gatesImage.getWidth();
   /**
    * Next slot in a ring of 30 recorded frames; replayBase = frameIndex * 7 is that frame's first
    * row.
    */
   public static int frameIndex = 0;
   public static int replayBase = 0;
   /**
    * Number of frames recorded so far, capped at 30.
    */
   public static int replayCount = 0;
   /**
    * 210 rows are 30 frames of 7 rows (x, y, direction, animStep, moveState, and two draw offsets
    * read only for the ball). The 24 columns are players 0-19, the two keepers, the ball in column
    * 22 and the camera in column 23, rows 0 and 1.
    */
   public static int[][] replayBuffer = new int[210][24];
   /**
    * True only when team 3 scored the last goal; in state 5 it enables the replay key and the
    * label 19 hint.
    */
   public static boolean goalFlag = false;
   /**
    * Set by checkHalfTime when a championship match ends level. While set the clock does not tick
    * and checkHalfTime is skipped, and the next goal clears it instead of starting state 5.
    */
   private static boolean tieFlag = false;
   private static final int[][] formationTable = new int[][]{{0, 4, 3, 3}, {0, 4, 4, 2}, {0, 5, 3, 2}, {0, 5, 2, 3}, {0, 3, 4, 3}, {0, 3, 3, 4}};
   /**
    * formationEdges[line] holds the indices of the leftmost and rightmost player of that line from
    * the latest placeTeam call. Row 0 stays -1 because every formationTable row starts with 0.
    */
   public static final int[][] formationEdges = new int[4][2];
   /**
    * Ten (x, y) spots per formation, all in the upper half (y 80 to 220); placeTeam mirrors y for
    * the team in the lower half.
    */
   private static final int[][][] playerPositions = new int[][][]
   {
	   {{50, 80}, {130, 80}, {220, 80}, {300, 80}, {30, 150}, {175, 150}, {320, 150}, {100, 220}, {175, 220}, {250, 220}},
	   {{50, 80}, {130, 80}, {220, 80}, {300, 80}, {30, 150}, {115, 150}, {240, 150}, {320, 150}, {100, 220}, {250, 220}},
	   {{50, 80}, {115, 80}, {175, 80}, {245, 80}, {300, 80}, {30, 150}, {175, 150}, {320, 150}, {100, 220}, {250, 220}},
	   {{50, 80}, {115, 80}, {175, 80}, {245, 80}, {300, 80}, {75, 150}, {275, 150}, {100, 220}, {175, 220}, {250, 220}},
	   {{50, 80}, {130, 80}, {220, 80}, {300, 80}, {30, 150}, {175, 150}, {320, 150}, {100, 220}, {175, 220}, {250, 220}},
	   {{75, 80}, {175, 80}, {275, 80}, {30, 150}, {175, 150}, {320, 150}, {75, 220}, {140, 220}, {220, 220}, {285, 220}}
   };
   /**
    * Seconds per half, indexed by setting 4; a fast match uses the first entry.
    */
   private static final int[] timeLimits = new int[]{60, 120, 180, 300};
   /**
    * 1 for a championship, 3 for startNewGame without one, 4 for a fast match.
    */
   public static int matchMode = 0;
   /**
    * Top-left world coordinate of the 176 by 204 view; panCameraTo and snapCameraTo keep x in
    * 0..174 and y in -30..376.
    */
   public static int cameraX = 0;
   public static int cameraY = 0;
   /**
    * Values 0-7 come from updateDirection and -1 means no direction flag; updatePlaying passes
    * pendingDirection to step each frame. currentDirection keeps the last non -1 value from
    * onKeyTapped so a later key can add a diagonal.
    */
   private static int pendingDirection = -1;
   private static int currentDirection = -1;
   /**
    * Its targetIndex is the players index holding the ball, -1 when loose, and lastTargetIndex the
    * previous holder.
    */
   public static final Player2 ball = new Player2();
   /**
    * Entries 0-9 are team 3, 10-19 team 2, and 20 and 21 the goalkeepers that resetFormation
    * stores there.
    */
   public static final Actor[] players = new Actor[22];
   private static final Enemy[] goalkeepers = new Enemy[2];
   public static final int[] ballDistances = new int[22];
   /**
    * Team values are 3 and 2; upperTeam names the team playing the upper half.
    */
   public static int upperTeam = 3;
   /**
    * Holds the opposite team value to upperTeam.
    */
   private static int lowerTeam = 2;
   /**
    * Team value, 3 or 2, that takes the next kick-off.
    */
   private static int kickoffSide = 3;
   /**
    * These four flags are set by the key handlers and cleared by drawFrame after each updateState,
    * so a direction lasts only while key events keep arriving.
    */
   private static boolean leftHeld = false;
   private static boolean rightHeld = false;
   private static boolean upHeld = false;
   private static boolean downHeld = false;
   /**
    * Set by the action key in onKeyTapped, read by the state handlers and cleared at the end of
    * updateState, so each press acts for one frame.
    */
   private static boolean actionPressed = false;
   /**
    * Values handled here: 1 playing, 2 shows message 10 and freezes message timers, 3 waits for
    * the action key, 5 after a goal, 6 full time, 8 loose ball after a touchline exit, 9 set piece
    * waiting for a pass, 11 run to a corner, 12 aiming a kick, 16 goal kick, 17 ball travelling
    * after a pass, 18 replay.
    */
   public static int gameState = 0;
   private static final Random random = new Random();
   private static Effects instance;
   /**
    * When true drawFrame shows label 12 once and clears it; several states set it back every
    * frame.
    */
   private static boolean introPending = true;
   /**
    * Team 3 player the user moves (0-9) or -1; awayControlled is the team 2 counterpart (10-19).
    */
   public static int homeControlled = -1;
   public static int awayControlled = -1;
   /**
    * passTarget is the team 3 receiver chosen in state 9 and cycled by keys. passCandidate is the
    * nearest teammate roughly in the holder's facing, found by findPassTarget.
    */
   public static int passTarget = -1;
   public static int passCandidate = -1;
   /**
    * Playing time of the current half, added by tickClock and zeroed by resetClock.
    */
   private static long elapsedMs = 0L;
   private static long lastTickMs;
   private static long nowMs;
   /**
    * Wraps after 1000000 and drives the clock blink in drawScoreboard.
    */
   private static int frameCounter = 0;
   /**
    * Set to 0 at a goal, counted up in state 5, and set to -1 once all 13 animation frames have
    * been shown.
    */
   private static int goalAnimFrame = 0;
   private static int homeKit = 0;
   private static int awayKit = 0;
   public static int homeCountry = 0;
   public static int awayCountry = 0;
   private static int homeFormation = 0;
   private static int awayFormation = 0;
   private static int homeScore = 0;
   private static int awayScore = 0;
   private static int matchSeconds = 60;
   /**
    * 0 in the first half, 1 after checkHalfTime has switched sides.
    */
   private static int halfTimeDone = 0;
   /**
    * Championship round: -1 before the first one, then 0 to 6.
    */
   public static int round = 0;
   /**
    * Number of frames played back so far in state 18.
    */
   public static int replayIndex;

   static {
      // Only the 20 outfield players are created here; slots 20 and 21 are filled with the keepers
      // by resetFormation.
      for (int i = 0; i < 20; ++i) {
         players[i] = new Actor();
      }

      goalkeepers[0] = new Enemy();
      goalkeepers[1] = new Enemy();
   }

   /**
    * The instance is kept in a static field so the static updateFullTime and exitToMenu can call
    * changeScreen.
    */
   public Effects() {
      this.frameDelay = 0L;
      instance = this;
   }

   /**
    * Returns a value from 0 to bound - 1; a bound of 0 throws ArithmeticException from the
    * remainder.
    */
   public static int randomInt(int bound) {
      return Math.abs(random.nextInt()) % bound;
   }

   /**
    * value starts equal to excluded, so the loop draws at least once and repeats until it differs;
    * bound must allow a value other than excluded or the loop does not end.
    */
   public static int randomExcept(int bound, int excluded) {
      int value;
      for(value = excluded; value == excluded; value = Math.abs(random.nextInt()) % bound) {
      }

      return value;
   }

   /**
    * Every value is random: home and away countries differ, the kits differ, and the two
    * formations may match. resetFormation later replaces homeFormation with setting 9.
    */
   public static final void startFastMatch() {
      // Set game state to playing; select random countries and kits
      gameState = 1;
      matchMode = 4;
      homeCountry = randomInt(Resources.teamData[0].length);
      awayCountry = randomExcept(Resources.teamData[0].length, homeCountry);
      homeKit = randomInt(Resources.teamData[1].length);
      awayKit = randomExcept(Resources.teamData[1].length, homeKit);
      homeFormation = randomInt(formationTable.length);
      awayFormation = randomInt(formationTable.length);
      homeScore = 0;
      awayScore = 0;
      // A fast match always plays halves of timeLimits[0] seconds.
      matchSeconds = timeLimits[0];
      halfTimeDone = 0;
      // Starting camera; resetFormation snaps it onto the ball holder anyway.
      cameraX = 87;
      cameraY = 173;
      kickOff();
   }

   public static final void startNewGame() {
      // Set game state to playing; load team selections from save data
      gameState = 1;
      // Setting 3 equal to 1 selects the championship path instead.
      if (SaveData.getSetting(3) == 1) {
         startChampionship();
      } else {
         matchMode = 3;
         homeCountry = SaveData.getSetting(6);
         // If the saved opponent equals the home country, a new one is drawn and written back to
         // setting 10.
         if (SaveData.getSetting(6) == SaveData.getSetting(10)) {
            SaveData.setSetting(10, randomExcept(Resources.teamData[0].length, homeCountry));
         }

         awayCountry = SaveData.getSetting(10);
         // Same rule for kits: a saved away kit equal to the home kit is redrawn into setting 11.
         if (SaveData.getSetting(7) == SaveData.getSetting(11)) {
            SaveData.setSetting(11, randomExcept(Resources.teamData[1].length, SaveData.getSetting(7)));
         }

         homeKit = SaveData.getSetting(7);
         awayKit = SaveData.getSetting(11);
         if (homeKit == awayKit) {
            awayKit = randomExcept(Resources.teamData[1].length, homeKit);
         }

         // Only the away formation is random here; the home formation comes from setting 9 in
         // resetFormation.
         awayFormation = randomInt(formationTable.length);
         homeScore = 0;
         awayScore = 0;
         // Setting 4 must be 0-3 to index timeLimits.
         matchSeconds = timeLimits[SaveData.getSetting(4)];
         halfTimeDone = 0;
         cameraX = 87;
         cameraY = 173;
         kickOff();
      }
   }

   /**
    * Like startNewGame, but prepareNextRound picks the opponent and kit, and kickOff then starts
    * round 0 through startNextRound.
    */
   private static void startChampionship() {
      matchMode = 1;
      homeCountry = SaveData.getSetting(6);
      if (SaveData.getSetting(6) == SaveData.getSetting(10)) {
         SaveData.setSetting(10, randomExcept(Resources.teamData[0].length, homeCountry));
      }

      // Starting at -1 makes prepareNextRound ask for pickOpponent(0), and kickOff then raises
      // round to 0 through startNextRound.
      round = -1;
      prepareNextRound();
      kickOff();
   }

   // A championship resumed from the saved records gets its own country here, as in
   // startChampionship; prepareNextRound and kickOff do the rest.
   public static void resumeChampionship() {
      homeCountry = SaveData.getSetting(6);
   }

   private static void startNextRound() {
      // round starts at -1 in startChampionship, so the first call gives 0. Rounds 0-2 get
      // message 23 and rounds 3-6 get messages 0-3.
      ++round;
      if (round < 3) {
         queueMessage(23, 3000L);
      } else if (round == 3) {
         queueMessage(0, 3000L);
      } else if (round == 4) {
         queueMessage(1, 3000L);
      } else if (round == 5) {
         queueMessage(2, 3000L);
      } else if (round == 6) {
         queueMessage(3, 3000L);
      }

      // Message 32 is the round card drawn by drawMessage, showing the round and both countries.
      queueMessage(32, 3000L);
      // kickOff calls this after switchSides, so the kit drawn here replaces the one placeTeam
      // just gave players 10-19, which is why their kitIndex is rewritten below.
      awayKit = randomExcept(Resources.teamData[1].length, homeKit);
      assignPlayerSlot(awayKit, 2);

      for(int i = 10; i < 20; ++i) {
         players[i].kitIndex = awayKit;
      }

   }

   /**
    * Called before round is raised, so round + 1 is the round about to start: after round 2,
    * pickOpponent(3) is asked and kickOff then makes round 3.
    */
   public static void prepareNextRound() {
      awayCountry = SaveData.pickOpponent(round + 1);
      homeKit = SaveData.getSetting(7);
      awayKit = randomExcept(Resources.teamData[1].length, homeKit);
      homeFormation = SaveData.getSetting(9);
      awayFormation = randomInt(formationTable.length);
      homeScore = 0;
      awayScore = 0;
      matchSeconds = timeLimits[SaveData.getSetting(4)];
      halfTimeDone = 0;
      cameraX = 87;
      cameraY = 173;
   }

   /**
    * Sets up a fresh match or round: picks halves and kicker, rebuilds the formation through
    * switchSides, restarts the clock and queues the opening messages.
    */
   public static void kickOff() {
      // switchSides flips upperTeam once more, so the final half assignment is still random.
      upperTeam = randomInt(2) == 0?3:2;
      lowerTeam = upperTeam == 2?3:2;
      kickoffSide = randomInt(2) == 0?3:2;
      // Clearing the queue first keeps messages from the previous match from delaying the new
      // ones.
      messageQueue.removeAllElements();
      switchSides();
      resetClock();
      if (matchMode == 1) {
         startNextRound();
      }

      // Message 15 is queued only when team 3 kicks off.
      if (kickoffSide == 3) {
         queueMessage(15, 3000L);
      }

      SaveData.save();
   }

   /**
    * Used at kick-off and at half time: flips the halves, picks the kicker, restarts the clock so
    * each half counts matchSeconds from zero, then rebuilds the formation and hands out the ball.
    */
   private static void switchSides() {
      tieFlag = false;
      // upperTeam and lowerTeam always hold opposite values, 3 and 2. The team that is behind
      // kicks off, and level scores pick at random.
      upperTeam = upperTeam == 3?2:3;
      lowerTeam = lowerTeam == 3?2:3;
      if(homeScore > awayScore) {
         kickoffSide = 2;
      } else if(homeScore < awayScore) {
         kickoffSide = 3;
      } else{
    	  kickoffSide = randomInt(2) == 0?3:2;
      }

      // Each half gets its own clock, so checkHalfTime compares the same matchSeconds in both
      // halves.
      resetClock();
      resetFormation();
      resolveBallOwner();
   }

   /**
    * Rebuilds the formation, puts the game in state 9 and gives the ball to the kicking team's
    * controlled player. checkHalfTime's tie path calls it directly, without switchSides.
    */
   private static void resolveBallOwner() {
      resetFormation();
      updateNearestPlayers();
      gameState = 9;
      // When nobody holds the ball, it goes to the player with the lowest measureBallDistance among
      // players 0-19. On a tie the earlier index keeps it.
      if (ball.targetIndex == -1) {
         System.out.println("_fix");
         int bestDistance = players[0].measureBallDistance();
         ball.targetIndex = 0;

         for(int i = 0; i < 20; ++i) {
            int distance = players[i].measureBallDistance();
            if (bestDistance > distance) {
               bestDistance = distance;
               ball.targetIndex = i;
            }
         }

         System.out.println("_fixTo " + ball.targetIndex);
      }

      int owner = ball.targetIndex;
      // moveState 2 stops the holder's run; resetPlayerStates uses the same value for every
      // player.
      players[owner].moveState = 2;
      int receiver;
      // For team 2 the receiver is chosen and faced now and stored in passReceiver. For team 3 only
      // passTarget is preset, and the choice is made in state 9.
      if (players[owner].mode == 2) {
         ball.setTarget(awayControlled);
         ball.update();
         ball.targetIndex = awayControlled;
         receiver = players[ball.targetIndex].findFrontMate();
         players[ball.targetIndex].direction = Sprite.directionIndex(players[ball.targetIndex].x, players[ball.targetIndex].y, players[receiver].x, players[receiver].y);
         players[ball.targetIndex].passReceiver = receiver;
         gameState = 9;
      } else {
         ball.setTarget(homeControlled);
         ball.update();
         gameState = 9;
         passTarget = players[ball.targetIndex].findFrontMate();
      }

   }

   /**
    * Puts both teams in formation for a kick-off, centres the ball at (175,275), gives it to the
    * kicking team's nearest player and places the keepers.
    */
   private static void resetFormation() {
      frameIndex = 0;
      replayCount = 0;
      actionPressed = false;
      // Clearing input stops keys held before the reset from moving anyone after it.
      upHeld = downHeld = rightHeld = leftHeld = false;
      SaveData.syncSettings();
      homeFormation = SaveData.getSetting(9);
      // A kickoffOffset of 0 tells placeTeam to put the kicking team's third line on the halfway
      // line.
      placeTeam(homeFormation, kickoffSide == 3?0:50, 3, 3);
      placeTeam(awayFormation, kickoffSide == 2?0:50, 2, 2);
      // Temporary control indices so the update pass below has valid players; they are cleared
      // again before the nearest player is chosen.
      homeControlled = 0;
      players[0].chasing = true;
      awayControlled = 10;
      players[10].chasing = true;
      ball.resetPosition(175, 275);

      for(int i = 0; i < 20; ++i) {
         players[i].update();
         players[i].animStep = 0;
         if (players[i].mode == upperTeam) {
            players[i].direction = 4;
         } else {
            players[i].direction = 0;
         }
      }

      // Cleared so updateNearestPlayers falls back to players 0 and 10 and then picks whoever is
      // closer.
      homeControlled = -1;
      awayControlled = -1;
      updateNearestPlayers();
      int bestDistance = 1000;
      int keeperY = 0;
      int nearest = kickoffSide == 3?0:10;

      // kickoffSide 3 scans players 0-9 and otherwise 10-19, since (2) * 10 = 20. Distance is the
      // larger of the x and y gaps, and only a strictly smaller value replaces the best, so the
      // lower index wins ties.
      for(int i = kickoffSide == 3?0:10; i < (kickoffSide == 3?1:2) * 10; ++i) {
         int distance = Math.max(Math.abs(players[i].x - ball.x), Math.abs(players[i].y - ball.y));
         if (bestDistance > distance) {
            bestDistance = distance;
            nearest = i;
         }
      }

      // Only the kicking team's control index is changed here.
      if (nearest < 10) {
         homeControlled = nearest;
      } else {
         awayControlled = nearest;
      }

      players[nearest].chasing = true;
      ball.setTarget(kickoffSide == 3?homeControlled:awayControlled);
      ball.update();
      // snapToTarget jumps the camera without easing, so the kick-off starts centred on the
      // holder.
      snapToTarget();
      // The team equal to upperTeam plays the upper half, so its keeper stands at y 37 and the
      // other keeper at 513.
      keeperY = 3 == upperTeam?37:513;
      goalkeepers[0].init(175, keeperY, 3, 20);
      keeperY = 2 == upperTeam?37:513;
      goalkeepers[1].init(175, keeperY, 2, 21);
      // Storing the keepers in players lets index-based code reach them as 20 and 21, such as
      // resetPlayerStates and a ball held by a keeper.
      players[20] = goalkeepers[0];
      players[21] = goalkeepers[1];
   }

   /**
    * Places ten players from index 0 (team 3) or 10 (team 2), assigning each a line from
    * formationTable and a spot from playerPositions.
    */
   private static void placeTeam(int formation, int kickoffOffset, int side, int team) {
      int line = 0;
      int placedBefore = 0;
      int firstIndex = team == 3?0:10;

      int index;
      for(index = 0; index < 4; ++index) {
         formationEdges[index][0] = -1;
         formationEdges[index][1] = -1;
      }

      for(index = firstIndex; index < 10 + firstIndex; ++index) {
         if (line == 0 && index >= formationTable[formation][0] + firstIndex) {
            line = 1;
            placedBefore = formationTable[formation][0];
         }

         if (line == 1 && index >= formationTable[formation][1] + firstIndex + placedBefore) {
            line = 2;
            placedBefore = formationTable[formation][1] + placedBefore;
         }

         if (line == 2 && index >= formationTable[formation][2] + firstIndex + placedBefore) {
            line = 3;
            placedBefore = formationTable[formation][1] + placedBefore;
         }

         int posX = playerPositions[formation][index - firstIndex][0];
         int posY;
         // The team whose value equals upperTeam takes the table's y values (80..220, the upper
         // half). The other team is mirrored about y 275 through 550 - y.
         if (side == upperTeam) {
            posY = playerPositions[formation][index - firstIndex][1];
         } else {
            posY = 550 - playerPositions[formation][index - firstIndex][1];
         }

         // For the kicking team (offset 0) the third line stands on y 275, the halfway line.
         if (line == 3 && kickoffOffset == 0) {
            posY = 275;
         }

         players[index].place(posX, posY, team, index, team == 3?homeKit:awayKit, line);
         // Keeps the index with the smallest and largest x in each line; the -1 test lets the
         // first player of a line fill both.
         if (formationEdges[line][0] == -1 || players[formationEdges[line][0]].x > posX) {
            formationEdges[line][0] = index;
         }

         if (formationEdges[line][1] == -1 || players[formationEdges[line][1]].x < posX) {
            formationEdges[line][1] = index;
         }
      }

   }

   /**
    * Draws the tiled grass and then only the pitch markings that fall inside the view, each line
    * twice one pixel apart for a two pixel width.
    */
   private static void drawPitch(Graphics g) {
      // Tiles start at the negative remainder of the camera: cameraX 50 with 32 wide tiles gives
      // an offset of -18.
      int tileX = -(cameraX % worldWidth);
      int tileY = -(cameraY % worldHeight);

      int col;
      int row;
      // Enough columns and rows to cover 176 by 204 plus a margin, with rows shifted up 30 pixels.
      for(col = 0; col < 176 / worldWidth + 2; ++col) {
         for(row = 0; row < 204 / worldHeight + 3; ++row) {
            g.drawImage(groundImage, col * worldWidth + tileX, row * worldHeight + tileY - 30, 0);
         }
      }

      g.setColor(7073651);
      // The left touchline at x 10 is drawn only when the camera is near the left edge.
      if (cameraX <= 10) {
         g.drawLine(-cameraX + 10, -cameraY + 30, -cameraX + 10, -cameraY + 520);
         g.drawLine(-cameraX + 10 - 1, -cameraY + 30, -cameraX + 10 - 1, -cameraY + 520);
      }

      if (cameraX + 176 >= 340) {
         g.drawLine(-cameraX + 340, -cameraY + 30, -cameraX + 340, -cameraY + 520);
         g.drawLine(-cameraX + 340 + 1, -cameraY + 30, -cameraX + 340 + 1, -cameraY + 520);
      }

      if (cameraY <= 30) {
         g.drawLine(-cameraX + 10, -cameraY + 30, -cameraX + 340, -cameraY + 30);
         g.drawLine(-cameraX + 10, -cameraY + 30 - 1, -cameraX + 340, -cameraY + 30 - 1);
      }

      if (cameraY + 204 >= 520) {
         g.drawLine(-cameraX + 10, -cameraY + 520, -cameraX + 340, -cameraY + 520);
         g.drawLine(-cameraX + 10, -cameraY + 520 + 1, -cameraX + 340, -cameraY + 520 + 1);
      }

      // Centre circle of radius 50 around (175,275), centre spot and halfway line, drawn when the
      // view overlaps y 220 to 330.
      if (cameraY < 330 && cameraY + 204 > 220) {
         g.drawArc(-cameraX + 125, -cameraY + 225, 100, 100, 0, 360);
         g.fillArc(-cameraX + 175 - 4, -cameraY + 275 - 4 + 1, 8, 8, 0, 360);
         g.drawArc(-cameraX + 126, -cameraY + 226, 98, 98, 0, 360);
         g.drawLine(-cameraX + 10, -cameraY + 275, -cameraX + 340, -cameraY + 275);
         g.drawLine(-cameraX + 10, -cameraY + 276, -cameraX + 340, -cameraY + 276);
      }

      // Upper area: penalty box x 74-276 by y 30-90, goal box x 135-215 by y 30-45, spot at
      // (175,80) and the arc outside the box.
      if (cameraY < 115 && cameraY + 204 > 0) {
         g.drawArc(-cameraX + 175 - 101, -cameraY + 125 - 202, 202, 202, 220, 100);
         g.drawArc(-cameraX + 175 - 100, -cameraY + 125 - 201, 200, 200, 220, 100);
         g.drawLine(-cameraX + 74, -cameraY + 90 - 1, -cameraX + 276, -cameraY + 90 - 1);
         g.drawLine(-cameraX + 74, -cameraY + 90, -cameraX + 276, -cameraY + 90);
         g.drawLine(-cameraX + 74, -cameraY + 30, -cameraX + 74, -cameraY + 90);
         g.drawLine(-cameraX + 74 + 1, -cameraY + 30, -cameraX + 74 + 1, -cameraY + 90);
         g.drawLine(-cameraX + 276 - 1, -cameraY + 30, -cameraX + 276 - 1, -cameraY + 90);
         g.drawLine(-cameraX + 276, -cameraY + 30, -cameraX + 276, -cameraY + 90);
         g.drawLine(-cameraX + 135 - 1, -cameraY + 30, -cameraX + 135 - 1, -cameraY + 45);
         g.drawLine(-cameraX + 135, -cameraY + 30, -cameraX + 135, -cameraY + 45);
         g.drawLine(-cameraX + 215 - 1, -cameraY + 30, -cameraX + 215 - 1, -cameraY + 45);
         g.drawLine(-cameraX + 215, -cameraY + 30, -cameraX + 215, -cameraY + 45);
         g.drawLine(-cameraX + 135, -cameraY + 45 - 1, -cameraX + 215, -cameraY + 45 - 1);
         g.drawLine(-cameraX + 135, -cameraY + 45, -cameraX + 215, -cameraY + 45);
         g.fillArc(-cameraX + 175 - 2, -cameraY + 80 - 2, 4, 4, 0, 360);
      }

      // Lower area mirrors the upper one: boxes at y 460-520 and 505-520 and the spot at
      // (175,470).
      if (cameraY < 625 && cameraY + 204 > 425) {
         g.drawArc(-cameraX + 175 - 101, -cameraY + 550 - 126, 202, 202, 40, 100);
         g.drawArc(-cameraX + 175 - 100, -cameraY + 550 - 125, 200, 200, 40, 100);
         g.drawLine(-cameraX + 74, -cameraY + 460, -cameraX + 276, -cameraY + 460);
         g.drawLine(-cameraX + 74, -cameraY + 460 - 1, -cameraX + 276, -cameraY + 460 - 1);
         g.drawLine(-cameraX + 74, -cameraY + 460, -cameraX + 74, -cameraY + 520);
         g.drawLine(-cameraX + 74 + 1, -cameraY + 460, -cameraX + 74 + 1, -cameraY + 520);
         g.drawLine(-cameraX + 276 - 1, -cameraY + 460, -cameraX + 276 - 1, -cameraY + 520);
         g.drawLine(-cameraX + 276, -cameraY + 460, -cameraX + 276, -cameraY + 520);
         g.drawLine(-cameraX + 135 - 1, -cameraY + 520, -cameraX + 135 - 1, -cameraY + 505);
         g.drawLine(-cameraX + 135, -cameraY + 520, -cameraX + 135, -cameraY + 505);
         g.drawLine(-cameraX + 215 - 1, -cameraY + 520, -cameraX + 215 - 1, -cameraY + 505);
         g.drawLine(-cameraX + 215, -cameraY + 520, -cameraX + 215, -cameraY + 505);
         g.drawLine(-cameraX + 135, -cameraY + 505 - 1, -cameraX + 215, -cameraY + 505 - 1);
         g.drawLine(-cameraX + 135, -cameraY + 505, -cameraX + 215, -cameraY + 505);
         g.fillArc(-cameraX + 175 - 2, -cameraY + 470 - 2, 4, 4, 0, 360);
      }

   }

   /**
    * Runs one frame: advances the state, clears the direction flags, draws the scene in layers and
    * records the camera for replay.
    */
   public final void drawFrame(Graphics g) {
      // replayBase is computed before updateState so this frame's recorded rows and the camera
      // written below share the same slot.
      replayBase = frameIndex * 7;
      ++frameCounter;
      if (frameCounter > 1000000) {
         frameCounter = 0;
      }

      updateState();
      // Direction flags are cleared after use, so movement needs fresh key events each frame.
      downHeld = leftHeld = upHeld = rightHeld = false;
      if (gameState != 0) {
         drawPitch(g);
         // The top gate is clipped to its upper half and drawn before the players, so they pass in
         // front of it.
         if (cameraY <= gatesImage.getHeight() / 2) {
            g.setClip(-cameraX + (350 - gatesImage.getWidth()) / 2, -cameraY + 30 - gatesImage.getHeight() / 2, gatesImage.getWidth(), gatesImage.getHeight() / 2);
            g.drawImage(gatesImage, -cameraX + (350 - gatesImage.getWidth()) / 2, -cameraY + 30 - gatesImage.getHeight() / 2, 0);
            g.setClip(0, 0, 176, 204);
         }

         // Overlays for all players are drawn before the ball and any sprite, so every overlay
         // lies under every sprite.
         for(int i = 0; i < 20; ++i) {
            players[i].drawOverlay(g);
         }

         ball.draw(g);

         for(int i = 0; i < 20; ++i) {
            players[i].drawSprite(g);
         }

         goalkeepers[0].drawOverlay(g);
         goalkeepers[0].drawSprite(g);
         goalkeepers[1].drawOverlay(g);
         goalkeepers[1].drawSprite(g);
         // The bottom gate is clipped to its lower half and drawn after the players, so it covers
         // them.
         if (cameraY + 204 >= 550 - gatesImage.getHeight() / 2) {
            g.setClip(-cameraX + (350 - gatesImage.getWidth()) / 2, -cameraY + 520, gatesImage.getWidth(), gatesImage.getHeight() / 2);
            g.drawImage(gatesImage, -cameraX + (350 - gatesImage.getWidth()) / 2, -cameraY + 520 - gatesImage.getHeight() / 2, 0);
            g.setClip(0, 0, 176, 204);
         }

         drawPassLine(g);
         g.drawImage(topBarImage, 0, 0, 20);
         drawScoreboard(g);
         g.setClip(0, 0, 176, 204);
         g.drawImage(bottomBarImage, 0, 204, 36);
         g.setFont(GameScreen.smallBoldFont);
         // Label 15 is shown only while a pass candidate exists for the user's holder; otherwise
         // passCandidate is cleared so assistPass does nothing.
         if (gameState == 1 && passCandidate >= 0 && homeControlled >= 0 && ball.targetIndex == homeControlled) {
            g.setColor(16776960);
            g.drawString(Resources.menuLabels[15], 2, 204, 36);
         } else {
            passCandidate = -1;
         }

         if (gameState == 5 && goalFlag) {
            g.setColor(16711680);
            g.drawString(Resources.menuLabels[19], 2, 204, 36);
         }

         g.setColor(16777215);
         g.drawString(Resources.menuLabels[10], 174, 204, 40);
         // Label 12 shows for a single frame each time introPending is set.
         if (introPending) {
            g.setColor(11184895);
            g.setFont(GameScreen.plainFont);
            g.drawString(Resources.menuLabels[12], 88, 204, 33);
            introPending = false;
         }

         if (messageQueue.size() > 0) {
            drawMessage(g, (int)((long[])messageQueue.firstElement())[0]);
         }

         if (gameState == 2) {
            drawMessage(g, 10);
         }
      }

      // The camera is recorded only in states 1, 9, 12 and 17; frameIndex wraps at 30 and
      // replayCount stops at 30.
      if (gameState == 1 || gameState == 9 || gameState == 12 || gameState == 17) {
         replayBuffer[replayBase + 0][23] = cameraX;
         replayBuffer[replayBase + 1][23] = cameraY;
         ++frameIndex;
         if (replayCount < 30) {
            ++replayCount;
         }

         if (frameIndex >= 30) {
            frameIndex = 0;
         }
      }

   }

   /**
    * The score uses a strip of ten digit cells: each digit is shown by clipping to one cell and
    * shifting the strip left by digit * width.
    */
   private static void drawScoreboard(Graphics g) {
      if (gameState == 5 && goalAnimFrame > 0) {
         int animWidth = goalAnimImage.getWidth();
         int frameHeight = goalAnimImage.getHeight() / 13;
         g.setClip(140 - animWidth / 2, 9, animWidth, frameHeight);
         // Frames are stacked vertically, so frame k is shown by moving the image up k frame
         // heights.
         g.drawImage(goalAnimImage, 140 - animWidth / 2, 9 - goalAnimFrame % 13 * frameHeight, 20);
      } else {
         int digitWidth = scoreDigitImage.getWidth() / 10;
         int digitHeight = scoreDigitImage.getHeight();
         int units;
         int tens;
         if (homeScore < 10) {
            // Example with 8 pixel digits and homeScore 3: the clip starts at 128 and the strip at
            // 104, so the cell at 24-32 (digit 3) lands in the clip.
            g.setClip(140 - digitWidth - 4, 9, digitWidth, digitHeight);
            g.drawImage(scoreDigitImage, 140 - digitWidth - homeScore * digitWidth - 4, 9, 20);
         } else {
            // Two-digit home scores put the units cell at 140 - width - 2 and the tens cell one
            // width further left, keeping the score right-aligned at 140.
            tens = homeScore / 10;
            units = homeScore % 10;
            g.setClip(140 - digitWidth - 2, 9, digitWidth, digitHeight);
            g.drawImage(scoreDigitImage, 140 - digitWidth - units * digitWidth - 2, 9, 20);
            g.setClip(140 - digitWidth - digitWidth - 3, 9, digitWidth, digitHeight);
            g.drawImage(scoreDigitImage, 140 - digitWidth - tens * digitWidth - digitWidth - 3, 9, 20);
         }

         // The away score starts at 144; two digits start at 140 with the units one width to the
         // right.
         if (awayScore < 10) {
            g.setClip(144, 9, digitWidth, digitHeight);
            g.drawImage(scoreDigitImage, 140 - awayScore * digitWidth + 4, 9, 20);
         } else {
            tens = awayScore / 10;
            units = awayScore % 10;
            g.setClip(140, 9, digitWidth, digitHeight);
            g.drawImage(scoreDigitImage, 140 - tens * digitWidth, 9, 20);
            g.setClip(140 + digitWidth, 9, digitWidth, digitHeight);
            g.drawImage(scoreDigitImage, 140 - units * digitWidth + digitWidth, 9, 20);
         }
      }

      g.setClip(0, 0, 176, 204);
      g.setColor(16777215);
      g.setFont(GameScreen.boldFont);
      g.drawString(Resources.teamData[0][homeCountry], 5, -1, 20);
      g.drawString(Resources.teamData[0][awayCountry], 5, 15, 20);
      // Example: matchSeconds 60 and 52300 ms elapsed give remaining 60 - 52 = 8 and "0:08";
      // negative parts are shown as 0.
      int remaining = matchSeconds - (int)(getElapsedMs() / 1000L);
      int minutes = remaining / 60;
      int seconds = remaining % 60;
      if (minutes < 0) {
         minutes = 0;
      }

      if (seconds < 0) {
         seconds = 0;
      }

      g.setFont(GameScreen.largeBoldFont);
      String clockText = Integer.toString(minutes) + ":" + (seconds < 10?"0":"") + Integer.toString(seconds);
      g.setColor(10551216);
      // In the last ten seconds of play the colour changes on 3 of every 10 frames, so the clock
      // blinks.
      if (remaining <= 10 && gameState == 1 && frameCounter % 10 <= 2) {
         g.setColor(16720418);
      }

      g.drawString(clockText, 176 - GameScreen.largeBoldFont.stringWidth(clockText) - 4, 186, 36);
   }

   /**
    * Ids below 30 are text from matchTexts with a shadow 2 pixels down and right; 30 and 31 are
    * podium images; 32 is the round card.
    */
   private static void drawMessage(Graphics g, int message) {
      if (message < 30) {
         g.drawImage(messageImage, 88, 102, 3);
         g.setFont(GameScreen.smallBoldFont);
         g.setColor(0);
         g.drawString(Resources.matchTexts[message], (176 - GameScreen.smallBoldFont.stringWidth(Resources.matchTexts[message])) / 2 + 2, (204 - GameScreen.smallBoldFont.getHeight()) / 2 + 5 + 2, 20);
         g.setColor(16777215);
         g.drawString(Resources.matchTexts[message], (176 - GameScreen.smallBoldFont.stringWidth(Resources.matchTexts[message])) / 2, (204 - GameScreen.smallBoldFont.getHeight()) / 2 + 5, 20);
      } else if (message == 30) {
         g.drawImage(podiumImage, 88, 102, 3);
         g.drawImage(fcImage, 88, 102, 3);
      } else if (message == 31) {
         g.drawImage(podiumImage, 88, 102, 3);
         g.drawImage(wcImage, 88, 102, 3);
      } else if (message == 32) {
         g.drawImage(messageImage, 88, 102, 3);
         g.setFont(GameScreen.smallBoldFont);
         g.setColor(0);
         int roundNumber = 0;
         // The round number is shown for round 0-2, as 1-3. Later rounds show the title
         // alone.
         if (round < 3) {
            roundNumber = round + 1;
         }

         String title;
         if (round < 3) {
            title = Resources.matchTexts[20] + " " + roundNumber;
         } else {
            title = Resources.matchTexts[20];
         }

         g.drawString(title, 100, (204 - GameScreen.smallBoldFont.getHeight()) / 2 + 2 - 10, 17);
         g.drawString(Resources.teamData[0][homeCountry], 60, (204 - GameScreen.smallBoldFont.getHeight()) / 2 + 2 + 5, 17);
         g.drawString(Resources.teamData[0][awayCountry], 120, (204 - GameScreen.smallBoldFont.getHeight()) / 2 + 2 + 20, 17);
         g.setColor(16777215);
         g.drawString(title, 98, (204 - GameScreen.smallBoldFont.getHeight()) / 2 - 10, 17);
         g.drawString(Resources.teamData[0][homeCountry], 58, (204 - GameScreen.smallBoldFont.getHeight()) / 2 + 5, 17);
         g.drawString(Resources.teamData[0][awayCountry], 118, (204 - GameScreen.smallBoldFont.getHeight()) / 2 + 20, 17);
      }

   }

   /**
    * Adds a message; only a message entering an empty queue sets the deadline here, and it is
    * stored as a duration that updateMessageQueue converts.
    */
   private static void queueMessage(int message, long duration) {
      long[] entry = new long[]{(long)message, duration};
      messageQueue.addElement(entry);
      if (messageQueue.size() == 1) {
         messageDeadline = duration;
      }

   }

   /**
    * Removes the shown message; returns false when the queue is empty so onKeyTapped can treat the
    * key as an action.
    */
   private static boolean dismissMessage() {
      if (messageQueue.size() > 0) {
         messageQueue.removeElement(messageQueue.firstElement());
         return true;
      } else {
         return false;
      }
   }

   /**
    * Removes the head once its time has run out and starts the next message's timer from the
    * current time.
    */
   private static void updateMessageQueue() {
      if (messageQueue.size() > 0) {
         // A deadline below this value is still a duration, not an absolute time
         if (messageDeadline < 100000L) {
            messageDeadline += System.currentTimeMillis();
         }

         // Example: a 3000 ms message queued at time T shows until T + 3000.
         if (messageDeadline <= System.currentTimeMillis()) {
            messageQueue.removeElementAt(0);
            if (messageQueue.size() > 0) {
               long[] head = (long[])messageQueue.firstElement();
               messageDeadline = head[1] + System.currentTimeMillis();
               // && binds tighter than ||, so the sound plays for message 30 in any mode and for
               // message 31 only in mode 3.
               if (head[0] == 30L || head[0] == 31L && matchMode == 3) {
                  SoundPlayer.play(4);
               }
            }
         }
      }

   }

   /**
    * Runs the handler for the current gameState, then ages messages and clears the action press.
    */
   private static void updateState() {
      switch(gameState) {
      case 1:
         updatePlaying();
         break;
      case 5:
         updateGoalCelebration();
         break;
      case 6:
         updateFullTime();
         break;
      case 8:
         claimLooseBall();
         break;
      case 9:
         updatePass();
         break;
      case 11:
         updateThrowIn();
         break;
      case 12:
         updateAiming();
         break;
      case 16:
         updateGoalKick();
         break;
      case 17:
         keepBallInView();
         break;
      // State 18 falls through into the cases that have no per-frame update.
      case 18:
         updateReplay();
      case 2:
      case 3:
      case 4:
      case 7:
      case 10:
      case 13:
      case 14:
      case 15:
      }

      // In state 2 the message timers are frozen.
      if (gameState != 2) {
         updateMessageQueue();
      }

      actionPressed = false;
   }

   private static void checkGoal() {
	     // Only a loose ball (targetIndex < 0) between the posts counts. homeScore belongs to team
	     // 3, so a ball into team 2's goal scores for team 3 and sets goalFlag. Team 2's goal is
	     // at the top when upperTeam is 2 and at the bottom when lowerTeam is 2.
	     if (ball.getCenterX() > gateLeft) {
	    	 if (ball.getCenterX() < gateRight) {
	    		 if (ball.targetIndex < 0) {
	    			 if (ball.getCenterY() < 30) {
	    				resetPlayerStates();
	    					SoundPlayer.play(2);
	    					if (upperTeam == 2) {
	    						++homeScore;
	    						goalFlag = true;
	    					} else {
	    						++awayScore;
	    						goalFlag = false;
	    					}

	    					// A team 3 goal keeps message 9 for 15000 ms, a team 2 goal for 3000
	    					// ms.
	    					if (goalFlag) {
	    						queueMessage(9, 15000L);
	    					} else {
	    						queueMessage(9, 3000L);
	    					}

	    					// In a tied championship ending the goal clears tieFlag and play stays
	    					// in state 1, so checkHalfTime ends the match on the next frame.
	    					if (tieFlag) {
	    						tieFlag = false;
	    					} else {
	    						gameState = 5;
	    						goalAnimFrame = 0;
	    					}
	    			 }
	      			if (ball.getCenterY() > 520) {
	      			resetPlayerStates();
	      			SoundPlayer.play(2);
	      			if (lowerTeam == 2) {
	      				++homeScore;
	      				goalFlag = true;
	      			} else {
	      				++awayScore;
	      				goalFlag = false;
	      			}
	      
	      			if (goalFlag) {
	      				queueMessage(9, 15000L);
	      			} else {
	      				queueMessage(9, 3000L);
	      			}
	      
	      			if (tieFlag) {
	      				tieFlag = false;
	      			} else {
	      				gameState = 5;
	      				goalAnimFrame = 0;
	      			}
	      		}
	    		 }
	    	 }
	     }
   }

   /**
    * A ball past x 340 or below x 10 is clamped to the touchline, loosened and left for
    * claimLooseBall in state 8.
    */
   private static void checkSideExit() {
      if (ball.getCenterX() > 340 || ball.getCenterX() < 10) {
         resetPlayerStates();
         if (ball.getCenterX() > 340) {
            ball.setCenter(340, ball.getCenterY());
         } else if (ball.getCenterX() < 10) {
            ball.setCenter(10, ball.getCenterY());
         }

         gameState = 8;
         queueMessage(14, 3000L);
         ball.finishWalk();
         ball.setTarget(-1);
      }

   }

   /**
    * This runs when the ball passes a goal line outside the goal mouth. It does nothing when the
    * team attacking that line touched last (lowerTeam at the top, upperTeam at the bottom).
    * Otherwise state 11 carries the ball to a corner. ball.lastTargetIndex must be a valid index
    * here.
    */
   private static void checkTopExit() {
      if (ball.getCenterY() > 520 || ball.getCenterY() < 30) {
         resetPlayerStates();
         // A ball between the posts is left to checkGoal.
         if (!(ball.getCenterX() > gateLeft) || !(ball.getCenterX() < gateRight)) {
            ball.setTarget(-1);
            // The first test covers the top line and the second the bottom line; when neither
            // attacker touched last, state 11 starts.
            if (players[ball.lastTargetIndex].mode != lowerTeam || !(ball.getCenterY() <= 30)) {
               if (players[ball.lastTargetIndex].mode != upperTeam || !(ball.getCenterY() >= 520)) {
                  queueMessage(13, 3000L);
                  ball.finishWalk();
                  gameState = 11;
               }
            }
         }
      }

   }

   /**
    * Mirror of checkTopExit: it acts only when the team attacking that line touched last, and
    * starts a goal kick in state 16. updatePlaying runs it after checkTopExit, so at most one of
    * them changes the state.
    */
   private static void checkBottomExit() {
      if (ball.getCenterY() > 520 || ball.getCenterY() < 30) {
         resetPlayerStates();
         if (!(ball.getCenterX() > gateLeft) || !(ball.getCenterX() < gateRight)) {
            ball.setTarget(-1);
            if (players[ball.lastTargetIndex].mode != lowerTeam || !(ball.getCenterY() >= 520)) {
               if (players[ball.lastTargetIndex].mode != upperTeam || !(ball.getCenterY() <= 30)) {
                  queueMessage(12, 3000L);
                  ball.finishWalk();
                  gameState = 16;
               }
            }
         }
      }

   }

   /**
    * Ends a half once elapsed whole seconds exceed matchSeconds. The first time it switches sides;
    * the second time it ends the match or, in a level championship match, starts play without a
    * clock.
    */
   private static void checkHalfTime() {
      // Whole seconds are compared with <, so a 60 second half ends when elapsedMs reaches 61000.
      if (!tieFlag && matchSeconds < getElapsedMs() / 1000L) {
         resetPlayerStates();
         if (halfTimeDone == 0) {
            queueMessage(16, 3000L);
            halfTimeDone = 1;
            switchSides();
         } else {
            if (matchMode == 4 || matchMode == 3) {
               gameState = 6;
               // Messages 31 and 5 show 12 seconds for a win or a loss, message 8 for a draw.
               if (homeScore > awayScore) {
                  queueMessage(6, 3000L);
                  queueMessage(31, 12000L);
               } else if (homeScore < awayScore) {
                  queueMessage(5, 12000L);
               } else {
                  queueMessage(8, 12000L);
               }

               return;
            }

            if (matchMode == 1) {
               if (homeScore == awayScore) {
                  // A level championship match continues with tieFlag set, a random kicker and a
                  // fresh formation without switching halves; the next goal decides it.
                  tieFlag = true;
                  queueMessage(8, 3000L);
                  queueMessage(22, 3000L);
                  kickoffSide = randomInt(2) == 0?3:2;
                  resolveBallOwner();
               } else if (homeScore < awayScore) {
                  gameState = 6;
                  queueMessage(5, 12000L);
               } else if (round == 6) {
                  gameState = 6;
                  queueMessage(7, 3000L);
                  queueMessage(30, 6000L);
               } else {
                  gameState = 6;
                  queueMessage(21, 6000L);
               }
            }
         }
      }

   }

   /**
    * Follows the ball and runs the goal animation until the messages are gone, then sets up the
    * restart with the conceding team kicking off.
    */
   private static void updateGoalCelebration() {
      followTarget();
      introPending = true;
      if (messageQueue.size() == 0) {
         // The team whose goal was breached takes the kick-off: a ball past the top line gives the
         // kick-off to upperTeam.
         if (ball.getCenterY() < 30) {
            if (upperTeam == 2) {
               kickoffSide = 2;
            } else {
               kickoffSide = 3;
            }
         }

         if (ball.getCenterY() > 520) {
            if (lowerTeam == 2) {
               kickoffSide = 2;
            } else {
               kickoffSide = 3;
            }
         }

         resetFormation();
         int owner = ball.targetIndex;
         players[owner].moveState = 2;
         int receiver;
         // Same hand-off as resolveBallOwner: a team 2 holder faces its chosen receiver, a team 3
         // holder gets passTarget preset.
         if (players[owner].mode == 2) {
            ball.setTarget(awayControlled);
            ball.update();
            ball.targetIndex = awayControlled;
            receiver = players[ball.targetIndex].findFrontMate();
            players[ball.targetIndex].direction = Sprite.directionIndex(players[ball.targetIndex].x, players[ball.targetIndex].y, players[receiver].x, players[receiver].y);
            players[ball.targetIndex].passReceiver = receiver;
            gameState = 9;
         } else {
            ball.setTarget(homeControlled);
            ball.update();
            gameState = 9;
            passTarget = players[ball.targetIndex].findFrontMate();
         }

         followTarget();
      }

      if (actionPressed) {
         gameState = 9;
      } else {
         // goalAnimFrame counts 1 to 13, becomes 14 and is then set to -1, so drawScoreboard
         // returns to the digits.
         if (goalAnimFrame >= 0) {
            ++goalAnimFrame;
         }

         if (goalAnimFrame > 13) {
            goalAnimFrame = -1;
         }

      }
   }

   /**
    * One playing frame: clock, user move and kick, every player and keeper update, ball, control
    * choice, pass hint, then the rule checks.
    */
   private static void updatePlaying() {
      if (!tieFlag) {
         tickClock();
      }

      // homeControlled must be 0-9 here; updateNearestPlayers keeps it so while play runs.
      players[homeControlled].step(pendingDirection);
      if (actionPressed) {
         players[homeControlled].kick();
      }

      for (int i = 0; i < 20; ++i) {
         players[i].update();
         players[i].clampToBounds();
      }

      goalkeepers[0].update();
      goalkeepers[0].clampToBounds();
      goalkeepers[1].update();
      goalkeepers[1].clampToBounds();
      ball.update();
      updateNearestPlayers();
      findPassTarget();
      // Each check runs only while the state is still 1, so the first check that changes the state
      // stops the rest this frame.
      if (gameState == 1) {
         checkHalfTime();
      }

      if (gameState == 1) {
         checkGoal();
      }

      if (gameState == 1) {
         checkSideExit();
      }

      if (gameState == 1) {
         checkTopExit();
      }

      if (gameState == 1) {
         checkBottomExit();
      }

      followTarget();
   }

   /**
    * After a touchline exit the opposite team to the last toucher walks its controlled player to
    * the ball; once moveToward returns true it takes the ball and play waits in state 9.
    */
   private static void claimLooseBall() {
      if (ball.targetIndex < 0) {
         int lastOwner = ball.lastTargetIndex;
         players[lastOwner].moveState = 2;
         int receiver;
         if (players[lastOwner].mode == 3) {
            if (players[awayControlled].moveToward(ball.x, ball.y)) {
               ball.setTarget(awayControlled);
               ball.update();
               ball.targetIndex = awayControlled;
               receiver = players[ball.targetIndex].findFrontMate();
               players[ball.targetIndex].direction = Sprite.directionIndex(players[ball.targetIndex].x, players[ball.targetIndex].y, players[receiver].x, players[receiver].y);
               players[ball.targetIndex].passReceiver = receiver;
               gameState = 9;
            }
         } else if (players[homeControlled].moveToward(ball.x, ball.y)) {
            ball.setTarget(homeControlled);
            ball.update();
            gameState = 9;
            passTarget = players[ball.targetIndex].findFrontMate();
         }
      }

   }

   /**
    * State 9 waits for the holder's pass. A missing holder is repaired with the nearest player, as
    * in resolveBallOwner.
    */
   private static void updatePass() {
      resetPlayerStates();
      introPending = true;
      ball.update();
      if (ball.targetIndex == -1) {
         System.out.println("fix");
         int bestDistance = players[0].measureBallDistance();
         ball.targetIndex = 0;

         for(int i = 0; i < 20; ++i) {
            int distance = players[i].measureBallDistance();
            if (bestDistance > distance) {
               bestDistance = distance;
               ball.targetIndex = i;
            }
         }

         System.out.println("fixTo " + ball.targetIndex);
      }

      // A team 2 pass also waits for the action key. It goes to the receiver stored in passReceiver,
      // and state 17 then lets the ball travel.
      if (actionPressed && players[ball.targetIndex].mode == 2) {
         awayControlled = players[ball.targetIndex].passReceiver;
         players[ball.targetIndex].passTo(players[awayControlled]);
         players[awayControlled].chasing = true;
         passTarget = -1;
         gameState = 17;
      } else {
         // A team 3 holder turns toward passTarget while the camera pans to it; the action key
         // passes and hands control to the receiver.
         if (players[ball.targetIndex].mode == 3) {
            panCameraTo(players[passTarget].getCenterX(), players[passTarget].getCenterY());
            players[ball.targetIndex].direction = Sprite.directionIndex(players[ball.targetIndex].x, players[ball.targetIndex].y, players[passTarget].x, players[passTarget].y);
            if (actionPressed) {
               players[ball.targetIndex].passReceiver = passTarget;
               players[ball.targetIndex].passTo(players[passTarget]);
               homeControlled = passTarget;
               players[passTarget].chasing = true;
               passTarget = -1;
               gameState = 17;
            }
         }

      }
   }

   /**
    * State 12 waits for the action key, then the holder kicks in its current direction and play
    * resumes.
    */
   private static void updateAiming() {
      introPending = true;
      if (actionPressed) {
         players[ball.targetIndex].kick();
         introPending = false;
         gameState = 1;
      }

   }

   /**
    * The taker is the controlled player of the team attacking that goal line; taker stays 0 only
    * if the ball centre lies between y 41 and 509.
    */
   private static void updateThrowIn() {
      int taker = 0;
      int receiver;
      if (ball.getCenterY() >= 510) {
         if (lowerTeam != 2) {
            taker = awayControlled;
         } else {
            taker = homeControlled;
         }
      } else if (ball.getCenterY() <= 40) {
         if (upperTeam != 2) {
            taker = awayControlled;
         } else {
            taker = homeControlled;
         }
      }

      // With the ball loose the taker walks to it and tries to take it.
      if (ball.targetIndex == -1) {
         players[taker].moveToward(ball.getCenterX(), ball.getCenterY());
         players[taker].tryTakeBall();
         ball.update();
      } else {
         int targetX = 0;
         int targetY = 0;
         // The holder then walks to the nearest corner point: x 10 or 340 and y 30 or 520, split
         // at gateLeft + 10 and y 275.
         if (ball.getCenterX() <= gateLeft + 10) {
            targetX = 10;
         } else {
            targetX = 340;
         }

         if (ball.getCenterY() > 275) {
            targetY = 520;
         } else {
            targetY = 30;
         }

         // Within 10 of the corner the holder picks a receiver, faces it and play moves to state
         // 9.
         if (Sprite.distanceToPoint(players[ball.targetIndex], targetX, targetY) > 10) {
            players[ball.targetIndex].moveToward(targetX, targetY);
            ball.update();
         } else {
            receiver = players[ball.targetIndex].findFrontMate();
            players[ball.targetIndex].direction = Sprite.directionIndex(players[ball.targetIndex].x, players[ball.targetIndex].y, players[receiver].x, players[receiver].y);
            players[ball.targetIndex].passReceiver = receiver;
            passTarget = receiver;
            gameState = 9;
         }
      }

      followTarget();
   }

   private static void updateGoalKick() {
      int keeper = 0;
      int receiver;
      // The keeper is that of the team defending the line: keeper 20 belongs to team 3 and 21 to
      // team 2.
      if (ball.getCenterY() >= 510) {
         if (lowerTeam != 2) {
            keeper = 20;
         } else {
            keeper = 21;
         }
      } else if (ball.getCenterY() <= 40) {
         if (upperTeam != 2) {
            keeper = 20;
         } else {
            keeper = 21;
         }
      }

      if (ball.targetIndex == -1) {
         players[keeper].moveToward(ball.getCenterX(), ball.getCenterY());
         players[keeper].tryTakeBall();
         ball.update();
      } else {
         int targetY = 0;
         if (ball.getCenterY() > 275) {
            targetY = 470;
         } else {
            targetY = 80;
         }

         // The keeper carries the ball to (175, 80) at the top or (175, 470) at the bottom, its
         // penalty spot, before the pass in state 9.
         if (Sprite.distanceToPoint(players[ball.targetIndex], 175, targetY) > 10) {
            players[ball.targetIndex].moveToward(175, targetY);
            ball.update();
         } else {
            receiver = players[ball.targetIndex].findFrontMate();
            players[ball.targetIndex].direction = Sprite.directionIndex(players[ball.targetIndex].x, players[ball.targetIndex].y, players[receiver].x, players[receiver].y);
            players[ball.targetIndex].passReceiver = receiver;
            passTarget = receiver;
            gameState = 9;
         }
      }

      followTarget();
   }

   /**
    * State 17 lets a passed ball travel while the camera sticks to it, and returns to play once
    * the ball is held or far enough along its path.
    */
   private static void keepBallInView() {
      int ballX = ball.x;
      int ballY = ball.y;
      int ballWidth = ball.width;
      int ballHeight = ball.height;
      // A ball outside the pitch rectangle keeps moving and the state stays 17.
      if (ballX + ballWidth > 340 || ballX < 10 || ballY + ballHeight > 520 || ballY < 30) {
         ball.update();
         snapToTarget();
         return;
      }

      // Example: with a 40 step path the ball is moved while pathStep is below 30 and nobody holds
      // it.
      if (ball.pathStep < 3 * Player2.path.length / 4 && ball.targetIndex < 0) {
         ball.update();
      } else {
         gameState = 1;
      }

      snapToTarget();
   }

   /**
    * At full time the screen waits until the messages are gone or the action key is pressed.
    */
   private static void updateFullTime() {
      introPending = true;
      if (!actionPressed && messageQueue.size() > 0) {
         return;
      }

      switch(matchMode) {
      // A championship loss or the final round returns to the menu; any other win starts the next
      // round.
      case 1:
         if (homeScore < awayScore) {
            MenuScreen.selectedIndex = 0;
            MenuScreen.skipFirst = true;
            instance.changeScreen(GameMidlet.manager);
            return;
         }

         if (round == 6) {
            MenuScreen.selectedIndex = 0;
            MenuScreen.skipFirst = true;
            instance.changeScreen(GameMidlet.manager);
         } else {
            prepareNextRound();
            kickOff();
         }
         break;
      case 3:
      case 4:
         MenuScreen.selectedIndex = 0;
         MenuScreen.skipFirst = true;
         instance.changeScreen(GameMidlet.manager);
      case 2:
      }

   }

   /**
    * Starts playing back the recorded frames; updateReplay is called at once so the first frame
    * shows immediately.
    */
   private static void startReplay() {
      System.out.println("useReplay");
      replayIndex = 0;
      homeControlled = ball.targetIndex;
      gameState = 18;
      actionPressed = true;
      messageQueue.removeAllElements();
      resetPlayerStates();
      updateReplay();
   }

   private static void fillReplay() {
      System.out.println("fillReplay");
   }

   /**
    * Copies one recorded frame into every player, the keepers, the ball and the camera, and
    * returns to state 5 with a new goal message after the last one.
    */
   private static void updateReplay() {
      homeControlled = 0;
      if (replayIndex > 10000) {
         replayIndex = 0;
      }

      int frame = replayIndex;
      // With a full buffer playback starts just after frameIndex and wraps: frameIndex 12 and
      // replayIndex 20 give 33, then 33 - 30 = 3.
      if (replayCount == 30) {
         frame = frameIndex + 1 + replayIndex;
      }

      if (frame >= 30) {
         frame -= replayCount;
      }

      int column = 0;
      int row = frame * 7;

      int i;
      for(i = 0; i < 20; ++i) {
         players[i].x = replayBuffer[row + 0][column];
         players[i].y = replayBuffer[row + 1][column];
         players[i].direction = replayBuffer[row + 2][column];
         players[i].animStep = replayBuffer[row + 3][column];
         players[i].moveState = replayBuffer[row + 4][column];
         ++column;
      }

      for(i = 0; i < 2; ++i) {
         goalkeepers[i].x = replayBuffer[row + 0][column];
         goalkeepers[i].y = replayBuffer[row + 1][column];
         goalkeepers[i].direction = replayBuffer[row + 2][column];
         goalkeepers[i].animStep = replayBuffer[row + 3][column];
         goalkeepers[i].moveState = replayBuffer[row + 4][column];
         ++column;
      }

      ball.x = replayBuffer[row + 0][column];
      ball.y = replayBuffer[row + 1][column];
      ball.direction = replayBuffer[row + 2][column];
      ball.animStep = replayBuffer[row + 3][column];
      ball.moveState = replayBuffer[row + 4][column];
      Player2.drawX = replayBuffer[row + 5][column];
      Player2.drawY = replayBuffer[row + 6][column];
      ++column;
      cameraX = replayBuffer[row + 0][column];
      cameraY = replayBuffer[row + 1][column];
      ++replayIndex;
      // Example: 30 recorded frames end playback when replayIndex reaches 29.
      if (replayIndex >= replayCount - 1) {
         queueMessage(9, 30000L);
         SoundPlayer.play(2);
         gameState = 5;
      }

      actionPressed = false;
   }

   /**
    * Picks each team's controlled player as the one nearest the ball, but only when that team's
    * current player does not hold it.
    */
   private static void updateNearestPlayers() {
      int previousHome = homeControlled;
      if (previousHome < 0) {
         previousHome = 0;
         homeControlled = 0;
      }

      int bestDistance = 1000;
      if (homeControlled != -1) {
         bestDistance = Sprite.chebyshevDistance(players[homeControlled], ball);
      }

      // A switch needs a gap of more than 20: with the current player 50 away, another at 29 takes
      // over and later ones must then be under 9.
      if (ball.targetIndex != homeControlled || homeControlled == -1) {
         for (int i = 0; i < 10; ++i) {
            // switch only when another player is clearly closer to the ball
            if (Sprite.chebyshevDistance(players[i], ball) < bestDistance - 20) {
               bestDistance = Sprite.chebyshevDistance(players[i], ball);
               players[i].chasing = true;
               players[previousHome].chasing = false;
               previousHome = i;
               homeControlled = i;
            }
         }
      }

      int previousAway = awayControlled;
      if (previousAway < 0) {
         previousAway = 10;
         awayControlled = 10;
      }

      int bestAwayDistance = 1000;
      if (awayControlled != -1) {
         bestAwayDistance = Sprite.chebyshevDistance(players[awayControlled], ball);
      }

      if (ball.targetIndex != awayControlled || awayControlled == -1) {
         for (int i = 10; i < 20; ++i) {
            if (Sprite.chebyshevDistance(players[i], ball) < bestAwayDistance - 20) {
               bestAwayDistance = Sprite.chebyshevDistance(players[i], ball);
               players[i].chasing = true;
               players[previousAway].chasing = false;
               previousAway = i;
               awayControlled = i;
            }
         }
      }

   }

   /**
    * Bound to key 21: after a team 3 goal it starts the replay, and in play it passes to
    * passCandidate.
    */
   private static void assistPass() {
      if (gameState == 5 && goalFlag) {
         startReplay();
         return;
      }

      if (gameState != 1) {
         return;
      }

      if (passCandidate >= 0 && homeControlled >= 0 && ball.targetIndex == homeControlled) {
         players[homeControlled].direction = players[homeControlled].directionToPoint(players[passCandidate].getCenterX(), players[passCandidate].getCenterY());
         players[homeControlled].passTo(players[passCandidate]);
      }

   }

   /**
    * Unlike full time, skipFirst is false here.
    */
   private static void exitToMenu() {
      MenuScreen.selectedIndex = 0;
      MenuScreen.skipFirst = false;
      instance.changeScreen(GameMidlet.manager);
   }

   /**
    * Keeps the last five key codes and, when they equal cheatKeys in order, toggles cheatActive.
    */
   private static void recordKeyCode(int keyCode) {
	     keyHistory.addElement(new Integer(keyCode));
	     if (keyHistory.size() > cheatKeys.length) {
	       keyHistory.removeElementAt(0);
	     }

	     if (keyHistory.size() == cheatKeys.length) {
	       // Compares from the newest key back; any mismatch returns, and reaching index 0 means
	       // the whole sequence matched.
	       for (int i = cheatKeys.length - 1; i >= 0; i--) {
	         if (((Integer) keyHistory.elementAt(i)).intValue() != cheatKeys[i]) return;
	         if (i == 0) {
	           // cheat code entered - toggle
	           if (cheatActive) {
	             cheatActive = false;
	           } else if (homeScore >= 30) {
	             cheatActive = true;
	           }
	           homeScore = 30;
	           System.out.println("cheat");
	           keyHistory.removeAllElements();
	         }
	       }
	     }
	   }

   /**
    * Handles a key press: global keys first, then per-state keys, then movement flags when
    * playing.
    */
   public final void onKeyTapped(int keyCode) {
      recordKeyCode(keyCode);
      if (keyCode == 21) {
         assistPass();
      } else if (keyCode == 22) {
         exitToMenu();
      }

      // 53 is Canvas.KEY_NUM5. A shown message is dismissed first, and the press counts as an
      // action only when nothing was dismissed.
      if (keyCode == 20 || keyCode == 53) {
         if (dismissMessage()) {
            return;
         }

         actionPressed = true;
         if (gameState == 1 && ball.targetIndex >= 0) {
            fillReplay();
         }
      }

      switch(gameState) {
      // State 3 leaves for play only on an action key.
      case 3:
         if (keyCode != 20 && keyCode != 53) {
            return;
         }

         gameState = 1;
         introPending = false;
         actionPressed = false;
         return;
      case 9:
         // While team 2 holds the ball, keys do not change passTarget.
         if (players[ball.targetIndex].mode == 2) {
            return;
         }

         switch(keyCode) {
         case 1:
         case 5:
         case 49:
         case 54:
            // The receiver cycles through 0-9 and skips the holder: passTarget 8 with
            // homeControlled 9 moves to 9, is skipped to 10 and wraps to 0.
            ++passTarget;
            if (passTarget >= 10) {
               passTarget = 0;
            }

            if (passTarget == homeControlled) {
               ++passTarget;
            }

            if (passTarget >= 10) {
               passTarget = 0;
            }
            break;
         case 2:
         case 6:
         case 52:
         case 56:
            --passTarget;
            if (passTarget < 0) {
               passTarget = 9;
            }

            if (passTarget == homeControlled) {
               --passTarget;
            }

            if (passTarget < 0) {
               passTarget = 9;
            }
            break;
         default:
            break;
         }
         break;
      // In state 12 these keys rotate the holder's direction through 0-7 with wrap.
      case 12:
         switch(keyCode) {
         case 2:
         case 52:
            players[ball.targetIndex].direction--;
            if (players[ball.targetIndex].direction < 0) {
               players[ball.targetIndex].direction = 7;
            }
            break;
         case 5:
         case 54:
            players[ball.targetIndex].direction++;
            if (players[ball.targetIndex].direction > 7) {
               players[ball.targetIndex].direction = 0;
            }
            break;
         default:
            break;
         }
         break;
      default:
         break;
      }

      if (gameState != 1) {
         return;
      }

      // Each key sets its flag, and when currentDirection is one of the straight directions at
      // right angles, the matching second flag is added so the move becomes diagonal.
      switch(keyCode) {
      case 1:
      case 50:
         leftHeld = true;
         if (currentDirection == 2) {
            downHeld = true;
         }

         if (currentDirection == 6) {
            upHeld = true;
         }
         break;
      case 2:
      case 52:
         upHeld = true;
         if (currentDirection == 0) {
            leftHeld = true;
         }

         if (currentDirection == 4) {
            rightHeld = true;
         }
         break;
      case 5:
      case 54:
         downHeld = true;
         if (currentDirection == 0) {
            leftHeld = true;
         }

         if (currentDirection == 4) {
            rightHeld = true;
         }
         break;
      case 6:
      case 56:
         rightHeld = true;
         if (currentDirection == 2) {
            downHeld = true;
         }

         if (currentDirection == 6) {
            upHeld = true;
         }
         break;
      case 49:
         leftHeld = true;
         upHeld = true;
         break;
      case 51:
         leftHeld = true;
         downHeld = true;
         break;
      case 55:
         rightHeld = true;
         upHeld = true;
         break;
      case 57:
         rightHeld = true;
         downHeld = true;
         break;
      default:
         break;
      }

      // Only a real direction replaces currentDirection.
      updateDirection();
      if (pendingDirection != -1) {
         currentDirection = pendingDirection;
      }

   }

   /**
    * A held key repeats the movement flags; a held key keeps the second flag of the diagonal in
    * currentDirection, and currentDirection itself is not updated.
    */
   public final void onKeyHeld(int keyCode) {
      if (gameState == 1) {
         // Allow diagonal movement by tracking both U/D and L/R states independently
         switch (keyCode) {
         case 1:
         case 50:
            leftHeld = true;
            if (currentDirection == 1) downHeld = true;
            if (currentDirection == 7) upHeld = true;
            break;
         case 2:
         case 52:
            upHeld = true;
            if (currentDirection == 7) leftHeld = true;
            if (currentDirection == 5) rightHeld = true;
            break;
         case 5:
         case 54:
            downHeld = true;
            if (currentDirection == 1) leftHeld = true;
            if (currentDirection == 3) rightHeld = true;
            break;
         case 6:
         case 56:
            rightHeld = true;
            if (currentDirection == 3) downHeld = true;
            if (currentDirection == 5) upHeld = true;
            break;
         case 49:
            leftHeld = true;
            upHeld = true;
            break;
         case 51:
            leftHeld = true;
            downHeld = true;
            break;
         case 55:
            rightHeld = true;
            upHeld = true;
            break;
         case 57:
            rightHeld = true;
            downHeld = true;
            break;
         }
         updateDirection();
      }

   }

   /**
    * Maps the flags to directions 0-7: left alone 0, left and down 1, down 2, right and down 3,
    * right 4, right and up 5, up 6, left and up 7; with no flags it gives -1. homeControlled must
    * be 0-9.
    */
   private static void updateDirection() {
      // Build the 8-way direction from leftHeld/rightHeld/upHeld/downHeld booleans
      players[homeControlled].moveState = 3;
      if (leftHeld) {
         if (upHeld) {
            pendingDirection = 7;
            return;
         }
         if (downHeld) {
            pendingDirection = 1;
            return;
         }
         pendingDirection = 0;
         return;
      }
      if (rightHeld) {
         if (upHeld) {
            pendingDirection = 5;
            return;
         }
         if (downHeld) {
            pendingDirection = 3;
            return;
         }
         pendingDirection = 4;
         return;
      }
      if (upHeld) {
         pendingDirection = 6;
         return;
      }
      if (downHeld) {
         pendingDirection = 2;
         return;
      }
      pendingDirection = -1;
   }
   //camera view
   private static void panCameraTo(int targetX, int targetY) {
      // Clamp camera to pitch bounds with screen-centered offsets
      int previousX = cameraX;
      // Centres the view on the target within the clamp limits, then moves only part way on any
      // axis more than 15 pixels off; a smaller gap is reached at once.
      int previousY = cameraY;

      // Center camera on target, clamped to pitch edges
      if (targetX < 88) {           // screen half-width to center
         cameraX = 0;
      } else if (targetX > 262) {   // pitch width - screen half-width
         cameraX = 174;  // 350 - 176
      } else {
         cameraX = targetX - 88;
      }

      if (targetY < 72) {
         cameraY = -30;
      } else if (targetY > 478) {   // pitch height - screen half-height
         cameraY = 376;
      } else {
         cameraY = targetY - 102;
      }

      // Animate smoothly toward target position (instead of instant jump)
      int distance = Math.abs(previousX - cameraX) + Math.abs(previousY - cameraY);
      if (distance == 0) {
         return;  // already on target
      }

      // steps is at least 1 whenever an axis moves more than 15. Example: from x 0 toward 100 with
      // y unchanged, distance 100 gives steps 6 and a move of 16; the next frame moves 84 / 5 = 16
      // more.
      int steps = distance / 15;  // interpolation steps (1/15 of total distance)

      // Smooth horizontal movement
      if (Math.abs(previousX - cameraX) > 15) {
         int stepX = Math.abs(previousX - cameraX) / steps;
         if (previousX - cameraX > 15) {
            cameraX = previousX - stepX;  // moving left
         } else {
            cameraX = previousX + stepX;  // moving right
         }
      }

      // Smooth vertical movement
      if (Math.abs(previousY - cameraY) > 15) {
         int stepY = Math.abs(previousY - cameraY) / steps;
         if (previousY - cameraY > 15) {
            cameraY = previousY - stepY;  // moving up
         } else {
            cameraY = previousY + stepY;  // moving down
         }
      }

   }

   /**
    * Same target and limits as panCameraTo, reached in one frame.
    */
   private static void snapCameraTo(int targetX, int targetY) {
      // Instant camera positioning (no animation)
      if (targetX < 88) {
         cameraX = 0;
      } else if (targetX > 262) {
         cameraX = 174;
      } else {
         cameraX = targetX - 88;
      }

      if (targetY < 72) {
         cameraY = -30;
      } else if (targetY > 478) {
         cameraY = 376;
      } else {
         cameraY = targetY - 102;
      }

   }

   private static void followTarget() {
      if (ball.targetIndex == -1) {
         // While a pass is under way the camera follows the last holder rather than the loose
         // ball.
         if (ball.lastTargetIndex != -1 && !Player2.isReady() && ball.moveState != 5) {
            panCameraTo(players[ball.lastTargetIndex].getCenterX(), players[ball.lastTargetIndex].getCenterY());
            return;
         }

         panCameraTo(ball.getCenterX(), ball.getCenterY());
      } else {
         panCameraTo(players[ball.targetIndex].getCenterX(), players[ball.targetIndex].getCenterY());
      }

   }

   /**
    * Snaps to the holder, or to the ball when nobody holds it.
    */
   private static void snapToTarget() {
      if (ball.targetIndex == -1) {
         snapCameraTo(ball.getCenterX(), ball.getCenterY());
      } else {
         snapCameraTo(players[ball.targetIndex].getCenterX(), players[ball.targetIndex].getCenterY());
      }

   }

   /**
    * When the user's player is chasing but off screen, a dotted line from it to the ball shows
    * where it is.
    */
   private static void drawPassLine(Graphics g) {
      int lineX = 0;
      int lineY = 0;
      int controlled = homeControlled;
      if (players[homeControlled].chasing) {
         if (!players[controlled].isOnScreen()) {
            lineX = players[controlled].x - cameraX + players[controlled].width / 2;
            lineY = players[controlled].y - cameraY + players[controlled].height / 2;
            g.setClip(0, 0, 176, 204);
            g.setColor(16777215);
            g.setStrokeStyle(1);
            g.drawLine(lineX, lineY, ball.x - cameraX + ball.width / 2, ball.y - cameraY + ball.height / 2);
            g.setStrokeStyle(0);
         }
      }

   }

   /**
    * Covers all 22 entries, so players[20] and players[21] must already hold the keepers from
    * resetFormation.
    */
   private static void resetPlayerStates() {
      for(int i = 0; i < 22; ++i) {
         players[i].moveState = 2;
         players[i].animStep = 0;
      }

   }

   /**
    * Among teammates 0-9 other than the holder, keeps the nearest one whose direction from the
    * holder is within one step of its facing.
    */
   private static int findPassTarget() {
      if (homeControlled != -1 && ball.targetIndex == homeControlled) {
         int facing = players[homeControlled].direction;
         int distance = 0;
         int bestDistance = 10000;

         for(int i = 0; i < 10; ++i) {
            if (i != homeControlled) {
               int toMate = players[homeControlled].directionToPoint(players[i].getCenterX(), players[i].getCenterY());
               // Wrap is allowed only between 7 and 0: facing 0 accepts 7, 0 and 1, facing 3
               // accepts 2, 3 and 4.
               if (facing == toMate || facing == 7 && toMate == 0 || facing == 0 && toMate == 7 || facing == toMate + 1 || facing == toMate - 1) {
                  distance = Sprite.chebyshevDistance(players[homeControlled], players[i]);
                  if (distance < bestDistance) {
                     bestDistance = distance;
                     passCandidate = i;
                  }
               }
            }
         }

         // When no teammate qualifies, passCandidate keeps its previous value.
         return passCandidate;
      } else {
         return -1;
      }
   }

   private static long getElapsedMs() {
      return elapsedMs;
   }

   private static void resetClock() {
      lastTickMs = System.currentTimeMillis();
      elapsedMs = 0L;
   }

   /**
    * Adds real time since the last tick to elapsedMs, skipping long gaps.
    */
   private static void tickClock() {
      if (lastTickMs <= 0L) {
         lastTickMs = System.currentTimeMillis();
      }

      nowMs = System.currentTimeMillis();
      // Gaps longer than two seconds (e.g. while paused) are not counted
      if (nowMs - lastTickMs > 2000L) {
         lastTickMs = nowMs;
      } else {
         // Example: ticks at 1000 and 1040 add 40 ms; a tick at 4000 after a 2960 ms gap adds
         // nothing and only moves lastTickMs.
         elapsedMs += nowMs - lastTickMs;
         lastTickMs = nowMs;
      }

   }

   /**
    * Gives a kit its image slot: side 3 uses slot 0 and other sides slot 1, while kit indices 7
    * and up use slot teamIndex - 5, so 7 maps to 2 and 8 to 3.
    */
   public static final void assignPlayerSlot(int teamIndex, int side) {
      int slot = side == 3?0:1;
      if (teamIndex >= 7) {
         slot = teamIndex - 5;
      }

      // The image is reloaded only when the slot has no owner or the kit has no slot yet. The
      // previous owner then loses its mapping, so each slot keeps one owner.
      if (slotOwners[slot] < 0 || playerSlots[teamIndex] < 0) {
         playerImages[slot] = Resources.loadKitImage("/players/pm.png", 2586, "/players/p.act", teamIndex * 772, 772);
         playerSlots[teamIndex] = slot;
         if (slotOwners[slot] >= 0) {
            playerSlots[slotOwners[slot]] = -1;
         }

         slotOwners[slot] = teamIndex;
         System.out.println("Set " + teamIndex + " to " + slot);
      }

   }
}
