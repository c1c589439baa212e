package game;

/**
 * Shared values for a 240x320 screen with a 240x273 game area. Key values are raw key codes as
 * keyPressed gives them (MicroEmulator: left soft key -6, right soft key -7); the arrows and fire
 * arrive as GameCanvas key-state bits and are tested before these.
 */
public final class Constants
{
	// {left, top, right, bottom}, inclusive, in canvas pixels; areas 0-3 give softKeyLeft,
	// softKeyRight, -8 and -9: the bottom corners act as the soft keys, the top corners are spare
	public static final int[][] touchAreas = { {0, 280, 59, 319}, {180, 280, 239, 319},
	                                           {0, 0, 59, 39}, {180, 0, 239, 39} };

	public static final int softKeyLeft = -6;
	public static final int softKeyRight = -7;

	// splash: turns on; dialogs: closes credits and volume, picks the left button in yes/no;
	// level select: starts the level
	public static final int KEY_CONFIRM = softKeyLeft;
	// dialogs: closes the pause menu, picks the right button in yes/no;
	// level select: back to the title
	public static final int KEY_CANCEL = softKeyRight;

	// title: chooses the item shown
	public static final int ACTION_SELECT = softKeyRight;

	// in play: uses the held item ('9' too)
	public static final int keyFire = softKeyLeft;
	// in play: opens the pause menu
	public static final int keyMenu = softKeyRight;

	// logic runs when the frame counter passes this, so 0 runs it every frame
	public static final int frameSkip = 0;

	// {x, y} of the title menu window in the 240x273 buffer; x 90 centres a 60-pixel item
	public static final short[] MENU_POS = {90, 230};

	// title_menu2.png frames in carousel order; slot 1 is shown first: 0 new game, 1 continue,
	// 2 volume, 3 none, 4 credits, 5 more games, 6 exit
	public static final short[] FRAME_SEQUENCE = {6, 0, 1, 2, 3, 4, 5};

	// stage files under /file/, one per level 0..15
	public static final String[] stageNames = { "stage01", "stage02", "stage03", "stage04",
	                                            "stage05", "stage06", "stage07", "stage08",
	                                            "stage09", "stage10", "stage11", "stage12",
	                                            "stage13", "stage14", "stage15", "stage16" };
}
