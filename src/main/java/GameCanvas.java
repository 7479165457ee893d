/*
 * Runs the whole game screen as a state machine keyed on the static byte currentState. Each
 * repaint, paint picks a drawing routine for the current state, and keyPressed handles input for
 * that same state. changeState is the usual way to move between states: it clears the shared
 * frameCounter and records previousState, which is where back keys return. Many screens are timed
 * by frameCounter, which their draw routine advances, and some end by sending a key to keyPressed
 * themselves. The class also holds the inventory (bagItems rows of count, item id, level;
 * equipSlots rows of count, id, level, spare), rebuilds player stats from equipment and the item
 * table, and saves or loads four slots in a RecordStore. Drawing goes through Sprites and is
 * flushed in depth order at the end of paint.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas
{
    
    public static byte pendingByte;
    /**
     * The drawing code below uses the literals 240 and 320 directly rather than these constants,
     * so changing them alone does not change any layout.
     */
    public static final int SCREEN_WIDTH = 240;
    public static final int SCREEN_HEIGHT = 320;
    /**
     * paint sets smallFont at the start of every frame; routines that switch to helpFont (help,
     * thanks) therefore only affect the rest of that one frame.
     */
    protected static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    protected static final Font helpFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Negative codes for the direction and soft keys that keyPressed compares against. Some timed
     * screens pass these values to keyPressed themselves to move on: drawStory sends
     * KEY_SOFT_LEFT, drawLogo sends KEY_0 and endDialog sends KEY_5.
     */
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SOFT_RIGHT = -7;
    public static final int KEY_FIRE = -5;
    /**
     * Digit, star and pound keys use their character codes, so KEY_0 is 48 and KEY_9 is 57, the
     * same numbers Canvas reports for the numeric keypad.
     */
    public static final byte KEY_0 = (byte) '0';
    public static final byte KEY_1 = (byte) '1';
    public static final byte KEY_2 = (byte) '2';
    public static final byte KEY_3 = (byte) '3';
    public static final byte KEY_4 = (byte) '4';
    public static final byte KEY_5 = (byte) '5';
    public static final byte KEY_6 = (byte) '6';
    public static final byte KEY_7 = (byte) '7';
    public static final byte KEY_8 = (byte) '8';
    public static final byte KEY_9 = (byte) '9';
    public static final byte KEY_STAR = (byte) '*';
    public static final byte KEY_POUND = (byte) '#';
    /**
     * Names for the state numbers -2 to 37. paint, keyPressed and changeState all switch on the
     * literal numbers, so renaming or renumbering these constants changes nothing unless those
     * literals change too.
     */
    protected static final byte STATE_N2 = -2;
    protected static final byte STATE_N1 = -1;
    protected static final byte STATE_0 = 0;
    protected static final byte STATE_1 = 1;
    protected static final byte STATE_2 = 2;
    protected static final byte STATE_3 = 3;
    protected static final byte STATE_4 = 4;
    protected static final byte STATE_5 = 5;
    protected static final byte STATE_6 = 6;
    protected static final byte STATE_7 = 7;
    protected static final byte STATE_8 = 8;
    protected static final byte STATE_9 = 9;
    protected static final byte STATE_10 = 10;
    protected static final byte STATE_11 = 11;
    protected static final byte STATE_12 = 12;
    protected static final byte STATE_13 = 13;
    protected static final byte STATE_14 = 14;
    protected static final byte STATE_15 = 15;
    protected static final byte STATE_16 = 16;
    protected static final byte STATE_17 = 17;
    protected static final byte STATE_18 = 18;
    protected static final byte STATE_19 = 19;
    protected static final byte STATE_20 = 20;
    protected static final byte STATE_21 = 21;
    protected static final byte STATE_22 = 22;
    protected static final byte STATE_23 = 23;
    protected static final byte STATE_24 = 24;
    protected static final byte STATE_25 = 25;
    protected static final byte STATE_26 = 26;
    protected static final byte STATE_27 = 27;
    protected static final byte STATE_28 = 28;
    protected static final byte STATE_29 = 29;
    protected static final byte STATE_30 = 30;
    protected static final byte STATE_31 = 31;
    protected static final byte STATE_32 = 32;
    protected static final byte STATE_33 = 33;
    protected static final byte STATE_34 = 34;
    protected static final byte STATE_35 = 35;
    protected static final byte STATE_36 = 36;
    protected static final byte STATE_37 = 37;
    /**
     * Created on step 2 of drawLoadingProgress; until then showNotify sees null and does nothing.
     */
    static MusicPlayer music;
    /**
     * Starts at -2 (first logo screen) in the static block; paint and keyPressed both dispatch on
     * it.
     */
    static byte currentState;
    /**
     * Return target for back keys in settings, help, item info, quest and save screens. paint also
     * writes 2, 3 or 7 here directly every frame in the main menu, pause menu and gameplay, so
     * help or settings opened from any of them returns to the right place.
     */
    static byte previousState;
    /**
     * Per-state counter shared by every screen: a frame timer for splash, logos, loading, wipe and
     * scrolling text, the page index on the help screen, and a cursor in state 8. changeState
     * zeroes it, so each state starts counting from 0.
     */
    static int frameCounter;
    /**
     * Cursor for the six-entry main and pause menus, wrapping at both ends; it is set back to 0
     * after every confirmed choice.
     */
    static int menuIndex;
    static boolean firstFrame;
    /**
     * Incremented once per paint; blinking and bouncing effects test its parity, such as the
     * banner arrows every frame and the dialog arrow every two frames.
     */
    public static int tickCount;
    public static boolean inGame;
    public static boolean debugMode;
    GameMain gameEngine;
    /**
     * Assigned in the constructor before GameMain is built, so the instance is already published
     * when that constructor runs.
     */
    static GameCanvas canvasInstance;
    /**
     * hideNotify stores the state that was interrupted here; a key press in state 37 restores it.
     */
    byte savedState;
    /**
     * Guards savedState: while true, a second hideNotify cannot overwrite the stored state with
     * 37, the pause screen itself.
     */
    boolean stateSaved;
    /**
     * Only the length (6) is used, as the wrap bound for menuIndex in the main menu.
     */
    String[] mainMenuLabels;
    /**
     * Source rectangles {x, y, width, height} in image 65 for the selected menu caption. Rows 0 to
     * 5 serve the main menu; the pause menu reuses rows 2 to 5 and uses rows 7 and 6 for its first
     * two entries.
     */
    byte[][] mainMenuRects;
    /**
     * Only the length (6) is used, as the wrap bound for menuIndex in the pause menu.
     */
    String[] pauseMenuLabels;
    String[] pendingText;
    int introPos;
    /**
     * Selects which of the two story texts drawStory scrolls and where skipping it leads: false
     * shows the opening and then loads the first scene, true shows the closing text and then state
     * 18. drawMainMenu clears it; drawWipe sets it after scene 17.
     */
    boolean storyFinished;
    /**
     * Dialog lines indexed [dialogId][dialogLine]. Each row must have the same length as the
     * matching row of dialogSpeakers, because drawDialogBox reads both with the same indices.
     * loadDialogData replaces both arrays with file contents.
     */
    String[][] dialogTexts;
    /**
     * Speaker code for each dialog line. 0 means no name strip and no portrait. Any other value s
     * selects column (s - 1) * 13 of image 69 and row s - 1 of portraitRects, so codes must stay
     * within 1 to 17.
     */
    byte[][] dialogSpeakers;
    /**
     * Portrait source rectangles {x, y, width, height} in image 83, indexed by speaker code minus
     * one.
     */
    byte[][] portraitRects;
    static final int GRID_SIZE = 8;
    static final int GRID_PAD = 2;
    /**
     * Index of the first wrapped text row shown in the dialog box; it rises by one after each
     * scroll animation and resets to 0 on each new line.
     */
    static int dialogScroll;
    /**
     * Which dialog (row of dialogTexts) is shown; endDialog also uses it to run the quest effects
     * of dialogs 7 and 29.
     */
    static byte dialogId;
    static byte dialogLine;
    /**
     * Set by a confirm key in state 10; while true, drawDialogBox runs a four-frame upward scroll
     * instead of the static two-row view, then clears it.
     */
    boolean textScrolling;
    static final byte FLAG_ONE = 1;
    /**
     * Cleared by endDialog when a dialog ends.
     */
    static boolean waitingDialog;
    static boolean dirtyFlag;
    byte unusedByte;
    /**
     * Wipe grid columns. The constructor derives cellSize, bandCount and bandEnd from this value
     * and from rowStep.
     */
    byte cellCount;
    /**
     * Frames of lag between one wipe row and the next; drawWipe starts a row once the row above
     * has a timer above this value.
     */
    byte rowStep;
    byte spread;
    /**
     * Side of a wipe cell in pixels: 240 / 8 = 30.
     */
    int cellSize;
    /**
     * Number of wipe rows: 320 / 30 + 1 = 11, the extra row covering the 20 pixels left over by
     * the integer division.
     */
    int bandCount;
    /**
     * One grow timer per wipe row; drawWipe uses the value as the half-size of that row's squares,
     * capped at cellSize / 2.
     */
    int[] bandTimers;
    /**
     * drawWipe ends once the first row's timer reaches this value: 11 * 1 + 15 + 2 = 28. That
     * leaves time for the last row, which starts ten frames later, to grow to full size.
     */
    int bandEnd;
    /**
     * Lines scrolled upward by drawCredits, 20 pixels apart.
     */
    private static final String[] contactInfo;
    /**
     * Help text, shown eight lines per page by drawHelp.
     */
    static final String[] helpLines;
    /**
     * Page count computed by drawHelp each frame; keyPressed in state 5 uses it as the upper bound
     * for paging, so it only holds a valid value after the help screen has painted once.
     */
    private int menuPages;
    int unusedInt;
    boolean keyHeld;
    /**
     * Set when the world map starts loading a selected stage.
     */
    boolean enteredScene;
    /**
     * Set by the answer to the music prompt (state 33) and toggled in settings; playMusicForState
     * and every MusicPlayer.play call here check it first.
     */
    boolean soundOn;
    /**
     * While gameplay (state 7) is drawn and this is true, paint switches straight to state 9;
     * drawStatusPage clears it.
     */
    boolean battleFlag;
    public static final byte MODE_15 = 15;
    public static final byte MODE_0 = 0;
    public static final byte MODE_1 = 1;
    public static final byte MODE_2 = 2;
    public static final byte MODE_3 = 3;
    public static final byte MODE_4 = 4;
    public static final byte MODE_5 = 5;
    public static final byte MODE_6 = 6;
    public static final byte MODE_7 = 7;
    public static final byte MODE_8 = 8;
    public static final byte MODE_9 = 9;
    public static final byte MODE_10 = 10;
    public static final byte MODE_11 = 11;
    public static final byte MODE_12 = 12;
    public static final byte MODE_13 = 13;
    public static final byte MODE_14 = 14;
    public static final byte KIND_0 = 0;
    public static final byte KIND_1 = 1;
    public static final byte KIND_2 = 2;
    public static final byte KIND_3 = 3;
    public static final byte KIND_4 = 4;
    /**
     * These values match item ids 50 to 55 that the bag uses for non-equipment items:
     * decomposeItem produces 50 and 51, and the bag footer and loadItemData give 52 and 55 fixed
     * names.
     */
    public static final byte CODE_51 = 51;
    public static final byte CODE_50 = 50;
    public static final byte CODE_52 = 52;
    public static final byte CODE_53 = 53;
    public static final byte CODE_54 = 54;
    public static final byte CODE_55 = 55;
    public static final byte LEVEL_0 = 0;
    public static final byte LEVEL_1 = 1;
    public static final byte LEVEL_2 = 2;
    /**
     * Five equipment rows {count, item id, level, spare}. The row index equals item id / 10, so
     * ids 0 to 9 go in row 0, ids 20 to 29 in row 2, and so on. A count of 0 means empty, although
     * the id and level stay in place. Static; set by the static block, resetNewGame and loadGame.
     */
    static byte[][] equipSlots;
    /**
     * Per item: [0] name, [1] first description line, [2] and [3] extra lines shown by
     * drawItemInfo for levels 1 and 2. Filled by loadItemData.
     */
    String[][] itemNames;
    /**
     * Per item: columns 4 to 14 come from item.dat and recomputeStats reads them; columns 0 to 3
     * are not filled here.
     */
    short[][] itemStats;
    /**
     * Cursors for the in-game menus: [0] menu tabs, [2] equipment row, [3] bag cell, [4] unequip
     * submenu, [5] use submenu, [6] save slot, [7] action submenu. changeState zeroes all of them
     * when entering state 2 or 23.
     */
    static int[] menuCursors;
    static final byte TYPE_0 = 0;
    static final byte TYPE_1 = 1;
    static final byte TYPE_2 = 2;
    static final byte TYPE_3 = 3;
    static final byte TYPE_4 = 4;
    static final byte TYPE_5 = 5;
    static final byte TYPE_6 = 6;
    static final byte TYPE_7 = 7;
    /**
     * Text colour for each item level 0 to 3, used for item names in lists, the bag footer and the
     * item info title; levels 2 and 3 share a colour.
     */
    int[] itemColors;
    /**
     * Item shown by drawItemInfo (state 28); the equipment submenu and both bag submenus set it
     * just before changeState(28).
     */
    int pendingItemId;
    int pendingItemLevel;
    /**
     * Twenty bag rows {count, item id, level}. Filled rows are kept packed at the front:
     * countItems, hasItem and the bag key handler all stop at the first row whose count is below
     * 1, so a stray filled row after a gap is never seen.
     */
    byte[][] bagItems;
    /**
     * Stat totals from equipped items, rebuilt from zero by each recomputeStats call.
     */
    int bonusMinAtk;
    int bonusMaxAtk;
    int bonusSpeed;
    int bonusSpeed2;
    int bonusMagicAtk;
    int bonusDef;
    int bonusMagicDef;
    int bonusMagicStat;
    int bonusMagicStat2;
    int bonusMaxHp;
    int bonusMaxMp;
    /**
     * Counts of ids 50 and 51 consumed by useItem; recomputeStats adds them to attack and defense,
     * and saveGame and loadGame store them.
     */
    int attackStonesUsed;
    int defenseStonesUsed;
    /**
     * Opened at the start of each saveGame and loadGame and closed before they return normally.
     */
    RecordStore recordStore;
    /**
     * Header of each of the four save slots: {year % 100, month 1-12, day, hour, minute, second,
     * player level}. A year byte of 0 marks an empty slot for drawSaveMenu and for full loads.
     */
    static byte[][] saveSlotData;
    Calendar calendar;
    /**
     * Source rectangles in image 63 for the stage name drawn above the world map, indexed by
     * selectedStage.
     */
    final byte[][] menuFrameRects;
    /**
     * One flag per map stage; 1 lets a confirm key on the map enter it. Stages 0 and 1 start open
     * and resetNewGame never clears them; endDialog opens stage 3 after dialog 7.
     */
    byte[] unlockFlags;
    /**
     * Maps a map stage to the GameMain.sceneId loaded when it is entered; currently each stage
     * loads the scene of the same number.
     */
    final byte[] sceneIds;
    /**
     * Source rectangles in image 62 for each stage's map icon, drawn only for unlocked stages.
     */
    final short[][] mapIconRects;
    /**
     * Stage marker positions on the map image; drawing adds 32 to x and 50 to y, the offset at
     * which drawMap places image 61.
     */
    final short[][] mapPoints;
    /**
     * Neighbour stage for each stage in the order {up, down, left, right}, with -1 for none. Stage
     * 0 reaches 4 going up and 1 going right; stage 1 reaches 5 down, 0 left and 2 right.
     */
    final byte[][] mapLinks;
    /**
     * Stage the map cursor and player marker rest on; it indexes mapPoints, mapLinks, unlockFlags,
     * sceneIds and menuFrameRects, so it must stay within 0 to 9.
     */
    int selectedStage;
    int spareX;
    int spareY;
    
    /**
     * Fills the built-in tables, switches to full-screen mode, publishes the instance and only
     * then creates the engine, which is the last step.
     */
    public GameCanvas()
    {
        this.mainMenuLabels = new String[]{"\u65b0\u904a\u6232", "\u8b80\u53d6\u5b58\u6a94", "\u5e6b\u52a9", "\u95dc\u65bc", "\u8a2d\u7f6e", "\u9000\u51fa"};
        this.mainMenuRects = new byte[][]{{0, 0, 44, 13}, {0, 13, 58, 13}, {0, 26, 28, 13}, {29, 26, 28, 14}, {0, 39, 27, 13}, {0, 52, 56, 13}, {0, 80, 55, 13}, {0, 66, 58, 14}};
        this.pauseMenuLabels = new String[]{"\u8fd4\u56de\u904a\u6232", "\u8fd4\u56de\u529f\u80fd\u8868", "\u5e6b\u52a9", "\u95dc\u65bc", "\u8a2d\u7f6e", "\u9000\u51fa"};
        this.pendingText = null;
        this.introPos = 0;
        this.dialogTexts = new String[][]{{"\u9019\u6b21\u6211\u5011\u51fa\u4f86\uff0c\u7b2c\u4e00\u3001\u662f\u70ba\u4e86\u935b\u934a\u968a\u4f0d\uff1b\u7b2c\u4e8c\u3001\u662f\u70ba\u4e86\u8003\u5bdf\u65b0\u4eba\u2026\u2026",
                "\u5c0d\uff0c\u8003\u5bdf\u65b0\u4eba!",
                "\u54ea\u5412\u554a\uff01\u54e5\u54e5\u5011\u53bb\u795e\u4ed9\u5c71\u5b78\u7fd2\u672c\u9818\uff0c\u53ef\u4f60\u9084\u5c0f\uff0c\u90a3\u500b\u5730\u65b9\u9084\u4e0d\u662f\u5f88\u9069\u5408\u4f60\u53bb\uff0c\u7b49\u54e5\u54e5\u5b78\u5b8c\u672c\u9818\u56de\u4f86\uff0c\u76f4\u63a5\u53eb\u4ed6\u5011\u6559\u4f60\uff0c\u9084\u7701\u4e86\u5b78\u8cbb\u5462\u3002",
                "\u771f\u7684\u554a\uff1f\uff01",
                "\u771f\u7684\uff0c\u771f\u7684\uff01\u4f60\u73fe\u5728\u7684\u4efb\u52d9\u5c31\u662f\u7df4\u597d\u2018\u5bb6\u50b3\u69cd\u6cd5\u2019\uff0c\u53bb\u57ce\u5916\u7684\u2018\u5c0f\u6a39\u6797\u2019\u8acb\u9673\u5858\u95dc\u7684\u8001\u7375\u4eba\u6559\u4f60\u6253\u4e9b\u91ce\u8c6c\u5427\uff01\u9806\u4fbf\u7df4\u7fd2\u3002",
                "\u55ef\uff0c\u90a3\u6211\u9019\u5c31\u53bb\u3002"},
                {"\u9019\u4e0d\u662f\u674e\u5bb6\u5c0f\u4e09\u55ce\uff01\u4f60\u600e\u9ebc\u53c8\u4f86\u5566\uff1f",
                "\u662f\u554a\uff0c\u6211\u4f86\u5e6b\u4f60\u6253\u7375\u7684\uff01",
                "\u5225\u4f86\u5566\uff01\u4f60\u4e00\u4f86\u90a3\u4e9b\u7375\u7269\u90fd\u5687\u5f97\u8209\u5bb6\u9077\u79fb\u4e86\uff0c\u4eba\u5bb6\u6253\u7375\u8cfa\u9322\uff0c\u4f60\u6253\u7375\u8981\u547d\u554a\uff01\u6211\u8b1d\u8b1d\u4f60\u4e86\uff0c\u4f60\u5feb\u9ede\u56de\u5bb6\u5427\uff0e",
                "\u5225\u8b1d\u6211\uff0c\u6211\u4e00\u5b9a\u5e6b\u4f60\u6253\u597d\u591a\u91ce\u8c6c\uff01\u6211\u9019\u5c31\u53bb\u4e86\uff0e",
                "\u6211\u525b\u624d\u8aaa\u7684\u8a71\u4f60\u5b8c\u5168\u6c92\u807d\u554a\uff01"},
                {"\u6211\u6253\u5230\u4e86\uff0c\u60a8\u4e0d\u7528\u8b1d\u6211\uff01",
                "\u5929\u554a\uff0c\u4ee5\u5f8c\u6211\u53ef\u600e\u9ebc\u6d3b\u554a\uff5e\uff5e",
                "\u60a8\u9084\u6709\u4ec0\u9ebc\u8981\u6211\u505a\u7684\u55ce\uff1f",
                "\u9019\u6a23\u5427\uff0c\u9019\u662f\u6211\u7576\u5e74\u7528\u7684\u66f2\u5c16\u69cd\u9001\u7d66\u4f60\uff0c\u4f60\u53bb\u9673\u5bb6\u96c6\u5e6b\u6211\u628a\u9019\u5c01\u4fe1\u9001\u7d66\u4e00\u500b\u53eb\u9673\u7f50\u897f\u7684\u4eba\uff0c\u554f\u554f\u4ed6\u4fe1\u4e0a\u5beb\u4e86\u4ec0\u9ebc\uff0c\u56de\u4f86\u544a\u8a34\u6211\u5427\uff01",
                "\u597d\uff0c\u6211\u5c31\u559c\u6b61\u5e6b\u52a9\u5225\u4eba\uff0c\u9019\u5c31\u53bb\uff01",
                "\u7f6a\u904e\u554a~"},
                {"\u6211\u6253\u5230\u4e86\uff0c\u60a8\u4e0d\u7528\u8b1d\u6211\uff01",
                "\u5929\u554a\uff0c\u4ee5\u5f8c\u6211\u53ef\u600e\u9ebc\u6d3b\u554a\uff5e\uff5e",
                "\u60a8\u9084\u6709\u4ec0\u9ebc\u8981\u6211\u505a\u7684\u55ce\uff1f",
                "\u9019\u6a23\u5427\uff0c\u9019\u662f\u6211\u7576\u5e74\u7528\u7684\u66f2\u5c16\u69cd\u9001\u7d66\u4f60\uff0c\u4f60\u53bb\u9673\u5bb6\u96c6\u5e6b\u6211\u628a\u9019\u5c01\u4fe1\u9001\u7d66\u4e00\u500b\u53eb\u9673\u7f50\u897f\u7684\u4eba\uff0c\u554f\u554f\u4ed6\u4fe1\u4e0a\u5beb\u4e86\u4ec0\u9ebc\uff0c\u56de\u4f86\u544a\u8a34\u6211\u5427\uff0e",
                "\u597d\uff0c\u6211\u5c31\u559c\u6b61\u5e6b\u52a9\u5225\u4eba\uff0c\u9019\u5c31\u53bb\uff01",
                "\u7f6a\u904e\u554a~", "\u7372\u5f97\u66f2\u5c16\u69cd"},
                {"\u674e\u9756\uff01\u4f60\u7e31\u5b50\u884c\u5147\uff0c\u6253\u50b7\u6211\u7684\u5152\u5b50\u3002\u4eca\u5929\u4f60\u4e0d\u628a\u54ea\u5412\u4ea4\u51fa\u4f86\u6211\u5c31\u6c34\u6df9\u9673\u5858\u95dc\uff0c\u6ec5\u4f60\u5168\u5bb6\uff0c\u6bc0\u4f60\u5168\u57ce\uff01",
                "\u8acb\u60a8\u606f\u6012\uff01\u6709\u8a71\u597d\u8aaa\uff0c\u770b\u5728\u767e\u59d3\u4efd\u4e0a\uff0c\u8acb\u9f8d\u8001\u5927\u5225\u5927\u52d5\u5e72\u6208\uff01",
                "\u8001\u7239\uff01\u6211\u6709\u4e7e\u5764\u5708\u3001\u706b\u5c16\u69cd\u548c\u98a8\u706b\u8f2a\uff0c\u6211\u53bb\u6536\u62fe\u90a3\u5e6b\u5996\u602a\uff01",
                "\u8a72\u6b7b\u7684\u755c\u751f\uff01\u9084\u6562\u8aaa\u5634\uff01\u54fc\uff01\u9006\u5b50\uff01\u7236\u6bcd\u9aa8\u8089\u990a\u4e86\u4f60\uff0c\u4f60\u53cd\u800c\u9023\u7d2f\u7236\u6bcd\uff01\u7559\u4f60\u4f55\u7528\uff01",
                "\u8001\u7238\uff01\u8001\u7238\u2026\u2026", "\u8001\u7238\uff0c\u4e0d\u8981\u554a\uff01",
                "\u5509\uff0c\u5929\u547d\u96e3\u9055\u5440\uff01",
                "\u8001\u5996\u9f8d\uff0c\u4f60\u807d\u8457\uff01\u6211\u4e00\u4eba\u505a\u4e8b\u4e00\u4eba\u7576\uff0c\u4e0d\u8a31\u4f60\u5011\u798d\u5bb3\u5225\u4eba\uff01",
                "\u8001\u7239\uff01\u4f60\u7684\u9aa8\u8089\u6211\u9084\u7d66\u4f60\uff0c\u6211\u4e0d\u9023\u7d2f\u4f60\uff01"},
                {"\u4e00\u4eba\u505a\u4e8b\u4e00\u4eba\u7576\uff0c\u4f60\u9019\u5b69\u5b50\u5012\u4e5f\u61c2\u4e8b\u660e\u7406\u3002\u6211\u5c31\u8a31\u4f60\u84ee\u82b1\u91d1\u8eab\u3001\u6536\u4f60\u70ba\u5f92\uff0c\u5e0c\u671b\u4f60\u4ee5\u5f8c\u80fd\u6539\u53bb\u60e1\u7fd2\uff0c\u9020\u798f\u767e\u59d3\u3002\u4e0d\u904e\u9019\u9f8d\u738b\u5147\u6a6b\u72e1\u8a50\uff0c\u6211\u518d\u7d66\u4f60\u6cd5\u5bf6\u6e3e\u5929\u7dbe\uff0c\u53bb\u5c0d\u4ed8\u4ed6\u5427\u3002",
                "\u8b1d\u5e2b\u7236\uff0c\u6211\u9019\u5c31\u53bb\u627e\u9f8d\u738b\u7b97\u5e33\uff01",
                "\u54c8\u54c8\u54c8\u54c8\uff0c\u53bb\u5427\u3002"},
                {"\u5c0f\u5f1f\uff0c\u4f60\u984d\u6709\u671d\u5929\u9aa8\uff0c\u773c\u4e2d\u6709\u9748\u5149\uff0c\u4ed9\u4eba\u8f49\u4e16\uff0c\u795e\u4ed9\u4e0b\u51e1 \u7d42\u65bc\u8b93\u6211\u7b49\u5230\u4f60\uff0c\u6211\u9019\u88cf\u6709\u4ef6\u2018\u65e5\u6708\u5bf6\u8f2a\u2019\uff0c\u6211\u770b\u8207\u4f60\u6709\u7de3\uff0c\u5c31\u5341\u6587\u9322\u8ce3\u7d66\u4f60\u3002",
                "\u4e0d\u8981\u2026\u2026",
                "\u7b49\u7b49\uff0c\u9019\u4ef6\u4e0d\u5408\u9069\uff0c\u9084\u6709\u2018\u91d1\u7b8d\u68d2\u2019\u3001\u2018\u501a\u5929\u528d\u2019\u3001\u2018AK47\u2019\u2026\u2026"},
                {"\u54ce\uff0c\u5c0f\u5f1f\uff0c\u5c0f\u5f1f\uff0c\u5225\u8d70\u554a\uff01", "\u53eb\u6211\uff1f",
                "\u54c7\uff0c\u4e0d\u5f97\u4e86\u554a\u4e0d\u5f97\u4e86\uff0c\u4f60\u6709\u9053\u9748\u5149\u5f9e\u5929\u9748\u84cb\u5674\u51fa\u4f86\uff0c\u4f60\u77e5\u9053\u561b\uff0c\u5e74\u7d00\u8f15\u8f15\u7684\u5c31\u6709\u4e00\u8eab\u6a6b\u7df4\u7684\u7b4b\u9aa8\uff0c\u7c21\u76f4\u767e\u5e74\u4e00\u898b\u7684\u7df4\u6b66\u5947\u624d\u554a\uff0c\u5982\u679c\u6709\u4e00\u5929\u8b93\u4f60\u5f97\u5230\u4e00\u4ef6\u5bf6\u8c9d\uff0c\u4f60\u9084\u4e0d\u98db\u9f8d\u4e0a\u5929\uff0c\u96d6\u7136\u6211\u6d29\u9732\u5929\u6a5f\uff0c\u707d\u52ab\u96e3\u514d\uff0c\u4f46\u662f\u6211\u547d\u4e2d\u8a3b\u5b9a\uff0c\u5c31\u7b97\u6211\u5192\u518d\u5927\u7684\u5371\u96aa\uff0c\u6211\u90fd\u8981\u8ce3\u500b\u6771\u897f\u7d66\u4f60",
                "\u662f\u55ce\uff1f",
                "\u8b66\u60e1\u61f2\u5978\uff0c\u7dad\u8b77\u4e16\u754c\u548c\u5e73\u9019\u500b\u4efb\u52d9\u5c31\u4ea4\u7d66\u4f60\u4e86\uff0c\u597d\u55ce\uff1f",
                "\u5514\uff01",
                "\u9019\u98a8\u706b\u8f2a\u662f\u7121\u50f9\u4e4b\u5bf6\uff0c\u6211\u770b\u8207\u4f60\u6709\u7de3\uff0c\u6536\u4f60\u5341\u6587\u9322\uff0c\u50b3\u6388\u7d66\u4f60\u5427\u3002",
                "\u53ef\u6211\u6e96\u5099\u7528\u9019\u7b46\u9322\u53bb\u8b80\u66f8\uff0c\u5c07\u4f86\u53ef\u4ee5\u505a\u500b\u5c0d\u793e\u6703\u6709\u8ca2\u737b\u7684\u5927\u592b\u6216\u8005\u6587\u4eba\u554a......",
                "\u54ce\uff01\u82f1\u96c4\u662f\u5c0d\u793e\u6703\u6700\u6709\u8ca2\u737b\u7684\u4eba\u4e86\u3002\u524d\u9762\u7684\u795e\u4ed9\u5c71\u88e1\u6709\u500b\u5c71\u5927\u738b\uff0c\u4e00\u76f4\u5371\u5bb3\u793e\u6703\uff0c\u6d88\u6ec5\u4ed6\uff01\u9806\u4fbf\u4f60\u4e5f\u53ef\u4ee5\u8a66\u8a66\u9019\u4ef6\u5bf6\u7269\u7684\u5a01\u529b\u554a\u3002"},
                {"\u9673\u5bb6\u96c6\u53ef\u662f\u500b\u597d\u5730\u65b9\uff0c\u4f60\u6709\u7a7a\u61c9\u8a72\u56db\u8655\u8f49\u8f49\uff0c\u5c31\u80fd\u767c\u73fe\u9019\u88cf\u7684\u4eba\u6709\u591a\u9ebc\u7684\u6df3\u6a38\u3002"},
                {"\u597d\u5403\u7684\u5305\u5b50\uff0c\u53ea\u8981\u5169\u6587\u4e00\u500b\uff01",
                "\u4e8c\u5341\u500b\uff0c\u5341\u500b\u8c46\u6c99\u3001\u5341\u500b\u8089\u7684\u3002",
                "\u4e00\u5171\u56db\u5341\u6587\uff0c\u8b1d\u8b1d\uff0e",
                "\u4ec0\u9ebc\u56db\u5341\u6587\uff1f\u4f60\u7d66\u6211\u554a\uff1f",
                "\u4f60\u600e\u9ebc\u53ef\u4ee5\u5403\u6771\u897f\u4e0d\u7d66\u9322\u554a\uff1f",
                "\u4f60\u4e0d\u8981\u547d\u5566\uff1f\u6211\u554f\u4f60\uff0c\u6709\u6c92\u6709\u770b\u898b\u4e00\u500b\u53eb\u7533\u516c\u8c79\u7684\u8001\u982d\uff1f",
                "\u9019\u88e1\u4f86\u4f86\u5f80\u5f80\u7684\u8001\u982d\u6c92\u4e00\u842c\u4e5f\u6709\u516b\u5343\u554a\uff01\u4e0d\u904e\u4f60\u53ef\u4ee5\u53bb\u554f\u554f\u5927\u57d4\u963f\u5a46\u3002",
                "\u597d\uff01"}, {"\u4e0d\u8981\u5c0d\u6234\u773c\u93e1\u7684\u4eba\u58eb\u6709\u6210\u898b\u3002"},
                {"\u770b\u4ec0\u9ebc\u554a\uff01\u56db\u773c\u4ed4\uff0c\u518d\u770b\u6253\u7206\u4f60\u773c\u93e1\uff01",
                "\u770b\u4f86\uff0c\u9019\u4f4d\u670b\u53cb\u5c0d\u6234\u773c\u93e1\u7684\u4eba\u58eb\u6709\u5f88\u6df1\u7684\u6210\u898b\u3002",
                "\u6c92\u932f\uff0c\u5c24\u5176\u662f\u91d1\u7d72\u773c\u93e1\u3002",
                "\u6211\u8eab\u70ba\u4e00\u500b\u6587\u54e1\uff0c\u6234\u91d1\u7d72\u773c\u93e1\uff0c\u662f\u5f88\u6b63\u5e38\uff0c\u4e5f\u5f88\u5408\u908f\u8f2f\u7684\u3002\u6211\u6234\u8457\u597d\u770b\uff0c\u4f60\u70ba\u4ec0\u9ebc\u8981\u91dd\u5c0d\u6211\uff5e",
                "\u91dd\u5c0d\u4f60\uff1f\u54fc\uff0c\u5225\u4ee5\u70ba\u4f60\u9577\u5f97\u5e25\u6211\u5c31\u4e0d\u6253\u4f60\uff0c\u5feb\u8aaa\u6709\u6c92\u6709\u898b\u904e\u4e00\u500b\u8ce3\u5831\u7d19\u7684\u7cdf\u8001\u982d\uff01",
                "\u6c92\u898b\u904e\uff0c\u4f46\u6211\u807d\u8aaa\u6bcf\u5929\u90a3\u4e9b\u8ce3\u5831\u7d19\u7684\u90fd\u8981\u5230\u6771\u6d77\u6d77\u7058\u9644\u8fd1\u6279\u5831\u7d19\u3002",
                "\u54e6\uff1f\u4f60\u5f88\u5c08\u696d\u554a~\u96e3\u9053\u4f60\u4e5f\u662f\u540c\u5925\uff1f",
                "\u4e0d\u662f\u4e0d\u662f\uff01",
                "\u54fc\uff0c\u4f60\u61c9\u8a72\u77e5\u9053\u6b3a\u9a19\u6211\u7684\u5f8c\u679c\u662f\u5f88\u56b4\u91cd\u7684\uff01",
                "\u77ad\u89e3\u77ad\u89e3\uff01"},
                {"\u4f60\u5c31\u662f\u9673\u7f50\u897f\u5427\uff1f\u6211\u5f88\u559c\u6b61\u4f60\u62cd\u7684\u7167\u7247\u554a\uff01\u5c0d\u4e86\uff0c\u9673\u5858\u95dc\u8001\u7375\u4eba\u53eb\u6211\u628a\u9019\u5c01\u4fe1\u7d66\u4f60\uff0c\u554f\u554f\u4f60\u4fe1\u88cf\u5beb\u4e86\u4ec0\u9ebc\uff0e",
                "\u597d\uff0c\u6211\u4f86\u770b\u770b\u2026\u2026", "\u5beb\u4e86\u4ec0\u9ebc\u554a\uff1f",
                "\u5c31\u4e0d\u544a\u8a34\u4f60\uff01",
                "\u70ba\u4ec0\u9ebc\u554a\uff1f\u4f60\u544a\u8a34\u6211\u554a\uff01",
                "\u5beb\u7684\u5c31\u662f\uff1a\u5c31\u4e0d\u544a\u8a34\u4f60\u554a\uff01",
                "\u4f60\u544a\u8a34\u6211\u554a\uff01",
                "\u6551\u547d\u554a\uff01\u9019\u500b\u8001\u5339\u592b\u2026\u2026\u9019\u6a23\u5427\uff0c\u6211\u81ea\u5df1\u53bb\u9673\u5858\u95dc\u544a\u8a34\u8001\u7375\u4eba\u4fe1\u7684\u5167\u5bb9\u3002\u4f60\u5e6b\u6211\u627e\u627e\u6211\u4e1f\u5728\u5c0f\u6a39\u6797\u7684\u8ff7\u4f60\u7b46\u96fb\u5427\uff0c\u4e0a\u9762\u6709\u5f88\u591a\u6211\u62cd\u7684\u7167\u7247\uff01",
                "\u597d\u554a\uff01"},
                {"\u9019\u662f\u4f60\u7684\u8ff7\u4f60\u7b46\u96fb\uff0c\u6211\u770b\u904e\u88cf\u9762\u7684\u7167\u7247\u4e86\u3002",
                " \u4e0d\u662f\u5427\uff1f",
                "\u662f\u554a\uff0c\u6211\u9084\u7d66\u5176\u4ed6\u4eba\u770b\u904e\u4e86\uff0c\u4ed6\u5011\u90fd\u8aaa\u4f60\u5f88\u6709\u624d\u83ef\uff0c\u62cd\u7684\u7167\u7247\u5f88\u9ec3\u5f88\u66b4\u529b\u554a\uff01",
                "\u54ce\uff0c\u6211\u5c07\u9000\u51fa\u5f71\u58c7\u3002"},
                {"\u66f4!!!\u9a0e\u8eca\u9a0e\u6162\u4e00\u9ede"},
                {"\u8001\u592a\u592a\uff0c\u6709\u6c92\u6709\u898b\u904e\u4e00\u500b\u53eb\u7533\u516c\u8c79\u7684\u8001\u982d\uff1f",
                "\u539f\u4f86\u662f\u90a3\u500b\u8ce3\u5831\u7d19\u7684\u7cdf\u8001\u982d\u554a\uff0c\u6211\u53ef\u4ee5\u544a\u8a34\u4f60\u554a\uff0c\u4f46\u662f\u6211\u73fe\u5728\u60f3\u8981\u904e\u6d77\uff0c\u4f60\u80fd\u5e6b\u6211\u500b\u5fd9\u55ce\uff1f",
                "\u4e0d\u662f\u6709\u8de8\u6d77\u5927\u6a4b\u55ce\uff1f",
                "\u6700\u8fd1\u6a4b\u4e0a\u6709\u500b\u53eb\u79cb\u610f\u7684\u50a2\u4f19\uff0c\u4ed6\u662f\u79cb\u8693\u7684\u540c\u80de\u5144\u5f1f,\u53ef\u5929\u5929\u7834\u58de\u9a1c\u57ce\u5167\u7684\u5927\u5bb6\u5ead\u548c\u7766\uff01\u73fe\u5728\u9084\u5e36\u8457\u4e00\u5925\u5f37\u76dc\u5728\u90a3\u885d\u649e\u5927\u5bb6\uff0c\u4f60\u80fd\u5e6b\u6211\u6d88\u6ec5\u4ed6\u5011\u55ce\uff1f",
                "\u6c92\u554f\u984c\uff01"},
                {"\u90a3\u500b\u79cb\u610f\u525b\u525b\u88ab\u6211\u7ffb\u982d\u9aee\u5566\uff01",
                "\u592a\u597d\u4e86\uff0c\u6211\u525b\u624d\u770b\u898b\u90a3\u500b\u7cdf\u8001\u982d\u5f80\u56db\u773c\u4ed4\u90a3\u88e1\u53bb\u4e86\uff01"},
                {"\u5509\uff0c\u600e\u9ebc\u8fa6\u5462\uff1f",
                "\u8001\u592a\u592a\uff0c\u4f60\u53c8\u600e\u9ebc\u4e86\u554a\uff1f\u4e0d\u662f\u53ef\u4ee5\u904e\u6a4b\u4e86\u55ce\uff01",
                "\u6211\u60f3\u7d66\u6211\u7684\u5c0f\u5b6b\u5b50\u5e36\u9ede\u79ae\u7269\uff0c\u53ef\u662f\u5e74\u7d00\u5927\u4e86\uff0c\u8eab\u9ad4\u4e0d\u884c\u554a\uff01\u6211\u7684\u5c0f\u5b6b\u5b50\u7279\u5225\u559c\u6b61\u5403\u70b8\u8766\u8089\uff01",
                "\u8001\u592a\u592a\uff0c\u5225\u6025\uff0c\u6211\u5e6b\u4f60\u62ff\u8766\u8089\u4f86\u3002"},
                {"\u591a\u8b1d\u5c0f\u5144\u5f1f\u5566\uff01", "\u6c92\u4e8b\u3002"},
                {"\u6551\u547d\u554a\uff01", "\u653e\u958b\u90a3\u500b\u5973\u5b69\uff01",
                "\u6211\u597d\u6015\u554a\uff01\u6700\u8fd1\u600e\u9ebc\u9019\u9ebc\u591a\u9592\u4eba\u554a\u3002",
                "\u770b\u6211\u6536\u62fe\u4f60\uff01",
                "\u5c71\u5927\u738b\u64bf\u8d77\u54ea\u5412\u7684\u98a8\u706b\u8f2a\uff0c\u4e0a\u908a\u8d6b\u7136\u5370\u8457\u2018\u9650\u91cf\u7248\u767c\u884c\uff0c\u6bcf\u4ef6\u96f6\u552e\u5169\u6587\u2019",
                "\u54c7\uff0c\u98a8\u706b\u8f2a\u554a\uff0c\u9084\u8ce3\u5169\u500b\u9285\u677f?!\u771f\u6709\u9322\u5440\uff0c\u60f3\u6253\u6b7b\u4eba\u554a\uff1f\u53c8\u662f\u500b\u88ab\u7533\u516c\u8c79\u9a19\u7684\uff0c\u5478\uff0c\u50bb\u5b50\u4e00\u500b\uff0c\u6b7b\u4e00\u908a\u53bb\u5427\u2026\u2026",
                "\u55da\u2026\u2026\uff0c\u6211\u8981\u505a\u58de\u4eba\uff0c\u6211~\u8981~\u6bba~\u4eba\u3002\u5c0d\uff0c\u53bb\u627e\u8ce3\u6211\u98a8\u706b\u8f2a\u7684\u7cdf\u8001\u982d\u7b97\u5e33\u53bb\u3002"},
                {"\u9019\u7a2e\u6c23\u52e2\uff0c\u96e3\u9053\u4f60\u5c31\u662f\u4eba\u898b\u4eba\u611b\u3001\u8eca\u898b\u8eca\u8f09\u7684\u54ea\u5412......",
                "\u4e0d\u932f\uff01\u6211\u5c31\u662f\u6dd8\u6c23\u8207\u53ef\u611b\u4e26\u91cd\uff0c\u7d14\u771f\u4e0d\u5931\u6b63\u7fa9\u7684\u5316\u8eab\u54ea\u5412\uff01",
                "\u53ef\u662f\uff0c\u96d6\u7136\u4f60\u662f\u9019\u6a23\u7684\u51fa\u8272\uff0c\u4f46\u662f\u884c\u6709\u884c\u898f\uff0c\u7121\u8ad6\u600e\u6a23\u4f60\u8981\u8ce0\u511f\u6211\u5011\u7684\u640d\u5931\u8cbb\u5440!\u6253\u4eba\u5c31\u4e0d\u7528\u8ca0\u8cac\u4e86\u55ce\uff1f",
                "\u54e6\uff0c\u90a3\u5c31\u662f\u6c92\u5f97\u5546\u91cf?\u597d\u554a\uff0c\u6c5f\u6e56\u898f\u77e9\uff0c\u55ae\u6311\u554a!\u4e00\u500b\u5c0d\u4e00\u500b\uff0c\u8ab0\u4e5f\u5225\u60f3\u72af\u898f\u3002"},
                {"\u5f88\u597d\uff0c\u5f88\u5f37\u5927\uff01\u4f46\u662f\u6211\u4e0d\u6015\uff0c\u5c31\u7b97\u6253\u8d0f\u4e86\u4e00\u500b\u6211\uff0c\u9084\u6709\u5343\u5343\u842c\u842c\u500b\u6211\uff01",
                "\u6709\u6bdb\u75c5......\u6211\u662f\u4f86\u627e\u6211\u54e5\u54e5\u7684\uff0c\u91d1\u5412\u548c\u6728\u5412\uff01",
                "\u91d1\u5412\u3001\u6728\u5412\uff1f\u807d\u8aaa\u4ed6\u5011\u5bb6\u51fa\u4e8b\u4e86\uff0c\u524d\u5169\u5929\u5c31\u8acb\u5047\u56de\u53bb\u4e86\u3002",
                "\u51fa\u4e8b\u4e86\uff1f\u770b\u4f86\u6211\u5f97\u99ac\u4e0a\u56de\u53bb\u770b\u770b\uff01"},
                {"\u958b\u8eca\u885d\u649e\u6253\u72d7\u5730\u64bf\u85af\uff01"},
                {"\u4f60\u5c31\u662f\u79cb\u610f\u554a\uff01\u6211\u5728\u7246\u4e0a\u7684\u6d77\u5831\u770b\u904e\u4f60\uff0c\u807d\u4eba\u8aaa\u4f60\u5230\u8655\u885d\u649e\u5225\u4eba\u554a\uff1f",
                "\u6211\u885d\u649e\u5225\u4eba\uff1f",
                "\u662f\u554a\uff0c\u4f60\u70ba\u4ec0\u9ebc\u8981\u885d\u649e\u5225\u4eba\u554a\uff1f",
                "\u6211\u6c92\u6709\u554a\uff0c\u6211\u53ea\u662f\u60f3\u5690\u5690\u958b\u8eca\u760b\u72c2\u885d\u649e\u7684\u611f\u89ba\uff01",
                "\u597d\u597d\u8d70\u8def\u4e0d\u8981\u885d\u649e\u4e0d\u662f\u5f88\u597d,\u9084\u5f88\u74b0\u4fdd",
                "\u4f60\u500b\u5c0f\u6bdb\u5b69\u6efe\u4e00\u908a\u53bb\uff01",
                "\u4eca\u5929\u5c0f\u723a\u6241\u5b9a\u4f60\u4e86\u3002", "\u549a\u2026\u2026\u2026\u2026",
                "\u5c0f\u723a\u9952\u547d\u554a\uff01\u6211\u518d\u4e5f\u4e0d\u885d\u649e\u5225\u4eba\u4e86\uff0c\u6211\u9019\u5c31\u4e0b\u8eca\uff01",
                "\u54fc\uff01"},
                {"\u5582\uff0c\u80d6\u5b50\uff01\u554f\u4f60\u898b\u904e\u4e00\u500b\u8ce3\u5831\u7d19\u7684\u8001\u982d\u6c92\u6709\uff1f",
                "\u55da\u2026\u2026\uff0c\u4f60\u662f\u53eb\u6211\u55ce\uff1f",
                "\u770b\u4ec0\u9ebc\u770b\uff0c\u5c31\u662f\u4f60\uff01\u4f60\u770b\u770b\u5468\u570d\u6c92\u4e00\u500b\u50cf\u4eba\u7684\uff0c\u5c31\u5c6c\u4f60\u9019\u982d\u80a5\u8c6c\u9577\u5f97\u6700\u5f71\u97ff\u5e02\u5bb9\u3002",
                "\u4f60\u600e\u9ebc\u9019\u9ebc\u8aaa\u6211\u554a\uff1f",
                "\u5537\u559d!\u9084\u6562\u9802\u5634\uff0c\u4f60\u4ee5\u70ba\u4f60\u9577\u7684\u7279\u6b8a\u5c31\u4e0d\u662f\u80d6\u5b50\u554a\uff1f",
                "\u9577\u7684\u7279\u6b8a\u4e5f\u4e0d\u662f\u7f6a\u554a\uff01",
                "\u4f60\u4e00\u5929\u662f\u80d6\u5b50\uff0c\u5c31\u4e00\u8f29\u5b50\u662f\u80d6\u5b50\uff5e\u4f60\u770b\u4f60\u5916\u908a\u7a7f\u689d\u7d05\u5e95\u8932\uff0c\u5b78\u8d85\u4eba\u554a\uff1f\u515c\u7dca\u4e86\u6c92\u6709\uff0c\u7576\u5fc3\u9732\u51fa\u4f86\u554a\uff01",
                "\u6211\u662f\u4e09\u592a\u5b50\uff0c\u73fe\u5728\u6211\u5f88\u751f\u6c23\uff0c\u5f8c\u679c\u5f88\u56b4\u91cd\uff01\u6211\u7238\u662f\u9f8d\u982d\u8001\u5927\u2026\u2026",
                "\u6253\u7684\u5c31\u662f\u9f8d\u982d\u8001\u5927\u7684\u5152\u5b50\uff01"},
                {"\u597d......\uff0c\u4f60\u6709\u7a2e\u554a\u4f60\uff0c\u6211\u53eb\u4eba......",
                "\u54ce\uff0c\u53ef\u6b4e\u9019\u4e16\u9593\u7adf\u518d\u7121\u6211\u53ef\u6230\u4e4b\u4eba\uff0c\u96e3\u9053\u6211\u662f\u5929\u715e\u5b64\u661f\uff1f",
                "\u4e09\u592a\u5b50\u5009\u7687\u7684\u9003\u8d70"},
                {"\u8ffd\u5230\u6d77\u5e95\u7684\u6daf\u908a\u5f8c\uff0c\u7533\u516c\u8c79\u7121\u8655\u53ef\u9003",
                "\u738b\u516b\u86cb\uff0c\u4f60\u518d\u8dd1\u554a\uff01",
                "\u4f60\u662f\u90a3\u4f4d\u554a\uff1f\u70ba\u4ec0\u9ebc\u4e00\u76f4\u8ffd\u6211\uff1f",
                "\u90a3\u4f60\u70ba\u4ec0\u9ebc\u4e00\u76f4\u8dd1\u5462\uff1f", "\u4f60\u8dd1\u6211\u5c31\u8dd1\u560d~~",
                "\u4f60\u807d\u597d\u4e86\uff0c\u4e09\u500b\u6642\u8fb0\u524d\u4f60\u5728\u9673\u5858\u95dc\u9580\u53e3\u8ce3\u4e86\u6211\u5047\u7684\u98a8\u706b\u8f2a\uff0c\u8a18\u5f97\u55ce\uff1f",
                "\u8a18\u61b6\u662f\u75db\u82e6\u7684\u6839\u6e90\uff0c\u6211\u5df2\u7d93\u4e0d\u8a18\u5f97\u4e86\uff01",
                "\u90a3\u6211\u5c31\u6253\u7684\u4f60\u8a18\u5f97\uff01",
                "\u6253\u6211\uff1f\u5225\u4ee5\u70ba\u6211\u597d\u6b3a\u8ca0\uff0c\u6211\u4e5f\u6703\u6b66\u529f\u7684\uff01",
                "\u4f60\u4e5f\u6703\uff1f",
                "\u54fc\uff0c\u96e3\u9053\u6211\u5b78\u904e\u2018\u843d\u77f3\u795e\u638c\u2019\u4e5f\u8981\u8aaa\u7d66\u4f60\u807d\u561b\uff1f",
                "\u5478\uff0c\u6b7b\u8001\u982d\uff0c\u53bb\u6b7b\u5427\u4f60!"},
                {"\u554a....",
                "\u9019\u500b\u98a8\u706b\u8f2a\u771f\u7684\u5f88\u62c9\u98a8\u554a\uff0c\u5c0d\u4e86\uff0c\u53bb\u795e\u4ed9\u5c71\u627e\u91d1\u5412\u3001\u6728\u5412\uff0c\u7d66\u4ed6\u5011\u770b\u770b\u3002"},
                {"\u5831\u544a\u5927\u738b\uff0c\u54ea\u5412\u95d6\u9032\u9f8d\u5bae\u4e86\uff0c\u554a\uff0e\uff0e\uff0e\u6bba\u9032\u4f86\u5566\uff01",
                "\u5225\u614c\uff0c\u5225\u614c\uff01\u4f60\u5011\u898b\u9b3c\u4e86\uff0c\u7d66\u6211\u64cb\u4f4f\uff01",
                "\u4ed6\u5011\u64cb\u4f4f\u4e86\uff0c\u9084\u8981\u9f8d\u738b\u5e79\u55ce\uff01"},
                {"\u5f9e\u73fe\u5728\u958b\u59cb\uff0c\u4f60\u8981\u7b54\u61c9\u6211\uff0c\u53ea\u8a31\u95dc\u5fc3\u767e\u59d3\u3001\u4fdd\u8b77\u767e\u59d3\uff0c\u4e0d\u80fd\u6b3a\u9a19\u767e\u59d3\uff0c\u7b54\u61c9\u767e\u59d3\u7684\u6bcf\u4e00\u4ef6\u4e8b\u60c5\u90fd\u8981\u505a\u5230\uff0c\u5c0d\u767e\u59d3\u8b1b\u7684\u6bcf\u4e00\u53e5\u8a71\u90fd\u8981\u771f\u5fc3\uff0c\u4e0d\u8a31\u6b3a\u8ca0\u767e\u59d3\u3002\u767e\u59d3\u8981\u96e8\uff0c\u4f60\u8981\u5728\u7b2c\u4e00\u6642\u9593\u51fa\u4f86\u4e0b\u96e8\u3002\u6c38\u9060\u89ba\u5f97\u767e\u59d3\u662f\u5c0d\u7684\uff0c\u5922\u88e1\u9762\u4e5f\u8981\u60f3\u8457\u767e\u59d3\uff0c\u5728\u4f60\u7684\u5fc3\u88e1\u9762\u53ea\u6709\u767e\u59d3\uff01",
                "\u6211\u7b54\u61c9\uff01\u6211\u7b54\u61c9\uff01", "\u7b97\u4f60\u8b58\u76f8\u2026\u2026"},
                {"\u4e0d\u8981\u5c0d\u6234\u773c\u93e1\u7684\u4eba\u58eb\u6709\u6210\u898b\u3002"},
                {"\u9673\u5bb6\u96c6\u53ef\u662f\u500b\u597d\u7684\u5730\u65b9\uff0c\u4f60\u6709\u7a7a\u61c9\u8a72\u56db\u8655\u8f49\u8f49\uff0c\u5c31\u80fd\u767c\u73fe\u9019\u88e1\u7684\u4eba\u6709\u591a\u9ebc\u7684\u6df3\u6a38."},
                {"\u6211\u9084\u8981\u51fa\u66f4\u591a\u7684\u5beb\u771f\u96c6..."},
                {"\u66f4!!!\u9a0e\u8eca\u9a0e\u6162\u4e00\u9ede\uff01"},
                {"\u958b\u8eca\u885d\u649e\u6253\u72d7\u5730\u64bf\u85af\uff01"}, {"\u7f6a\u904e\u554a"}};
        // Each row has as many entries as the matching row of dialogTexts; for example, dialog 0
        // has six lines and six speaker codes.
        this.dialogSpeakers = new byte[][]{{3, 4, 4, 2, 3, 2}, {1, 2, 1, 2, 1}, {2, 1, 2, 1, 2, 1}, {2, 1, 2, 1, 2, 1, 0}, {16, 10, 2, 10, 3, 4, 10, 2, 2}, {11, 2, 11}, {5, 4, 5}, {5, 2, 5, 2, 5, 2, 5, 2, 5}, {7}, {7, 2, 7, 2, 7, 2, 7, 2}, {8}, {2, 8, 2, 8, 2, 8, 2, 8, 2, 8}, {2, 12, 2, 12, 2, 12, 2, 12, 2}, {2, 12, 2, 12}, {13}, {2, 13, 2, 13, 2}, {2, 13}, {13, 2, 13, 2}, {13, 2}, {0, 2, 17, 2, 0, 17, 2}, {15, 2, 15, 2}, {15, 2, 15, 2}, {6}, {2, 6, 2, 6, 2, 6, 2, 0, 6, 2}, {2, 14, 2, 14, 2, 14, 2, 14, 2}, {14, 2, 0}, {0, 2, 5, 2, 5, 2, 5, 2, 5, 2, 5, 2}, {5, 2}, {0, 16, 2}, {2, 16, 2}, {8}, {7}, {12}, {13}, {6}, {1}};
        this.portraitRects = new byte[][]{{0, 40, 40, 40}, {1, 0, 37, 40}, {82, 0, 35, 40}, {44, 0, 29, 40}, {120, 0, 40, 40}, {43, 40, 36, 39}, {43, 40, 36, 40}, {120, 40, 40, 40}, {40, 80, 40, 40}, {1, 80, 39, 40}, {80, 41, 40, 39}, {80, 80, 40, 39}, {121, 80, 39, 40}, {80, 120, 39, 39}, {0, 120, 40, 40}, {120, 120, 40, 39}, {41, 120, 39, 39}};
        this.cellCount = 8;
        this.rowStep = 1;
        this.spread = 3;
        // Wipe geometry from cellCount 8 and rowStep 1: cells of 30 pixels, 11 rows and an end
        // threshold of 28 frames.
        this.cellSize = 240 / this.cellCount;
        this.bandCount = 320 / this.cellSize + 1;
        this.bandTimers = new int[this.bandCount];
        this.bandEnd = this.bandCount * this.rowStep + this.cellSize / 2 + 2;
        this.unusedInt = 0;
        this.battleFlag = false;
        // Sized for item ids 0 to 59; loadItemData reads as many items as item.dat lists into
        // these rows.
        this.itemNames = new String[60][4];
        this.itemStats = new short[60][15];
        this.itemColors = new int[]{16777215, 65292, 16711926, 16711926};
        this.bagItems = new byte[20][3];
        this.menuFrameRects = new byte[][]{{71, 13, 35, 13}, {12, 52, 36, 13}, {71, 39, 36, 13}, {71, 26, 34, 13}, {6, 13, 47, 13}, {6, 39, 48, 13}, {6, 26, 47, 13}, {0, 0, 58, 13}, {65, 0, 47, 13}, {76, 52, 25, 13}};
        this.unlockFlags = new byte[]{1, 1, 0, 0, 0, 0, 0, 0, 0, 0};
        this.sceneIds = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        this.mapIconRects = new short[][]{{120, 0, 40, 35}, {0, 47, 62, 39}, {64, 36, 42, 37}, {45, 0, 74, 34}, {0, 0, 44, 15}, {0, 15, 23, 32}, {162, 0, 25, 24}, {106, 35, 50, 31}, {157, 34, 34, 37}, {107, 68, 43, 29}};
        this.mapPoints = new short[][]{{5, 96}, {68, 103}, {131, 107}, {97, 61}, {40, 51}, {95, 137}, {5, 152}, {125, 157}, {66, 185}, {4, 190}};
        this.mapLinks = new byte[][]{{4, -1, -1, 1}, {-1, 5, 0, 2}, {3, -1, 1, -1}, {-1, 2, 4, -1}, {-1, 0, -1, 3}, {1, -1, 6, 7}, {-1, 8, -1, 5}, {-1, -1, 5, -1}, {6, -1, 9, -1}, {-1, -1, -1, 8}};
        // Full-screen mode must be set before the canvas is drawn so that the 240 x 320 layouts
        // fill the display.
        setFullScreenMode(true);
        // Published before new GameMain() so the instance is reachable while the engine is built.
        GameCanvas.canvasInstance = this;
        this.gameEngine = new GameMain();
    }
    
    /**
     * Moves to a new state. Order matters: frameCounter is cleared first, and the state being left
     * is saved in previousState unless it is 27 or 29. Entering 2 or 23 also zeroes every menu
     * cursor.
     */
    public static void changeState(final byte currentState) {
        GameCanvas.frameCounter = 0;
        // States 27 and 29 are submenus that open item info (28). Skipping them keeps
        // previousState pointing at the list underneath, so back from 28 lands on the equipment
        // list (25) or the bag (26) instead of the submenu.
        if (GameCanvas.currentState != 27 && GameCanvas.currentState != 29) {
            GameCanvas.previousState = GameCanvas.currentState;
        }
        GameCanvas.currentState = currentState;
        // Entering the main menu or the in-game menu clears every submenu cursor, so bag,
        // equipment and save lists reopen on their first entry.
        if (currentState == 23 || currentState == 2) {
            for (int i = 0; i < GameCanvas.menuCursors.length; ++i) {
                GameCanvas.menuCursors[i] = 0;
            }
        }
    }
    
    /**
     * Stops music when the canvas is shown again, if the player exists; it is not restarted here
     * but when a key leaves the pause screen (state 37).
     */
    public void showNotify() {
        if (GameCanvas.music == null) {
            return;
        }
        MusicPlayer.stop();
    }
    
    /**
     * Runs when the canvas is hidden: stops music, remembers the interrupted state once, and
     * switches to pause state 37, which paint shows until any key restores the saved state.
     */
    public void hideNotify() {
        MusicPlayer.stop();
        if (!this.stateSaved) {
            this.savedState = GameCanvas.currentState;
        }
        this.stateSaved = true;
        GameCanvas.currentState = 37;
    }
    
    /**
     * Draws the fixed artwork shared by the main and pause menus: background image 57, title
     * images 52 and 40 centred near the top, and a bottom frame of 46, 53 and image 54 in both
     * corners. The two corner copies differ only in the byte argument. Anchors are Graphics flags:
     * 20 is TOP|LEFT and 36 is BOTTOM|LEFT.
     */
    private void drawMenuButtons(final int n) {
        Sprites.draw(57, Screen.viewX, Screen.viewY, 20, (byte) 0, n);
        Sprites.draw(52, Screen.viewX + (240 - Sprites.getImage(50).getWidth()) / 2, Screen.viewY + 5, 20, (byte) 0, n);
        Sprites.draw(46, Screen.viewX, Screen.viewY + 320, 36, (byte) 0, n);
        Sprites.draw(54, Screen.viewX, Screen.viewY + 320, 36, (byte) 0, n);
        Sprites.draw(54, Screen.viewX + 240 - Sprites.getImage(54).getWidth(), Screen.viewY + 320, 36, (byte) 1, n);
        Sprites.draw(53, Screen.viewX + (240 - Sprites.getImage(53).getWidth()) / 2, Screen.viewY + 320 - 18, 36, (byte) 0, n);
        Sprites.draw(40, Screen.viewX + (240 - Sprites.getImage(40).getWidth()) / 2, Screen.viewY + 27, 20, (byte) 0, n);
    }
    
    /**
     * Row i of mainMenuRects is the caption for entry i, so the lookup through the array is the
     * identity.
     */
    public void drawMainMenu(final Graphics graphics) {
        this.storyFinished = false;
        this.clearScreen(graphics, 0);
        final byte[] array = {0, 1, 2, 3, 4, 5};
        this.drawMenuButtons(1000);
        this.drawTitleBanner(Screen.viewX, Screen.viewY + 320 - 15, array[GameCanvas.menuIndex], 1000);
    }
    
    /**
     * Draws the selection banner bottom-anchored at y n2, the caption taken from image 65 with
     * mainMenuRects[n3] and centred by its width [2] 8 pixels higher, and two arrows from image
     * 66.
     */
    public void drawTitleBanner(final int n, final int n2, final int n3, final int n4) {
        Sprites.draw(58, n + (240 - Sprites.getImage(58).getWidth()) / 2, n2, 36, (byte) 0, n4);
        Sprites.draw(65, n + (240 - this.mainMenuRects[n3][2]) / 2, n2 - 8, this.mainMenuRects[n3], 36, (byte) 0, n4);
        // n5 is the banner's left margin. The arrows sit 10 pixels outside the banner edges on
        // even ticks and 15 on odd ones, so they jump by 5 pixels every frame. If image 58 were
        // 200 wide, n5 would be 20, and the left arrow would alternate between x 10 and 5.
        final int n5 = (240 - Sprites.getImage(58).getWidth()) / 2;
        Sprites.draw(66, n + n5 - ((GameCanvas.tickCount % 2 == 0) ? 10 : 15), n2 - 17, 3, (byte) 1, n4);
        Sprites.draw(66, n + 240 - n5 + ((GameCanvas.tickCount % 2 == 0) ? 10 : 15), n2 - 17, 3, (byte) 0, n4);
    }
    
    private void drawPauseMenu(final Graphics graphics, final int n, final int n2) {
        this.drawMenuButtons(1000);
        // Maps the pause entry to a mainMenuRects row: entries 0 and 1 use pause-only captions in
        // rows 7 and 6, and entries 2 to 5 reuse the main-menu captions.
        final byte[] array = {7, 6, 2, 3, 4, 5};
        this.drawTitleBanner(Screen.viewX, Screen.viewY + 320 - 15, array[GameCanvas.menuIndex], 1000);
    }
    
    /**
     * Fills the 240 x 320 view at Screen.viewX and viewY; after paint translates by the negative
     * view offset, this covers exactly the visible screen.
     */
    public void clearScreen(final Graphics graphics, final int color) {
        graphics.setColor(color);
        graphics.fillRect(Screen.viewX, Screen.viewY, 240, 320);
    }
    
    /**
     * Intro animation scripted on frameCounter, one step per paint. Frames 2 to 7 cycle top images
     * 47, 48 and 49; 8 to 17 play 41, 42, 43, 42, 41 at the bottom; 21 to 23 play 44, 45, 46; 27
     * and 28 slide image 54 in from 30 and then 15 pixels outside the corners; 29 to 31 draw 50,
     * 51, 52; and 32 to 39 drop image 40 from y -79 to -35 and then 27. Frames not listed draw
     * only the background.
     */
    public void drawSplash(final Graphics graphics) {
        Sprites.draw(57, 0, 0, 20, (byte) 0, 0);
        switch (GameCanvas.frameCounter) {
            case 2:
            case 3: {
                Sprites.draw(47, (240 - Sprites.getImage(47).getWidth()) / 2, 0, 20, (byte) 0, 1);
                break;
            }
            case 4:
            case 5: {
                Sprites.draw(48, (240 - Sprites.getImage(48).getWidth()) / 2, 0, 20, (byte) 0, 1);
                break;
            }
            case 6:
            case 7: {
                Sprites.draw(49, (240 - Sprites.getImage(49).getWidth()) / 2, 0, 20, (byte) 0, 1);
                break;
            }
            case 8:
            case 9: {
                Sprites.draw(41, 0, 320, 36, (byte) 0, 1);
                break;
            }
            case 10:
            case 11: {
                Sprites.draw(42, 0, 320, 36, (byte) 0, 1);
                break;
            }
            case 12:
            case 13: {
                Sprites.draw(43, 0, 320, 36, (byte) 0, 1);
                break;
            }
            case 14:
            case 15: {
                Sprites.draw(42, 0, 320, 36, (byte) 0, 1);
                break;
            }
            case 16:
            case 17: {
                Sprites.draw(41, 0, 320, 36, (byte) 0, 1);
                break;
            }
            case 21: {
                Sprites.draw(44, 0, 320, 36, (byte) 0, 1);
                break;
            }
            case 22: {
                Sprites.draw(45, 0, 320, 36, (byte) 0, 1);
                break;
            }
            case 23: {
                Sprites.draw(46, 0, 320, 36, (byte) 0, 1);
                break;
            }
            case 27: {
                // Mirrored pair 30 pixels outside the screen edges, then 15 on frame 28; from
                // frame 29 the block below draws them flush with the edges.
                Sprites.draw(54, -30, 320, 36, (byte) 0, 2);
                Sprites.draw(54, 240 - Sprites.getImage(54).getWidth() + 30, 320, 36, (byte) 1, 2);
                break;
            }
            case 28: {
                Sprites.draw(54, -15, 320, 36, (byte) 0, 2);
                Sprites.draw(54, 240 - Sprites.getImage(54).getWidth() + 15, 320, 36, (byte) 1, 2);
                break;
            }
            case 29: {
                Sprites.draw(50, (240 - Sprites.getImage(50).getWidth()) / 2, 5, 20, (byte) 0, 1);
                break;
            }
            case 30: {
                Sprites.draw(51, (240 - Sprites.getImage(50).getWidth()) / 2, 5, 20, (byte) 0, 1);
                break;
            }
            case 31: {
                Sprites.draw(52, (240 - Sprites.getImage(50).getWidth()) / 2, 5, 20, (byte) 0, 1);
                break;
            }
            case 32:
            case 33: {
                Sprites.draw(40, (240 - Sprites.getImage(40).getWidth()) / 2, -79, 20, (byte) 0, 6);
                break;
            }
            case 34:
            case 35: {
                Sprites.draw(40, (240 - Sprites.getImage(40).getWidth()) / 2, -35, 20, (byte) 0, 6);
                break;
            }
            case 36:
            case 37:
            case 38:
            case 39: {
                Sprites.draw(40, (240 - Sprites.getImage(40).getWidth()) / 2, 27, 20, (byte) 0, 6);
                break;
            }
            // Ends the intro. changeState zeroes frameCounter, then the increment at the bottom
            // makes it 1, so the loading screen's first paint raises it to 2 and runs its step 2
            // at once.
            case 50: {
                changeState((byte) 34);
                break;
            }
        }
        // Each piece stays drawn once its animation has finished (after frames 23, 28, 31 and 39),
        // so later frames build on what earlier frames showed.
        if (GameCanvas.frameCounter > 39) {
            this.drawMenuButtons(1000);
        }
        if (GameCanvas.frameCounter > 23) {
            Sprites.draw(46, 0, 320, 36, (byte) 0, 1);
            Sprites.draw(53, (240 - Sprites.getImage(53).getWidth()) / 2, 302, 36, (byte) 0, 4);
        }
        if (GameCanvas.frameCounter > 28) {
            Sprites.draw(54, 0, 320, 36, (byte) 0, 2);
            Sprites.draw(54, 240 - Sprites.getImage(54).getWidth(), 320, 36, (byte) 1, 2);
        }
        if (GameCanvas.frameCounter > 31) {
            Sprites.draw(52, (240 - Sprites.getImage(50).getWidth()) / 2, 5, 20, (byte) 0, 1);
        }
        ++GameCanvas.frameCounter;
    }
    
    /**
     * Shows one centred line for frames 1 to 100, then returns to the main menu. The counter is
     * increased before the check, so the switch happens on the 101st call.
     */
    private void drawToBeContinued() {
        ++GameCanvas.frameCounter;
        int n = 320 - GameCanvas.frameCounter * 5;
        if (n < -20) {
            n = -20;
        }
        if (GameCanvas.frameCounter <= 100) {
            final String[] array = {"\u672a\u5b8c\u5f85\u7e8c"};
            for (int i = 0; i < array.length; ++i) {
                Sprites.draw((byte)4, array[i], 120, 100, 33, 16777215, 0);
            }
            return;
        }
        changeState((byte)2);
    }
    
    /**
     * Draws one logo centred at (120, 160) for 19 frames. Mode -2 clears to black and mode -1
     * clears to white, and mode 0 draws without clearing. When the count reaches 20 it calls
     * keyPressed(KEY_0), which advances the same way a real key press would.
     */
    private void drawLogo(final Graphics graphics, final int n) {
        Image image = null;
        switch (n) {
            case -2: {
                this.clearScreen(graphics, 0);
                image = Sprites.getImage(81);
                break;
            }
            case -1: {
                this.clearScreen(graphics, 16777215);
                image = Sprites.getImage(13);
                break;
            }
            case 0: {
                image = Sprites.getImage(57);
                break;
            }
        }
        // A real key press in states -2, -1 or 0 goes through the same keyPressed branches, so any
        // key skips the logo early.
        if (++GameCanvas.frameCounter < 20) {
            graphics.drawImage(image, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
        }
        else {
            this.keyPressed(KEY_0);
        }
    }
    
    /**
     * Draws one frame. It dispatches on currentState, then flushes the queued sprites, and in
     * state 10 draws the dialog box last. States whose drawing adds Screen.viewX and viewY to
     * coordinates first translate by the negative offset, so those coordinates land on the visible
     * screen.
     */
    protected void paint(final Graphics graphics) {
        ++GameCanvas.tickCount;
        graphics.setFont(GameCanvas.smallFont);
        switch (GameCanvas.currentState) {
            case -2: {
                this.drawLogo(graphics, -2);
                break;
            }
            case -1: {
                this.drawLogo(graphics, -1);
                break;
            }
            case 0: {
                this.drawLogo(graphics, 0);
                break;
            }
            case 1: {
                graphics.translate(-Screen.viewX, -Screen.viewY);
                this.drawLoading(graphics);
                break;
            }
            case 2: {
                // Resets the engine view origin before drawing, since the main menu is drawn
                // relative to Screen.viewX and viewY.
                this.gameEngine.screen.setOrigin(0, 0);
                // Writing previousState every frame makes help, about and settings return to this
                // menu.
                GameCanvas.previousState = 2;
                this.clearScreen(graphics, 0);
                this.drawMainMenu(graphics);
                // The main menu leaves scene 0 selected and the first-frame flag set, so starting
                // a new game begins there.
                GameMain.sceneId = 0;
                GameCanvas.firstFrame = true;
                this.introPos = 0;
                break;
            }
            case 3: {
                GameCanvas.previousState = 3;
                graphics.translate(-Screen.viewX, -Screen.viewY);
                this.gameEngine.screen.drawOverlay(graphics);
                this.drawPauseMenu(graphics, Screen.viewX, Screen.viewY);
                break;
            }
            case 4: {
                graphics.translate(-Screen.viewX, -Screen.viewY);
                this.clearScreen(graphics, 0);
                this.drawSettings(graphics);
                break;
            }
            case 5: {
                graphics.translate(-Screen.viewX, -Screen.viewY);
                this.clearScreen(graphics, 0);
                this.drawHelp(graphics);
                break;
            }
            case 6: {
                graphics.translate(-Screen.viewX, -Screen.viewY);
                this.clearScreen(graphics, 0);
                this.drawCredits(graphics);
                break;
            }
            case 7: {
                GameCanvas.previousState = 7;
                // Gameplay: the engine updates and renders once per paint.
                this.gameEngine.update();
                this.gameEngine.render(graphics, true);
                // A raised battleFlag diverts to state 9, where soft-left returns to gameplay.
                if (this.battleFlag) {
                    GameCanvas.currentState = 9;
                }
                break;
            }
            case 10: {
                // Dialog state: the player keeps animating and the world renders, but update is
                // not called; the dialog box itself is drawn after the sprite flush at the end of
                // paint.
                this.gameEngine.player.animate();
                this.gameEngine.render(graphics, true);
                break;
            }
            case 11: {
                this.gameEngine.render(graphics, false);
                break;
            }
            case 12: {
                this.drawSplash(graphics);
                break;
            }
            // After loading, the scene renders under drawFlash for ten frames before gameplay
            // starts.
            case 14: {
                this.gameEngine.player.animate();
                this.gameEngine.render(graphics, false);
                this.drawFlash(graphics);
                break;
            }
            case 15: {
                // Cleared at the start of every wipe frame before drawWipe decides where to go
                // next.
                this.gameEngine.forceExit = false;
                graphics.translate(-Screen.viewX, -Screen.viewY);
                this.drawWipe(graphics);
                break;
            }
            case 16: {
                this.drawTransition(graphics);
                break;
            }
            case 18: {
                this.gameEngine.screen.setOrigin(0, 0);
                graphics.translate(-Screen.viewX, -Screen.viewY);
                this.clearScreen(graphics, 0);
                this.drawToBeContinued();
                break;
            }
            case 19: {
                this.gameEngine.update();
                this.gameEngine.render(graphics, true);
                // Death sequence: the world keeps updating for 20 frames before the wipe starts.
                this.updateDeath();
                break;
            }
            case 20: {
                graphics.translate(-Screen.viewX, -Screen.viewY);
                this.clearScreen(graphics, 0);
                this.drawContinuePrompt(graphics);
                break;
            }
            case 21: {
                this.clearScreen(graphics, 0);
                this.drawThanks(graphics);
                break;
            }
            case 22: {
                this.drawStory(graphics);
                break;
            }
            case 23: {
                graphics.translate(-Screen.viewX, -Screen.viewY);
                this.gameEngine.screen.drawBackdrop(graphics);
                this.gameEngine.screen.drawOverlay(graphics);
                // In-game menus all pass depth 100 for their panels and 101 or 102 for their
                // contents; drawItemMessage uses 200 so its banner sorts above them.
                this.drawMenuTabs(50 + Screen.viewX + 32, 40 + Screen.viewY + 50, 100);
                break;
            }
            case 24: {
                graphics.translate(-Screen.viewX, -Screen.viewY);
                this.drawStatusPage(8 + Screen.viewX + 32, 4 + Screen.viewY + 50, 100);
                // Viewing the status page clears the flag that would divert gameplay to state 9.
                this.battleFlag = false;
                break;
            }
            case 25: {
                graphics.translate(-Screen.viewX, -Screen.viewY);
                this.drawEquipList(23 + Screen.viewX + 32, 25 + Screen.viewY + 50, 100);
                break;
            }
            case 26: {
                graphics.translate(-Screen.viewX, -Screen.viewY);
                this.gameEngine.screen.drawBackdrop(graphics);
                this.gameEngine.screen.drawOverlay(graphics);
                this.drawBagPage(23 + Screen.viewX + 32, 25 + Screen.viewY + 50, 100);
                this.gameEngine.drawEffects(graphics);
                break;
            }
            case 27: {
                graphics.translate(-Screen.viewX, -Screen.viewY);
                this.drawUnequipMenu(58 + Screen.viewX + 32, 60 + Screen.viewY + 50, 100);
                break;
            }
            case 28: {
                graphics.translate(-Screen.viewX, -Screen.viewY);
                // Item info draws whatever pendingItemId and pendingItemLevel the opening submenu
                // set.
                this.drawItemInfo(48 + Screen.viewX - 15 + 32, 50 + Screen.viewY + 50, 100, this.pendingItemId, this.pendingItemLevel);
                break;
            }
            case 29: {
                graphics.translate(-Screen.viewX, -Screen.viewY);
                this.drawUseMenu(50 + Screen.viewX + 32, 40 + Screen.viewY + 50, 100);
                break;
            }
            case 30:
            case 31: {
                graphics.translate(-Screen.viewX, -Screen.viewY);
                // State 30 saves and state 31 loads; both share this list, and keyPressed tells
                // them apart by currentState.
                this.drawSaveMenu(18 + Screen.viewX + 32, 35 + Screen.viewY + 50, 100);
                break;
            }
            case 32: {
                this.drawMap(graphics);
                break;
            }
            case 33: {
                this.drawMusicPrompt(graphics);
                break;
            }
            case 34: {
                this.drawLoadingProgress(graphics);
                break;
            }
            case 35: {
                graphics.translate(-Screen.viewX, -Screen.viewY);
                this.drawQuestPage(18 + Screen.viewX + 32, 35 + Screen.viewY + 50, 100, this.gameEngine.currentQuest);
                break;
            }
            case 36: {
                graphics.translate(-Screen.viewX, -Screen.viewY);
                this.drawItemActionMenu(50 + Screen.viewX + 32, 40 + Screen.viewY + 50, 100);
                break;
            }
            // Pause screen entered from hideNotify; any key returns to savedState.
            case 37: {
                graphics.translate(-Screen.viewX, -Screen.viewY);
                this.clearScreen(graphics, 0);
                Sprites.draw((byte) 4, "\u66ab   \u505c", Screen.viewX + 120, Screen.viewY + 160 - 10, Graphics.TOP | Graphics.HCENTER, 16777215, 1);
                Sprites.draw((byte) 4, "\u6309\u4efb\u610f\u9375\u7e7c\u7e8c", Screen.viewX + 120, Screen.viewY + 160 + 20, Graphics.TOP | Graphics.HCENTER, 16777215, 1);
                break;
            }
        }
        // Sprites queued by the state code above are sorted by depth and drawn here, so all queued
        // drawing is drawn in depth order.
        this.drawSprites(graphics);
        // Drawn straight onto the Graphics after the sprite flush, so the dialog box always covers
        // the scene.
        if (GameCanvas.currentState == 10) {
            this.drawDialogBox(graphics, Screen.viewX, Screen.viewY);
        }
    }
    
    /**
     * Yes and no labels sit at the bottom-left and bottom-right corners above the soft keys;
     * anchor 33 is BOTTOM|HCENTER and 17 is TOP|HCENTER. Their keys are handled in state 20.
     */
    public void drawContinuePrompt(final Graphics graphics) {
        Sprites.draw(graphics, "\u662f\u5426\u7e7c\u7e8c\u904a\u6232", Screen.viewX + 120, Screen.viewY + 50 + 50, 17, 16777215);
        Sprites.draw(graphics, "\u662f", Screen.viewX + 15, Screen.viewY + 320 - 5, 33, 16777215);
        Sprites.draw(graphics, "\u5426", Screen.viewX + 220, Screen.viewY + 320 - 5, 33, 16777215);
    }
    
    /**
     * While dying, a player in state 21 or 9 is held in state 21 and stops walking. On the 20th
     * frame the wipe (state 15) starts, and drawWipe sees hp at or below 0 and shows the continue
     * prompt.
     */
    public void updateDeath() {
        if (this.gameEngine.player.state == 21 || this.gameEngine.player.state == 9) {
            this.gameEngine.player.walking = false;
            this.gameEngine.player.setState((byte)21);
        }
        if (++GameCanvas.frameCounter == 20) {
            changeState((byte)15);
        }
    }
    
    /**
     * Transition state 16 lasts a single frame and returns to gameplay without drawing anything.
     */
    private void drawTransition(final Graphics graphics) {
        changeState((byte)7);
    }
    
    /**
     * Scrolls a story text upward 2 pixels per frame. Black bars over the top 30 and bottom 30
     * pixels hide lines as they enter and leave.
     */
    public void drawStory(final Graphics graphics) {
        this.clearScreen(graphics, 0);
        graphics.setColor(16777215);
        String s;
        if (this.storyFinished) {
            s = "\u5230\u6b64\uff0c\u9019\u6bb5\u9bae\u70ba\u4eba\u77e5\u7684\u6545\u4e8b\u5c31\u544a\u4e00\u6bb5\u843d\u4e86\u3002\u4f46\u9019\u53ea\u662f\u4ed6\u5011\u5e2b\u5f92\u56db\u4eba\u897f\u5929\u53d6\u7d93\u7684\u4e00\u6bb5\u5c0f\u5c0f\u7684\u63d2\u66f2\uff0c\u53d6\u7d93\u4e4b\u8def\u5371\u96aa\u91cd\u91cd\uff0c\u4e4b\u5f8c\u7684\u8def\u7a0b\u4ed6\u5011\u5c07\u9047\u898b\u4e0d\u540c\u7684\u4e8b\u3001\u4e0d\u540c\u7684\u5996\u602a\uff0c\u767c\u751f\u7684\u6545\u4e8b\u4e5f\u5c07\u66f4\u52a0\u6709\u8da3\u3001\u7cbe\u5f69\u2026\u2026";
        }
        else {
            s = "\u65b0\u7684\u4e00\u5e74\uff0c\u54ea\u5412\u548c\u91d1\u5412\u3001\u6728\u5412\u88ab\u6bcd\u89aa\u5429\u5490\u5916\u51fa\u5b78\u7fd2\u672c\u9818\uff0c\u5c31\u5728\u9019\u4e00\u5929\u4ed6\u9047\u898b\u4e86\u4ed6\u4e00\u751f\u4e2d\u6700\u91cd\u8981\u7684\u4e00\u500b\u4eba\uff0c\u90a3\u5e74\u54ea\u5412\u4e03\u6b72\u2026\u2026";
        }
        // Wraps by character count, 9 characters per row, with rows spaced 20 pixels apart.
        final Vector wrapText = this.wrapText(s, 9);
        // Row i is drawn at y 310 - frameCounter + 20i. Scrolling continues while 300 -
        // frameCounter + 20 * rows > 0. With 8 rows that is until frameCounter reaches 460, which
        // takes 230 frames.
        if (300 - GameCanvas.frameCounter + wrapText.size() * 20 > 0) {
            for (int i = 0; i < wrapText.size(); ++i) {
                graphics.drawString((String) wrapText.elementAt(i), 120, 310 - GameCanvas.frameCounter + i * 20, Graphics.HCENTER | Graphics.TOP);
            }
            GameCanvas.frameCounter += 2;
        }
        else {
            // When the text has scrolled off, this sends the same key as skipping by hand: state
            // 22 then goes to state 18 after the closing text, or starts loading after the
            // opening.
            this.keyPressed(KEY_SOFT_LEFT);
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 30);
        graphics.fillRect(0, 290, 240, 30);
    }
    
    /**
     * Loads the scene in eleven steps, one per frame. Each frame calls loadStep with frameCounter
     * 0 to 10 and draws a bar of width frameCounter * 24, up to the full 240. After step 10 the
     * flash (state 14) starts and the scene's music begins.
     */
    private void drawLoading(final Graphics graphics) {
        this.clearScreen(graphics, 0);
        Sprites.draw((byte)4, "\u8f09\u5165\u4e2d", Screen.viewX + 120, Screen.viewY + 160 - 10, 17, 16777215, 10);
        Sprites.draw((byte)1, Screen.viewX + 0, Screen.viewY + 160 + 10, GameCanvas.frameCounter * 240 / 10, 2, true, 20, 16711680, 10);
        this.gameEngine.loadStep(GameCanvas.frameCounter);
        if (++GameCanvas.frameCounter >= 11) {
            changeState((byte)14);
            this.playMusicForState();
        }
    }
    
    public void drawDialogBlank(final Graphics graphics, final int n, final int n2) {
        Sprites.draw(11, n, n2, 36, (byte) 0, 50);
    }
    
    public void drawBlank(final int n, final int n2, final int n3, final int n4) {
    }
    
    /**
     * Replaces both dialog tables from /dat/dialog.dat: a short count of dialogs, then for each
     * dialog a byte whose Sprites.getImageCount value gives the number of lines, then for each
     * line a speaker byte, a short byte length and that many UTF-8 bytes.
     */
    public void loadDialogData() {
        final InputStream resourceAsStream = this.getClass().getResourceAsStream("/dat/dialog.dat");
        final DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
        // Both tables are dropped first, so if the stream fails before the first count is read
        // they stay null. An exception stops reading and prints the stack trace; rows not reached
        // are left null.
        this.dialogSpeakers = null;
        this.dialogTexts = null;
        try {
            final short short1 = dataInputStream.readShort();
            this.dialogSpeakers = new byte[short1][];
            this.dialogTexts = new String[short1][];
            for (int i = 0; i < short1; ++i) {
                final int imageCount = Sprites.getImageCount(dataInputStream.readByte());
                this.dialogSpeakers[i] = new byte[imageCount];
                this.dialogTexts[i] = new String[imageCount];
                for (int j = 0; j < imageCount; ++j) {
                    this.dialogSpeakers[i][j] = dataInputStream.readByte();
                    final byte[] array = new byte[dataInputStream.readShort()];
                    dataInputStream.read(array);
                    this.dialogTexts[i][j] = new String(array, "UTF-8");
                }
            }
            dataInputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Cuts text into chunks of exactly width characters, with a shorter last chunk. For example,
     * "abcdefghij" with width 4 gives "abcd", "efgh" and "ij". An empty string gives an empty
     * Vector. width must be positive, because with 0 the remainder never shrinks.
     */
    public Vector wrapText(final String text, final int width) {
        final Vector vector = new Vector();
        String rest = text;
        while (!rest.equals("")) {
            if (rest.length() > width) {
                vector.addElement(rest.substring(0, width));
                rest = rest.substring(width);
            }
            else {
                vector.addElement(rest);
                rest = "";
            }
        }
        return vector;
    }
    
    /**
     * Speaker code 0 draws nothing; code s draws row s - 1 of portraitRects from image 83,
     * bottom-left anchored (36) at (x, y).
     */
    public void drawPortrait(final Graphics graphics, final int x, final int y, final int speaker) {
        if (speaker == 0) {
            return;
        }
        Sprites.draw(graphics, 83, x, y, this.portraitRects[speaker - 1][0], this.portraitRects[speaker - 1][1], this.portraitRects[speaker - 1][2], this.portraitRects[speaker - 1][3], 36, 0);
    }
    
    /**
     * Draws a bar from image 11 whose centre part is 176 * n / 8 pixels wide, with 6-pixel end
     * caps placed 176 * n / 16 to each side of x n2 + 120. For n = 8 the centre is 176 wide and
     * the caps sit 88 pixels either side.
     */
    public void drawSlider(final Graphics graphics, final int n, final int n2, final int n3) {
        Sprites.draw(graphics, 11, n2 + 120, n3, 6, 0, 176 * n / 8, 54, 33, 0);
        Sprites.draw(graphics, 11, n2 + 120 - 176 * n / 16, n3, 0, 0, 6, 54, 40, 0);
        Sprites.draw(graphics, 11, n2 + 120 + 176 * n / 16, n3, 234, 0, 6, 54, 36, 0);
    }
    
    /**
     * Draws the dialog box at the bottom of the view: the box image, the speaker's name strip and
     * portrait, a blinking arrow at the right, and the current line wrapped to 8 characters per
     * row, two rows visible 24 pixels apart.
     */
    public void drawDialogBox(final Graphics graphics, final int n, final int n2) {
        graphics.drawImage(Sprites.getImage(11), n, n2 + 320, 36);
        if (this.dialogSpeakers[GameCanvas.dialogId][GameCanvas.dialogLine] != 0) {
            Sprites.draw(graphics, 69, n + 6, n2 + 320 - 12, (this.dialogSpeakers[GameCanvas.dialogId][GameCanvas.dialogLine] - 1) * 13, 0, 13, 39, 36, 0);
        }
        this.drawPortrait(graphics, n + 26, n2 + 320 - 12, this.dialogSpeakers[GameCanvas.dialogId][GameCanvas.dialogLine]);
        // The arrow's source x alternates between 14 and 0 every two ticks, which makes it blink.
        Sprites.draw(graphics, 12, n + 240 - 5, n2 + 320, (GameCanvas.tickCount / 2 % 2 == 0) ? 14 : 0, 0, 14, 12, 40, 0);
        graphics.setColor(16777215);
        graphics.setFont(GameCanvas.smallFont);
        final Vector wrapText = this.wrapText(this.dialogTexts[GameCanvas.dialogId][GameCanvas.dialogLine], 8);
        final int size = wrapText.size();
        // Scroll step started by a confirm key: three rows are drawn clipped to the text area and
        // moved up 5 pixels per frame for four frames, after which dialogScroll rises by one. Each
        // press scrolls one row until the last row is at the top; the next press moves to the next
        // line, or ends the dialog on the last line. Example: a line of three rows needs two
        // scroll presses, and the third press moves on without animating.
        if (this.textScrolling) {
            graphics.setClip(n, n2 + 320 - 55, 240, 48);
            for (int i = GameCanvas.dialogScroll; i < GameCanvas.dialogScroll + 2 + 1; ++i) {
                if (i <= size - 1) {
                    graphics.drawString((String) wrapText.elementAt(i), n + 65, n2 + 320 - 54 + (i - GameCanvas.dialogScroll) * 24 - GameCanvas.frameCounter * 5, Graphics.TOP | Graphics.LEFT);
                }
            }
            // Checked on the first frame of a step, before any movement: when no unseen row is
            // left, the step ends at once without animating.
            if (GameCanvas.dialogLine >= this.dialogTexts[GameCanvas.dialogId].length - 1) {
                if (GameCanvas.dialogScroll + 1 > size - 1) {
                    this.endDialog();
                    this.textScrolling = false;
                    return;
                }
            }
            else if (GameCanvas.dialogScroll + 1 >= size) {
                ++GameCanvas.dialogLine;
                GameCanvas.dialogScroll = 0;
                GameCanvas.frameCounter = 0;
                this.textScrolling = false;
                return;
            }
            // frameCounter counts the four animation frames; keyPressed in state 10 zeroes it when
            // the step starts.
            ++GameCanvas.frameCounter;
            if (GameCanvas.frameCounter >= 4) {
                this.textScrolling = false;
                if (GameCanvas.dialogLine >= this.dialogTexts[GameCanvas.dialogId].length - 1) {
                    if (GameCanvas.dialogScroll + 1 > size - 1) {
                        this.endDialog();
                        this.textScrolling = false;
                        GameCanvas.frameCounter = 0;
                        return;
                    }
                    ++GameCanvas.dialogScroll;
                }
                else {
                    if (GameCanvas.dialogScroll + 1 >= size) {
                        ++GameCanvas.dialogLine;
                        GameCanvas.dialogScroll = 0;
                        GameCanvas.frameCounter = 0;
                        this.textScrolling = false;
                        return;
                    }
                    ++GameCanvas.dialogScroll;
                }
                this.textScrolling = false;
            }
            return;
        }
        // Static view: up to two rows starting at dialogScroll; rows past the end of the line are
        // skipped.
        for (int j = GameCanvas.dialogScroll; j < GameCanvas.dialogScroll + 2; ++j) {
            if (j <= size - 1) {
                graphics.drawString((String) wrapText.elementAt(j), n + 65, n2 + 320 - 54 + (j - GameCanvas.dialogScroll) * 24, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
    
    /**
     * Ends the current dialog. It first applies the quest effects tied to certain dialog ids, then
     * clears waitingDialog and returns to gameplay, except after dialog 29, which has already
     * started a wipe.
     */
    public void endDialog() {
        switch (GameCanvas.dialogId) {
            // Dialog 7 completes quest 4 and starts quest 5, drops item 55 at the player's feet
            // and opens stage 3 on the map.
            case 7: {
                this.gameEngine.currentQuest = 5;
                this.gameEngine.questFlags[4] = 1;
                this.gameEngine.questFlags[5] = 0;
                GameMain.addPickup(this.gameEngine.player.posX, this.gameEngine.player.posY, 55, 0);
                this.unlockFlags[3] = 1;
                break;
            }
            case 29: {
                System.out.println("gsg");
                // Dialog 29 wipes to scene 0: with nextSceneTarget 0, drawWipe ends by loading
                // sceneId 0.
                this.gameEngine.prevSceneId = GameMain.sceneId;
                this.gameEngine.nextSceneTarget = 0;
                changeState((byte)15);
                break;
            }
        }
        GameCanvas.waitingDialog = false;
        if (GameCanvas.dialogId != 29) {
            changeState((byte)7);
            // After dialog 7 a KEY_5 press is sent while already back in state 7, so the engine
            // and player receive it as a normal gameplay key.
            if (GameCanvas.dialogId == 7) {
                this.keyPressed(KEY_5);
            }
        }
    }
    
    /**
     * Screen wipe made of an 8 x 11 grid of black squares that grow from each cell's centre, row
     * by row from the top. When it finishes it resets the timers and chooses the next state.
     */
    private void drawWipe(final Graphics graphics) {
        // The first row's timer counts frames. Rows start one frame apart, so the last row starts
        // ten frames after the first and is full size (half-size 15) when the first timer is 25.
        // The test against bandEnd (28) therefore ends the wipe a few frames after the screen is
        // fully covered.
        if (this.bandTimers[0] < this.bandEnd) {
            for (int i = 0; i < this.bandCount; ++i) {
                for (int j = 0; j < this.cellCount; ++j) {
                    // A square's half-size is its row timer, capped at cellSize / 2 = 15. It is
                    // placed at the cell centre minus that half-size, and its side is twice the
                    // timer, capped at 30.
                    Sprites.draw((byte) 1, Screen.viewX + cellSize / 2 + j * cellSize - ((this.bandTimers[i] > cellSize / 2) ? (cellSize / 2) : this.bandTimers[i]), Screen.viewY + cellSize / 2 + i * cellSize - ((this.bandTimers[i] > cellSize / 2) ? (cellSize / 2) : this.bandTimers[i]), (this.bandTimers[i] * 2 > cellSize) ? cellSize : (this.bandTimers[i] * 2), (this.bandTimers[i] * 2 > cellSize) ? cellSize : (this.bandTimers[i] * 2), true, 20, 0, 500);
                }
            }
        }
        else {
            // Timers return to zero so the next wipe starts from empty squares.
            for (int k = 0; k < this.bandCount; ++k) {
                this.bandTimers[k] = 0;
            }
            this.gameEngine.screen.setOrigin(0, 0);
            // Exit choice, first match wins: a dead player goes to the continue prompt (20); scene
            // 17 goes to the closing story (22); nextSceneTarget -1 goes to the world map (32)
            // with the player idle (state 9) on the selected stage's marker; any other target is
            // loaded through state 1.
            if (this.gameEngine.player.hp <= 0) {
                Sprites.clear();
                changeState((byte)20);
            }
            else if (GameMain.sceneId == 17) {
                changeState((byte) 22);
                this.storyFinished = true;
            }
            else if (this.gameEngine.nextSceneTarget == -1) {
                Sprites.clear();
                changeState((byte) 32);
                // Marker offset on the map: +5 + 32 in x and -15 + 50 in y, the same offset
                // keyPressed uses for map movement targets.
                this.gameEngine.player.posX = this.mapPoints[this.selectedStage][0] + 5 + 32;
                this.gameEngine.player.posY = this.mapPoints[this.selectedStage][1] - 15 + 50;
                this.gameEngine.player.frameIndex = 0;
                this.gameEngine.player.state = 9;
            }
            else {
                changeState((byte)1);
                GameMain.sceneId = this.gameEngine.nextSceneTarget;
            }
        }
        ++GameCanvas.frameCounter;
        // The first row's timer always advances; each later row advances only once the row above
        // exceeds rowStep (1), which gives the one-frame lag between rows.
        ++this.bandTimers[0];
        for (int l = 0; l < this.bandTimers.length - 1; ++l) {
            if (this.bandTimers[l] > this.rowStep) {
                ++this.bandTimers[l + 1];
            }
        }
    }
    
    /**
     * Opening effect after a scene loads: for frameCounter 0 to 9 it queues four draws at angles
     * 0, 90, 180 and 270, each with a size argument of (10 - frameCounter) * 9 (90 down to 9). On
     * frame 10 gameplay starts and firstFrame is cleared.
     */
    private void drawFlash(final Graphics graphics) {
        if (GameCanvas.frameCounter < 10) {
            for (int i = 0; i < 4; ++i) {
                Sprites.draw((byte) 2, Screen.viewX - 200 + 120, Screen.viewY - 200 + 160, 400, 400, 90 * i, (10 - GameCanvas.frameCounter) * 9, true, 20, 0, 3000);
            }
        }
        else {
            changeState((byte)7);
            GameCanvas.firstFrame = false;
        }
        ++GameCanvas.frameCounter;
    }
    
    private void drawCredits(final Graphics graphics) {
        this.clearScreen(graphics, 0);
        for (int i = 0; i < GameCanvas.contactInfo.length; ++i) {
            Sprites.draw((byte)4, GameCanvas.contactInfo[i], Screen.viewX + 120, Screen.viewY + 320 - GameCanvas.frameCounter * 2 + i * 20, Graphics.TOP | Graphics.HCENTER, 16777215, 1);
        }
        // Restarts once the last line has left the top. With 15 lines the limit is (320 + 300) / 2
        // + 10 = 320 frames, by which time the last line is at y -40.
        if (++GameCanvas.frameCounter > (320 + GameCanvas.contactInfo.length * 20) / 2 + 10) {
            GameCanvas.frameCounter = 0;
        }
    }
    
    /**
     * Pages the help text eight lines at a time, with frameCounter as the page number.
     */
    private void drawHelp(final Graphics graphics) {
        this.clearScreen(graphics, 0);
        final int n = 8;
        // Ceiling division: 14 lines at 8 per page gives (13 / 8) + 1 = 2 pages.
        this.menuPages = (GameCanvas.helpLines.length - 1) / n + 1;
        // Brings an out-of-range page back into range: -1 becomes the last page and menuPages
        // becomes 0. keyPressed clamps paging, so this only matters if the counter arrives out of
        // range.
        if (GameCanvas.frameCounter >= this.menuPages || GameCanvas.frameCounter < 0) {
            GameCanvas.frameCounter = (GameCanvas.frameCounter + this.menuPages) % this.menuPages;
        }
        final int n2 = GameCanvas.frameCounter * n;
        Sprites.draw((byte)4, "\u904a\u6232\u5e6b\u52a9", Screen.viewX + 120 + 1, Screen.viewY + 30, 17, 15790335, 111);
        graphics.setFont(GameCanvas.helpFont);
        for (int i = 0; i < n && n2 + i < GameCanvas.helpLines.length; ++i) {
            Sprites.draw((byte)4, GameCanvas.helpLines[n2 + i], Screen.viewX + 120, Screen.viewY + 55 + i * 26, 17, 15790335, 111);
        }
        // The left marker appears on every page after the first and the right marker on every page
        // before the last.
        if (GameCanvas.frameCounter != 0) {
            Sprites.draw((byte)4, "<<", Screen.viewX + 120 - 1, Screen.viewY + 280, 24, 15790335, 111);
        }
        if (GameCanvas.frameCounter != this.menuPages - 1) {
            Sprites.draw((byte)4, ">>", Screen.viewX + 120 + 1, Screen.viewY + 280, 20, 15790335, 111);
        }
        Sprites.draw((byte)4, "\u8fd4\u56de", Screen.viewX + 240 - 1, Screen.viewY + 320 - 1, 40, 15790335, 111);
    }
    
    /**
     * Shows two lines for 30 frames and then asks GameMIDlet to exit; the main menu's last entry
     * leads here.
     */
    private void drawThanks(final Graphics graphics) {
        this.gameEngine.screen.setOrigin(0, 0);
        final String[] array = {"\u611f\u8b1d\u4f7f\u7528\u6e2c\u8a66\u7522\u54c1", "\u958b\u767c:\u793a\u7bc4\u8edf\u9ad4"};
        graphics.setFont(GameCanvas.helpFont);
        for (int i = 0; i < array.length; ++i) {
            Sprites.draw((byte)4, array[i], 120, 40 + i * 20, Graphics.TOP | Graphics.HCENTER, 16777215, 1);
        }
        if (++GameCanvas.frameCounter > 30) {
            GameMIDlet.exitGame();
        }
    }
    
    private void drawSettings(final Graphics graphics) {
        this.clearScreen(graphics, 0);
        Sprites.draw((byte)4, "\u904a\u6232\u8a2d\u7f6e", Screen.viewX + 120 + 1, Screen.viewY + 90, 17, 15790335, 1);
        Sprites.draw((byte)4, "\u8072\u97f3", Screen.viewX + 100, Screen.viewY + 130, Graphics.TOP | Graphics.HCENTER, 16777215, 1);
        // The value label is chosen from soundOn; confirm keys in state 4 toggle it.
        Sprites.draw((byte)4, this.soundOn ? "\u958b" : "\u95dc", Screen.viewX + 120 + 20, Screen.viewY + 130, Graphics.TOP | Graphics.HCENTER, 16777215, 1);
        Sprites.draw((byte)4, "\u8fd4\u56de", Screen.viewX + 240 - 1, Screen.viewY + 320 - 1, 40, 15790335, 111);
    }
    
    /**
     * Wraps one step past either end of 0 to n2 - 1: -1 becomes n2 - 1 and n2 becomes 0. In-range
     * values up to 127 come back unchanged, through the byte cast.
     */
    public int wrapIndex(final int n, final int n2) {
        int n3 = (byte)n;
        if (n < 0) {
            n3 = n2 - 1;
        }
        if (n > n2 - 1) {
            n3 = 0;
        }
        return n3;
    }
    
    /**
     * Chooses a track from the current scene: scenes 0, 1, 4, 5, 9, 12, 13 and 51 play 1; 2 and 3
     * play 2; 10 and 11 play 3; all others play 4. Does nothing while sound is off.
     */
    public void playMusicForState() {
        if (!this.soundOn) {
            return;
        }
        switch (GameMain.sceneId) {
            case 0:
            case 1:
            case 5:
            case 51: {
                MusicPlayer.play(1);
                break;
            }
            case 2:
            case 3: {
                MusicPlayer.play(2);
                break;
            }
            case 4:
            case 9:
            case 12:
            case 13: {
                MusicPlayer.play(1);
                break;
            }
            case 10:
            case 11: {
                MusicPlayer.play(3);
                break;
            }
            default: {
                MusicPlayer.play(4);
                break;
            }
        }
    }
    
    /**
     * Handles a key press. The engine's onMessage sees every key first, in every state, before the
     * state-specific handling below.
     */
    public void keyPressed(final int n) {
        this.gameEngine.onMessage(n);
        int n2 = 1;
        switch (GameCanvas.currentState) {
            // Logo chain: each step loads the sprites for its image and moves on, -2 to -1 to the
            // music prompt (33); state 0 goes straight to the main menu.
            case -2: {
                Sprites.loadSprites(81);
                changeState((byte) -1);
                break;
            }
            case -1: {
                Sprites.loadSprites(13);
                changeState((byte)33);
                break;
            }
            case 0: {
                Sprites.loadSprites(57);
                changeState((byte)2);
                break;
            }
            // Main menu: confirm keys act on menuIndex and then set it back to 0; left and right
            // wrap through the six entries.
            case 2: {
                switch (n) {
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5: {
                        switch (GameCanvas.menuIndex) {
                            case 0: {
                                // New game: unpause, start the opening story and reset all
                                // progress. The story's exit then loads scene 0, which
                                // resetNewGame selects.
                                this.gameEngine.paused = false;
                                changeState((byte)22);
                                this.resetNewGame();
                                break;
                            }
                            case 1: {
                                // Reads only the seven-byte headers of all four slots for the load
                                // list. If the store is empty, the first call instead creates four
                                // short records and returns without reading; the later calls then
                                // read a zero year byte, so those slots show as empty.
                                this.loadGame(1, false);
                                this.loadGame(2, false);
                                this.loadGame(3, false);
                                this.loadGame(0, false);
                                changeState((byte)31);
                                break;
                            }
                            case 2: {
                                changeState((byte)5);
                                break;
                            }
                            case 3: {
                                changeState((byte)6);
                                break;
                            }
                            case 4: {
                                changeState((byte)4);
                                break;
                            }
                            case 5: {
                                // Exit goes through the thanks screen, which quits after 30
                                // frames.
                                changeState((byte)21);
                                break;
                            }
                        }
                        GameCanvas.menuIndex = 0;
                        break;
                    }
                    case KEY_RIGHT:
                    case KEY_6: {
                        if (GameCanvas.menuIndex < this.mainMenuLabels.length - 1) {
                            ++GameCanvas.menuIndex;
                            break;
                        }
                        GameCanvas.menuIndex = 0;
                        break;
                    }
                    case KEY_LEFT:
                    case KEY_4: {
                        if (GameCanvas.menuIndex > 0) {
                            --GameCanvas.menuIndex;
                            break;
                        }
                        GameCanvas.menuIndex = this.mainMenuLabels.length - 1;
                        break;
                    }
                }
                break;
            }
            // Pause menu: same navigation as the main menu; entry 1 returns to the main menu and
            // restarts track 1, and entry 5 calls showMoreGames.
            case 3: {
                switch (n) {
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5: {
                        switch (GameCanvas.menuIndex) {
                            case 0: {
                                changeState((byte)7);
                                break;
                            }
                            case 1: {
                                changeState((byte)2);
                                if (this.soundOn) {
                                    MusicPlayer.play(1);
                                }
                                break;
                            }
                            case 2: {
                                changeState((byte)5);
                                break;
                            }
                            case 3: {
                                changeState((byte)6);
                                break;
                            }
                            case 4: {
                                changeState((byte)4);
                                break;
                            }
                            case 5: {
                                GameMIDlet.instance.showMoreGames();
                                break;
                            }
                        }
                        GameCanvas.menuIndex = 0;
                        break;
                    }
                    case KEY_RIGHT:
                    case KEY_6: {
                        if (GameCanvas.menuIndex < this.pauseMenuLabels.length - 1) {
                            ++GameCanvas.menuIndex;
                            break;
                        }
                        GameCanvas.menuIndex = 0;
                        break;
                    }
                    case KEY_LEFT:
                    case KEY_4: {
                        if (GameCanvas.menuIndex > 0) {
                            --GameCanvas.menuIndex;
                            break;
                        }
                        GameCanvas.menuIndex = this.pauseMenuLabels.length - 1;
                        break;
                    }
                }
                break;
            }
            // Settings: soft-right goes back; confirm toggles sound and starts the current scene's
            // track or stops playback.
            case 4: {
                switch (n) {
                    case KEY_SOFT_RIGHT: {
                        changeState(GameCanvas.previousState);
                        break;
                    }
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5: {
                        this.soundOn = !this.soundOn;
                        if (this.soundOn) {
                            this.playMusicForState();
                            break;
                        }
                        MusicPlayer.stop();
                        break;
                    }
                }
                break;
            }
            // Help: soft keys go back; left and right change page within 0 to menuPages - 1
            // without wrapping.
            case 5: {
                switch (n) {
                    case KEY_SOFT_RIGHT:
                    case KEY_SOFT_LEFT: {
                        GameCanvas.frameCounter = 0;
                        changeState(GameCanvas.previousState);
                        break;
                    }
                    case KEY_RIGHT:
                    case KEY_6: {
                        if (GameCanvas.frameCounter < this.menuPages - 1) {
                            ++GameCanvas.frameCounter;
                        }
                        break;
                    }
                    case KEY_LEFT:
                    case KEY_4: {
                        if (GameCanvas.frameCounter > 0) {
                            --GameCanvas.frameCounter;
                        }
                        break;
                    }
                }
                break;
            }
            case 6: {
                switch (n) {
                    case KEY_SOFT_RIGHT:
                    case KEY_SOFT_LEFT: {
                        changeState(GameCanvas.previousState);
                        break;
                    }
                }
                break;
            }
            // Gameplay: every key is passed to the player.
            case 7: {
                this.gameEngine.player.keyDown(n);
                break;
            }
            // Three-entry menu using frameCounter as its cursor, wrapping 0 to 2: 0 loads the
            // scene, 1 goes to the main menu, 2 calls showMoreGames.
            case 8: {
                switch (n) {
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE: {
                        switch (GameCanvas.frameCounter) {
                            case 0: {
                                changeState((byte)1);
                                break;
                            }
                            case 1: {
                                changeState((byte)2);
                                break;
                            }
                            case 2: {
                                GameMIDlet.instance.showMoreGames();
                                break;
                            }
                        }
                        break;
                    }
                    case KEY_DOWN: {
                        GameCanvas.frameCounter = ((GameCanvas.frameCounter + 1 >= 3) ? 0 : (GameCanvas.frameCounter + 1));
                        break;
                    }
                    case KEY_UP: {
                        GameCanvas.frameCounter = ((GameCanvas.frameCounter - 1 <= -1) ? 2 : (GameCanvas.frameCounter - 1));
                        break;
                    }
                }
                break;
            }
            case 9: {
                switch (n) {
                    case KEY_SOFT_LEFT: {
                        changeState((byte)7);
                        break;
                    }
                }
                break;
            }
            // Dialog: a confirm key starts one scroll step unless one is already running;
            // frameCounter restarts as the animation timer.
            case 10: {
                switch (n) {
                    case KEY_FIRE:
                    case KEY_5: {
                        if (!this.textScrolling) {
                            this.textScrolling = true;
                            GameCanvas.frameCounter = 0;
                        }
                        break;
                    }
                }
                break;
            }
            // Continue prompt: soft-right returns to the main menu; confirm clears the player's
            // experience and reloads the current scene through state 1.
            case 20: {
                switch (n) {
                    case KEY_SOFT_RIGHT: {
                        Sprites.clear();
                        changeState((byte)2);
                        if (this.soundOn) {
                            MusicPlayer.play(1);
                        }
                        break;
                    }
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5: {
                        Sprites.clear();
                        this.gameEngine.player.exp = 0;
                        changeState((byte)1);
                        break;
                    }
                }
                break;
            }
            // Story: skipping leads to state 18 after the closing text, or to loading scene
            // GameMain.sceneId after the opening.
            case 22: {
                switch (n) {
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5: {
                        if (this.storyFinished) {
                            changeState((byte)18);
                            this.pendingText = null;
                            break;
                        }
                        this.pendingText = null;
                        changeState((byte)1);
                        break;
                    }
                }
                break;
            }
            // In-game menu: soft-right reapplies equipment stats, clears queued effects and
            // resumes play; up and down wrap the tab cursor 0 to 4; confirm opens the chosen tab.
            case 23: {
                switch (n) {
                    case KEY_SOFT_RIGHT: {
                        this.recomputeStats();
                        GameMain.effects.removeAllElements();
                        changeState((byte)7);
                        break;
                    }
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5: {
                        switch (GameCanvas.menuCursors[0]) {
                            case 0: {
                                changeState((byte)24);
                                break;
                            }
                            case 1: {
                                changeState((byte)25);
                                break;
                            }
                            case 2: {
                                changeState((byte)26);
                                break;
                            }
                            case 3: {
                                changeState((byte)35);
                                break;
                            }
                            case 4: {
                                // The save tab reads all four headers first so the list can show
                                // each slot's time and level.
                                this.loadGame(0, false);
                                this.loadGame(1, false);
                                this.loadGame(2, false);
                                this.loadGame(3, false);
                                changeState((byte)30);
                                break;
                            }
                        }
                        break;
                    }
                    case KEY_DOWN:
                    case KEY_8: {
                        GameCanvas.menuCursors[0] = ((GameCanvas.menuCursors[0] + 1 > 4) ? 0 : (GameCanvas.menuCursors[0] + 1));
                        break;
                    }
                    case KEY_UP:
                    case KEY_2: {
                        GameCanvas.menuCursors[0] = ((GameCanvas.menuCursors[0] - 1 < 0) ? 4 : (GameCanvas.menuCursors[0] - 1));
                        break;
                    }
                }
                break;
            }
            case 24: {
                switch (n) {
                    case KEY_SOFT_RIGHT: {
                        changeState((byte)23);
                        break;
                    }
                }
                // Equipment list: the cursor wraps over the five rows, and confirm opens the
                // unequip submenu only for an occupied slot.
                break;
            }
            case 25: {
                switch (n) {
                    case KEY_SOFT_RIGHT: {
                        changeState((byte)23);
                        break;
                    }
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5: {
                        if (GameCanvas.equipSlots[GameCanvas.menuCursors[2]][0] > 0) {
                            changeState((byte)27);
                        }
                        break;
                    }
                    case KEY_DOWN:
                    case KEY_8: {
                        GameCanvas.menuCursors[2] = ((GameCanvas.menuCursors[2] + 1 > 4) ? 0 : (GameCanvas.menuCursors[2] + 1));
                        break;
                    }
                    case KEY_UP:
                    case KEY_2: {
                        GameCanvas.menuCursors[2] = ((GameCanvas.menuCursors[2] - 1 < 0) ? 4 : (GameCanvas.menuCursors[2] - 1));
                        break;
                    }
                }
                break;
            }
            case 26: {
                // Number of filled bag rows, the limit for cursor moves. The grid is five cells
                // wide, so left and right move one cell and up and down move five. Example: with 7
                // items, cell 1 can move down to 6 (1 < 7 - 5), but cell 2 cannot, since cell 7 is
                // empty.
                int n3 = 0;
                for (int i = 0; i < this.bagItems.length && this.bagItems[i][0] != 0; ++i) {
                    ++n3;
                }
                switch (n) {
                    case KEY_SOFT_RIGHT: {
                        // Keys are ignored while an effect is still queued, which keeps the bag
                        // from changing under a message that is still showing.
                        if (GameMain.effects.size() > 0) {
                            return;
                        }
                        GameMain.effects.removeAllElements();
                        changeState((byte)23);
                        break;
                    }
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5: {
                        if (GameMain.effects.size() > 0) {
                            return;
                        }
                        System.out.println("in");
                        GameMain.effects.removeAllElements();
                        if (countItems(this.bagItems) < 1) {
                            return;
                        }
                        // Ids below 52 (equipment and ids 50 and 51) get the full use submenu
                        // (29); ids 52 and above only get the view submenu (36).
                        if (this.bagItems[GameCanvas.menuCursors[3]][1] < 52) {
                            GameMain.effects.removeAllElements();
                            changeState((byte)29);
                            break;
                        }
                        GameMain.effects.removeAllElements();
                        changeState((byte)36);
                        break;
                    }
                    case KEY_RIGHT:
                    case KEY_6: {
                        if (GameCanvas.menuCursors[3] < n3 - 1) {
                            ++GameCanvas.menuCursors[3];
                        }
                        break;
                    }
                    case KEY_LEFT:
                    case KEY_4: {
                        if (GameCanvas.menuCursors[3] != 0) {
                            --GameCanvas.menuCursors[3];
                        }
                        break;
                    }
                    case KEY_DOWN:
                    case KEY_8: {
                        if (GameCanvas.menuCursors[3] < n3 - 5) {
                            GameCanvas.menuCursors[3] += 5;
                        }
                        break;
                    }
                    case KEY_UP:
                    case KEY_2: {
                        if (GameCanvas.menuCursors[3] > 4) {
                            GameCanvas.menuCursors[3] -= 5;
                            return;
                        }
                        break;
                    }
                }
                break;
            }
            // Unequip submenu, cursor wrapping 0 to 2: 0 shows the equipped item's info, 1 moves
            // it back to the bag, 2 cancels.
            case 27: {
                switch (n) {
                    case KEY_SOFT_RIGHT: {
                        changeState((byte)25);
                        break;
                    }
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5: {
                        switch (GameCanvas.menuCursors[4]) {
                            case 0: {
                                if (GameCanvas.equipSlots[GameCanvas.menuCursors[2]][0] > 0) {
                                    this.pendingItemLevel = GameCanvas.equipSlots[GameCanvas.menuCursors[2]][2];
                                    this.pendingItemId = GameCanvas.equipSlots[GameCanvas.menuCursors[2]][1];
                                    changeState((byte)28);
                                }
                                break;
                            }
                            case 1: {
                                this.unequipItem();
                                changeState((byte)25);
                                break;
                            }
                            case 2: {
                                changeState((byte)25);
                                break;
                            }
                        }
                        break;
                    }
                    case KEY_DOWN:
                    case KEY_8: {
                        GameCanvas.menuCursors[4] = ((GameCanvas.menuCursors[4] + 1 > 2) ? 0 : (GameCanvas.menuCursors[4] + 1));
                        break;
                    }
                    case KEY_UP:
                    case KEY_2: {
                        GameCanvas.menuCursors[4] = ((GameCanvas.menuCursors[4] - 1 < 0) ? 2 : (GameCanvas.menuCursors[4] - 1));
                        break;
                    }
                }
                break;
            }
            // Item info: back returns to previousState, which is the equipment list or the bag
            // because changeState skips states 27 and 29.
            case 28: {
                switch (n) {
                    case KEY_SOFT_RIGHT: {
                        changeState(GameCanvas.previousState);
                        break;
                    }
                }
                break;
            }
            // Use submenu, cursor wrapping 0 to 4: 0 view, 1 use, 2 decompose, 3 drop, 4 cancel.
            // Options 1 to 3 can remove or shift rows, so the bag cursor goes back to 0.
            case 29: {
                switch (n) {
                    case KEY_SOFT_RIGHT: {
                        changeState((byte)26);
                        break;
                    }
                    case KEY_FIRE:
                    case KEY_5: {
                        switch (GameCanvas.menuCursors[5]) {
                            case 0: {
                                this.pendingItemId = this.bagItems[GameCanvas.menuCursors[3]][1];
                                this.pendingItemLevel = this.bagItems[GameCanvas.menuCursors[3]][2];
                                changeState((byte)28);
                                break;
                            }
                            case 1: {
                                // Queues the message before useItem runs, while the row still
                                // holds the item's id.
                                GameMain.addEffect(0, 0, (byte) 13, 0, this.bagItems[GameCanvas.menuCursors[3]][1], 0);
                                this.useItem(GameCanvas.menuCursors[3]);
                                changeState((byte)26);
                                GameCanvas.menuCursors[3] = 0;
                                break;
                            }
                            case 2: {
                                this.decomposeItem(GameCanvas.menuCursors[3]);
                                changeState((byte)26);
                                GameCanvas.menuCursors[3] = 0;
                                break;
                            }
                            case 3: {
                                GameMain.addEffect(0, 0, (byte) 13, 0, this.bagItems[GameCanvas.menuCursors[3]][1], 1);
                                // Dropping places a pickup with the same id and level 15 pixels
                                // right and 5 below the player, then removes one from the stack.
                                GameMain.addPickup(this.gameEngine.player.posX + 15, this.gameEngine.player.posY + 5, this.bagItems[GameCanvas.menuCursors[3]][1], this.bagItems[GameCanvas.menuCursors[3]][2]);
                                removeItemSlot(GameCanvas.menuCursors[3], this.bagItems);
                                changeState((byte)26);
                                GameCanvas.menuCursors[3] = 0;
                                break;
                            }
                            case 4: {
                                changeState((byte)26);
                                break;
                            }
                        }
                        break;
                    }
                    case KEY_DOWN:
                    case KEY_8: {
                        if (GameCanvas.menuCursors[5] < 4) {
                            ++GameCanvas.menuCursors[5];
                            break;
                        }
                        GameCanvas.menuCursors[5] = 0;
                        break;
                    }
                    case KEY_UP:
                    case KEY_2: {
                        if (GameCanvas.menuCursors[5] > 0) {
                            --GameCanvas.menuCursors[5];
                            break;
                        }
                        GameCanvas.menuCursors[5] = 4;
                        break;
                    }
                }
                break;
            }
            // Save and load list, cursor wrapping over slots 0 to 3. In load mode (31) confirm
            // resets progress, fully loads the slot, marks the engine paused and loads the saved
            // scene. In save mode it writes the slot and stays on the list.
            case 30:
            case 31: {
                switch (n) {
                    case KEY_SOFT_RIGHT: {
                        changeState(GameCanvas.previousState);
                        break;
                    }
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5: {
                        if (GameCanvas.currentState == 31) {
                            this.resetNewGame();
                            this.loadGame(GameCanvas.menuCursors[6], true);
                            this.gameEngine.paused = true;
                            changeState((byte)1);
                            break;
                        }
                        this.saveGame(GameCanvas.menuCursors[6]);
                        break;
                    }
                    case KEY_DOWN:
                    case KEY_8: {
                        if (GameCanvas.menuCursors[6] < 3) {
                            ++GameCanvas.menuCursors[6];
                            break;
                        }
                        GameCanvas.menuCursors[6] = 0;
                        break;
                    }
                    case KEY_UP:
                    case KEY_2: {
                        if (GameCanvas.menuCursors[6] > 0) {
                            --GameCanvas.menuCursors[6];
                            break;
                        }
                        GameCanvas.menuCursors[6] = 3;
                        break;
                    }
                }
                break;
            }
            // World map: a direction key looks up the neighbour stage in mapLinks; -1 means no
            // move. The move starts only when the player marker is idle (state 9). It then selects
            // the new stage and walks the marker (state 21) toward it. Example: from stage 0,
            // right selects stage 1 and targets (68 + 37, 103 + 35) = (105, 138).
            case 32: {
                byte b = -1;
                switch (n) {
                    case KEY_FIRE:
                    case KEY_5: {
                        // Confirm enters the selected stage only if it is unlocked, loading the
                        // scene given by sceneIds.
                        if (this.unlockFlags[this.selectedStage] == 1) {
                            changeState((byte)1);
                            this.enteredScene = true;
                            GameMain.sceneId = this.sceneIds[this.selectedStage];
                        }
                        break;
                    }
                    case KEY_RIGHT:
                    case KEY_6: {
                        b = this.mapLinks[this.selectedStage][3];
                        // Left and right also set the player's walking flag, false for right and
                        // true for left, while idle.
                        if (this.gameEngine.player.state == 9) {
                            this.gameEngine.player.walking = false;
                        }
                        break;
                    }
                    case KEY_LEFT:
                    case KEY_4: {
                        b = this.mapLinks[this.selectedStage][2];
                        if (this.gameEngine.player.state == 9) {
                            this.gameEngine.player.walking = true;
                        }
                        break;
                    }
                    case KEY_DOWN:
                    case KEY_8: {
                        b = this.mapLinks[this.selectedStage][1];
                        break;
                    }
                    case KEY_UP:
                    case KEY_2: {
                        b = this.mapLinks[this.selectedStage][0];
                        break;
                    }
                }
                if (b != -1) {
                    if (this.gameEngine.player.state == 9) {
                        this.selectedStage = b;
                        this.gameEngine.player.state = 21;
                        this.gameEngine.player.frameIndex = 0;
                        this.gameEngine.player.targetX = this.mapPoints[this.selectedStage][0] + 5 + 32;
                        this.gameEngine.player.targetY = this.mapPoints[this.selectedStage][1] - 15 + 50;
                    }
                }
                break;
            }
            // Music prompt: soft-right turns sound off and confirm keys turn it on; both then
            // start the intro (state 12).
            case 33: {
                switch (n) {
                    case KEY_SOFT_RIGHT: {
                        changeState((byte)12);
                        this.soundOn = false;
                        break;
                    }
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5: {
                        this.soundOn = true;
                        changeState((byte)12);
                        break;
                    }
                }
                break;
            }
            case 35: {
                switch (n) {
                    case KEY_SOFT_RIGHT: {
                        changeState(GameCanvas.previousState);
                        break;
                    }
                }
                break;
            }
            // View submenu for ids 52 and above, cursor wrapping 0 to 1: 0 shows item info, 1
            // returns to the bag.
            case 36: {
                switch (n) {
                    case KEY_SOFT_RIGHT: {
                        changeState((byte)26);
                        break;
                    }
                    case KEY_FIRE:
                    case KEY_5: {
                        switch (GameCanvas.menuCursors[7]) {
                            case 0: {
                                this.pendingItemId = this.bagItems[GameCanvas.menuCursors[3]][1];
                                this.pendingItemLevel = this.bagItems[GameCanvas.menuCursors[3]][2];
                                changeState((byte)28);
                                break;
                            }
                            case 1: {
                                changeState((byte)26);
                                break;
                            }
                        }
                        break;
                    }
                    case KEY_DOWN:
                    case KEY_8: {
                        if (GameCanvas.menuCursors[7] < 1) {
                            ++GameCanvas.menuCursors[7];
                            break;
                        }
                        GameCanvas.menuCursors[7] = 0;
                        break;
                    }
                    case KEY_UP:
                    case KEY_2: {
                        if (GameCanvas.menuCursors[7] > 0) {
                            --GameCanvas.menuCursors[7];
                            break;
                        }
                        GameCanvas.menuCursors[7] = 1;
                        break;
                    }
                }
                break;
            }
            // Leaving the pause screen sets currentState directly instead of calling changeState,
            // so frameCounter and previousState are kept and the interrupted screen resumes where
            // it was.
            case 37: {
                GameCanvas.currentState = this.savedState;
                this.stateSaved = false;
                if (this.soundOn) {
                    this.playMusicForState();
                }
                break;
            }
        }
    }
    
    /**
     * Key releases matter only in gameplay, where they go to the player; keyHeld is cleared in
     * every state.
     */
    public void keyReleased(final int n) {
        this.keyHeld = false;
        if (GameCanvas.currentState == 7) {
            this.gameEngine.player.keyUp(n);
        }
    }
    
    /**
     * Draws the 177 x 47 top-left area of image 11 at (n, n2); the other parameters are not used.
     */
    public void drawBanner(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        Sprites.draw(11, n, n2, 0, 0, 177, 47, 20, (byte) 0, 100);
    }
    
    /**
     * Sorts the sprites queued this frame by depth, draws them, then sets spriteCount to zero so
     * the next frame starts with an empty queue.
     */
    private void drawSprites(final Graphics graphics) {
        this.sortSprites();
        for (int i = 0; i < Sprites.spriteCount; ++i) {
            Sprites.drawSprite(graphics, Sprites.drawOrder[i]);
        }
        Sprites.spriteCount = 0;
    }
    
    // Insertion sort of the queued sprites by depth.
    private void sortSprites() {
        // Stable ascending sort on Sprites.spriteDepth. Equal depths keep their queue order
        // because only a strictly lower depth moves an entry, and the lowest depth is drawn first,
        // so higher depths end up on top. Example: depths 5, 3, 5 in queue order are drawn as 3,
        // 5, 5.
        for (int i = 1; i < Sprites.spriteCount; ++i) {
            if (Sprites.spriteDepth[Sprites.drawOrder[i]] < Sprites.spriteDepth[Sprites.drawOrder[i - 1]]) {
                final int n = Sprites.drawOrder[i];
                int j = i - 1;
                do {
                    Sprites.drawOrder[j + 1] = Sprites.drawOrder[j];
                } while (--j >= 0 && Sprites.spriteDepth[n] < Sprites.spriteDepth[Sprites.drawOrder[j]]);
                Sprites.drawOrder[j + 1] = n;
            }
        }
    }
    
    /**
     * Fills itemNames and itemStats from /dat/item.dat: a short item count, then per item one
     * unused byte, four strings (short length plus UTF-8 bytes) and eleven shorts. Any exception
     * is ignored and the tables keep what was read so far.
     */
    public void loadItemData() {
        try {
            final DataInputStream dataInputStream = new DataInputStream("".getClass().getResourceAsStream("/dat/item.dat"));
            final short short1 = dataInputStream.readShort();
            for (int i = 0; i < short1; ++i) {
                dataInputStream.readByte();
                for (int j = 0; j < 4; ++j) {
                    final byte[] array = new byte[dataInputStream.readShort()];
                    dataInputStream.read(array);
                    final String s = new String(array, "UTF-8");
                    this.itemNames[i][j] = s;
                }
                // Runs after every item is read, so entries 52 and 55 always end with these fixed
                // name and description strings, even if the file lists those items; this needs the
                // item count to be at least 1.
                this.itemNames[52][0] = "\u8896\u73cd\u7b46\u8a18\u672c";
                this.itemNames[52][1] = "\u5341\u516b\u7981";
                this.itemNames[55][0] = "\u5047\u98a8\u706b\u8f2a";
                this.itemNames[55][1] = "\u8c8c\u4f3c\u73a9\u5177";
                this.itemStats[i][4] = dataInputStream.readShort();
                this.itemStats[i][5] = dataInputStream.readShort();
                this.itemStats[i][6] = dataInputStream.readShort();
                this.itemStats[i][7] = dataInputStream.readShort();
                this.itemStats[i][8] = dataInputStream.readShort();
                this.itemStats[i][9] = dataInputStream.readShort();
                this.itemStats[i][10] = dataInputStream.readShort();
                // The file stores column 12 before column 11; recomputeStats reads column 11 for
                // the base bonus and column 12 for the level 1 and 2 extra.
                this.itemStats[i][12] = dataInputStream.readShort();
                this.itemStats[i][11] = dataInputStream.readShort();
                this.itemStats[i][13] = dataInputStream.readShort();
                this.itemStats[i][14] = dataInputStream.readShort();
            }
            dataInputStream.close();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Draws a framed box: the fill, inset 4 pixels, sits at depth - 1 under the frame; corner
     * image 73 goes in the four corners using the four anchor combinations and byte arguments 0 to
     * 3; and each edge gets four one-pixel lines in the colour bands 0, 26214, 445297, 0, kept 13
     * pixels clear of the corners.
     */
    public void drawPanel(final int x, final int y, final int width, final int height, final int depth, final int color) {
        Sprites.draw((byte)1, x + 4, y + 4, width - 8, height - 8, true, 20, color, depth - 1);
        Sprites.draw(73, x, y, 20, (byte) 0, depth);
        Sprites.draw(73, x + width, y, 24, (byte) 1, depth);
        Sprites.draw(73, x, y + height, 36, (byte) 2, depth);
        Sprites.draw(73, x + width, y + height, 40, (byte) 3, depth);
        Sprites.draw((byte)3, x + 13, y, x + width - 13, y, 20, 0, depth);
        Sprites.draw((byte)3, x + 13, y + 1, x + width - 13, y + 1, 20, 26214, depth);
        Sprites.draw((byte)3, x + 13, y + 2, x + width - 13, y + 2, 20, 445297, depth);
        Sprites.draw((byte)3, x + 13, y + 3, x + width - 13, y + 3, 20, 0, depth);
        Sprites.draw((byte)3, x + width - 4, y + 13, x + width - 4, y + height - 13, 20, 0, depth);
        Sprites.draw((byte)3, x + 1 + width - 4, y + 13, x + 1 + width - 4, y + height - 13, 20, 26214, depth);
        Sprites.draw((byte)3, x + 2 + width - 4, y + 13, x + 2 + width - 4, y + height - 13, 20, 445297, depth);
        Sprites.draw((byte)3, x + 3 + width - 4, y + 13, x + 3 + width - 4, y + height - 13, 20, 0, depth);
        Sprites.draw((byte)3, x, y + 13, x, y + height - 13, 20, 0, depth);
        Sprites.draw((byte)3, x + 1, y + 13, x + 1, y + height - 13, 20, 26214, depth);
        Sprites.draw((byte)3, x + 2, y + 13, x + 2, y + height - 13, 20, 445297, depth);
        Sprites.draw((byte)3, x + 3, y + 13, x + 3, y + height - 13, 20, 0, depth);
        // The bottom edge lists the middle two colours in the opposite order to the top edge, so
        // the top and bottom bands mirror each other around the box.
        Sprites.draw((byte)3, x + 13, y + height - 4, x + width - 13, y + height - 4, 20, 0, depth);
        Sprites.draw((byte)3, x + 13, y + height - 3, x + width - 13, y + height - 3, 20, 445297, depth);
        Sprites.draw((byte)3, x + 13, y + height - 2, x + width - 13, y + height - 2, 20, 26214, depth);
        Sprites.draw((byte)3, x + 13, y + height - 1, x + width - 13, y + height - 1, 20, 0, depth);
    }
    
    /**
     * Draws a label: highlighted labels get an outlined rounded box with a lighter fill and two
     * lines along the bottom and right; others get a plain filled rounded box. The text is centred
     * (anchor 17, TOP|HCENTER) with a black copy one pixel right and down behind it, and sits one
     * pixel lower when highlighted.
     */
    public void drawLabel(final int x, final int y, final int width, final int height, final int depth, final boolean highlighted, final String text, final int color) {
        if (highlighted) {
            Sprites.draw((byte)0, x, y, width, height, 4, 4, false, 20, 6571331, depth);
            Sprites.draw((byte)1, x + 2, y + 2, width - 4, height - 4, true, 20, 10057590, depth - 1);
            Sprites.draw((byte)3, x + 2, y + height - 2, x + width - 2, y + height - 2, 20, 8220026, depth);
            Sprites.draw((byte)3, x + width - 2, y + 2, x + width - 2, y + height - 2, 20, 8220026, depth);
        }
        else {
            Sprites.draw((byte)0, x, y, width, height, 4, 4, true, 20, 4697049, depth);
        }
        Sprites.draw((byte)4, text, x + width / 2 + 1, highlighted ? (y + 2) : (y + 1), 17, 0, depth);
        Sprites.draw((byte)4, text, x + width / 2, highlighted ? (y + 1) : y, 17, color, depth);
    }
    
    /**
     * Status page: a 160 x 200 panel with eight caption labels and their values 20 pixels apart.
     */
    public void drawStatusPage(final int n, final int n2, final int n3) {
        final String[] array = {"\u7b49\u7d1a", "\u751f\u547d", "\u9b54\u6cd5", "\u653b\u64ca", "\u9632\u79a6", "\u9b54\u653b", "\u9b54\u9632", "\u7d93\u9a57"};
        this.drawPanel(n, n2, 160, 200, n3, 10092390);
        this.drawLabel(n + 40, n2 + 8, 80, 20, n3 + 1, true, "\u5c6c    \u6027", 16777215);
        for (int i = 0; i < array.length; ++i) {
            this.drawLabel(n + 11, n2 + 35 + i * 20, 40, 18, n3 + 1, false, array[i], 16777215);
        }
        final String[] array2 = {"100", "100", "100", "100", "100", "500", "120", "99999/99999"};
        // Reapplies equipment before reading the player's stats, so the values shown always
        // include the current equipment.
        this.recomputeStats();
        array2[0] = intToString(this.gameEngine.player.level);
        // Pairs are built as "current/max" for hp, mp and experience, and attack as "min-max".
        array2[1] = new StringBuffer().append(intToString(this.gameEngine.player.hp)).append("/").append(intToString(this.gameEngine.player.maxHp)).toString();
        array2[2] = new StringBuffer().append(intToString(this.gameEngine.player.mp)).append("/").append(intToString(this.gameEngine.player.maxMp)).toString();
        array2[3] = new StringBuffer().append(intToString(this.gameEngine.player.minAtk)).append("-").append(intToString(this.gameEngine.player.maxAtk)).toString();
        array2[4] = intToString(this.gameEngine.player.defense);
        array2[5] = intToString(this.gameEngine.player.magicAtk);
        array2[6] = intToString(this.gameEngine.player.magicDef);
        array2[7] = new StringBuffer().append(intToString(this.gameEngine.player.exp)).append("/").append(intToString(this.gameEngine.player.expNext)).toString();
        for (int j = 0; j < array2.length; ++j) {
            this.drawLabel(n + 7 + 50, n2 + 35 + j * 20, 90, 18, n3 + 1, false, array2[j], 16777215);
        }
    }
    
    /**
     * Vertical list of five tabs 22 pixels apart; the one at menuCursors[0] is highlighted and
     * matches the order used by keyPressed in state 23.
     */
    public void drawMenuTabs(final int n, final int n2, final int n3) {
        this.drawPanel(n, n2, 60, 135, n3, 10092390);
        final String[] array = {"\u5c6c\u6027", "\u88dd\u5099", "\u7269\u54c1", "\u4efb\u52d9", "\u5b58\u6a94"};
        for (int i = 0; i < array.length; ++i) {
            this.drawLabel(n + 10, n2 + 15 + i * 22, 40, 18, n3 + 1, GameCanvas.menuCursors[0] == i, array[i], 16777215);
        }
    }
    
    public static final String intToString(final int value) {
        return new Integer(value).toString();
    }
    
    /**
     * Same box styles as drawLabel but with a different unhighlighted fill; when b2 is true the
     * item icon for n6 is centred in the box one depth above it.
     */
    public void drawIconPanel(final int n, final int n2, final int n3, final int n4, final int n5, final boolean b, final int n6, final boolean b2) {
        if (b) {
            Sprites.draw((byte)0, n, n2, n3, n4, 4, 4, false, 20, 6571331, n5);
            Sprites.draw((byte)1, n + 2, n2 + 2, n3 - 4, n4 - 4, true, 20, 10057590, n5 - 1);
            Sprites.draw((byte)3, n + 2, n2 + n4 - 2, n + n3 - 2, n2 + n4 - 2, 20, 8220026, n5);
            Sprites.draw((byte)3, n + n3 - 2, n2 + 2, n + n3 - 2, n2 + n4 - 2, 20, 8220026, n5);
        }
        else {
            Sprites.draw((byte)0, n, n2, n3, n4, 4, 4, true, 20, 12032632, n5);
        }
        if (b2) {
            drawItemIcon(n6, n + n3 / 2, n2 + n4 / 2, n5 + 1);
        }
    }
    
    /**
     * Picks a 20 x 20 cell from a sheet of ten icons per row: ids below 50 come from image 37, and
     * ids 50 and above from image 38 after subtracting 50. For example, id 23 uses source (60, 40)
     * and id 55 uses (100, 0). Anchor 3 centres the icon on (x, y).
     */
    public static void drawItemIcon(final int item, final int x, final int y, final int depth) {
        if (item < 50) {
            Sprites.draw(37, x, y, item % 10 * 20, item / 10 * 20, 20, 20, 3, (byte) 0, depth);
        }
        else {
            Sprites.draw(38, x, y, (item - 50) % 10 * 20, (item - 50) / 10 * 20, 20, 20, 3, (byte) 0, depth);
        }
    }
    
    /**
     * Equipment list: one icon box and one name label per equipment row, 23 pixels apart. Empty
     * rows show no icon and an empty name, and names take their colour from the item level.
     */
    public void drawEquipList(final int n, final int n2, final int n3) {
        this.drawPanel(n, n2, 130, 160, n3, 10092390);
        this.drawLabel(n + 25, n2 + 8, 80, 20, n3 + 1, true, "\u88dd    \u5099", 16777215);
        for (int i = 0; i < GameCanvas.equipSlots.length; ++i) {
            this.drawIconPanel(n + 10, n2 + 35 + 23 * i, 20, 20, n3 + 1, GameCanvas.menuCursors[2] == i, GameCanvas.equipSlots[i][1], GameCanvas.equipSlots[i][0] != 0);
            this.drawLabel(n + 35, n2 + 35 + 23 * i, 80, 20, n3 + 1, GameCanvas.menuCursors[2] == i, (GameCanvas.equipSlots[i][0] == 0) ? "" : this.itemNames[GameCanvas.equipSlots[i][1]][0], this.itemColors[GameCanvas.equipSlots[i][2]]);
        }
    }
    
    /**
     * Quest page for quest n4: flag -1 shows the no-quest text; flag 0 shows the quest text and,
     * for quests 1, 3 and 8, a progress line; any other flag leaves both strings empty.
     */
    public void drawQuestPage(final int n, final int n2, final int n3, final int n4) {
        this.drawPanel(n, n2, 130, 160, n3, 4697049);
        String s = "";
        String s2 = "";
        if (this.gameEngine.questFlags[n4] == -1) {
            s = "\u73fe\u5728\u6c92\u6709\u4efb\u52d9";
        }
        else if (this.gameEngine.questFlags[n4] == 0) {
            s = this.gameEngine.questTexts[n4];
            switch (n4) {
                case 1: {
                    // Quest 1 counts kills toward 10 and quest 8 toward 8; at the goal the line
                    // changes, and for quest 8 it switches to the completion text only once
                    // questDone[2] is 1.
                    if (this.gameEngine.killCount < 10) {
                        s2 = new StringBuffer().append(this.gameEngine.statusTexts[n4]).append(this.gameEngine.killCount).append("/").append(10).toString();
                        break;
                    }
                    s2 = "\u5b8c\u6210\u4efb\u52d9";
                    break;
                }
                case 3: {
                    // Quest 3 shows the completion text once item 52 is in the bag.
                    if (this.hasItem(52)) {
                        s2 = "\u5b8c\u6210\u4efb\u52d9";
                    }
                    break;
                }
                case 8: {
                    if (this.gameEngine.killCount < 8) {
                        s2 = new StringBuffer().append("\u5df2\u6d88\u6ec5\u5f37\u76dc").append(this.gameEngine.killCount).append("/").append(8).toString();
                        break;
                    }
                    s2 = "\u5df2\u6d88\u6ec5\u5f37\u76dc8/8";
                    if (this.gameEngine.questDone[2] == 1) {
                        s2 = "\u5b8c\u6210\u4efb\u52d9";
                    }
                    break;
                }
            }
        }
        // The quest text is wrapped at 6 characters per row, 20 pixels apart; the progress line is
        // drawn 110 pixels below the panel top.
        final Vector wrapText = this.wrapText(s, 6);
        for (int i = 0; i < wrapText.size(); ++i) {
            this.drawTextAt(n3, false, n + 6, n2 + 10 + i * 20, (String)wrapText.elementAt(i), 16777215);
        }
        Sprites.draw((byte)4, s2, n + 6, n2 + 160 - 50, 20, 16777215, n3 + 1);
    }
    
    /**
     * Three-entry unequip submenu; its order matches keyPressed in state 27.
     */
    public void drawUnequipMenu(final int n, final int n2, final int n3) {
        this.drawPanel(n, n2, 60, 80, n3, 10092390);
        final String[] array = {"\u67e5\u770b", "\u5378\u4e0b", "\u53d6\u6d88"};
        for (int i = 0; i < array.length; ++i) {
            this.drawLabel(n + 10, n2 + 10 + i * 22, 40, 18, n3 + 1, GameCanvas.menuCursors[4] == i, array[i], 16777215);
        }
    }
    
    /**
     * Same box styles as drawIconPanel, with text left-anchored at (n6, n7) and a black copy one
     * pixel lower behind it.
     */
    public void drawTextPanel(final int n, final int n2, final int n3, final int n4, final int n5, final boolean b, final int n6, final int n7, final String s, final int n8) {
        if (b) {
            Sprites.draw((byte)0, n, n2, n3, n4, 4, 4, false, 20, 6571331, n5);
            Sprites.draw((byte)1, n + 2, n2 + 2, n3 - 4, n4 - 4, true, 20, 10057590, n5 - 1);
            Sprites.draw((byte)3, n + 2, n2 + n4 - 2, n + n3 - 2, n2 + n4 - 2, 20, 8220026, n5);
            Sprites.draw((byte)3, n + n3 - 2, n2 + 2, n + n3 - 2, n2 + n4 - 2, 20, 8220026, n5);
        }
        else {
            Sprites.draw((byte)0, n, n2, n3, n4, 4, 4, true, 20, 12032632, n5);
        }
        Sprites.draw((byte)4, s, n6, b ? (n7 + 2) : (n7 + 1), 20, 0, n5 + 1);
        Sprites.draw((byte)4, s, n6, b ? (n7 + 1) : n7, 20, n8, n5 + 1);
    }
    
    /**
     * Left-aligned text (anchor 20, TOP|LEFT) with a black copy one pixel below it; the
     * highlighted version sits one pixel lower.
     */
    public void drawTextAt(final int depth, final boolean highlighted, final int x, final int y, final String text, final int color) {
        Sprites.draw((byte)4, text, x, highlighted ? (y + 2) : (y + 1), 20, 0, depth + 1);
        Sprites.draw((byte)4, text, x, highlighted ? (y + 1) : y, 20, color, depth + 1);
    }
    
    /**
     * Same as drawTextAt but centred on x (anchor 17).
     */
    public void drawShadowLabel(final int depth, final boolean highlighted, final int x, final int y, final String text, final int color) {
        Sprites.draw((byte)4, text, x, highlighted ? (y + 2) : (y + 1), 17, 0, depth + 1);
        Sprites.draw((byte)4, text, x, highlighted ? (y + 1) : y, 17, color, depth + 1);
    }
    
    /**
     * Item info panel: the name centred in its level colour, then the description. Level 1 adds
     * line [2], level 2 adds lines [2] and [3], and levels 0 and 3 show only the first description
     * line.
     */
    public void drawItemInfo(final int x, final int y, final int depth, final int item, final int level) {
        this.drawPanel(x, y, 110, 100, depth, 4697049);
        this.drawShadowLabel(depth, false, x + 50, y + 5, this.itemNames[item][0], this.itemColors[level]);
        this.drawTextAt(depth, false, x + 6, y + 30, this.itemNames[item][1], 16777215);
        if (level == 1) {
            this.drawTextAt(depth, false, x + 6, y + 30 + 20, this.itemNames[item][2], 16777215);
        }
        if (level == 2) {
            this.drawTextAt(depth, false, x + 6, y + 30 + 20, this.itemNames[item][2], 16777215);
            this.drawTextAt(depth, false, x + 6, y + 30 + 40, this.itemNames[item][3], 16777215);
        }
    }
    
    /**
     * Bag grid: twenty boxes, five per row, 22 pixels apart. Filled cells show their icon and
     * stack count, and the footer names the item under the cursor.
     */
    public void drawBagPage(final int n, final int n2, final int n3) {
        this.drawPanel(n, n2, 130, 170, n3, 10092390);
        this.drawLabel(n + 25, n2 + 8, 80, 20, n3 + 1, true, "\u80cc    \u5305", 16777215);
        for (int i = 0; i < this.bagItems.length; ++i) {
            this.drawIconPanel(n + 11 + i % 5 * 22, n2 + 38 + i / 5 * 22, 20, 20, n3, GameCanvas.menuCursors[3] == i, this.bagItems[i][1], this.bagItems[i][0] > 0);
            if (this.bagItems[i][0] > 0) {
                // Stack counts use digit sheet 70 in 6-pixel cells, drawn at the top-left corner
                // of the box.
                drawDigits((byte)70, this.bagItems[i][0], n + 11 + i % 5 * 22 + 1, n2 + 38 + i / 5 * 22 + 1, 6, 20, n3 + 1);
            }
        }
        // An empty first row means an empty bag, so no footer is drawn.
        if (this.bagItems[0][0] < 1) {
            return;
        }
        final int n4 = GameCanvas.menuCursors[3];
        final byte b = this.bagItems[n4][1];
        // Ids below 52 take their footer name from itemNames, and 52 and 55 use fixed strings;
        // other ids draw no footer.
        if (b < 52) {
            this.drawLabel(n + 4, n2 + 150 - 4, 122, 20, n3, true, this.itemNames[b][0], this.itemColors[this.bagItems[n4][2]]);
        }
        else if (b == 52) {
            this.drawLabel(n + 4, n2 + 150 - 4, 122, 20, n3, true, "\u8896\u73cd\u7b46\u8a18\u672c", this.itemColors[this.bagItems[n4][2]]);
        }
        else if (b == 55) {
            this.drawLabel(n + 4, n2 + 150 - 4, 122, 20, n3, true, "\u5047\u98a8\u706b\u8f2a", this.itemColors[this.bagItems[n4][2]]);
        }
    }
    
    /**
     * Five-entry use submenu; its order matches keyPressed in state 29.
     */
    public void drawUseMenu(final int n, final int n2, final int n3) {
        this.drawPanel(n, n2, 60, 125, n3, 10092390);
        final String[] array = {"\u67e5\u770b", "\u4f7f\u7528", "\u5206\u89e3", "\u4e1f\u68c4", "\u53d6\u6d88"};
        for (int i = 0; i < array.length; ++i) {
            this.drawLabel(n + 10, n2 + 10 + i * 22, 40, 18, n3 + 1, GameCanvas.menuCursors[5] == i, array[i], 16777215);
        }
    }
    
    /**
     * Two-entry view submenu for ids 52 and above; its order matches keyPressed in state 36.
     */
    public void drawItemActionMenu(final int n, final int n2, final int n3) {
        this.drawPanel(n, n2, 60, 90, n3, 10092390);
        final String[] array = {"\u67e5\u770b", "\u53d6\u6d88"};
        for (int i = 0; i < array.length; ++i) {
            this.drawLabel(n + 10, n2 + 10 + i * 22, 40, 18, n3 + 1, GameCanvas.menuCursors[7] == i, array[i], 16777215);
        }
    }
    
    /**
     * Empties the selected equipment row (count only; id and level stay) and returns the item to
     * the bag, stacking it onto a row with the same id and level or appending it after the last
     * filled row. If the bag is full and no row matches, nothing is added, but the equipment row
     * is still emptied.
     */
    public void unequipItem() {
        GameCanvas.equipSlots[GameCanvas.menuCursors[2]][0] = 0;
        final byte countItems = countItems(this.bagItems);
        for (int i = 0; i < countItems; ++i) {
            if (this.bagItems[i][0] > 0 && this.bagItems[i][1] == GameCanvas.equipSlots[GameCanvas.menuCursors[2]][1] && this.bagItems[i][2] == GameCanvas.equipSlots[GameCanvas.menuCursors[2]][2]) {
                ++this.bagItems[i][0];
                return;
            }
        }
        if (countItems != this.bagItems.length) {
            this.bagItems[countItems][1] = GameCanvas.equipSlots[GameCanvas.menuCursors[2]][1];
            this.bagItems[countItems][2] = GameCanvas.equipSlots[GameCanvas.menuCursors[2]][2];
            this.bagItems[countItems][0] = 1;
        }
    }
    
    /**
     * Turns one piece of equipment (id below 50) into item 50 if its id / 10 is 2, or item 51
     * otherwise, at level 0. For example, id 23 gives 50 and id 31 gives 51. Ids of 50 and above
     * are left alone.
     */
    public void decomposeItem(final int slot) {
        if (this.bagItems[slot][1] < 50) {
            GameMain.addEffect(0, 0, (byte) 13, 0, this.bagItems[GameCanvas.menuCursors[3]][1], 2);
            final int kind = this.bagItems[slot][1] / 10;
            // One item is removed before the new one is added, so the row it frees can take the
            // result when the bag was full.
            removeItemSlot(slot, this.bagItems);
            final byte countItems = countItems(this.bagItems);
            if (kind == 2) {
                this.addItemSlot(countItems, this.bagItems, (byte) 50, (byte) 0);
            }
            else {
                this.addItemSlot(countItems, this.bagItems, (byte) 51, (byte) 0);
            }
        }
    }
    
    /**
     * Applies the item in bag row slot. Id 50 adds a permanent attack point and other ids of 50
     * and above a defense point, consuming one; only 50 and 51 arrive here, because the bag sends
     * ids 52 and above to the view menu. Equipment goes into equipment row id / 10; any item
     * already there is moved back into the bag.
     */
    public void useItem(final int slot) {
        if (this.bagItems[slot][1] > 49) {
            if (this.bagItems[slot][1] == 50) {
                ++this.attackStonesUsed;
            }
            else {
                ++this.defenseStonesUsed;
            }
            removeItemSlot(slot, this.bagItems);
            return;
        }
        final int kind = this.bagItems[slot][1] / 10;
        // Removing from the bag before putting the old equipment back keeps room for it when the
        // used stack was the only item in its row.
        if (GameCanvas.equipSlots[kind][0] == 0) {
            addCount(kind, GameCanvas.equipSlots, this.bagItems[slot][1], this.bagItems[slot][2]);
            removeItemSlot(slot, this.bagItems);
        }
        else {
            final byte equippedItem = GameCanvas.equipSlots[kind][1];
            final byte equippedLevel = GameCanvas.equipSlots[kind][2];
            addCount(kind, GameCanvas.equipSlots, this.bagItems[slot][1], this.bagItems[slot][2]);
            removeItemSlot(slot, this.bagItems);
            this.addItemSlot(countItems(this.bagItems), this.bagItems, equippedItem, equippedLevel);
        }
    }
    
    /**
     * Scans bag rows in order and stops at the first row with count below 1, relying on filled
     * rows being packed at the front.
     */
    public boolean hasItem(final int item) {
        for (int i = 0; i < this.bagItems.length; ++i) {
            if (this.bagItems[i][0] < 1) {
                return false;
            }
            if (this.bagItems[i][1] == item) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Like hasItem but returns the row index, or -1 when the id is not among the filled rows.
     */
    public int indexOfItem(final int item) {
        for (int i = 0; i < this.bagItems.length; ++i) {
            if (this.bagItems[i][0] < 1) {
                return -1;
            }
            if (this.bagItems[i][1] == item) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Sets a row's id and level and adds one to its count.
     */
    public static void addCount(final int slot, final byte[][] slots, final byte item, final byte level) {
        ++slots[slot][0];
        slots[slot][1] = item;
        slots[slot][2] = level;
    }
    
    /**
     * Adds one item with the given id and level. It does nothing if all twenty rows are filled,
     * otherwise it stacks onto a filled row among the first count rows with the same id and level,
     * or else fills row count. Callers pass countItems(bagItems), which is the first empty row.
     */
    public void addItemSlot(final int count, final byte[][] slots, final byte item, final byte level) {
        if (countItems(this.bagItems) == this.bagItems.length) {
            return;
        }
        for (int i = 0; i < count && slots[i][1] != 51; ++i) {
        }
        for (int j = 0; j < count; ++j) {
            if (slots[j][1] == item && slots[j][2] == level && slots[j][0] > 0) {
                ++slots[j][0];
                return;
            }
        }
        ++slots[count][0];
        slots[count][1] = item;
        slots[count][2] = level;
        // The effect (kind 20 with the item and level) is queued only when a new row is filled,
        // not when stacking.
        GameMain.addEffect(0, 0, (byte) 20, 0, item, level);
    }
    
    /**
     * Takes one item out of row slot. A stack larger than one just loses one; a single item closes
     * the gap by moving later rows up one. An empty list is left unchanged, and the last remaining
     * item in row 0 only has its count set to 0.
     */
    public static void removeItemSlot(final int slot, final byte[][] slots) {
        final byte countItems = countItems(slots);
        if (countItems < 1) {
            return;
        }
        if (slot == 0 && countItems == 1) {
            --slots[slot][0];
            return;
        }
        if (slots[slot][0] > 1) {
            --slots[slot][0];
            return;
        }
        // With all 20 rows filled there is no empty row after the list to copy from, so rows shift
        // up to 18 and the count of row 19 is cleared.
        if (countItems == slots.length) {
            for (int i = slot; i < countItems - 1; ++i) {
                slots[i][0] = slots[i + 1][0];
                slots[i][1] = slots[i + 1][1];
                slots[i][2] = slots[i + 1][2];
            }
            slots[19][0] = 0;
            return;
        }
        // Otherwise the first empty row is copied down too, which empties the old last row.
        // Example: A(1), B(1), C(2), empty; removing row 0 gives B(1), C(2), empty.
        for (int j = slot; j < countItems; ++j) {
            slots[j][0] = slots[j + 1][0];
            slots[j][1] = slots[j + 1][1];
            slots[j][2] = slots[j + 1][2];
        }
    }
    
    /**
     * Length of the run of filled rows (count at least 1) from row 0.
     */
    public static byte countItems(final byte[][] slots) {
        byte count = 0;
        for (int i = 0; i < slots.length && slots[i][0] >= 1; ++i) {
            ++count;
        }
        return count;
    }
    
    // Draws the decimal digits of value, one cell of width cellWidth per digit.
    public static void drawDigits(final byte kind, int value, final int x, final int y, final int cellWidth, final int anchor, final int depth) {
        // Digits are collected least significant first and drawn most significant first; a
        // do-while is used so that 0 still draws one digit. For example, 305 is stored as 5, 0, 3
        // and drawn 3, 0, 5. Ten entries are enough for any positive int.
        int digitCount = 0;
        final int[] digits = new int[10];
        do {
            digits[digitCount] = value % 10;
            value /= 10;
            ++digitCount;
        } while (value > 0);
        for (int i = 0; i < digitCount; ++i) {
            // Each digit's source cell starts at x digit * cellWidth on the sheet and is 19 pixels
            // high.
            Sprites.draw(kind, x + i * cellWidth, y, digits[digitCount - 1 - i] * cellWidth, 0, cellWidth, 19, anchor, (byte) 0, depth);
        }
    }
    
    /**
     * Rebuilds the equipment bonuses and writes them into the player's stats. Each filled
     * equipment row adds its item's base column, and levels 1 and 2 add one or two further
     * columns. Speed, attack and the stones are assigned to the player directly, while hp, mp,
     * defense, magic attack and magic defense are added onto the values left by applyLevel. hp is
     * then capped at the new maximum.
     */
    public void recomputeStats() {
        this.bonusMinAtk = 0;
        this.bonusMaxAtk = 0;
        this.bonusSpeed = 0;
        this.bonusSpeed2 = 0;
        this.bonusMagicAtk = 0;
        this.bonusDef = 0;
        this.bonusMagicDef = 0;
        this.bonusMagicStat = 0;
        this.bonusMagicStat2 = 0;
        this.bonusMaxHp = 0;
        this.bonusMaxMp = 0;
        for (int i = 0; i < GameCanvas.equipSlots.length; ++i) {
            if (GameCanvas.equipSlots[i][0] >= 1) {
                final byte b = GameCanvas.equipSlots[i][1];
                // Columns by id / 10: 0 uses defense 9, then 10, then 8 into bonusMagicAtk; 1 uses
                // 11, then 12, then 14 into max mp; 2 uses 4 and 5 into min and max attack, then
                // 6, then 7; 3 and 4 use 9, then 10, then 13 into max hp. Levels other than 1 and
                // 2 add only the base.
                final int n = b / 10;
                final byte b2 = GameCanvas.equipSlots[i][2];
                switch (n) {
                    case 0: {
                        this.bonusDef += this.itemStats[b][9];
                        switch (b2) {
                            case 1: {
                                this.bonusMagicDef += this.itemStats[b][10];
                                break;
                            }
                            case 2: {
                                this.bonusMagicDef += this.itemStats[b][10];
                                this.bonusMagicAtk += this.itemStats[b][8];
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {
                        this.bonusMagicStat += this.itemStats[b][11];
                        switch (b2) {
                            case 1: {
                                this.bonusMagicStat2 += this.itemStats[b][12];
                                break;
                            }
                            case 2: {
                                this.bonusMagicStat2 += this.itemStats[b][12];
                                this.bonusMaxMp += this.itemStats[b][14];
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        this.bonusMinAtk += this.itemStats[b][4];
                        this.bonusMaxAtk += this.itemStats[b][5];
                        switch (b2) {
                            case 1: {
                                this.bonusSpeed += this.itemStats[b][6];
                                break;
                            }
                            case 2: {
                                this.bonusSpeed += this.itemStats[b][6];
                                this.bonusSpeed2 += this.itemStats[b][7];
                                break;
                            }
                        }
                        break;
                    }
                    case 3: {
                        this.bonusDef += this.itemStats[b][9];
                        switch (b2) {
                            case 1: {
                                this.bonusMagicDef += this.itemStats[b][10];
                                break;
                            }
                            case 2: {
                                this.bonusMagicDef += this.itemStats[b][10];
                                this.bonusMaxHp += this.itemStats[b][13];
                                break;
                            }
                        }
                        break;
                    }
                    case 4: {
                        this.bonusDef += this.itemStats[b][9];
                        switch (b2) {
                            case 1: {
                                this.bonusMagicDef += this.itemStats[b][10];
                                break;
                            }
                            case 2: {
                                this.bonusMagicDef += this.itemStats[b][10];
                                this.bonusMaxHp += this.itemStats[b][13];
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
        this.gameEngine.player.speed = this.bonusSpeed;
        this.gameEngine.player.applyLevel(this.gameEngine.player.level);
        this.gameEngine.player.maxHp += this.bonusMaxHp;
        this.gameEngine.player.maxMp += this.bonusMaxMp;
        // Example: weapon 20 at level 2 with columns 4, 5 and 6 equal to 3, 6 and 1 and two attack
        // stones gives minAtk = baseAtk + 3 + 1 + 2 and maxAtk = baseAtk + 6 + 1 + 2.
        this.gameEngine.player.minAtk = this.gameEngine.player.baseAtk + this.bonusMinAtk + this.bonusSpeed + this.attackStonesUsed;
        this.gameEngine.player.maxAtk = this.gameEngine.player.baseAtk + this.bonusMaxAtk + this.bonusSpeed + this.attackStonesUsed;
        this.gameEngine.player.defense += this.bonusDef + this.bonusMagicDef + this.defenseStonesUsed;
        this.gameEngine.player.magicAtk += this.bonusMagicAtk;
        this.gameEngine.player.magicDef += this.bonusMagicStat + this.bonusMagicStat2;
        if (this.gameEngine.player.hp > this.gameEngine.player.maxHp) {
            this.gameEngine.player.hp = this.gameEngine.player.maxHp;
        }
    }
    
    /**
     * Opens the record store, creating it if needed; a failure is only printed, leaving
     * recordStore as it was.
     */
    private void openRecords() {
        try {
            this.recordStore = RecordStore.openRecordStore("kbz", true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Writes slot i to record id i + 1. Layout: the seven-byte header, then the questDone,
     * questFlags and unlockFlags arrays, killCount and sceneId as bytes, level and both stone
     * counts as ints, the 20 bag rows of 3 bytes, npcPositions as shorts row by row, and the five
     * 4-byte equipment rows. loadGame reads back in exactly this order, so any change must be made
     * in both.
     */
    public void saveGame(final int i) {
        this.openRecords();
        this.calendar = Calendar.getInstance();
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final DataOutputStream out2 = new DataOutputStream(out);
            // The header is updated in memory as well as written, so the save list shows the new
            // time and level right away.
            GameCanvas.saveSlotData[i][0] = (byte)(this.calendar.get(Calendar.YEAR) % 100);
            GameCanvas.saveSlotData[i][1] = (byte)(this.calendar.get(Calendar.MONTH) + 1);
            GameCanvas.saveSlotData[i][2] = (byte)this.calendar.get(Calendar.DAY_OF_MONTH);
            GameCanvas.saveSlotData[i][3] = (byte)this.calendar.get(Calendar.HOUR_OF_DAY);
            GameCanvas.saveSlotData[i][4] = (byte)this.calendar.get(Calendar.MINUTE);
            GameCanvas.saveSlotData[i][5] = (byte)this.calendar.get(Calendar.SECOND);
            final byte[] array = GameCanvas.saveSlotData[i];
            array[6] = (byte)this.gameEngine.player.level;
            out2.write(GameCanvas.saveSlotData[i]);
            out2.write(this.gameEngine.questDone);
            out2.write(this.gameEngine.questFlags);
            out2.write(this.unlockFlags);
            out2.writeByte(this.gameEngine.killCount);
            out2.writeByte(GameMain.sceneId);
            out2.writeInt(this.gameEngine.player.level);
            out2.writeInt(this.attackStonesUsed);
            out2.writeInt(this.defenseStonesUsed);
            out2.write(this.bagItems[0]);
            out2.write(this.bagItems[1]);
            out2.write(this.bagItems[2]);
            out2.write(this.bagItems[3]);
            out2.write(this.bagItems[4]);
            out2.write(this.bagItems[5]);
            out2.write(this.bagItems[6]);
            out2.write(this.bagItems[7]);
            out2.write(this.bagItems[8]);
            out2.write(this.bagItems[9]);
            out2.write(this.bagItems[10]);
            out2.write(this.bagItems[11]);
            out2.write(this.bagItems[12]);
            out2.write(this.bagItems[13]);
            out2.write(this.bagItems[14]);
            out2.write(this.bagItems[15]);
            out2.write(this.bagItems[16]);
            out2.write(this.bagItems[17]);
            out2.write(this.bagItems[18]);
            out2.write(this.bagItems[19]);
            for (int j = 0; j < this.gameEngine.npcPositions.length; ++j) {
                for (int k = 0; k < this.gameEngine.npcPositions[j].length; ++k) {
                    out2.writeShort(this.gameEngine.npcPositions[j][k]);
                }
            }
            for (int l = 0; l < GameCanvas.equipSlots.length; ++l) {
                out2.write(GameCanvas.equipSlots[l]);
            }
            final byte[] byteArray = out.toByteArray();
            out.close();
            out2.close();
            try {
                // If record i + 1 cannot be set, four new records holding this save are added
                // instead.
                this.recordStore.setRecord(i + 1, byteArray, 0, byteArray.length);
            }
            catch (Exception ex2) {
                this.recordStore.addRecord(byteArray, 0, byteArray.length);
                this.recordStore.addRecord(byteArray, 0, byteArray.length);
                this.recordStore.addRecord(byteArray, 0, byteArray.length);
                this.recordStore.addRecord(byteArray, 0, byteArray.length);
            }
            this.recordStore.closeRecordStore();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Loads slot i from record i + 1: always its seven-byte header into saveSlotData[i], and the
     * full state only when b is true and the header's year byte is nonzero (a zero year byte
     * resets to a new game instead). Returns true on success and false after printing any
     * exception.
     */
    public boolean loadGame(final int i, final boolean b) {
        this.openRecords();
        try {
            // An empty store first gets four 5-byte records and a new-game reset, and the call
            // returns without reading any slot.
            if (this.recordStore.getNumRecords() < 1) {
                final byte[] array = {0, 1, 2, 3, 4};
                this.recordStore.addRecord(array, 0, array.length);
                this.recordStore.addRecord(array, 0, array.length);
                this.recordStore.addRecord(array, 0, array.length);
                this.recordStore.addRecord(array, 0, array.length);
                this.resetNewGame();
                this.recordStore.closeRecordStore();
                return true;
            }
            final ByteArrayInputStream in = new ByteArrayInputStream(this.recordStore.getRecord(i + 1));
            final DataInputStream in2 = new DataInputStream(in);
            // A short record fills only part of the header; the rest keeps whatever was there
            // before.
            in2.read(GameCanvas.saveSlotData[i]);
            if (b) {
                if (GameCanvas.saveSlotData[i][0] == 0) {
                    this.resetNewGame();
                    in.close();
                    in2.close();
                    this.recordStore.closeRecordStore();
                    return true;
                }
                in2.read(this.gameEngine.questDone);
                in2.read(this.gameEngine.questFlags);
                in2.read(this.unlockFlags);
                this.gameEngine.killCount = in2.readByte();
                GameMain.sceneId = in2.readByte();
                this.gameEngine.player.level = in2.readInt();
                this.attackStonesUsed = in2.readInt();
                this.defenseStonesUsed = in2.readInt();
                in2.read(this.bagItems[0]);
                in2.read(this.bagItems[1]);
                in2.read(this.bagItems[2]);
                in2.read(this.bagItems[3]);
                in2.read(this.bagItems[4]);
                in2.read(this.bagItems[5]);
                in2.read(this.bagItems[6]);
                in2.read(this.bagItems[7]);
                in2.read(this.bagItems[8]);
                in2.read(this.bagItems[9]);
                in2.read(this.bagItems[10]);
                in2.read(this.bagItems[11]);
                in2.read(this.bagItems[12]);
                in2.read(this.bagItems[13]);
                in2.read(this.bagItems[14]);
                in2.read(this.bagItems[15]);
                in2.read(this.bagItems[16]);
                in2.read(this.bagItems[17]);
                in2.read(this.bagItems[18]);
                in2.read(this.bagItems[19]);
                for (int j = 0; j < this.gameEngine.npcPositions.length; ++j) {
                    for (int k = 0; k < this.gameEngine.npcPositions[j].length; ++k) {
                        this.gameEngine.npcPositions[j][k] = in2.readShort();
                    }
                }
                for (int l = 0; l < GameCanvas.equipSlots.length; ++l) {
                    in2.read(GameCanvas.equipSlots[l]);
                }
                // The current quest becomes the first whose flag is not 1 (done), and the script
                // index the first quest not yet marked done; if none qualify, both keep their old
                // values.
                for (int n = 0; n < this.gameEngine.questFlags.length; ++n) {
                    if (this.gameEngine.questFlags[n] != 1) {
                        this.gameEngine.currentQuest = n;
                        break;
                    }
                }
                for (int n2 = 0; n2 < this.gameEngine.questDone.length; ++n2) {
                    if (this.gameEngine.questDone[n2] == 0) {
                        this.gameEngine.scriptIndex = n2;
                        break;
                    }
                }
            }
            in.close();
            in2.close();
            this.recordStore.closeRecordStore();
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    /**
     * Save list: four slot labels with the cursor highlighted, and a detail box for the slot under
     * the cursor showing its time and level, or an empty marker when the year byte is 0.
     */
    public void drawSaveMenu(final int n, final int n2, final int n3) {
        this.drawPanel(n, n2, 150, 160, n3, 10092390);
        this.drawLabel(n + 25 + 5, n2 + 8, 80, 20, n3 + 1, true, "\u904a\u6232\u5b58\u6a94", 16777215);
        final String[] array = {"\u5b58\u6a941", "\u5b58\u6a942", "\u5b58\u6a943", "\u5b58\u6a944"};
        for (int i = 0; i < array.length; ++i) {
            this.drawLabel(n + 10, n2 + 40 + i * 22, 40, 18, n3 + 1, GameCanvas.menuCursors[6] == i, array[i], 16777215);
        }
        this.drawLabel(n + 55, n2 + 40, 82, 106, n3 + 1, true, "", 16777215);
        // The year is padded to two digits, so 5 shows as "05"; the other fields are printed
        // without padding.
        final String[] array2 = {"\u5b58\u6a94\u65bc", new StringBuffer().append((GameCanvas.saveSlotData[GameCanvas.menuCursors[6]][0] < 10) ? "0" : "").append(GameCanvas.saveSlotData[GameCanvas.menuCursors[6]][0]).append("\u5e74").append(GameCanvas.saveSlotData[GameCanvas.menuCursors[6]][1]).append("\u6708").toString(), new StringBuffer().append(GameCanvas.saveSlotData[GameCanvas.menuCursors[6]][2]).append("\u65e5").append(GameCanvas.saveSlotData[GameCanvas.menuCursors[6]][3]).append("\u6642").toString(), new StringBuffer().append(GameCanvas.saveSlotData[GameCanvas.menuCursors[6]][4]).append("\u5206").append(GameCanvas.saveSlotData[GameCanvas.menuCursors[6]][5]).append("\u79d2").toString(), new StringBuffer().append("\u7b49\u7d1a").append(GameCanvas.saveSlotData[GameCanvas.menuCursors[6]][6]).toString() };
        if (GameCanvas.saveSlotData[GameCanvas.menuCursors[6]][0] != 0) {
            for (int j = 0; j < array2.length; ++j) {
                this.drawShadowText(n + 60, n2 + 43 + 20 * j, array2[j], n3 + 2);
            }
            return;
        }
        this.drawShadowText(n + 60, n2 + 43 + 20, "\u7a7a", n3 + 2);
    }
    
    /**
     * Draws a black copy at (x, y + 1) and the white text at (x + 1, y + 1) on top.
     */
    public void drawShadowText(final int x, final int y, final String text, final int depth) {
        Sprites.draw((byte)4, text, x, y + 1, 20, 0, depth + 1);
        Sprites.draw((byte)4, text, x + 1, y + 1, 20, 16777215, depth + 1);
    }
    
    /**
     * World map: deactivates the player and resets the origin, draws map image 61 at (32, 50), the
     * icons of unlocked stages at their markers, and the selected stage's name image centred at y
     * 72. The player animation is then reset and refreshed each frame.
     */
    public void drawMap(final Graphics graphics) {
        this.gameEngine.player.active = false;
        this.gameEngine.screen.setOrigin(0, 0);
        this.clearScreen(graphics, 0);
        Sprites.draw(61, 32, 50, 20, (byte) 0, 10);
        for (int i = 0; i < this.unlockFlags.length; ++i) {
            if (this.unlockFlags[i] != 0) {
                Sprites.draw(62, this.mapPoints[i][0] + 32, this.mapPoints[i][1] + 50, this.mapIconRects[i], 36, (byte) 0, 10);
            }
        }
        Sprites.draw(63, (240 - this.menuFrameRects[this.selectedStage][2]) / 2, 72, this.menuFrameRects[this.selectedStage], 36, (byte) 0, 10);
        this.gameEngine.player.resetAnim();
        this.gameEngine.player.refresh();
    }
    
    /**
     * Music question with yes and no labels in the bottom corners above the soft keys; state 33
     * handles the answer.
     */
    public void drawMusicPrompt(final Graphics graphics) {
        this.clearScreen(graphics, 0);
        Sprites.draw((byte)4, "\u662f\u5426\u958b\u555f\u97f3\u6a02", 120, 160, 33, 16777215, 50);
        Sprites.draw((byte)4, "\u662f", 10, 305, 33, 16777215, 50);
        Sprites.draw((byte)4, "\u5426", 230, 305, 33, 16777215, 50);
    }
    
    /**
     * Startup loading in ten steps. frameCounter is increased after the bar is drawn, so the bar
     * shows the previous step. Step 2 creates the music player and clears sprites, step 6 fetches
     * image 65, step 8 reads the four save headers, and step 10 opens the main menu with track 1
     * if sound is on.
     */
    public void drawLoadingProgress(final Graphics graphics) {
        this.clearScreen(graphics, 0);
        Sprites.draw((byte)4, "\u8f09\u5165\u4e2d", 120, 150, 17, 16777215, 10);
        Sprites.draw((byte)1, 0, 170, GameCanvas.frameCounter * 240 / 10, 2, true, 20, 16711680, 10);
        ++GameCanvas.frameCounter;
        switch (GameCanvas.frameCounter) {
            case 2: {
                GameCanvas.music = new MusicPlayer();
                Sprites.clear();
                break;
            }
            case 6: {
                Sprites.getImage(65);
                break;
            }
            case 8: {
                this.loadGame(1, false);
                this.loadGame(2, false);
                this.loadGame(3, false);
                this.loadGame(0, false);
                break;
            }
            case 10: {
                changeState((byte)2);
                if (this.soundOn) {
                    MusicPlayer.play(1);
                }
                break;
            }
        }
    }
    
    /**
     * Restores new-game progress: stage 0 selected, no stones, stages 2 to 9 locked, no quests
     * done or active, scene 0, level 1, default NPC positions, starting equipment and bag, then
     * stats for level 1.
     */
    public void resetNewGame() {
        this.selectedStage = 0;
        this.attackStonesUsed = 0;
        this.defenseStonesUsed = 0;
        // Starts at 2 so the first two stages always stay unlocked.
        for (int i = 2; i < this.unlockFlags.length; ++i) {
            this.unlockFlags[i] = 0;
        }
        for (int j = 0; j < this.gameEngine.questDone.length; ++j) {
            this.gameEngine.questDone[j] = 0;
        }
        for (int k = 0; k < this.gameEngine.questFlags.length; ++k) {
            this.gameEngine.questFlags[k] = -1;
        }
        this.gameEngine.scriptIndex = 1;
        this.gameEngine.currentQuest = 0;
        this.gameEngine.killCount = 0;
        GameMain.sceneId = 0;
        this.gameEngine.nextSceneTarget = 0;
        this.gameEngine.player.level = 1;
        this.gameEngine.player.exp = 0;
        this.gameEngine.npcPositions = new short[][] { { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 80, 215, 0, 0 }, { 120, 215, 0, 0 }, { 376, 167, 0, 0 }, { 642, 215, 0, 0 }, { 1641, 191, 0, 0 }, { 500, 95, 0, 0 }, { 213, 167, 0, 0 }, { 218, 297, 0, 0 }, { 332, 273, 0, 0 }, { 528, 297, 0, 0 }, { 787, 167, 0, 0 }, { 892, 167, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };
        // Equipment row 2 holds item 20 at level 2 with count 1; the other rows are empty but keep
        // default ids and levels.
        GameCanvas.equipSlots = new byte[][] { { 0, 0, 0, 0 }, { 0, 10, 1, 0 }, { 1, 20, 2, 0 }, { 0, 30, 3, 0 }, { 0, 40, 0, 0 } };
        // Only the first three rows (ids 0, 30, 10) have counts, so they are the whole starting
        // bag; the later rows have count 0 and are not part of it.
        this.bagItems = new byte[][] { { 1, 0, 0 }, { 1, 30, 0 }, { 1, 10, 0 }, { 0, 3, 0 }, { 0, 53, 0 }, { 0, 54, 0 }, { 0, 55, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 } };
        this.gameEngine.player.applyLevel(this.gameEngine.player.level);
        // questDone was just zeroed, so this finds index 0 and scriptIndex ends at 0, replacing
        // the 1 assigned above.
        for (int l = 0; l < this.gameEngine.questDone.length; ++l) {
            if (this.gameEngine.questDone[l] == 0) {
                this.gameEngine.scriptIndex = l;
                break;
            }
        }
    }
    
    /**
     * Builds a full-width message bar at the middle of the view for item n3. Variant n4 is 0 for
     * using (ids 50 and 51 have their own fixed texts), 1 for dropping and 2 for decomposing, each
     * other message being a prefix plus the item's name. Depth 200 keeps it above the depth-100
     * menus.
     */
    public void drawItemMessage(final int n, final int n2, final int n3, final int n4) {
        String s = null;
        switch (n4) {
            case 0: {
                if (n3 == 50) {
                    s = "\u653b\u64ca\u6c38\u4e45\u52a01";
                    break;
                }
                if (n3 == 51) {
                    s = "\u9632\u79a6\u6c38\u4e45\u52a01";
                    break;
                }
                s = new StringBuffer().append("\u5df2\u88dd\u5099").append(this.itemNames[n3][0]).toString();
                break;
            }
            case 1: {
                s = new StringBuffer().append("\u5df2\u6368\u68c4").append(this.itemNames[n3][0]).toString();
                break;
            }
            case 2: {
                s = new StringBuffer().append("\u5df2\u5206\u89e3").append(this.itemNames[n3][0]).toString();
                break;
            }
        }
        this.drawLabel(Screen.viewX, Screen.viewY + 160 - 20, 240, 20, 200, true, s, 16777215);
    }
    
    static {
        GameCanvas.pendingByte = 0;
        // The game starts on the first logo state, with previousState matching it so an early back
        // key has a valid state to return to.
        GameCanvas.currentState = -2;
        GameCanvas.previousState = -2;
        GameCanvas.frameCounter = 0;
        GameCanvas.menuIndex = 0;
        GameCanvas.firstFrame = true;
        GameCanvas.tickCount = 0;
        GameCanvas.inGame = false;
        GameCanvas.debugMode = false;
        contactInfo = new String[] { "\u7bc4\u4f8b\u5de5\u4f5c\u5ba4(Sample)", "\u5ba2\u670d\u5c08\u7dda\uff1a00-", "", "0000-0000", "\u5ba2\u670d\u6642\u9593\uff1aAM10:00", "~PM:6:00(\u975e\u5047\u65e5)", "WEB&WAP\uff1awww.", "sample.example", "\u7e3d\u767c\u884c\u5546\uff1a\u6a23\u672c\u767c\u884c(\u9999\u6e2f)", "\u79d1\u6280\u6709\u9650\u516c\u53f8", "\u806f\u7e6b\u96fb\u8a71\uff1a00", "-000-00000000", "\u806f\u7e6b\u90f5\u7bb1\uff1a", "contact", "@sample.example" };
        helpLines = new String[] { "\u65b0\u7684\u4e00\u5e74\uff0c\u54ea\u5412\u548c\u91d1", "\u5412\u3001\u6728\u5412\u88ab\u6bcd\u89aa\u5429\u5490", "\u5916\u51fa\u5b78\u7fd2\u672c\u9818\uff0c\u5c31\u5728\u9019", "\u4e00\u5929\u4ed6\u9047\u898b\u4e86\u4ed6\u4e00\u751f\u4e2d", "\u6700\u91cd\u8981\u7684\u4e00\u500b\u4eba\uff0c\u90a3\u5e74", "\u54ea\u5412\u4e03\u6b72\u2026\u2026", "\u65b9\u5411\u9375\u5de6\u53f3:\u79fb\u52d5", "\u6578\u5b57\u93751,3:\u5de6,\u53f3\u659c\u8df3", "\u5de6\u8edf\u9375:\u78ba\u5b9a", "\u53f3\u8edf\u9375:\u53d6\u6d88", "\u65b9\u5411\u9375\u4e0a:\u8df3", "\u6578\u5b57\u93755:\u653b\u64ca/\u5c0d\u8a71", "\u6578\u5b57\u93757:\u5207\u63db\u5fc5\u6bba", "\u6578\u5b57\u93759:\u5fc5\u6bba" };
        // Equipment before any reset: only row 2 is filled, holding item 20 at level 0.
        GameCanvas.equipSlots = new byte[][] { { 0, 0, 0, 0 }, { 0, 10, 0, 0 }, { 1, 20, 0, 0 }, { 0, 30, 0, 0 }, { 0, 40, 0, 0 } };
        // Eleven cursors; indices 0 and 2 to 7 are used by the in-game menus.
        GameCanvas.menuCursors = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // Four save headers of seven bytes each, all zero (empty) until loadGame fills them.
        GameCanvas.saveSlotData = new byte[4][7];
    }
}
