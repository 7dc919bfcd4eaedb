/*
 * Runs the game's menus as one screen object whose menuState picks which key handler and which
 * painter run: a scrolling main list, help text, credits, button lists, a results table and option
 * lists. Keys arrive through onKeyTapped and either move selectedIndex or call openMenu or
 * openCategory, and drawFrame then paints from the same static fields, so input and drawing share
 * state rather than passing values. openMenu and openCategory save the outgoing selection (per
 * screen in savedIndices, per option list through SaveData) and build the incoming list before it
 * is painted. Keys are ignored until the first frame has been drawn, and loadImages must have run
 * before any painting.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends GameScreen
{
	/**
	 * Screen code 0 to 8; onKeyTapped and drawFrame both switch on it, and 8 is the option list
	 * opened by openCategory.
	 */
	private int menuState;
	/**
	 * Option list 0 to 11 shown while menuState is 8; it picks the strings in loadCategory and the
	 * parent screen that handleCategoryKey returns to.
	 */
	private static int category;
	private static String          title;
	private static Image lineImage;
	private static Image buttonImage;
	private static Image arrowImage;
	private static Image joyImage;
	private static Image markerImage;
	/**
	 * Height of one frame of markerImage, which holds 11 frames stacked vertically; drawMarker
	 * shows frame N by shifting the image up N frame heights.
	 */
	private static int             markerHeight;
	private static Image boardImage;
	private static Image boardImage2;
	private static Image boardImage3;
	private static Image tableImage;
	/**
	 * Pixel width of each table column, recomputed on every paintGrid call, so values read before
	 * the first grid paint are zero.
	 */
	public static final int[]  columnWidths;
	/**
	 * Cursor shared by all screens: the highlighted entry on list screens, but the first visible
	 * line on the help screen.
	 */
	public static int  selectedIndex;
	private static int columnOffset;
	private static int rowOffset;
	/**
	 * Remembered cursor per menuState value (0 to 8 are used), written when leaving a screen and
	 * read back on entering it.
	 */
	private static final int[]              savedIndices;
	public static int  helpPage;
	public static String[]         pageLines;
	/**
	 * Slide animation in quarter rows: keys set it to 4 or -4, the list is drawn offset by
	 * scrollOffset*4 pixels, and each painted frame moves it one step toward 0.
	 */
	private static int scrollOffset;
	/**
	 * While true the main list hides its first entry; selectedIndex still uses the full numbering
	 * (1 to 7), and paintMain subtracts 1 to index items.
	 */
	public static boolean  skipFirst;
	private static String[]         items;
	private static String[]         subItems;
	private static GameMidlet        midlet;
	/**
	 * Set by the first drawFrame; until then onKeyTapped drops every key.
	 */
	public static boolean  initialized;
	
  public MenuScreen()
  {
    menuState = 0;
  }
	
	static
	{
		category = 0;
		title = "";
		columnWidths = new int[8];
		selectedIndex = 0;
		columnOffset = 0;
		rowOffset = 0;
		savedIndices = new int[10];
		helpPage = 0;
		scrollOffset = 0;
		skipFirst = true;
		initialized = false;
	}
	
	/**
	 * Keeps the midlet in a static field so the exit entry of the main menu can call destroyApp.
	 */
	public MenuScreen(GameMidlet midlet)
	{
		menuState = 0;
		MenuScreen.midlet = midlet;
	}
	
	/**
	 * Loads the menu images once; lineImage being non-null marks them as loaded, so repeat calls
	 * return at once.
	 */
	public static void loadImages() {
		if (lineImage != null) {
			return;
		}
		lineImage = Resources.loadImage("/im/menu_line.png");
		buttonImage = Resources.loadImage("/im/menu_button.png");
		arrowImage = Resources.loadImage("/im/strelka.png");
		joyImage = Resources.loadImage("/im/joy.png");
		markerImage = Resources.loadImage("/im/ms.png");
		// Eleven frames: drawMarker is called with frames 0 to 4 (profile), 4 to 6 (settings) and
		// 7 and up (team screens).
		MenuScreen.markerHeight = MenuScreen.markerImage.getHeight() / 11;
		MenuScreen.boardImage = Resources.loadImage("/im/board.png");
		MenuScreen.boardImage2 = Resources.loadImage("/im/board2.png");
		MenuScreen.boardImage3 = Resources.loadImage("/im/board3.png");
	}
	
	/**
	 * Switches to another screen, keeping the cursor of each screen separately so returning to a
	 * screen restores where the user was.
	 */
	public final void openMenu(int newMenu)
	{
		// Must run before menuState changes, or the outgoing cursor would be saved under the new
		// screen's slot.
		savedIndices[menuState] = selectedIndex;
		menuState = newMenu;
		selectedIndex = savedIndices[newMenu];
		
		if(newMenu == 0)
		{
		  // The hidden first entry must never be selected, so a saved 0 becomes 1.
		  if(skipFirst && (selectedIndex == 0)) selectedIndex = 1;
		  if(skipFirst)
		  {
		    // Copies every entry but the first, so items[k] is menuItems[k+1] and the list
		    // position is selectedIndex - 1.
		    items = new String[Resources.menuItems.length-1];
		    for(int i=0; i<Resources.menuItems.length-1; i++)
		    {
		      items[i] = Resources.menuItems[i+1];
		    }
		  }
		  else
		  {
		    items = new String[Resources.menuItems.length];
		    for(int i=0; i<Resources.menuItems.length; i++)
		    {
		      items[i] = Resources.menuItems[i];
		    }
		  }
		}
		else
		if(newMenu == 1) wrapText();
	}
	
	/**
	 * Opens option list newCategory; the cursor starts on the choice stored for it in SaveData
	 * rather than on a value from savedIndices.
	 */
	private void openCategory(int newCategory)
	{
		// The parent screen's cursor is saved here, so the back key returns to the same entry.
		savedIndices[this.menuState] = selectedIndex;
		menuState = 8;
		category = newCategory;
		selectedIndex = SaveData.getBackup(newCategory);
		loadCategory();
	}
	
	/**
	 * Fills subItems and title for the current category; categories 10 and 11 build a copy that
	 * leaves out the entry already chosen in category 6 or 7.
	 */
	private static void loadCategory()
	{
		switch(category)
		{
			case 0:
			subItems = Resources.settingValues[0];
			title = Resources.settingNames[0];
			break;
			case 1:
			subItems = Resources.settingValues[1];
			title = Resources.settingNames[1];
			break;
			case 2:
			subItems = Resources.settingValues[2];
			title = Resources.settingNames[2];
			break;
			case 3:
			subItems = Resources.profileValues[2];
			title = Resources.profileLabels[2];
			break;
			case 4:
			subItems = Resources.profileValues[3];
			title = Resources.profileLabels[3];
			break;
			case 5:
			subItems = Resources.profileValues[4];
			title = Resources.profileLabels[4];
			break;
			case 6:
			subItems = Resources.teamData[0];
			title = Resources.teamLabels[0];
			break;
			case 7:
			subItems = Resources.teamData[1];
			title = Resources.teamLabels[1];
			break;
			case 8:
			subItems = Resources.teamData[2];
			title = Resources.teamLabels[2];
			break;
			case 9:
			subItems = Resources.teamData[3];
			title = Resources.teamLabels[3];
			break;
			case 10:
			{
				// list without the entry already chosen in category 6
				int shift = 0;
				// Example: with teamData[0] = {A,B,C,D} and choice 1 in category 6, i=0 gives A,
				// i=1 sets shift and gives C, i=2 gives D, so subItems is {A,C,D}.
				subItems = new String[Resources.teamData[0].length - 1];
				for(int i = 0; i < subItems.length; i++)
				{
					if(i != SaveData.getBackup(6))
					{
						subItems[i] = Resources.teamData[0][i + shift];
					}
					else
					{
						shift = 1;
						subItems[i] = Resources.teamData[0][i + 1];
					}
				}
				title = Resources.teamNames[0];
				// selectedIndex holds the stored full-list index; entries after the excluded one
				// move up by one, e.g. stored 3 (D) becomes 2, and a stored 0 with the excluded
				// entry also at 0 becomes -1 and is clamped to 0.
				if(selectedIndex >= SaveData.getBackup(6)) selectedIndex--;
				if(selectedIndex < 0)
				{
					selectedIndex = 0;
				}
				else break;
			}
			break;
			case 11:
			{
				// list without the entry already chosen in category 7
				int shift = 0;
				subItems = new String[Resources.teamData[1].length - 1];
				for(int i=0; i<subItems.length; i++)
				{
					if(i != SaveData.getBackup(7))
					{
						subItems[i] = Resources.teamData[1][i + shift];
					}
					else
					{
						shift = 1;
						subItems[i] = Resources.teamData[1][i + 1];
					}
				}
				title = Resources.teamNames[1];
				// Same conversion as category 10, measured against the choice stored for category
				// 7.
				if(selectedIndex >= SaveData.getBackup(7)) selectedIndex--;
				if(selectedIndex < 0)
				{
					selectedIndex = 0;
					break;
				}
				break;
			}
		}
	}
	
	/**
	 * Rebuilds the list of the current screen without touching the cursors, with the same steps
	 * openMenu and openCategory take on entry.
	 */
	public final void onEnter()
	{
		if (menuState == 0) {
			if (skipFirst && selectedIndex == 0) {
				selectedIndex = 1;
			}
			if (skipFirst) {
				items = new String[Resources.menuItems.length - 1];
				for (int i = 0; i < Resources.menuItems.length - 1; i++) {
					items[i] = Resources.menuItems[i + 1];
				}
			}
			else {
				items = new String[Resources.menuItems.length];
				for (int i = 0; i < Resources.menuItems.length; i++) {
					items[i] = Resources.menuItems[i];
				}
			}
		}
		else if (menuState == 1) {
			wrapText();
		}
		else if (menuState == 8) {
			loadCategory();
		}
	}
	
	/**
	 * Routes a key to the handler of the current screen; keys before the first frame is painted
	 * are discarded so no input acts on an unpainted menu.
	 */
	public final void onKeyTapped(final int keyCode)
	{
		if (!MenuScreen.initialized) {
			return;
		}
		switch (menuState) {
			case 0: {
				handleMainKey(keyCode);
				break;
			}
			case 1: {
				handleHelpKey(keyCode);
				break;
			}
			case 2: {
				handleAboutKey(keyCode);
				break;
			}
			case 3: {
				handleProfileKey(keyCode);
				break;
			}
			case 4: {
				handleSettingKey(keyCode);
				break;
			}
			case 5: {
				handleYourTeamKey(keyCode);
				break;
			}
			case 6: {
				handleGridKey(keyCode);
				break;
			}
			case 7: {
				handleCpuTeamKey(keyCode);
				break;
			}
			case 8: {
				handleCategoryKey(keyCode);
				break;
			}
		}
	}
	
	/**
	 * Main list: codes 20 and 53 act on the entry under the cursor, and other codes move it with
	 * wrap-around.
	 */
	private void handleMainKey(final int keyCode) {
		if (keyCode == 20 || keyCode == 53) {
			switch (selectedIndex) {
				case 0: {
					// Entry 0 can only be chosen when skipFirst is false, because with it true the
					// cursor stays within 1 to 7; choosing it hides nothing afterwards and calls
					// syncSettings where entries 1 and 2 call restoreSettings.
					MenuScreen.skipFirst = false;
					SaveData.syncSettings();
					changeScreen(GameMidlet.handler);
					return;
				}
				case 1: {
					SaveData.restoreSettings();
					Effects.startNewGame();
					changeScreen(GameMidlet.handler);
					// Once a game has started the first main-menu entry becomes visible on the
					// next rebuild.
					MenuScreen.skipFirst = false;
					break;
				}
				case 2: {
					SaveData.restoreSettings();
					Effects.startFastMatch();
					changeScreen(GameMidlet.handler);
					break;
				}
				case 3: {
					openMenu(3);
					break;
				}
				case 4: {
					openMenu(4);
					break;
				}
				case 5: {
					openMenu(1);
					break;
				}
				case 6: {
					openMenu(2);
					break;
				}
				case 7: {
					MenuScreen.midlet.destroyApp(true);
					return;
				}
			}
		}
		// Runs after the selection switch too; codes 20 and 53 match no case here, so only
		// navigation keys move the cursor.
		switch (keyCode) {
			case 1:
			case 2:
			case 50:
			case 52: {
				// Upward wrap: from the first visible entry (1 when skipFirst, else 0) the cursor
				// jumps to the last entry, 7.
				if (MenuScreen.selectedIndex == 1) {
					MenuScreen.selectedIndex = (MenuScreen.skipFirst ? 7 : 0);
				}
				else if (MenuScreen.selectedIndex == 0) {
					MenuScreen.selectedIndex = 7;
				}
				else {
					// Ordinary step up; the first-entry cases were handled above, so this always
					// subtracts one here.
					MenuScreen.selectedIndex -= ((MenuScreen.selectedIndex == (MenuScreen.skipFirst ? 1 : 0)) ? 0 : 1);
				}
				MenuScreen.scrollOffset = 4;
				break;
			}
			case 5:
			case 6:
			case 54:
			case 56: {
				// Downward wrap: 7 goes back to the first visible entry, 1 or 0.
				if (MenuScreen.selectedIndex == 7) {
					MenuScreen.selectedIndex = (MenuScreen.skipFirst ? 1 : 0);
				}
				else {
					MenuScreen.selectedIndex += ((MenuScreen.selectedIndex == 7) ? 0 : 1);
				}
				// Negative offset draws the rows one row lower for the first frame, so the list
				// slides up into place.
				MenuScreen.scrollOffset = -4;
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Help screen: codes 22 and 51 go back, codes 21 and 49 flip between the two help pages, and
	 * up and down scroll by whole lines.
	 */
	private void handleHelpKey(final int keyCode) {
		if (keyCode == 22 || keyCode == 51) {
			this.openMenu(0);
		}
		else if (keyCode == 21 || keyCode == 49) {
			// Rewrapping swaps pageLines to the other page, and the cursor is reset because the
			// old top line may lie past the new page's end.
			MenuScreen.helpPage = ((MenuScreen.helpPage == 0) ? 1 : 0);
			wrapText();
			MenuScreen.selectedIndex = 0;
		}
		else {
			switch (keyCode) {
				case 1:
				case 50: {
					MenuScreen.selectedIndex -= ((MenuScreen.selectedIndex == 0) ? 0 : 1);
					break;
				}
				case 6:
				case 56: {
					// Scrolling down stops when selectedIndex reaches pageLines.length - 6, so the
					// last screen starts six lines before the end.
					MenuScreen.selectedIndex += ((MenuScreen.selectedIndex == MenuScreen.pageLines.length - 6) ? 0 : 1);
					break;
				}
				default:
					break;
			}
		}
	}

	private void handleAboutKey(final int keyCode) {
		if (keyCode == 22 || keyCode == 51) {
			this.openMenu(0);
		}
	}

	/**
	 * Profile buttons: entries 0 and 1 open sub-screens 5 and 7, and entries 2 to 4 open option
	 * lists 3 to 5.
	 */
	private void handleProfileKey(final int keyCode) {
		if (keyCode == 22 || keyCode == 51) {
			this.openMenu(0);
		}
		else if (keyCode == 20 || keyCode == 53 || keyCode == 21 || keyCode == 49) {
			switch (MenuScreen.selectedIndex) {
				case 0: {
					this.openMenu(5);
					break;
				}
				case 1: {
					this.openMenu(7);
					break;
				}
				case 2: {
					this.openCategory(3);
					break;
				}
				case 3: {
					this.openCategory(4);
					break;
				}
				case 4: {
					this.openCategory(5);
					break;
				}
			}
		}
		// Up and down clamp the cursor to 0 to profileLabels.length - 1 without wrapping.
		switch (keyCode) {
			case 1:
			case 50: {
				MenuScreen.selectedIndex -= ((MenuScreen.selectedIndex == 0) ? 0 : 1);
				break;
			}
			case 6:
			case 56: {
				MenuScreen.selectedIndex += ((MenuScreen.selectedIndex == Resources.profileLabels.length - 1) ? 0 : 1);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Settings buttons: entries 0 to 2 open option lists 0 to 2, and codes 22 and 51 return to the
	 * main list.
	 */
	private void handleSettingKey(final int keyCode) {
		if (keyCode == 22 || keyCode == 51) {
			this.openMenu(0);
		}
		else if (keyCode == 20 || keyCode == 53 || keyCode == 21 || keyCode == 49) {
			switch (MenuScreen.selectedIndex) {
				case 0: {
					this.openCategory(0);
					break;
				}
				case 1: {
					this.openCategory(1);
					break;
				}
				case 2: {
					this.openCategory(2);
					break;
				}
			}
		}
		// Navigation clamps the cursor between 0 and 1.
		switch (keyCode) {
			case 1:
			case 50: {
				MenuScreen.selectedIndex -= ((MenuScreen.selectedIndex == 0) ? 0 : 1);
				break;
			}
			case 6:
			case 56: {
				MenuScreen.selectedIndex += ((MenuScreen.selectedIndex == 1) ? 0 : 1);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Team screen: entries 0 to 3 open option lists 6 to 9, and back returns to the profile screen
	 * (3), not the main list.
	 */
	private void handleYourTeamKey(final int keyCode) {
		if (keyCode == 22 || keyCode == 51) {
			this.openMenu(3);
		}
		else if (keyCode == 20 || keyCode == 53 || keyCode == 21 || keyCode == 49) {
			switch (MenuScreen.selectedIndex) {
				case 0: {
					this.openCategory(6);
					break;
				}
				case 1: {
					this.openCategory(7);
					break;
				}
				case 2: {
					this.openCategory(8);
					break;
				}
				case 3: {
					this.openCategory(9);
					break;
				}
			}
		}
		switch (keyCode) {
			case 1:
			case 50: {
				MenuScreen.selectedIndex -= ((MenuScreen.selectedIndex == 0) ? 0 : 1);
				break;
			}
			case 6:
			case 56: {
				MenuScreen.selectedIndex += ((MenuScreen.selectedIndex == 3) ? 0 : 1);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Results table scrolling: rowOffset is the first data row shown, and columnOffset is the
	 * first column drawn at the left edge.
	 */
	private void handleGridKey(final int keyCode) {
		if (keyCode == 22 || keyCode == 51) {
			this.openMenu(0);
		}
		else {
			switch (keyCode) {
				case 1:
				case 50: {
					MenuScreen.rowOffset -= ((MenuScreen.rowOffset == 0) ? 0 : 1);
					break;
				}
				case 2:
				case 52: {
					MenuScreen.columnOffset -= ((MenuScreen.columnOffset == 0) ? 0 : 1);
					break;
				}
				case 5:
				case 54: {
					MenuScreen.columnOffset += ((MenuScreen.columnOffset == MenuScreen.columnWidths.length - 1) ? 0 : 1);
					break;
				}
				case 6:
				case 56: {
					// Stops when six rows remain below rowOffset.
					MenuScreen.rowOffset += ((MenuScreen.rowOffset == Resources.teamData[0].length - 6) ? 0 : 1);
					break;
				}
			}
		}
	}

	/**
	 * Opponent screen: entries 0 and 1 open the filtered lists 10 and 11, and back returns to the
	 * profile screen.
	 */
	private void handleCpuTeamKey(final int keyCode) {
		if (keyCode == 22 || keyCode == 51) {
			this.openMenu(3);
		}
		else if (keyCode == 20 || keyCode == 53 || keyCode == 21 || keyCode == 49) {
			switch (MenuScreen.selectedIndex) {
				case 0: {
					this.openCategory(10);
					break;
				}
				case 1: {
					this.openCategory(11);
					break;
				}
			}
		}
		switch (keyCode) {
			case 1:
			case 50: {
				MenuScreen.selectedIndex -= ((MenuScreen.selectedIndex == 0) ? 0 : 1);
				break;
			}
			case 6:
			case 56: {
				MenuScreen.selectedIndex += ((MenuScreen.selectedIndex == 1) ? 0 : 1);
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * Option list: back leaves without storing, confirm stores the cursor through
	 * SaveData.setBackup, and both return to the screen that opened the list.
	 */
	private void handleCategoryKey(final int keyCode) {
		if (keyCode == 22 || keyCode == 51) {
			switch (MenuScreen.category) {
				case 0:
				case 1:
				case 2: {
					this.openMenu(4);
					return;
				}
				case 3:
				case 4:
				case 5: {
					this.openMenu(3);
					return;
				}
				case 6:
				case 7:
				case 8:
				case 9: {
					this.openMenu(5);
					return;
				}
				case 10:
				case 11: {
					this.openMenu(7);
					return;
				}
				default:
					return;
			}
		}
		if (keyCode == 21 || keyCode == 49 || keyCode == 20 || keyCode == 53) {
			switch (MenuScreen.category) {
				case 0:
				case 1:
				case 2: {
					SaveData.setBackup(MenuScreen.category, MenuScreen.selectedIndex);
					// The language is reapplied after storing, so a changed setting takes effect
					// when the settings screen is painted again.
					Resources.changeLanguage(SaveData.getSetting(2));
					this.openMenu(4);
					return;
				}
				case 3:
				case 4:
				case 5: {
					SaveData.setBackup(MenuScreen.category, MenuScreen.selectedIndex);
					this.openMenu(3);
					return;
				}
				case 6:
				case 7:
				case 8:
				case 9: {
					SaveData.setBackup(MenuScreen.category, MenuScreen.selectedIndex);
					this.openMenu(5);
					return;
				}
				case 10: {
					// Converts back from the filtered list to the full list, e.g. cursor 2 over
					// {A,C,D} with A..D and choice 1 excluded becomes 3 (D).
					MenuScreen.selectedIndex += ((MenuScreen.selectedIndex >= SaveData.getBackup(6)) ? 1 : 0);
					SaveData.setBackup(MenuScreen.category, MenuScreen.selectedIndex);
					this.openMenu(7);
					return;
				}
				case 11: {
					MenuScreen.selectedIndex += ((MenuScreen.selectedIndex >= SaveData.getBackup(7)) ? 1 : 0);
					SaveData.setBackup(MenuScreen.category, MenuScreen.selectedIndex);
					this.openMenu(7);
					return;
				}
				default:
					return;
			}
		}
		// The slide offset is set only when the cursor really moves, so pressing at either end
		// does not animate.
		switch (keyCode) {
			case 1:
			case 50: {
				if (MenuScreen.selectedIndex > 0) {
					MenuScreen.scrollOffset = 4;
				}
				MenuScreen.selectedIndex -= ((MenuScreen.selectedIndex == 0) ? 0 : 1);
				break;
			}
			case 6:
			case 56: {
				if (MenuScreen.selectedIndex < MenuScreen.subItems.length - 1) {
					MenuScreen.scrollOffset = -4;
				}
				MenuScreen.selectedIndex += ((MenuScreen.selectedIndex == MenuScreen.subItems.length - 1) ? 0 : 1);
				break;
			}
			// Code 42 flips option list 1 and code 35 flips option list 2 between their first two
			// values; in other lists they do nothing.
			case 42: {
				if (MenuScreen.category == 1) {
					MenuScreen.selectedIndex = ((MenuScreen.selectedIndex == 0) ? 1 : 0);
					break;
				}
				break;
			}
			case 35: {
				if (MenuScreen.category == 2) {
					MenuScreen.selectedIndex = ((MenuScreen.selectedIndex == 0) ? 1 : 0);
					break;
				}
				break;
			}
		}
	}
	
	/**
	 * Paints only while this object is the current screen: the background board first, then the
	 * current screen's content on top.
	 */
	public final void drawFrame(final Graphics g)
	{
		if(!GameCanvas.isScreen(this)) return;
		
		g.drawImage(MenuScreen.boardImage, 0, 0, 0x14);
		switch(menuState)
		{
		  case 0:
		  paintMain(g);
		  break;
		  case 1:
		  paintHelp(g);
		  break;
		  case 2:
		  paintAbout(g);
		  break;
		  case 3:
		  paintProfile(g);
		  break;
		  case 4:
		  paintSettings(g);
		  break;
		  case 5:
		  paintYourTeam(g);
		  break;
		  case 6:
		  paintGrid(g);
		  break;
		  case 7:
		  paintCpuTeam(g);
		  break;
		  case 8:
		  paintCategory(g);
		  break;
		  default:
		  break;
		}
		
		// after the first paint, flush repaints and start accepting keys
		if (!MenuScreen.initialized) {
			GameCanvas.instance.serviceRepaints();
			MenuScreen.initialized = true;
		}
	}
	
	/**
	 * Draws the main list as a wheel: the selected entry sits at y 112 (45 + 4*16 + 3) and
	 * neighbours are spaced 16 pixels apart, fading with distance.
	 */
	private void paintMain(final Graphics g) {
		drawTitle(Resources.menuLabels[0], g);
		g.drawImage(MenuScreen.boardImage2, 88, 45, 17);
		g.setFont(GameScreen.boldFont);
		// Converts the full-list index to a position in items, which lacks the first entry while
		// skipFirst is true.
		int current = MenuScreen.skipFirst ? (MenuScreen.selectedIndex - 1) : MenuScreen.selectedIndex;
		int y = 45;
		g.setClip(0, 60, 176, 204);
		// Four extra positions on each side draw wrapped copies, so the entries after the last one
		// repeat the first ones.
		for (int i = -4; i < MenuScreen.items.length + 4; ++i) {
			y = 45 + (i - current + 4) * 16 - MenuScreen.scrollOffset * 8 / 2;
			if ((y += 3) >= 29 && y <= 188 || MenuScreen.scrollOffset != 0) {
				// Brightness drops with distance from the cursor; with 7 items the divisor is 16,
				// so one row away gives 255-63=192, two give 128, and three give 64, which the
				// next test hides.
				int shade = 255 - Math.abs(((current - i) * 4 + MenuScreen.scrollOffset) * 255 / ((MenuScreen.items.length - 3) * 4));
				if (shade < 0) {
					shade = 0;
				}
				if (92 <= shade) {
					g.setColor(shade, shade, 255);
					// Negative positions show the end of the list and positions past the end show
					// its start.
					if (i < 0) {
						g.drawString(MenuScreen.items[MenuScreen.items.length + i], 50, y - 4, 20);
					}
					else if (i >= MenuScreen.items.length) {
						g.drawString(MenuScreen.items[i - MenuScreen.items.length], 50, y - 4, 20);
					}
					else {
						g.drawString(MenuScreen.items[i], 50, y - 4, 20);
					}
				}
			}
		}
		// One step per frame brings the animation back to rest after four frames.
		if (MenuScreen.scrollOffset < 0) {
			++MenuScreen.scrollOffset;
		}
		if (MenuScreen.scrollOffset > 0) {
			--MenuScreen.scrollOffset;
		}
	}
	
	/**
	 * Shows pageLines starting at selectedIndex inside a 119-pixel clip, with arrow halves when
	 * more text lies above or below.
	 */
	private static void paintHelp(final Graphics g) {
		final int lineHeight = GameScreen.boldFont.getHeight() - 1;
		drawTitle(Resources.menuLabels[4], g);
		g.drawImage(MenuScreen.boardImage3, 88, 45, 17);
		g.setColor(16777215);
		g.setClip(0, 63, 176, 119);
		g.setFont(GameScreen.boldFont);
		// Lines that fit in the clip; with a font 15 pixels high, lineHeight is 14 and 8 lines
		// fit.
		final int visibleLines = g.getClipHeight() / lineHeight;
		// Near the end of the text fewer lines remain than fit, so the count shrinks to what is
		// left.
		final int lineCount = (visibleLines + MenuScreen.selectedIndex >= MenuScreen.pageLines.length) ? (MenuScreen.pageLines.length - MenuScreen.selectedIndex) : visibleLines;
		for (int i = MenuScreen.selectedIndex; i < lineCount + MenuScreen.selectedIndex; ++i) {
			g.drawString(MenuScreen.pageLines[i], 30, 45 + (i - MenuScreen.selectedIndex) * lineHeight + 20 - 4, 20);
		}
		if (MenuScreen.selectedIndex > 0) {
			// The top half of arrowImage, shown only when the text is scrolled down.
			g.setClip(0, 65, 176, MenuScreen.arrowImage.getHeight() / 2);
			g.drawImage(MenuScreen.arrowImage, 10, 65, 20);
		}
		if (lineCount < MenuScreen.pageLines.length - MenuScreen.selectedIndex) {
			// The image is drawn a full image height above the clip while the clip is half as
			// tall, so only the lower half shows below the last line.
			g.setClip(0, 65 + (lineCount * lineHeight) - MenuScreen.arrowImage.getHeight() / 2 - 8, 176, MenuScreen.arrowImage.getHeight() / 2);
			g.drawImage(MenuScreen.arrowImage, 10, 65 + (lineCount * lineHeight) - MenuScreen.arrowImage.getHeight() - 8, 20);
		}
		// The left soft key label follows the page, using menuLabels entry 16 or 17.
		drawSoftKey(Resources.menuLabels[16 + MenuScreen.helpPage], 0, g);
		drawSoftKey(Resources.menuLabels[6], 1, g);
	}
	
	/**
	 * Credits are drawn one per 16-pixel row from y 75.
	 */
	private static void paintAbout(final Graphics g) {
		drawTitle(Resources.menuLabels[5], g);
		g.drawImage(MenuScreen.boardImage3, 88, 45, 17);
		g.setColor(16777215);
		g.setFont(GameScreen.boldFont);
		for (int line = 0; line < Resources.credits.length; ++line) {
			g.drawString(Resources.credits[line], 10, 75 + line * 16, 20);
		}
		drawSoftKey(Resources.menuLabels[6], 1, g);
	}
	
	private static void paintProfile(final Graphics g) {
		drawTitle(Resources.menuLabels[1], g);
		// Marker frames 0 to 4 for profile entries 0 to 4, drawn on the row of the selected
		// button.
		drawMarker(MenuScreen.selectedIndex, MenuScreen.selectedIndex + 1, g);
		for (int i = 0; i < Resources.profileLabels.length; ++i) {
			drawButton(Resources.profileLabels[i], i + 1, g);
		}
		g.setFont(GameScreen.boldFont);
		drawSoftKey(Resources.menuLabels[9], 0, g);
		drawSoftKey(Resources.menuLabels[8], 1, g);
	}
	
	/**
	 * Same layout as the profile screen, with marker frames starting at 4.
	 */
	private static void paintSettings(final Graphics g) {
		drawTitle(Resources.menuLabels[2], g);
		drawMarker(MenuScreen.selectedIndex + 4, MenuScreen.selectedIndex + 1, g);
		for (int i = 0; i < Resources.settingNames.length; ++i) {
			drawButton(Resources.settingNames[i], i + 1, g);
		}
		g.setFont(GameScreen.boldFont);
		drawSoftKey(Resources.menuLabels[9], 0, g);
		drawSoftKey(Resources.menuLabels[8], 1, g);
	}
	
	/**
	 * Team buttons use marker frames from 7, the same ones paintCpuTeam uses.
	 */
	private static void paintYourTeam(final Graphics g) {
		drawTitle(Resources.profileLabels[0], g);
		drawMarker(MenuScreen.selectedIndex + 7, MenuScreen.selectedIndex + 1, g);
		for (int i = 0; i < Resources.teamLabels.length; ++i) {
			drawButton(Resources.teamLabels[i], i + 1, g);
		}
		g.setFont(GameScreen.boldFont);
		drawSoftKey(Resources.menuLabels[9], 0, g);
		drawSoftKey(Resources.menuLabels[8], 1, g);
	}
	
	/**
	 * Draws the results table: a header row at y 62, then 16-pixel data rows, both shifted by
	 * rowOffset and columnOffset.
	 */
	private static void paintGrid(final Graphics g) {
		drawTitle(Resources.menuItems[5], g);
		g.drawImage(MenuScreen.tableImage, 88, 60, 17);
		g.drawImage(MenuScreen.joyImage, 166, 40, 10);
		g.setFont(GameScreen.boldFont);
		// Column 0 holds team names at a fixed 75 pixels, and every other column is as wide as its
		// header plus 20.
		MenuScreen.columnWidths[0] = 75;
		for (int col = 1; col < MenuScreen.columnWidths.length; ++col) {
			MenuScreen.columnWidths[col] = GameScreen.boldFont.stringWidth(Resources.tableHeaders[col]) + 20;
		}
		int x = 0;
		for (int col = MenuScreen.columnOffset; col < MenuScreen.columnWidths.length; ++col) {
			g.setColor(16777215);
			g.drawString(Resources.tableHeaders[col], MenuScreen.columnWidths[col] / 2 + x, 62, 17);
			x += MenuScreen.columnWidths[col];
			g.setColor(8947967);
			g.drawLine(x, 62, x, 62 + 11);
		}
		// Rows that fit in the table image, minus one for the header, limited to the teams left
		// after rowOffset.
		int rowCount = MenuScreen.tableImage.getHeight() / 16 - 1;
		if (rowCount + MenuScreen.rowOffset > Resources.teamData[0].length) {
			rowCount = Resources.teamData[0].length - MenuScreen.rowOffset;
		}
		final int startX = 0;
		x = 0;
		g.setColor(15658751);
		// Each row starts again at the left edge, so the column at columnOffset is always drawn
		// first.
		for (int row = MenuScreen.rowOffset; row < rowCount + MenuScreen.rowOffset; ++row) {
			for (int col = MenuScreen.columnOffset; col < MenuScreen.columnWidths.length; ++col) {
				// Column 0 stores a team index that is looked up in teamData[0]; the others are
				// printed as numbers.
				if (col > 0) {
					g.drawString("" + SaveData.matchGrid[row][col], MenuScreen.columnWidths[col] / 2 + x, 62 + (row - MenuScreen.rowOffset) * 16 + 16, 17);
				}
				else {
					g.drawString(Resources.teamData[0][SaveData.matchGrid[row][col]], MenuScreen.columnWidths[col] / 2 + x, 62 + (row - MenuScreen.rowOffset) * 16 + 16, 17);
				}
				x += MenuScreen.columnWidths[col];
			}
			x = startX;
		}
		g.setFont(GameScreen.boldFont);
		drawSoftKey(Resources.menuLabels[8], 1, g);
	}
	
	private static void paintCpuTeam(final Graphics g) {
		drawTitle(Resources.profileLabels[1], g);
		drawMarker(MenuScreen.selectedIndex + 7, MenuScreen.selectedIndex + 1, g);
		for (int i = 0; i < Resources.teamNames.length; ++i) {
			drawButton(Resources.teamNames[i], i + 1, g);
		}
		g.setFont(GameScreen.boldFont);
		drawSoftKey(Resources.menuLabels[9], 0, g);
		drawSoftKey(Resources.menuLabels[8], 1, g);
	}
	
	/**
	 * Same sliding list as paintMain without wrap-around; it draws subItems, and selectedIndex is
	 * the direct position in it.
	 */
	private static void paintCategory(final Graphics g)
	{
		drawTitle(title, g);
		g.drawImage(boardImage2, 88, 45, 17);
		g.setFont(GameScreen.boldFont);
		int y = 45;
		g.setClip(0, 60, 176, 204);
		for(int i = 0; i < subItems.length; i++)
		{
			y = 45 + (((i-selectedIndex)+4)*16) - (((scrollOffset*8)/2));
			y = y + 3;
			 if(((y >= 29) && (y <= 188)) || (scrollOffset != 0))
			 {
			   // The fade scale uses items.length, the main list's length, not subItems.length.
			   int shade = 255-Math.abs((((selectedIndex-i)*4)+scrollOffset)*255/((items.length-3)*4));
			   if(shade < 0) shade = 0;
			   if(shade >= 92)
			   {
			     g.setColor(shade, shade, 255);
			     g.drawString(subItems[i], 55, y-4, 0x14);
			   }
			 }
		}
		if(scrollOffset < 0) scrollOffset++;
		if(scrollOffset > 0) scrollOffset--;
		drawSoftKey(Resources.menuLabels[7], 0, g);
		drawSoftKey(Resources.menuLabels[8], 1, g);
	}
	
	/**
	 * Button image right-aligned at x 176 on a 23-pixel row grid; the label is drawn dark at x 72,
	 * then white at x 71, leaving a one-pixel shadow.
	 */
	private static void drawButton(final String text, final int row, final Graphics g)
	{
		g.drawImage(MenuScreen.buttonImage, 176, 60 + row * 23, 24);
		g.setColor(2236962);
		g.setFont(GameScreen.boldFont);
		g.drawString(text, 72, 65 + row * 23 - 4, 0x14);
		g.setColor(16777215);
		g.setFont(GameScreen.boldFont);
		g.drawString(text, 71, 65 + row * 23 - 4, 0x14);
	}
	
	/**
	 * Shows frame state of markerImage on row yPos by clipping to one frame and moving the image
	 * up; e.g. state 7 puts the image top 7 frame heights above the clip.
	 */
	private static void drawMarker(final int state, final int yPos, final Graphics g)
	{
		g.setClip(0, 59 + yPos * 23, 176, MenuScreen.markerHeight);
		g.drawImage(MenuScreen.markerImage, 11, 59 + yPos * 23 - state * MenuScreen.markerHeight, 0x14);
		// The clip is reset before the line image so it is not cut to the marker frame.
		g.setClip(0, 0, 176, 204);
		g.drawImage(MenuScreen.lineImage, 0, 57 + yPos * 23, 0x14);
	}
	
	/**
	 * Title anchored at its top-right corner, 5 pixels from the right edge.
	 */
	private static void drawTitle(final String text, final Graphics g)
	{
		g.setClip(0, 0, 176, 204);
		g.setFont(GameScreen.largeBoldFont);
		g.setColor(16777215);
		g.drawString(text, 171, 2, 24);
	}
	
	/**
	 * Side 0 is the left soft key and side 1 the right; labels are bottom-anchored at y 206.
	 */
	private static void drawSoftKey(final String text, final int side, final Graphics g)
	{
		g.setClip(0, 0, 176, 204);
		g.setFont(GameScreen.boldFont);
		if(side == 0)
		{
			g.setColor(16777215);
			// Labels up to 49 pixels wide are centred 25 pixels from the edge; wider ones are
			// pinned to the edge so they are not cut off, e.g. a 60-pixel label starts at x 1.
			if(GameScreen.boldFont.stringWidth(text) / 2 < 25)
			{
				g.drawString(text, 25, 206, 33);
			}
			else
			{
				g.drawString(text, 1, 206, 36);
			}
		}
		else
		{
			g.setColor(16777215);
			if(GameScreen.boldFont.stringWidth(text) / 2 < 25)
			{
				g.drawString(text, 151, 206, 33);
			}
			else
			{
				g.drawString(text, 175, 206, 40);
			}
		}
	}
	
	/**
	 * Help page 1 shows the controls text as is. Otherwise the help text is wrapped into pageLines.
	 */
	private static void wrapText()
	{
		if(helpPage == 1)
		{
			pageLines = Resources.controlsText;
			return;
		}
		// split the help text at newlines, or at the last space once a line reaches 135 pixels
		int[][] lineBounds;
		// Room for one line per ten characters of text; wrapping into more lines than that runs
		// past the array.
		lineBounds = new int[Resources.helpText.length()/10][2];
		// Byte positions are used as character positions in substring and substringWidth, which
		// holds only while every character encodes to one byte.
		byte[] textBytes = Resources.helpText.getBytes();
		int line = 0;
		lineBounds[0][0] = 0;
		int pos = 0;
		while(pos<textBytes.length)
		{
			// The newline ends the line and is left out of both lines.
			if(textBytes[pos] == 10)
			{
				lineBounds[line][1] = pos;
				line++;
				lineBounds[line][0] = (pos+1);
			}
			else if(GameScreen.boldFont.substringWidth(Resources.helpText,lineBounds[line][0],pos-lineBounds[line][0])>=135)
			{
				// Scans back from pos for a space after the line start; if none is found the line
				// is not broken and keeps growing.
				for(int back = pos; back > lineBounds[line][0]; back--)
				{
					if(textBytes[back] == 32)
					{
						lineBounds[line][1] = back;
						line++;
						lineBounds[line][0] = (back+1);
						// Resumes after the space, because pos++ follows.
						pos = back;
						break;
					}
				}
			}
			pos++;
		}
		// The last line runs to the end of the text, so the count is the number of breaks plus
		// one.
		lineBounds[line][1] = textBytes.length;
		int lineCount = line + 1;
		pageLines = new String[lineCount];
		int i = 0;
		while(i<lineCount)
		{
			pageLines[i] = Resources.helpText.substring(lineBounds[i][0],lineBounds[i][1]);
			i++;
		}
	}
}
