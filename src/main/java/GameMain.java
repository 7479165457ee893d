/*
 * Runs one play session of a side-scrolling action game: it builds each scene, spawns enemies,
 * resolves hits between the player, enemies and moving hit boxes, and plays short effects,
 * pickups, NPCs and a quest and script state machine. The canvas first calls loadStep with rising
 * step numbers to build a scene. After that it calls update (movement, camera, scene exits) and
 * render each frame; render draws, then runs scripts, collision checks and triggers. Hit boxes,
 * pickups and effects are static Vectors of int arrays, each with a fixed slot layout that its
 * add, move and draw methods share. Quest progress lives in two byte arrays: questFlags for NPC
 * quests and questDone for scripted events.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Most shared state is static, and the constructor also stores the live object in instance, so the
 * code expects one GameMain at a time.
 */
public final class GameMain
{
    // Static instances
    static GameCanvas game;
    /**
     * Built at 240 by 320; the same width and height are hard-coded in the HUD, label, overlay and
     * off-screen pruning code below.
     */
    static Screen screen;
    static Actor player;
    /**
     * Stays null for scenes that loadEnemies has no spawn table for, so every loop over it checks
     * for null first.
     */
    Actor[] enemies;
    
    // Level and game state
    short[][] enemySpawns;
    /**
     * Holds int[9] boxes made by addHitBox; checkEnemyHits damages the player with them, and
     * moveBoxes and pruneBoxes advance, draw and drop them.
     */
    static Vector enemyHitBoxes;
    /**
     * Holds int[6] entries from addPickup: x, y, item id and count in slots 0 to 3. It is
     * recreated empty by loadStep step 4, before step 7 can add scene pickups.
     */
    static Vector pickups;
    /**
     * Current scene number, which picks spawn tables, exits, NPCs and triggers; sub-scenes use two
     * digits, such as 31 reached from scene 3.
     */
    static byte sceneId = 0;
    static byte lastSceneId = 0;
    /**
     * Boxes with the same int[9] layout as enemyHitBoxes; checkAttacks tests them against each
     * living enemy.
     */
    static Vector playerHitBoxes;
    /**
     * Shared source for chance, randomBelow and randomRange, which all take the sign bit off
     * nextInt before reducing it.
     */
    static Random random = new Random();
    /**
     * Incremented once per render call; drawHud uses it to step its 16-frame blink pattern.
     */
    static int frameCount = 0;
    boolean paused;
    static int sceneTimer;
    /**
     * Set by the constructor so static callers can reach the live object.
     */
    static GameMain instance;
    boolean cutsceneActive = false;
    /**
     * While above zero, update skips updateEnemies and counts it down by one per frame; loadStep
     * step 2 clears it.
     */
    int cooldown;
    byte dropChance = 60;
    /**
     * When true, most cases of checkSceneExit leave without reaching the right edge; scenes 0, 31,
     * 51 and 71 ignore it.
     */
    boolean forceExit;
    /**
     * checkSceneExit records the scene being left here before switching to state 15.
     */
    byte prevSceneId;
    /**
     * Set by checkSceneExit to the sub-scene to load next, or to -1 when the exit instead sets
     * game.selectedStage.
     */
    byte nextSceneTarget;
    int tickCount = 0;
    
    byte lives;
	static short score = 0;
    
    // HUD rendering
    int offsetY;
    int offsetX;
    /**
     * Source rectangles in sheet 36 for the HUD: row 0 is the 92x24 frame, row 1 is the 17x18 part
     * that drawHud blinks.
     */
    byte[][] bubbleRects = {
		{0, 0, 92, 24},
		{0, 24, 17, 18}
	};
    /**
     * Rewritten on every drawHud call from the current hp, so the value loadStep step 9 stores
     * only lasts until the next frame.
     */
    int hpBarWidth = 100;
    int mpBarWidth = 100;
    int expBarWidth = 100;
    
    public static final byte KIND_NONE = 0;
    public static final byte KIND_ONE = 1;
    public static final byte KIND_TWO = 2;
    public static final byte KIND_THREE = 3;
    public static final byte KIND_FIVE = 5;
    
    public static final byte SLOT_ONE = 1;
    public static final byte SLOT_TWO = 2;
    public static final byte SLOT_FIVE = 5;
    public static final byte SLOT_SIX = 6;
    public static final byte SLOT_EIGHT = 8;
    /**
     * Compared with sceneId in loadStep, where scene 13 starts with the player frozen.
     */
    public static final byte SLOT_THIRTEEN = 13;
    public static final byte SLOT_FIFTEEN = 15;
    /**
     * Passed to addEffect as effect type 20, the type that drawEffects shows as a "got item" label
     * for 20 frames.
     */
    public static final byte SLOT_TWENTY = 20;
    public static final byte SLOT_TWENTY_ONE = 21;
    public static final byte SLOT_TWENTY_TWO = 22;
    
    // Visual effects
    public static Vector effects = new Vector();
    static byte effectCount = 0;
    /**
     * Six x, y, width, height rectangles in sheet 14, picked by the first byte of each 5-byte part
     * in drawSkillFx.
     */
    byte[][] sceneRects = {
		{0, 0, 24, 31},
		{24, 0, 23, 23},
		{24, 23, 9, 10},
		{33, 23, 16, 14},
		{19, 33, 14, 8},
		{0, 31, 16, 6}
	};
    
    // Game constants
    public static final byte maxHp = 50;
    public static final byte maxMp = 3;
    public static final byte maxExp = 6;
    public static final byte lastDamage = 9;
    public static final byte hitCooldown = 10;
    public static final byte UNUSED_ELEVEN = 11;
    
    // Enemy/Role data tables
    static byte[][] roleFrames;
    static short[][] roleClips;
    static byte[][] doTable;
    static short[][] enemyBoxes;
    static byte[][] fuxianTable;
    static byte[][] haidaoTable;
    static byte[][] haidaoClips;
    static byte[][] haidaoFrames;
    static byte[][] haidaoOffsets;
    static byte[][] xiaClips;
    static byte[][] xiaFrames;
    static byte[][] xiaFrameOffsets;
    static byte[][] shanshenClips;
    static byte[][] shanshenFrames;
    static byte[][] shanshenOffsets;
    static byte[][] fuxianClips;
    static byte[][] fuxianFrames;
    static byte[][] xiaOffsets;
    static byte[][] taiziClips;
    static byte[][] taiziFrames;
    static byte[][] taiziOffsets;
    static byte[][] leiClips;
    static byte[][] leiFrames;
    static byte[][] leiOffsets;
    static byte[][] shandaClips;
    static byte[][] shandaFrames;
    static byte[][] shandaOffsets;
    static byte[][] shenClips;
    static byte[][] shenFrames;
    static byte[][] longOffsets;
    static byte[][] longClips;
    static byte[][] longFrames;
    static byte[][] wuzeiOffsets;
    static byte[][] wuzeiClips;
    static byte[][] wuzeiFrames;
    static byte[][] enemy3Offsets;
    static byte[][] enemy3Clips;
    static byte[][] enemy3Frames;
    static short[][] partRects;
    static byte[][] reservedClips;
    static byte[][] reservedFrames;
    static byte[][] reservedOffsets;
    static byte[][] reservedIndents;
    static short[][] reservedRects;
    static byte[][] reservedHitBoxes;
    static byte[][] reservedFlags;
    
    static byte[][] enemy8Clips;
    static byte[][] enemy8Frames;
    static byte[][] enemy2Clips;
    static byte[][] enemy2Frames;
    static byte[][] roleOffsets;
    static byte[][] roleIndents;
    static byte[][] itemSlots;
    static byte[][] enemy2Offsets;
    static byte[][] enemy8Offsets;
    
    // Script state
    int scriptIndex;
    int scriptStep;
    public static final byte fadeStep = 0;
    public static final byte textSpeed = 1;
    public static final byte textIndex = 2;
    public static final byte lineIndex = 3;
    public static final byte fadeLevel = 4;
    public static final byte shakeTimer = 5;
    public static final byte cutsceneId = 6;
    public static final byte shakeAmount = 7;
    public static final byte blinkTimer = 8;
    public static final byte effectFrame = 9;
    public static final byte exitCode = 10;
    public static final byte exitSide = 11;
    public static final byte itemNames = 12;
    public static final byte dialogTimer = 13;
    public static final byte rewardTable = 14;
    public static final byte rewardIndex = 15;
    public static final byte skillLevel = 16;
    public static final byte rowSpeed = 17;
    
    // NPC sprite rects
    int[][] npcRects = {
		{0, 0, 20, 39},
		{20, 0, 23, 39},
		{43, 0, 28, 39},
		{71, 0, 25, 36},
		{96, 0, 25, 39},
		{0, 39, 21, 43},
		{21, 39, 22, 41},
		{43, 39, 24, 40},
		{67, 40, 22, 36},
		{89, 39, 33, 41}
	};
    
    // Quest flags
    short[][] npcPositions;
    /**
     * One entry per scripted event: 0 means pending, 1 means done. checkTriggers runs the lowest
     * pending index, so with these starting values event 9 is the first one it picks up.
     */
    byte[] questDone = {1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0};
    boolean scriptRunning;
    String[] questTexts = {
        "任務：找到老獵人", 
        "任務：幫老獵人打10只野豬", 
        "任務：去陳家集找到陳罐東", 
        "任務：去小樹林找到袖珍筆記本", 
        "沒有任務", 
        "去神仙山打敗山大王", 
        "到陳家集打聽申公豹的下落", 
        "找陳家集的老奶奶談話", 
        "找跨海大橋的阿扁談話，並且消滅8個海盜", 
        "找陳家集的四眼仔談話", 
        "前往海濱浴場調查", 
        "通過海底隧道去海底2號線追到並打敗申公豹", 
        "去神仙山找金吒、木吒", 
        "回陳塘關找金吒、木吒", 
        "前往龍宮打敗龍王", 
        "沒有任務"
    };
    String[] statusTexts = {
		"",
		"已經消滅:",
		"",
		"",
		"",
		""
	};
    
    // NPC interaction
    byte killCount;
    byte talkStage;
    /**
     * Index into questFlags of the quest the player is on; advanceScript and runScript move it
     * forward.
     */
    int currentQuest;
    /**
     * Per-quest state as advanceScript uses it: each step marks the current quest 1 and the next
     * one 0, so 0 is the active quest and -1 is one not reached yet. checkSceneExit needs
     * questFlags[1] to be at least 0 before scene 0 can be left.
     */
    byte[] questFlags = {
		-1,
		-1,
		-1,
		-1,
		-1,
		1,
		1,
		1,
		1,
		1,
		1,
		1,
		1,
		1,
		0,
		-1,
		0
	};
    /**
     * Two rows of six ints. positionHud writes only columns 0 and 1 of each row. loadStep step 4
     * sets this to null, and resetBoxes must run before positionHud does anything again.
     */
    int[][] boxCoords = new int[2][6];
    boolean boxesEnabled = true;
    

    // Main constructor
    public GameMain()
    {
        // Publishes this object before the other fields are built, so the Screen and Actor
        // constructors can already see it.
        instance = this;
        game = GameCanvas.canvasInstance;
        // The this argument lets the Screen reach back into this object.
        screen = new Screen(240, 320, this);
        player = new Actor(this);
    }
    

    public void onCreate()
    {
    }
    
    // One step of loading a scene, called by the loading screen once a frame with its frame number
    public void loadStep(int step)
    {
        // The caller passes steps in rising order. Step 2 loads the data tables and step 4 clears
        // all per-scene lists before step 7 builds the enemies, which may add to pickups. Step
        // numbers with no case, such as 0, 1, 3 and 10 or more, do nothing.
        switch (step)
        {
		// Rebuilds every animation table from inline data and /dat resources before any actor of
		// the scene exists.
		case 2:
            loadAllData();
            cooldown = 0;
            return;
        // Clears effects, hit boxes and pickups left over from the previous scene and loads sprite
        // bundles 37 and 38.
        case 4:
            game.loadItemData();
            sceneTimer = 0;
            cutsceneActive = false;
            effects.removeAllElements();
            Sprites.reset();
            enemyHitBoxes = new Vector();
            playerHitBoxes = new Vector();
            pickups = new Vector();
            Sprites.loadBundle(37);
            Sprites.loadBundle(38);
            // Setting this to null turns positionHud into a no-op until resetBoxes builds a new
            // array.
            boxCoords = null;
            return;
        case 5:
            Sprites.loadBundle(26);
            return;
        // The player takes the new scene id before enemies are spawned.
        case 6:
            player.setSceneId(sceneId);
            boxesEnabled = true;
            return;
        // Player controls start off here; other code must turn them back on.
        case 7:
            loadEnemies(sceneId);
            scriptRunning = false;
            player.controlsEnabled = false;
            return;
        // rearmStoryEvent runs after the background is set, so a re-armed event is ready when
        // checkTriggers first scans questDone.
        case 8:
            screen.setBackground(sceneId);
            player.frozen = false;
            rearmStoryEvent();
            // Scene 13 overrides the unfreeze above, so the screen does not scroll there until the
            // player is unfrozen.
            if (sceneId == SLOT_THIRTEEN) {
                player.frozen = true;
            }
            return;
        case 9:
            // Seeds the HP bar from raw hp; the next drawHud replaces it with a value scaled to 58
            // pixels.
            hpBarWidth = player.hp;
            sceneTimer = 0;
            Sprites.loadBundle(36);
            Sprites.loadBundle(19);
            return;
        default:
            return;
        }
    }

    public void onMessage(int message)
    {
        switch (message)
        {
        default:
            return;
        }
    }

    /**
     * Sets a questDone entry back to 0 when the scene matches the quest in progress, so
     * checkTriggers can run that event again. For example, entering scene 11 while currentQuest is
     * 9 sets questDone[6] to 0. A lower re-armed index wins over any higher pending one, because
     * checkTriggers takes the first 0 it finds.
     */
    public void rearmStoryEvent()
    {
        // Re-arm a story event when the scene matches the current quest stage
        switch (sceneId)
        {
        case 6:
            if (currentQuest == 2) {
                questDone[3] = 0;
            }
            break;

        case 8:
            if (currentQuest == 5) {
                questDone[4] = 0;
            }
            break;

        case 11:
            if (currentQuest == 9) {
                questDone[6] = 0;
            }
            break;

        case 17:
            if (currentQuest == 14) {
                questDone[9] = 0;
            }
            break;

        default:
            break;
        }
    }

    /**
     * Picks a spawn table from the scene number and, for some scenes, from questFlags, then builds
     * one Actor per row. Each row has six shorts, which go to Actor.init unchanged. Scenes with no
     * case (0, 2, 10 and others) leave enemies null and print a message. Any caller that indexes
     * enemies must handle null.
     */
    public void loadEnemies(int scene)
    {
        // Old actors are dropped first, so a scene without a table never keeps the previous
        // scene's enemies.
        enemies = null;
        enemySpawns = null;
        
        switch (scene)
        {
        case 0:
            enemySpawns = null;
            break;
            
        case 1:
            // Places item 52 at (588, 115) only while quest 3 is active and the bag does not hold
            // it; requiredItem reports the same condition.
            if (questFlags[3] == 0 && !game.hasItem(52))
            {
                addPickup(588, 115, 52, 0);
            }
            // Each row goes whole to Actor.init. Two rows may share a position, as in the two rows
            // at x 707 here, and then both actors start on the same spot.
            enemySpawns = new short[][] {
                {112, 167, 4, 0, 87, 3},
                {196, 167, 4, 0, 87, 3},
                {252, 167, 2, 0, 87, 3},
                {420, 95, 4, 0, 87, 3},
                {707, 95, 2, 0, 87, 3},
                {707, 95, 2, 1, 87, 3},
                {784, 95, 2, 0, 87, 3},
                {880, 143, 4, 0, 87, 3},
                {987, 119, 4, 0, 87, 3},
                {1260, 119, 2, 0, 87, 3},
                {1414, 143, 4, 0, 87, 3},
                {1500, 143, 4, 1, 87, 3}
            };
            break;
            
        case 3:
            enemySpawns = new short[][] {
                {360, 143, 17, 1, 87, 7},
                {605, 71, 18, 1, 87, 6},
                {1025, 95, 17, 1, 87, 7},
                {1375, 167, 18, 1, 50, 6},
                {1536, 71, 17, 1, 87, 6},
                {1655, 119, 17, 1, 87, 6}
            };
            break;
            
        case 4:
            enemySpawns = new short[][] {
                {353, 191, 2, 1, 87, 8},
                {400, 191, 2, 1, 87, 8},
                {420, 191, 13, 1, 87, 8},
                {460, 191, 2, 1, 87, 8},
                {523, 191, 13, 1, 87, 9},
                {603, 191, 2, 1, 87, 3},
                {700, 191, 2, 1, 87, 8},
                {900, 191, 2, 1, 87, 3},
                {920, 191, 13, 1, 87, 9},
                {1000, 191, 2, 1, 87, 3},
                {1100, 191, 2, 1, 87, 3},
                {1200, 191, 2, 1, 87, 3},
                {1350, 191, 13, 1, 87, 3}
            };
            break;
            
        case 5:
            enemySpawns = new short[][] {
                {136, 167, 13, 1, 87, 11},
                {296, 119, 13, 1, 87, 13},
                {387, 119, 10, 1, 87, 13},
                {562, 167, 13, 1, 87, 13},
                {653, 167, 10, 1, 87, 13},
                {730, 167, 10, 1, 87, 13},
                {924, 119, 13, 1, 87, 13},
                {1050, 167, 13, 1, 87, 13},
                {1120, 119, 10, 1, 87, 13},
                {1493, 119, 13, 1, 87, 13},
                {1696, 167, 10, 1, 87, 13}
            };
            break;
            
        case 6:
            enemySpawns = new short[][] {
                {304, 119, 14, 0, 90, 17},
                {346, 60, 12, 0, 90, 17},
                {493, 93, 12, 0, 90, 17},
                {619, 167, 14, 0, 90, 17},
                {661, 167, 14, 0, 90, 17},
                {815, 70, 12, 0, 90, 17},
                {941, 80, 12, 0, 90, 17},
                {1228, 143, 12, 0, 90, 17},
                {1361, 95, 12, 0, 90, 17},
                {1487, 71, 14, 0, 90, 17},
                {1613, 110, 12, 0, 90, 17}
            };
            break;
            
        case 7:
            enemySpawns = new short[][] {
                {283, 120, 12, 0, 90, 17},
                {416, 119, 15, 0, 90, 17},
                {472, 119, 15, 0, 90, 17},
                {675, 95, 15, 0, 90, 17},
                {913, 120, 12, 0, 60, 17},
                {1291, 167, 15, 0, 90, 17},
                {1438, 100, 12, 0, 90, 17},
                {1490, 90, 12, 0, 90, 17},
                {1613, 95, 15, 0, 90, 17},
                {1725, 120, 12, 0, 90, 17}
            };
            break;
            
        case 8:
            enemySpawns = new short[][] {
                {386, 95, 16, 1, 100, 21},
                {260, 100, 12, 1, 100, 21},
                {441, 95, 16, 1, 100, 21},
                {658, 95, 16, 1, 60, 21},
                {882, 120, 12, 1, 100, 21},
                {973, 167, 16, 1, 100, 21},
                {1218, 119, 16, 1, 100, 21},
                {1533, 110, 12, 1, 100, 21}
            };
            break;
            
        case 9:
            // While quest 14 is active, scene 9 adds a first row with different values and changes
            // the last value of every other row. This variant puts that row at index 0.
            if (questFlags[14] == 0)
            {
                // That first row becomes enemies[0].
                enemySpawns = new short[][] {
                    {1574, 119, 9, 1, 100, 32},
                    {129, 167, 16, 1, 100, 26},
                    {248, 167, 16, 1, 100, 26},
                    {448, 71, 12, 1, 100, 26},
                    {740, 95, 16, 1, 100, 26},
                    {922, 140, 12, 1, 100, 26},
                    {1146, 119, 16, 1, 100, 26},
                    {1433, 120, 12, 1, 100, 26}
                };
            }
            else
            {
                enemySpawns = new short[][] {
                    {129, 167, 16, 1, 100, 21},
                    {248, 167, 16, 1, 100, 21},
                    {448, 71, 12, 1, 100, 21},
                    {740, 95, 16, 1, 100, 21},
                    {922, 140, 12, 1, 100, 21},
                    {1146, 119, 16, 1, 100, 21},
                    {1433, 120, 12, 1, 100, 21}
                };
            }
            break;
            
        case 11:
            enemySpawns = new short[][] {
                {178, 119, 2, 0, 87, 3},
                {178, 119, 4, 1, 87, 2},
                {380, 167, 2, 0, 87, 3},
                {380, 167, 4, 0, 87, 3},
                {410, 167, 4, 1, 87, 2},
                {500, 167, 2, 0, 87, 3},
                {800, 119, 2, 0, 87, 4},
                {800, 119, 2, 1, 87, 4},
                {963, 71, 4, 0, 87, 2},
                {1166, 143, 2, 1, 87, 4},
                {1320, 143, 4, 0, 87, 4},
                {1620, 167, 4, 0, 87, 3},
                {1620, 167, 2, 1, 87, 4},
                {1700, 167, 2, 0, 87, 4},
                {1530, 167, 4, 0, 87, 3}
            };
            break;
            
        case 31:
            // Scene 31 has three layouts: one for quest 5, one for quest 12, and a default. The
            // quest 5 layout is checked first, so it wins when both flags are 0.
            if (questFlags[5] == 0)
            {
                enemySpawns = new short[][] {
                    {353, 143, 20, 1, 87, 15},
                    {584, 95, 17, 1, 87, 6},
                    {353, 143, 11, 1, 87, 6},
                    {710, 167, 17, 1, 50, 6},
                    {1018, 95, 17, 1, 87, 6},
                    {1130, 167, 11, 1, 87, 6},
                    {1389, 119, 11, 1, 87, 6},
                    {1536, 71, 17, 1, 87, 6},
                    {1683, 119, 11, 1, 87, 6}
                };
            }
            else if (questFlags[12] == 0)
            {
                enemySpawns = new short[][] {
                    {353, 143, 21, 1, 87, 26},
                    {584, 95, 17, 1, 87, 11},
                    {710, 167, 17, 1, 50, 11},
                    {1018, 95, 17, 1, 87, 11},
                    {1130, 167, 11, 1, 87, 11},
                    {1389, 119, 11, 1, 87, 11},
                    {1536, 71, 17, 1, 87, 11},
                    {1683, 119, 11, 1, 87, 11}
                };
            }
            else
            {
                enemySpawns = new short[][] {
                    {353, 143, 11, 1, 87, 5},
                    {584, 95, 17, 1, 87, 5},
                    {353, 143, 11, 1, 87, 5},
                    {710, 167, 17, 1, 50, 5},
                    {1018, 95, 17, 1, 87, 6},
                    {1130, 167, 11, 1, 87, 6},
                    {1389, 119, 11, 1, 87, 6},
                    {1536, 71, 17, 1, 87, 6},
                    {1683, 119, 11, 1, 87, 6}
                };
            }
            break;
            
        case 51:
            if (questFlags[10] == 0)
            {
                // The first row becomes enemies[0], the actor that checkTriggers event 4 tests for
                // kind 19 and that runScript event 4 moves off screen. This row must stay first.
                enemySpawns = new short[][] {
                    {1670, 167, 19, 1, 87, 18},
                    {136, 167, 13, 1, 87, 13},
                    {296, 119, 13, 1, 87, 13},
                    {387, 119, 10, 1, 87, 13},
                    {562, 167, 13, 1, 87, 13},
                    {653, 167, 10, 1, 87, 13},
                    {730, 167, 10, 1, 87, 13},
                    {924, 119, 13, 1, 87, 13},
                    {1050, 167, 13, 1, 87, 13},
                    {1120, 119, 10, 1, 87, 13},
                    {1493, 119, 13, 1, 87, 13}
                };
            }
            else
            {
                enemySpawns = new short[][] {
                    {136, 167, 13, 1, 87, 13},
                    {296, 119, 13, 1, 87, 13},
                    {387, 119, 10, 1, 87, 13},
                    {562, 167, 13, 1, 87, 13},
                    {653, 167, 10, 1, 87, 13},
                    {730, 167, 10, 1, 87, 13},
                    {924, 119, 13, 1, 87, 13},
                    {1050, 167, 13, 1, 87, 13},
                    {1120, 119, 10, 1, 87, 13},
                    {1493, 119, 13, 1, 87, 13},
                    {1696, 167, 10, 1, 87, 13}
                };
            }
            break;
            
        case 61:
            enemySpawns = new short[][] {
                {157, 119, 12, 0, 90, 17},
                {346, 119, 14, 0, 90, 17},
                {280, 93, 12, 0, 90, 17},
                {479, 167, 14, 0, 90, 17},
                {619, 95, 12, 0, 90, 17},
                {703, 95, 12, 0, 90, 17},
                {988, 95, 14, 0, 90, 17},
                {1390, 90, 12, 0, 90, 17},
                {1608, 119, 12, 0, 90, 17}
            };
            break;
            
        case 71:
            if (questFlags[11] == 0)
            {
                // While quest 11 is active, the two rows near x 1347 to 1400 are replaced by one
                // row with different values at x 1376.
                enemySpawns = new short[][] {
                    {255, 119, 14, 0, 90, 17},
                    {374, 119, 15, 0, 90, 17},
                    {633, 167, 14, 0, 90, 17},
                    {927, 95, 15, 0, 90, 17},
                    {1715, 143, 15, 0, 90, 17},
                    {1376, 167, 22, 0, 90, 22}
                };
            }
            else
            {
                enemySpawns = new short[][] {
                    {255, 119, 14, 0, 90, 17},
                    {374, 119, 15, 0, 90, 17},
                    {633, 167, 14, 0, 90, 17},
                    {927, 95, 15, 0, 90, 17},
                    {1347, 167, 14, 0, 90, 17},
                    {1400, 167, 15, 0, 90, 17},
                    {1715, 143, 15, 0, 90, 17}
                };
            }
            break;
            
        case 81:
            enemySpawns = new short[][] {
                {126, 119, 12, 1, 100, 21},
                {217, 119, 16, 1, 100, 21},
                {287, 119, 12, 1, 100, 21},
                {420, 150, 12, 1, 100, 21},
                {623, 167, 16, 1, 100, 21},
                {707, 150, 12, 1, 100, 21},
                {980, 167, 16, 1, 100, 21},
                {1205, 90, 12, 1, 100, 21},
                {1484, 119, 16, 1, 100, 21},
                {1673, 167, 16, 1, 100, 21}
            };
            break;
            
        default:
            break;
        }
        
        // Create enemy actors from spawn data
        if (enemySpawns != null)
        {
            // Array length equals the row count, so index i of enemies always matches row i of the
            // chosen table.
            enemies = new Actor[enemySpawns.length];
            for (int i = 0; i < enemySpawns.length; i++)
            {
                enemies[i] = new Actor(this);
                // Each actor is built with this as its owner before init reads its spawn row.
                enemies[i].init(enemySpawns[i]);
            }
        }
        else
        {
            // Reached for scenes with no spawn table; enemies stays null and loading goes on.
            System.out.println("Load Enemy Data Fail");
        }
        
        // The table is only needed while the actors are built; it is dropped afterwards.
        enemySpawns = null;
    }

    /**
     * Returns the item id the current scene still offers, or -1. It uses the same test as the
     * pickup placement in loadEnemies: scene 1, quest 3 active and item 52 not held give 52, and
     * every other case gives -1.
     */
    public int requiredItem()
    {
        int item = -1;
        
        switch(sceneId)
        {
        case 1:
            if (questFlags[3] == 0 && !game.hasItem(52))
            {
                item = 52;
            }
            break;
            
        default:
            break;
        }
        
        return item;
    }

    /**
     * Gives each enemy one update per frame. update calls this only while cooldown is below 1.
     */
    public void updateEnemies()
    {
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                enemies[i].update();
            }
        } else
            return;
    }

    /**
     * The graphics argument is not passed on; each enemy draws itself in tick.
     */
    public void drawEnemies(Graphics graphics)
    {
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                // Enemies in state 19 are skipped and not drawn; null slots are skipped too.
                if (enemies[i] != null && enemies[i].state != 19) {
                    enemies[i].tick();
                }
            }
        } else
            return;
    }

    /**
     * One frame of drawing and logic. It moves the origin by the camera so everything below draws
     * in world coordinates. It draws the background, player, NPCs, HUD, enemies, hit boxes and
     * pickups, then runs the script, does collision checks and triggers, and draws effects last.
     * Hit-box pruning and drawing happen only in state 7.
     */
    public void render(Graphics graphics, boolean forceRedraw)
    {
        frameCount++;
        // The translate stays in effect for the rest of the frame, so the HUD has to add the
        // camera position back to stay fixed on screen.
        graphics.translate(-Screen.cameraX, -Screen.cameraY);
        screen.draw(graphics);
        player.tick();
        drawNpcs();
        
        // The HUD is hidden only while a script runs in scene 0; in any other scene it is drawn
        // during scripts too.
        if (!scriptRunning || sceneId != 0) {
            drawHud(graphics, Screen.cameraX + 2, Screen.cameraY + 2);
        }
        
        drawEnemies(graphics);
        
        // In any state other than 7, boxes are neither drawn nor pruned, though update still moves
        // them.
        if (GameCanvas.currentState == 7) {
            pruneBoxes(enemyHitBoxes);
            pruneBoxes(playerHitBoxes);
        }
        
        drawPickups(graphics);
        // The script runs before updateAll, so a trigger found by checkTriggers this frame starts
        // its first step on the next frame.
        runScript();
        updateAll();
        drawEffects(graphics);
    }



    /**
     * Starts a scene change when the player passes a point 30 pixels before the stage's right end,
     * worked out as stageSizes[0] * stageScale - 30. For example, if those are 60 and 30, the line
     * is at 1770 and posX 1771 exits. Main scenes 1, 3, 5, 6, 7 and 8 go to sub-scenes 11, 31, 51,
     * 61, 71 and 81 through nextSceneTarget. Sub-scenes and scenes 0, 2 and 4 set
     * game.selectedStage and -1 instead.
     */
    public void checkSceneExit()
    {
        // Exits are checked only during state 7 and while the screen is not locked.
        if (GameCanvas.currentState != 7 || screen.locked) {
            return;
        }
        
        switch (sceneId)
        {
        case 0:
            // The -1 that questFlags[1] starts with keeps the player in scene 0 until quest 0 is
            // handed in through advanceScript.
            if (player.posX > Screen.stageSizes[0] * Screen.stageScale - 30 && questFlags[1] >= 0)
            {
                game.selectedStage = 0;
                GameCanvas.changeState((byte) 15);
                prevSceneId = sceneId;
                nextSceneTarget = -1;
            }
            break;
            
        case 1:
            // The || means forceExit alone is enough, whatever the position.
            if (player.posX > Screen.stageSizes[0] * Screen.stageScale - 30 || forceExit)
            {
                GameCanvas.changeState((byte) 15);
                prevSceneId = sceneId;
                // Scene 1 goes on to sub-scene 11 rather than choosing a stage.
                nextSceneTarget = 11;
            }
            break;
            
        case 2:
            if (player.posX > Screen.stageSizes[0] * Screen.stageScale - 30|| forceExit)
            {
                game.selectedStage = 2;
                GameCanvas.changeState((byte) 15);
                prevSceneId = sceneId;
                nextSceneTarget = -1;
            }
            break;
            
        case 3:
            if (player.posX > Screen.stageSizes[0]  * Screen.stageScale - 30|| forceExit)
            {
                GameCanvas.changeState((byte) 15);
                prevSceneId = sceneId;
                nextSceneTarget = 31;
            }
            break;
            
        case 4:
            // && binds tighter than ||, so this reads as (past the edge and questDone[2] is 1) or
            // forceExit.
            if (player.posX > Screen.stageSizes[0] * Screen.stageScale - 30 && questDone[2] == 1 || forceExit) {
                game.selectedStage = 4;
                GameCanvas.changeState((byte) 15);
                prevSceneId = sceneId;
                nextSceneTarget = -1;
            }
            break;
            
        case 5:
            if (player.posX > Screen.stageSizes[0] * Screen.stageScale - 30|| forceExit)
            {
                GameCanvas.changeState((byte) 15);
                prevSceneId = sceneId;
                nextSceneTarget = 51;
            }
            break;
            
        case 6:
            if (player.posX > Screen.stageSizes[0] * Screen.stageScale - 30|| forceExit)
            {
                GameCanvas.changeState((byte) 15);
                prevSceneId = sceneId;
                nextSceneTarget = 61;
            }
            break;
            
        case 7:
            if (player.posX > Screen.stageSizes[0] * Screen.stageScale - 30|| forceExit)
            {
                GameCanvas.changeState((byte) 15);
                prevSceneId = sceneId;
                nextSceneTarget = 71;
            }
            break;
            
        case 8:
            if (player.posX > Screen.stageSizes[0] * Screen.stageScale - 30|| forceExit)
            {
                GameCanvas.changeState((byte) 15);
                prevSceneId = sceneId;
                nextSceneTarget = 81;
            }
            break;
            
        case 11:
            if (player.posX > Screen.stageSizes[0] * Screen.stageScale - 30|| forceExit)
            {
                game.selectedStage = 1;
                GameCanvas.changeState((byte) 15);
                prevSceneId = sceneId;
                nextSceneTarget = -1;
            }
            break;
            
        case 31:
            // Passes for quest 5 or 12 only once that quest's flag is 1, and for any quest from 6
            // to 11 or above 12. For example, currentQuest 5 with questFlags[5] still 0 keeps the
            // player in the scene.
            if (player.posX > Screen.stageSizes[0] * Screen.stageScale - 30 &&
                ((currentQuest == 5 && questFlags[5] == 1) ||
                 (currentQuest == 12 && questFlags[12] == 1) ||
                 (currentQuest > 5 && currentQuest < 12) ||
                 currentQuest > 12))
            {
                game.selectedStage = 3;
                GameCanvas.changeState((byte) 15);
                prevSceneId = sceneId;
                nextSceneTarget = -1;
            }
            break;
            
        case 51:
            // Scene 51 also needs scriptIndex to have reached 5; with the questDone scan in
            // checkTriggers, that means events 0 to 4 are done.
            if (player.posX > Screen.stageSizes[0] * Screen.stageScale - 30 && scriptIndex >= 5)
            {
                game.selectedStage = 5;
                GameCanvas.changeState((byte) 15);
                prevSceneId = sceneId;
                nextSceneTarget = -1;
            }
            break;
            
        case 61:
            if (player.posX > Screen.stageSizes[0] * Screen.stageScale - 30|| forceExit)
            {
                game.selectedStage = 6;
                GameCanvas.changeState((byte) 15);
                prevSceneId = sceneId;
                nextSceneTarget = -1;
                // Leaving scene 61 also sets unlock flag 7 in the canvas, and scene 81 sets flag 9
                // below.
                game.unlockFlags[7] = 1;
            }
            break;
            
        case 71:
            if (player.posX > Screen.stageSizes[0] * Screen.stageScale - 30 && questFlags[12] == 0)
            {
                game.selectedStage = 7;
                GameCanvas.changeState((byte) 15);
                prevSceneId = sceneId;
                nextSceneTarget = -1;
            }
            break;
            
        case 81:
            // Here the product is cast to short before 30 is taken away, so a product above 32767
            // would wrap.
            if (player.posX > (short)((Screen.stageSizes[0] * Screen.stageScale)) - 30|| forceExit)
            {
                game.selectedStage = 8;
                GameCanvas.changeState((byte) 15);
                prevSceneId = sceneId;
                nextSceneTarget = -1;
                game.unlockFlags[9] = 1;
            }
            break;
            
        default:
            break;
        }
    }

    public void onPause()
    {
    }

    /**
     * Per-frame movement step, separate from render. Enemies move first (unless cooldown holds
     * them), then hit boxes, camera pan, player, and camera follow. The screen update is skipped
     * while the player is frozen. Exit checks and HUD positions come last, so both use the
     * player's final position for this frame.
     */
    public void update()
    {
        // The check comes before the decrement, so a cooldown of 3 holds enemies for three frames:
        // 3, 2 and 1.
        if (cooldown < 1) {
            updateEnemies();
        }
        if (cooldown > 0) {
            cooldown--;
        }
        
        // Boxes move here, but they are pruned only during render in state 7, so in other states
        // they stay in their vectors until they expire.
        moveBoxes(enemyHitBoxes);
        moveBoxes(playerHitBoxes);
        screen.panTo(screen.panSpeed);
        player.update();
        screen.follow(player.posX, player.posY, player.facingLeft);
        // A frozen player stops screen.update; camera follow above still runs.
        if (!player.frozen) {
            screen.update();
        }
        
        checkSceneExit();
        // Does nothing while boxCoords is null, as it is after loadStep step 4.
        positionHud(boxCoords);
    }

    /**
     * Puts the player in action 9 and the canvas in state 10 with the given dialog id, from its
     * first line and scroll 0. It also adds one to scriptStep, so a script that calls it at step N
     * goes on from N + 1. runScript adds to scriptStep only in state 7, so the step count waits
     * while the dialog is up. For example, event 2 shows dialog 23 at step 1, waits at 2, then
     * counts 3 to 6 and ends.
     */
    public void startDialog(int dialog)
    {
        player.setAction((byte) 9);
        player.idle = false;
        GameCanvas.frameCounter = 0;
        GameCanvas.currentState = 10;
        GameCanvas.dialogId = (byte) dialog;
        GameCanvas.dialogLine = 0;
        GameCanvas.dialogScroll = 0;
        // This bump also happens on calls from drawNpcs, advanceScript and checkInteraction when
        // no script is running; checkTriggers resets scriptStep to 0 when it starts the next
        // script.
        scriptStep++;
    }

    /**
     * Tests each enemy hit box against a player box that starts 5 pixels below posY, with height
     * boxHeight - 2 + hitOffsetY + hitPadding. The box's own width and height come from slots 6
     * and 7. Overlapping boxes are not removed, so the test repeats on each frame that the overlap
     * lasts.
     */
    private void checkEnemyHits()
    {
        // Goes backwards through the boxes.
        for (int i = enemyHitBoxes.size() - 1; i >= 0; i--) {
            int[] box = (int[]) enemyHitBoxes.elementAt(i);
            // 使用敵人的攻擊碰撞箱與玩家碰撞箱
            if (Sprites.overlaps(
                    player.posX, 
                    player.posY + 5, 
                    player.hitWidth, 
                    player.boxHeight - 2 + player.hitOffsetY + player.hitPadding,
                    box[0], box[1], box[6], box[7])) {
                // Type 6 boxes deal 500 damage and any other type deals 180, both with the
                // player's hurt sound.
                switch (box[2]) {
                case 6:
                    player.takeDamage(500, player.hurtSound);
                    break;
                default:
                    player.takeDamage(180, player.hurtSound);
                }
            }
        }
    }

    /**
     * For each living enemy, picks one outcome in priority order. First, the enemy is in attack
     * range and the player takes damage. Otherwise, if the player's melee or skill box reaches it,
     * the enemy may be hit. Otherwise, if it overlaps in state 10, the player takes damage.
     */
    private void checkPlayerHits()
    {
        if (enemies == null) {
            return;
        }
        
        int enemyCount = enemies.length;
        for (int i = 0; i < enemyCount; i++)
        {
            // Enemies with no hp left, or in states 35, 17, 19 or 7, take no part; checkAttacks
            // uses the same filter.
            if (enemies[i].hp <= 0 || enemies[i].state == 35 ||
                enemies[i].state == 17 || enemies[i].state == 19 ||
                enemies[i].state == 7) {
                continue;
            }
			
            // Only kind 9 enemies can pass this test, and only once questDone[8] is 1 and the
            // enemy is in state 10.
            if (isInAttackRange(enemies[i]))
            {
                player.takeDamage(enemies[i].attackPower, player.hurtEffect);
            }
            else if (isInMeleeRange(enemies[i]) || isInSkillRange(enemies[i]))
            {
                // In player state 10 or 25 the enemy gets setHit(false); in state 11, 12 or 41 it
                // gets setHit(true); in any other state nothing happens.
                if (player.state == 10 || player.state == 25)
                {
                    enemies[i].setHit(false);
                }
                else
                {
                    // The inner test reads: a player state other than 11 or 12 gives a hit only in
                    // state 41, and states 11 and 12 always give a hit.
                    if (player.state != 12 && player.state != 11)
                    {
                        if (player.state == 41)
                        {
                            enemies[i].setHit(true);
                        }
                    }
                    else
                    {
                        enemies[i].setHit(true);
                    }
                }
            }
            else if (isEnemyHittable(enemies[i]))
            {
                // Reached only when neither test above matched and isEnemyHittable saw the enemy
                // in state 10 over the player.
                player.takeDamage(enemies[i].attackPower, player.hurtEffect);
            }
        }
    }

    /**
     * True when a 30-wide box at the player's position overlaps the enemy's widened box and the
     * enemy is in state 10. The enemy box reaches reachFront pixels ahead and reachBack pixels
     * behind its hitWidth. For example, posX 100, hitWidth 20, reachFront 15, reachBack 5, facing
     * left gives x 85 and width 40, so 85 to 125.
     */
    public boolean isEnemyHittable(Actor target)
    {
        if (!Sprites.overlaps(player.posX, player.posY, 30, player.boxHeight,
                target.posX + (target.facingLeft ? -target.reachFront : -target.reachBack),
                target.posY,
                target.hitWidth + target.reachFront + target.reachBack,
                target.boxHeight)) {
            return false;
        } else {
            switch (target.kind) {
            default:
                // The switch has only a default, so every kind uses this state 10 test.
                if (target.state == 10) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Same widened horizontal box as isEnemyHittable, but moved down by hitOffsetY with 2 *
     * hitOffsetY added to its height. For example, y 100, boxHeight 40, offset 4 gives y 104 and
     * height 48.
     */
    public boolean isInAttackRange(Actor target)
    {
        if (!Sprites.overlaps(player.posX, player.posY, 30, player.boxHeight,
                target.posX + (target.facingLeft ? -target.reachFront : -target.reachBack),
                target.posY + target.hitOffsetY,
                target.hitWidth + target.reachFront + target.reachBack,
                target.boxHeight + 2 * target.hitOffsetY)) {
            return false;
        } else {
            switch (target.kind) {
           
            case 9:
                // Kind 9 alone can return true; every other kind falls through to false even when
                // the boxes overlap.
                if (questDone[8] == 1 && target.state == 10) {
                    return true;
                }
                break;
            
            default:
                break;
            }
            return false;
        }
    }

    /**
     * True when the player's current action is one of skills 37 to 43 and the player's skill box
     * overlaps the enemy's widened box. Action 42 uses a fixed 89-pixel box that starts 45 pixels
     * left of posX when facing left, else at posX. Other skills widen the player by reachFront and
     * reachBack, with those two the other way round from the enemy's box.
     */
    public boolean isInSkillRange(Actor target)
    {
        // The list is built anew on every call; at most one entry can match the single current
        // action.
        byte[] skills = {37, 38, 39, 40, 41, 42, 43};
        
        for (int i = 0; i < skills.length; i++) {
            // For action 42 facing right at posX 100, the box covers 100 to 189; facing left it
            // covers 55 to 144.
            if (player.action == skills[i] && Sprites.overlaps(
                    player.action == 42 ? 
                        (player.facingLeft ? player.posX - 45 : player.posX) :
                        player.posX + (player.facingLeft ? -player.reachBack : -player.reachFront),
                    player.posY,
                    player.action == 42 ? 89 : player.hitWidth + player.reachFront + player.reachBack,
                    player.boxHeight,
                    target.posX + (target.facingLeft ? -target.reachFront : -target.reachBack),
                    target.posY,
                    target.hitWidth + target.reachFront + target.reachBack,
                    target.boxHeight)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the player's action is an attack in 18 to 26 or 33 to 36 and a box just in front
     * of the player overlaps the enemy's widened box. Facing right, the box starts at posX +
     * hitWidth. Facing left, it ends at posX. It is 35 wide for actions below 23 and 30 wide from
     * 23 on. For example, action 20 facing right at posX 100 with hitWidth 20 covers 120 to 155.
     */
    public boolean isInMeleeRange(Actor target)
    {
        byte[] meleeSlots = {18, 19, 20, 21, 22, 23, 24, 25, 26};
        
        for (int i = 0; i < meleeSlots.length; i++) {
            if (player.action == meleeSlots[i] && Sprites.overlaps(
                    player.posX + (player.facingLeft ? (player.action >= 23 ? -30 : -35) : player.hitWidth),
                    player.posY,
                    player.action >= 23 ? 30 : 35,
                    player.boxHeight,
                    target.posX + (target.facingLeft ? -target.reachFront : -target.reachBack),
                    target.posY,
                    target.hitWidth + target.reachFront + target.reachBack,
                    target.boxHeight)) {
                return true;
            }
        }

        // Each action in this second list is 23 or above, so these attacks always use the 30-pixel
        // box.
        meleeSlots = new byte[]{33, 34, 35, 36};
        
        for (int i = 0; i < meleeSlots.length; i++) {
            if (player.action == meleeSlots[i] && Sprites.overlaps(
                    player.posX + (player.facingLeft ? (player.action >= 23 ? -30 : -35) : player.hitWidth),
                    player.posY,
                    player.action >= 23 ? 30 : 35,
                    player.boxHeight,
                    target.posX + (target.facingLeft ? -target.reachFront : -target.reachBack),
                    target.posY,
                    target.hitWidth + target.reachFront + target.reachBack,
                    target.boxHeight)) {
                return true;
            }
        }
        
        return false;
    }

    public boolean isBlocked(Actor target)
    {
        return false;
    }

    /**
     * Collision and trigger step, run from render. Player boxes hit enemies first, then enemies
     * are tested against the player, then enemy boxes; screen shake follows. checkTriggers runs
     * last so a new script sees this frame's results.
     */
    public void updateAll()
    {
        checkAttacks();
        checkPlayerHits();
        checkEnemyHits();
        screen.shake(screen.panSpeed);
        checkTriggers();
    }

    /**
     * Every living enemy is tested against every player hit box, using the box's own width and
     * height in slots 6 and 7. Boxes are not removed on contact, so one box can hit several
     * enemies, and one enemy can get several setHit calls in one frame.
     */
    public void checkAttacks()
    {
        if (enemies == null) {
            return;
        }
        
        int enemyCount = enemies.length;
        for (int i = 0; i < enemyCount; i++) {
            if (enemies[i].hp <= 0 || enemies[i].state == 35 ||
                enemies[i].state == 17 || enemies[i].state == 19 ||
                enemies[i].state == 7) {
                continue;
            }
            
            // The box count is read on each pass because the list could change size between
            // frames.
            for (int j = 0; j < playerHitBoxes.size(); j++) {
                int[] box = (int[]) playerHitBoxes.elementAt(j);
                if (Sprites.overlaps(box[0], box[1], box[6], box[7],
                        enemies[i].posX, enemies[i].posY,
                        enemies[i].hitWidth, enemies[i].boxHeight)) {
                    enemies[i].setHit(true);
                }
            }
        }
    }

    /**
     * Collects at most one pickup per call, from the player box (height reduced by 2) and a fixed
     * 20x20 box at the pickup's position. Returns false when nothing overlaps or when the bag is
     * full. A pickup that cannot fit stays where it is.
     */
    public boolean collectPickup()
    {
        // Goes backwards, so the most recently added pickup is collected first when several
        // overlap.
        for (int i = pickups.size() - 1; i >= 0; i--) {
            int[] pickup = (int[]) pickups.elementAt(i);
            if (Sprites.overlaps(player.posX, player.posY, 
                    player.hitWidth, player.boxHeight - 2,
                    pickup[0], pickup[1], 20, 20)) {
                // countItems gives the first free slot; when it equals the bag length, every slot
                // is full.
                byte slot = GameCanvas.countItems(game.bagItems);
                // Returning here leaves the pickup in place, so it can be collected later once
                // room is made.
                if (slot == game.bagItems.length) {
                    return false;
                }
                game.addItemSlot(slot, game.bagItems, (byte) pickup[2], (byte) pickup[3]);
                // Starts the 20-frame "got item" label, with the item id and count in the effect's
                // slots 5 and 6.
                addEffect(0, 0, SLOT_TWENTY, 0, pickup[2], pickup[3]);
                pickups.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the HUD at a screen-fixed point: the caller passes the camera position plus 2, which
     * cancels the render translate. Bars are scaled from player stats, so maxHp, maxMp and expNext
     * must not be zero.
     */
    private void drawHud(Graphics graphics, int x, int y)
    {
        Sprites.drawSprite(36, x, y, bubbleRects[0], 20, (byte) 0, 100);
        
        // Slots 0, 7 and 9 are 1, so the blinking part shows on 3 of every 16 frames.
        byte[] blinkPattern = {1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0};
        if (blinkPattern[frameCount % blinkPattern.length] == 1) {
            Sprites.drawSprite(36, x + 2, y + 2, bubbleRects[1], 20, (byte) 0, 101);
        }
        
        // HP bar scaled to 58 pixels with integer division; for example, hp 30 of maxHp 60 gives
        // 29 pixels.
        hpBarWidth = 58 * player.hp / player.maxHp;
        Sprites.drawSprite(36, x + 21, y + 3, 18, 24, hpBarWidth, 4, 
                Graphics.TOP | Graphics.LEFT, (byte) 0, 103);
        
        mpBarWidth = 58 * player.mp / player.maxMp;
        Sprites.drawSprite(36, x + 21, y + 9, 18, 28, mpBarWidth, 4, 
                Graphics.TOP | Graphics.LEFT, (byte) 0, 103);
        
        // The experience bar is 40 pixels at most and 1 pixel high; for example, exp 15 of expNext
        // 60 gives 10.
        expBarWidth = 40 * player.exp / player.expNext;
        Sprites.drawSprite(36, x + 29, y + 20, 18, 32, expBarWidth, 1, 
                Graphics.TOP | Graphics.LEFT, (byte) 0, 103);
        
        // y + 320 - 4 places this 20x20 icon near the bottom of the 320-high view; iconFrame picks
        // the column in the strip.
        Sprites.drawSprite(80, x + 4, y + 320 - 4, player.iconFrame * 20, 0, 20, 20, 
                36, (byte) 0, 103);
        
        // Levels below 10 get a leading 0 drawn 6 pixels to the left, so level 7 shows as "07".
        if (player.level < 10) {
            GameCanvas.drawDigits((byte) 70, 0, x + 7, y + 22, 6, 20, 103);
            GameCanvas.drawDigits((byte) 70, player.level, x + 7 + 6, y + 22, 6, 20, 103);
        } else {
            GameCanvas.drawDigits((byte) 70, player.level, x + 7, y + 22, 6, 20, 103);
        }
    }



    /**
     * Draws each pickup's item icon at its world position. Pickups must already exist, which
     * loadStep step 4 sees to.
     */
    public static void drawPickups(Graphics graphics)
    {
        int[] pickup = null;
        
        for (int i = 0; i < pickups.size(); i++) {
            pickup = (int[]) pickups.elementAt(i);
            GameCanvas.drawItemIcon(pickup[2], pickup[0], pickup[1], 19);
        }
    }

    /**
     * Slots 4 and 5 stay 0; slots 0 to 3 hold x, y, item id and count, the order collectPickup
     * reads them in.
     */
    public static void addPickup(int x, int y, int item, int count)
    {
        int[] pickup = new int[6];
        pickup[0] = x;
        pickup[1] = y;
        pickup[2] = item;
        pickup[3] = count;
        pickups.addElement(pickup);
    }

    /**
     * Splits the distance from (x1, y1) to (x2, y2) into per-step amounts using integer division,
     * so steps must not be zero. For example, (0, 0) to (30, 5) in 10 steps gives (3, 0).
     */
    public static int[] computeStep(int x1, int y1, int x2, int y2, int steps)
    {
        int[] step = new int[2];
        step[0] = (x2 - x1) / steps;
        step[1] = (y2 - y1) / steps;
        
        // When both parts round to zero, the result becomes (10, 10). For example, (0, 0) to (5,
        // 5) in 10 steps gives (10, 10), not (0, 0).
        if (step[0] == 0 && step[1] == 0) {
            step[0] = 10;
            step[1] = 10;
        }
        
        return step;
    }

    /**
     * Plays each effect one frame per call. Slot 2 is the frame counter and slot 3 the type; slot
     * 4 is a mirror flag for types 1, 5 and 15 and the rise speed for type 6. Slots 5 and 6 are
     * type-specific data. An effect is removed when its counter reaches its length, and i is then
     * moved back so the next entry is not skipped.
     */
    public void drawEffects(Graphics graphics)
    {
        for (int i = 0; i < effects.size(); i++)
        {
            int[] effect = (int[]) effects.elementAt(i);
            int resource = -1;
            byte[] frames = null;
            short[][] sourceRects = null;
            byte[] xOffsets = null;
            byte[] yOffsets = null;
            byte[] zOffsets = null;
            
            // Types 1 and 5 only fill the tables and fall through to the shared draw below; every
            // other handled type draws itself and continues.
            switch (effect[3])
            {
            // Frame 1 with slot 4 at 0 draws rect {17, 0, 19, 18} at x - 9 and y - 2; when slot 4
            // is set, x + 6 is used.
            case 1:
                sourceRects = new short[][] {
                    {0, 2, 17, 16},
                    {17, 0, 19, 18},
                    {36, 0, 19, 18}
                };
                frames = new byte[] {0, 1, 2};
                yOffsets = new byte[] {0, -9, -12};
                zOffsets = new byte[] {0, 6, 10};
                xOffsets = new byte[] {0, -2, -6};
                resource = 19;
                break;
                
            case 2:
                {
                    short[][] rects = {
                        {0, 0, 12, 32},
                        {13, 0, 24, 32},
                        {38, 0, 28, 32},
                        {67, 0, 32, 32},
                        {100, 0, 32, 32},
                        {133, 0, 32, 32}
                    };
                    byte[] strip = {0, 1, 2, 3, 4, 5};
                    // Six frames from sheet 10, one rectangle per frame, using the counter as the
                    // index.
                    Sprites.drawSprite(10, effect[0], effect[1], rects[strip[effect[2]]], 33, (byte) 0, 100);
                    // The pre-increment means the last frame drawn is index 5; then the counter
                    // reaches 6 and the effect is removed.
                    if (++effect[2] == strip.length) {
                        effects.removeElementAt(i);
                        i--;
                    }
                    continue;
                }
                
            case 5:
                sourceRects = new short[][] {
                    {0, 0, 32, 32},
                    {32, 0, 32, 32},
                    {64, 0, 32, 32}
                };
                frames = new byte[] {0, 1, 2};
                yOffsets = new byte[] {0, 0, 0};
                zOffsets = new byte[] {0, 0, 0};
                xOffsets = new byte[] {0, 0, 0};
                resource = 33;
                break;
                
            case 6:
                {
                    short[][] rects = {
                        {0, 0, 8, 7},
                        {9, 0, 5, 7}
                    };
                    // Rises by slot 4 each frame and swaps between two rectangles on even and odd
                    // frames.
                    effect[1] -= effect[4];
                    Sprites.drawSprite(72, effect[0], effect[1], rects[effect[2] % 2], 33, (byte) 0, 8);
                    // Ends after 40 frames or once y drops below 0, whichever comes first.
                    if (++effect[2] != 40 && effect[1] >= 0) {
                        continue;
                    }
                    effects.removeElementAt(i);
                    i--;
                    continue;
                }
                
            case 8:
                {
                    // Thirteen frames, each of which draws drawSkillFx shape badStartFx[frame].
                    // Frames with shape 7 draw nothing, since drawSkillFx returns at once for 7,
                    // so the last frames flash between shapes 4 and 7.
                    byte[] badStartFx = {0, 1, 2, 3, 4, 5, 4, 7, 4, 7, 4, 7, 4};
                    byte[] badMoveFx = {0, -4, -3, 5, -2, -1, -2, 0, -2, 0, -2, 0, -2};
                    byte[] badLandFx = {0, -8, -11, -6, -9, -10, -9, 0, -9, 0, -9, 0, -9};
                    byte[] badWaveFx = {0, -2, -3, -9, -12, -15, -12, 0, -12, 0, -12, 0, -12};
                    drawSkillFx(effect[0] + badLandFx[effect[2]], effect[1] + badMoveFx[effect[2]],
                            badStartFx[effect[2]], false);
                    if (++effect[2] == badStartFx.length) {
                        effects.removeElementAt(i);
                        i--;
                    }
                    continue;
                }
                
            // Shows the item message for slots 5 and 6 for 5 frames.
            case 13:
                game.drawItemMessage(0, 0, effect[5], effect[6]);
                if (++effect[2] == 5) {
                    effects.removeElementAt(i);
                    i--;
                }
                continue;
                
            case 15:
                {
                    short[][] rects = {
                        {0, 9, 28, 24},
                        {29, 0, 32, 33},
                        {62, 3, 36, 30},
                        {99, 4, 36, 29}
                    };
                    byte[] strip = {0, 1, 2, 3};
                    Sprites.drawSprite(20, effect[0], effect[1], 
                            rects[strip[effect[2]]], Graphics.BOTTOM | Graphics.HCENTER,
                            effect[4] == 0 ? (byte) 0 : (byte) 1, 50);
                    if (++effect[2] == strip.length) {
                        effects.removeElementAt(i);
                        i--;
                    }
                    continue;
                }
                
            case 20:
                // Item ids below 52 use their name from game.itemNames; 52 and 55 have fixed text.
                // Any other id draws nothing but still counts its 20 frames.
                if (effect[5] < 52) {
                    game.drawLabel(Screen.cameraX, Screen.cameraY + 320 - 20, 240, 20, 200, false,
                            new StringBuffer().append("獲得").append(game.itemNames[effect[5]][0]).toString(),
                            game.itemColors[effect[6]]);
                } else if (effect[5] == 52) {
                    game.drawLabel(Screen.cameraX, Screen.cameraY + 320 - 20, 240, 20, 200, false,
                            "獲得袖珍筆記本", game.itemColors[effect[6]]);
                } else if (effect[5] == 55) {
                    game.drawLabel(Screen.cameraX, Screen.cameraY + 320 - 20, 240, 20, 200, false,
                            "獲得假風火輪", game.itemColors[effect[6]]);
                }
                // The label stays for 20 frames in the 20-pixel strip at the bottom of the 240x320
                // view.
                if (++effect[2] == 20) {
                    effects.removeElementAt(i);
                    i--;
                }
                continue;
                
            case 21:
                // The number in slot 6 rises 6 pixels per frame for 4 frames, so 24 pixels in all.
                effect[1] -= 6;
                GameCanvas.drawDigits((byte) 71, effect[6], effect[0], effect[1], 15, 20, 30);
                if (++effect[2] == 4) {
                    effects.removeElementAt(i);
                    i--;
                }
                continue;
                
            case 22:
                {
                    short[][] rects = {
                        {0, 0, 17, 23},
                        {17, 0, 32, 42},
                        {49, 0, 37, 55},
                        {86, 0, 38, 57},
                        {124, 0, 39, 57}
                    };
                    byte[] strip = {0, 1, 2, 3, 4};
                    // Frame 0 is moved 9 pixels right and later frames 8, added to x for each of
                    // the five frames.
                    byte[] handleFall = {9, 8, 8, 8, 8};
                    Sprites.drawSprite(90, effect[0] + handleFall[effect[2]], effect[1], 
                            rects[strip[effect[2]]], 36, (byte) 0, 19);
                    if (++effect[2] == strip.length) {
                        effects.removeElementAt(i);
                        i--;
                    }
                    continue;
                }
                
            default:
                break;
            }
            
            // Shared draw for the table-driven types: the x offset comes from yOffsets when slot 4
            // is 0 and from zOffsets otherwise, and the y offset comes from xOffsets. The anchor
            // is bottom-left and slot 4 picks the mirror.
            Sprites.drawSprite(resource, 
                    effect[0] + (effect[4] == 0 ? yOffsets[effect[2]] : zOffsets[effect[2]]), 
                    effect[1] + xOffsets[effect[2]], 
                    sourceRects[frames[effect[2]]], Graphics.BOTTOM | Graphics.LEFT,
                    effect[4] == 0 ? (byte) 0 : (byte) 1, 50);
            // The three-frame tables end the effect after frame 2.
            if (++effect[2] == frames.length) {
                effects.removeElementAt(i);
                i--;
            }
        }
    }



    /**
     * Draws one shape from sheet 14 as a set of 5-byte parts. Each part holds a sceneRects index,
     * an x offset, a y offset, a mirrored x offset and a flip byte. With mirror set, the fourth
     * byte replaces the second as the x offset. A flip byte of 1 passes 0 to drawSprite and
     * anything else passes 1. Shape 0 has 2 parts, shapes 1 to 5 have 7.
     */
    private void drawSkillFx(int x, int y, int fxType, boolean mirror)
    {
        byte[] dataArray = null;
        
        // Each part: rect index, x offset, y offset, mirrored x offset, flip flag
        switch (fxType)
        {
        case 0:
            dataArray = new byte[] {2, 4, -26, 11, 0, 0, 0, 0, 0, 0};
            break;
        case 1:
            dataArray = new byte[] {1, 8, -8, 3, 0, 4, 12, -30, 8, 0, 4, 0, -37, 20, 0, 3, 13, -39, 5, 0, 4, 20, -37, 0, 1,
                    2, 4, -51, 21, 0, 5, 12, 0, 6, 0};
            break;
        case 2:
            dataArray = new byte[] {5, 15, -1, 7, 0, 4, 11, -10, 13, 0, 4, 3, -17, 21, 0, 4, 24, -17, 0, 0, 3, 18, -19, 4,
                    0, 2, 0, -28, 29, 0, 4, 15, 0, 9, 1};
            break;
        case 3:
            dataArray = new byte[] {5, 10, -9, 13, 0, 4, 14, 0, 11, 0, 4, 9, -16, 16, 1, 3, 15, -6, 8, 0, 4, 25, -7, 0, 0,
                    2, 0, -20, 30, 0, 4, 1, -4, 24, 0};
            break;
        case 4:
            dataArray = new byte[] {5, 13, -2, 16, 0, 4, 16, 0, 15, 0, 4, 31, -4, 0, 1, 3, 19, -8, 10, 0, 4, 2, -7, 29, 0,
                    4, 7, -15, 24, 1, 2, 0, -9, 36, 0};
            break;
        case 5:
            dataArray = new byte[] {5, 14, -3, 19, 0, 4, 19, 0, 16, 0, 4, 35, -4, 0, 0, 4, 2, -11, 33, 0, 4, 10, -16, 25, 1,
                    3, 23, -15, 10, 0, 2, 0, -18, 40, 0};
            break;
        case 7:
            return;
        default:
            break;
        }
        
        // Goes 5 bytes at a time, so each array length must be a multiple of 5.
        for (int i = 0; i < dataArray.length; i += 5) {
            // The last argument is y + 18, so it moves with the shape's y position.
            Sprites.drawSprite(14, x + dataArray[i + (mirror ? 3 : 1)], y + dataArray[i + 2], 
                    sceneRects[dataArray[i]], 36, 
                    dataArray[i + 4] == 1 ? (byte) 0 : (byte) 1, y + 18);
        }
    }

    /**
     * Effect layout: x, y, frame counter starting at 0, type, then the frame argument in slot 4
     * and p1 and p2 in slots 5 and 6, matching what drawEffects reads.
     */
    public static void addEffect(int x, int y, byte effectType, int frame, int p1, int p2)
    {
        effects.addElement(new int[]{x, y, 0, effectType, frame, p1, p2});
    }

    /**
     * Hit-box layout: x, y, type (the dir argument), direction, x speed, y speed, width, height
     * and frame counter (p5). moveBoxes moves by slot 4 times slot 3 each frame, and the collision
     * checks use slots 6 and 7 as the box size.
     */
    public static void addHitBox(int x, int y, int dir, boolean leftSide, 
            int p1, int p2, int p3, int p4, int p5, Vector vector)
    {
        int[] box = new int[9];
        box[0] = x;
        box[1] = y;
        box[2] = dir;
        // leftSide stores -1, so the same positive x speed moves the box left; it also picks the
        // mirror in pruneBoxes.
        box[3] = leftSide ? -1 : 1;
        box[4] = p1;
        box[5] = p2;
        box[6] = p3;
        box[7] = p4;
        box[8] = p5;
        vector.addElement(box);
    }

    /**
     * Drops boxes that have left the view and draws the rest by type. The margin is 40 pixels
     * around the 240x320 view. For example, with the camera at (100, 0), any box whose x is above
     * 380 or below 60 is dropped. Only the box's top-left point is tested, not its size.
     */
    public void pruneBoxes(Vector vector) {
        int[] box = null;

        for (int i = vector.size() - 1; i >= 0; i--) {
            box = (int[]) vector.elementAt(i);
            // Boxes that left the visible area (plus a margin) are dropped
            if (box[0] > Screen.cameraX + 240 + 40 || box[0] < Screen.cameraX - 40 ||
                    box[1] > Screen.cameraY + 320 + 40 || box[1] < Screen.cameraY - 40) {
                vector.removeElementAt(i);
                continue;
            }
			
            // A box moving left (slot 3 is -1) passes mirror 0 and one moving right passes 1.
            boolean flipX = (box[3] == -1);
            switch (box[2]) {
            case 6:
            	{
					short[][] shotRects = {
						{0, 0, 43, 28},
						{44, 0, 39, 28}
					};
					// Types 6 and 10 swap between two frames on the box counter's parity; type 50
					// steps through three frames with counter % 3.
					Sprites.drawSprite(18, box[0], box[1], shotRects[box[8] % 2], 36, flipX ? (byte) 0 : (byte) 1, 20);
					break;
            	}
				
            case 9:
            	Sprites.drawSprite(55, box[0], box[1], 36, flipX ? (byte) 0 : (byte) 1, 20);
            	break;
            	
            case 10:
            	{
					short[][] drawSmoke = {
						{0, 0, 39, 42},
						{39, 10, 44, 32}
					};
					Sprites.drawSprite(22, box[0], box[1], drawSmoke[box[8] % 2], 36, flipX ? (byte) 0 : (byte) 1, 20);
					break;
            	}

            case 11:
            	Sprites.drawSprite(29, box[0], box[1], 36, flipX ? (byte) 0 : (byte) 1, 20);
            	break;

            case 50:
            	{
					short[][] arrowSrc = {
						{0, 0, 56, 57},
						{57, 0, 56, 57},
						{114, 0, 56, 57}
					};
					// Type 50 always draws with mirror 0, whatever its direction.
					Sprites.drawSprite(26, box[0], box[1], arrowSrc[box[8] % 3], 36, (byte) 0, 21);
					break;
            	}
            
            default:
            	break;
            }
        }
    }

    /**
     * Moves each box by its speed and expires it by its own frame counter. Types 6, 9, 10 and 11
     * last until the counter hits 20. Type 50 uses a speed table and ends after 14 counts. Other
     * types are not moved or expired here and only leave through pruneBoxes.
     */
    public void moveBoxes(Vector vector) {
        int[] box = null;
        int moveManipulate = 0;

        int boxCount = vector.size();

        for (int i = boxCount - 1; i >= 0; i--) {
            box = (int[]) vector.elementAt(i);
            switch (box[2]) {
            case 6:
            case 9:
            case 10:
            case 11:
                // x moves by speed times direction; for example, speed 8 with direction -1 moves 8
                // pixels left each frame.
                box[0] += box[4] * box[3];
                box[1] += box[5];
                // Expiry needs an exact 20, so a box must start with its counter below 20.
                if (++box[8] == 20) {
                    vector.removeElementAt(i);
                }
                break;
                
            case 50:
            	// Holds still for counts 0 to 7, then moves 30 pixels per frame for counts 8 to
            	// 13; slot 4 is overwritten each frame from this table.
            	byte[] noPixelsPre = {0, 0, 0, 0, 0, 0, 0, 0, 30, 30, 30, 30, 30, 30};
                moveManipulate = noPixelsPre[box[8]];
                box[4] = moveManipulate;
                box[0] += box[4] * box[3];
                box[1] += box[5];
            	// The counter indexes the table before the increment, so it must start between 0
            	// and 13.
            	if (++box[8] == noPixelsPre.length) {
            		vector.removeElementAt(i);
                }
            	break;
            
            default:
                break;
            }
        }
    }

    /**
     * Reads /dat/ plus the given name as one big-endian short count, then that many rows of four
     * shorts. Any read error gives whatever array has been built so far. If the resource does not
     * exist, the first read fails with an exception that the outer catch takes, and the result is
     * null.
     */
    public short[][] loadShortTable(String resourcePath)
    {
        // getResourceAsStream returns null for a missing resource; wrapping it does not fail, so
        // the error shows up only on the first read.
        DataInputStream stream = new DataInputStream(
                getClass().getResourceAsStream(new StringBuffer().append("/dat/").append(resourcePath).toString()));
        short[][] shortData = null;
        
        try {
            try {
                // A negative count makes the array allocation throw, and the outer catch returns
                // null.
                short size = stream.readShort();
                shortData = new short[size][4];
                for (int i = 0; i < size; i++) {
                    shortData[i][0] = stream.readShort();
                    shortData[i][1] = stream.readShort();
                    shortData[i][2] = stream.readShort();
                    shortData[i][3] = stream.readShort();
                }
                stream.close();
                return shortData;
            } catch (IOException e) {
                // A short file ends here with the rows read so far filled and later rows left at
                // 0.
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Ignore - file not found
        }
        return shortData;
    }

    /**
     * Same layout and error handling as loadShortTable, but each row is four signed bytes; the
     * count is still a short.
     */
    public byte[][] loadByteTable(String resourcePath)
    {
        DataInputStream stream = new DataInputStream(
                getClass().getResourceAsStream(new StringBuffer().append("/dat/").append(resourcePath).toString()));
        byte[][] byteData = null;
        
        try {
            try {
                short size = stream.readShort();
                byteData = new byte[size][4];
                for (int i = 0; i < size; i++) {
                    byteData[i][0] = stream.readByte();
                    byteData[i][1] = stream.readByte();
                    byteData[i][2] = stream.readByte();
                    byteData[i][3] = stream.readByte();
                }
                stream.close();
                return byteData;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Ignore - file not found
        }
        return byteData;
    }

    /**
     * Reads a signed byte frame count, and for each frame a part count n followed by n * 5 bytes.
     * It then reads one byte pair per frame after all frames. The method returns only the frame
     * arrays, and returns whatever it has built if any read fails.
     */
    public byte[][] loadFrames(String resourcePath)
    {
        DataInputStream stream = new DataInputStream(
                getClass().getResourceAsStream(new StringBuffer().append("/dat/").append(resourcePath).toString()));
        Object[] result = new Object[2];
        byte[][] frameData = null;
        
        try {
            int unused = 0;
            // Signed byte, so a table holds at most 127 frames; a negative count throws and gives
            // null.
            byte frameCount = stream.readByte();
            frameData = new byte[frameCount][];
            
            for (int i = 0; i < frameData.length; i++) {
                // Each frame is sized to five bytes per part, the same part size drawSkillFx walks
                // in.
                frameData[i] = new byte[stream.readByte() * 5];
                for (int j = 0; j < frameData[i].length; j++) {
                    frameData[i][j] = stream.readByte();
                }
            }
            result[0] = frameData;
            
            // The pairs must be read so the stream is read to the end of the table.
            byte[][] hitBoxData = new byte[frameCount][2];
            for (int i = 0; i < hitBoxData.length; i++) {
                hitBoxData[i][0] = stream.readByte();
                hitBoxData[i][1] = stream.readByte();
            }
            result[1] = hitBoxData;
            stream.close();
            // The caller gets only the frame arrays.
            return frameData;
        } catch (Exception e) {
            // Ignore read errors
        }
        return frameData;
    }



    /**
     * Fills every static animation table, some from inline arrays and others from /dat resources.
     * loadStep runs this in step 2, before step 7 builds the actors. A missing resource leaves
     * that table null without stopping the rest of the load.
     */
    public void loadAllData()
    {
        enemy2Offsets = new byte[][] {
        	{0, 0, 20, 15},
        	{20, 0, 17, 16},
        	{37, 0, 20, 14},
        	{57, 0, 20, 14},
        	{77, 0, 18, 15},
        	{0, 16, 35, 34},
        	{35, 16, 38, 32},
        	{73, 16, 30, 29},
        	{0, 50, 29, 32},
        	{29, 50, 29, 31}
        };
        
        enemy8Offsets = new byte[][] {
        	{10, 10, 0, 0},
        	{8, 8, 0, 0},
        	{10, 10, 0, 0},
        	{10, 10, 0, 0},
        	{9, 9, 0, 0},
        	{18, 17, 10, 34},
        	{19, 19, 9, 32},
        	{15, 15, 8, 29},
        	{15, 14, 9, 32},
        	{15, 14, 9, 31}
        };
        
        roleOffsets = new byte[][] {
        	{11, 11, 0, 0},
        	{10, 7, 0, 0},
        	{11, 7, 3, 0},
        	{12, 8, 0, 0},
        	{10, 14, 2, 0},
        	{10, 14, 2, 0},
        	{-4, 13, 7, 0},
        	{30, 11, 7, 5},
        	{10, 11, -4, 4}
        };
        
        enemyBoxes = new short[][] {
        	{0, 0, 33, 39},
        	{33, 0, 36, 39},
        	{69, 0, 35, 39},
        	{104, 0, 33, 39},
        	{137, 1, 28, 16}
        };

        // Each Clips table is a list of 4-byte rows and each Frames table a list of 5-byte parts
        // per frame; the inline Offsets arrays are 4-byte rows.
        haidaoClips = loadByteTable("haidaoClip.dat");
        haidaoFrames = loadFrames("haidaoFrame.dat");
        haidaoOffsets = new byte[][] {
        	{0, 0, 0, 0},
        	{0, 0, 0, 0},
        	{0, 0, 0, 0},
        	{0, 0, 0, 0},
        	{0, 0, 0, 0},
        	{8, 0, 0, 0},
        	{29, 0, 0, 0},
        	{26, 0, 0, 0},
        	{8, 0, 0, 0},
        	{0, 5, 0, 0},
        	{-7, 5, 0, 0},
        	{0, 4, 0, 0},
        	{0, 5, 0, 0}
        };
        xiaClips = loadByteTable("xiaClip.dat");
        xiaFrames = loadFrames("xiaFrame.dat");
        xiaFrameOffsets = new byte[][] {
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {-2, 0, 0, 0},
            {-2, 0, 0, 0},
            {1, 0, 0, 0},
            {0, 30, 0, 0},
            {14, 0, 0, 0},
            {14, 0, 0, 0},
            {3, 0, 0, 0},
            {-20, 0, 0, 0}
        };
        shanshenClips = loadByteTable("shanshenClip.dat");
        shanshenFrames = loadFrames("shanshenFrame.dat");
        shanshenOffsets = new byte[][] {
            {0, 0, 0, 0},
            {2, 0, 0, 0},
            {4, 0, 0, 0},
            {4, 0, 0, 0},
            {3, 0, 0, 0},
            {7, 0, 0, 0},
            {10, 0, 0, 0},
            {20, 0, 0, 0},
            {29, 0, 0, 0},
            {0, 0, 0, 0}
        };
        fuxianClips = loadByteTable("fuxianClip.dat");
        fuxianFrames = loadFrames("fuxianFrame.dat");
        xiaOffsets = new byte[][] {
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {2, 0, 0, 0},
            {13, 0, 0, 0},
            {12, 0, 0, 0},
            {0, 13, 0, 0}
        };
        taiziClips = loadByteTable("taiziClip.dat");
        taiziFrames = loadFrames("taiziFrame.dat");
        taiziOffsets = new byte[][] {
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {1, 0, 0, 0},
            {3, 0, 0, 0},
            {0, 0, 0, 0},
            {3, 0, 0, 0},
            {5, 0, 0, 0},
            {18, 0, 0, 0},
            {3, 0, 0, 0},
            {20, 0, 0, 0},
            {0, 3, 0, 0}
        };
        leiClips = loadByteTable("leiClip.dat");
        leiFrames = loadFrames("leiFrame.dat");
        leiOffsets = new byte[][]
        {
        	{0, 0, 0, 0},
        	{8, 14, 0, 0},
        	{-10, -12, 0, 0},
        	{-5, 4, 0, 0},
        	{0, 4, 0, 0},
        	{-3, 3, 0, 0},
        	{0, -12, 0, 0},
        };
        shandaClips = loadByteTable("shandaClip.dat");
        shandaFrames = loadFrames("shandaFrame.dat");
        shandaOffsets = new byte[][]
        {
        	{0, 0, 0, 0},
        	{0, 0, 0, 0},
        	{0, 0, 0, 0},
        	{0, 0, 0, 0},
        	{0, 0, 0, 0},
        	{-12, 20, 0, 0},
        	{45, -20, 0, 0},
        	{45, -20, 0, 0},
        	{-19, -18, 0, 0},
        };
        shenClips = loadByteTable("shenClip.dat");
        shenFrames = loadFrames("shenFrame.dat");
        longOffsets = new byte[][] {
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {4, 0, 0, 0},
            {0, 0, 0, 0},
            {4, 0, 0, 0},
            {13, 0, 0, 0},
            {26, 0, 0, 0},
            {17, 0, 0, 0},
            {-3, 10, 0, 0},
            {-5, 0, 0, 0},
            {13, 7, 0, 0},
            {7, 7, 0, 0},
            {-10, 7, 0, 0},
            {-9, 5, 0, 0},
            {8, 14, 0, 0},
            {3, 14, 0, 0},
            {-12, 14, 0, 0}
        };
        longClips = loadByteTable("longClip.dat");
        longFrames = loadFrames("longFrame.dat");
        wuzeiOffsets = new byte[][] {
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {8, 0, 0, 0},
            {36, 0, 0, 0},
            {17, 0, 0, 0},
            {0, 5, 0, 0}
        };
        wuzeiClips = loadByteTable("wuzeiClip.dat");
        wuzeiFrames = loadFrames("wuzeiFrame.dat");
        enemy3Offsets = new byte[][] {
        	{3, 0, 0, 0},
        	{0, 0, 0, 0},
        	{0, 0, 0, 0},
        	{4, 0, 0, 0},
        	{1, 0, 0, 0},
        	{0, 13, 0, 0},
        	{39, 0, 0, 0},
        	{0, 20, 0, 0},
        	{0, 16, 0, 0}
        };
        enemy8Clips = loadByteTable("enemy8clip.dat");
        enemy8Frames = loadFrames("enemy8frame.dat");
        enemy2Clips = loadByteTable("enemy2clip.dat");
        enemy2Frames = loadFrames("enemy2frame.dat");
        
        // 加載roleclip相關資源
        roleClips = loadShortTable("roleclip.dat");
        // roleClips above is read as shorts, unlike the other clip tables, which are bytes.
        roleFrames = loadFrames("roleframe.dat");
        roleIndents = loadByteTable("roleindent.dat");
        
        // 加載enemy3clip相關資源
        enemy3Clips = loadByteTable("enemy3clip.dat");
        enemy3Frames = loadFrames("enemy3frame.dat");
        
        partRects = new short[][] {
        	{0, 0, 44, 26},
        	{41, 26, 39, 26},
        	{88, 0, 45, 28},
        	{44, 0, 44, 26},
        	{0, 30, 41, 27},
        	{80, 28, 39, 32}
        };
    }

    /**
     * Starts the next scripted event when its scene and position conditions hold. The event number
     * is the lowest questDone index still 0. If none is 0, scriptIndex keeps its last value. Each
     * start resets scriptStep to 0 so runScript begins the event from its first step.
     */
    public void checkTriggers()
    {
        if (scriptRunning) {
            return;
        }
        
        // Scans in index order, so a lower re-armed event always runs before a higher one.
        for (int i = 0; i < questDone.length; i++) {
            if (questDone[i] == 0) {
                scriptIndex = i;
                break;
            }
        }
        
        // Pending events with no case here never start; events 1 and 6 share one trigger.
        switch (scriptIndex)
        {
        case 0:
            if (sceneId == 0) {
                scriptRunning = true;
                scriptStep = 0;
            }
            break;
            
        case 1:
        case 6:
            if (sceneId == 31 && player.posX > 320) {
                scriptRunning = true;
                scriptStep = 0;
            }
            break;
            
        // Starts when the player overlaps a 30x32 box at NPC 6's stored position in scene 4.
        case 2:
            if (Sprites.overlaps(player.posX, player.posY, player.hitWidth, player.boxHeight,
                    npcPositions[6][0], npcPositions[6][1], 30, 32) && sceneId == 4) {
                scriptRunning = true;
                scriptStep = 0;
            }
            break;
            
        case 3:
            if (sceneId == 51 && player.posX > 1620) {
                scriptRunning = true;
                scriptStep = 0;
            }
            break;
            
        case 4:
            // Needs enemies to exist with index 0 in scene 51; the quest 10 spawn table there puts
            // its first row at index 0.
            if (sceneId == 51 && enemies[0].kind == 19 && 
                    enemies[0].hp <= enemies[0].maxHp / 5 && player.hp > 0) {
                System.out.println("hshs");
                // Raises hp back to one fifth of maxHp and drops item 29 at the enemy's position.
                // For example, maxHp 1000 with hp 150 is set back to 200 before the scene starts.
                enemies[0].hp = enemies[0].maxHp / 5;
                addPickup(enemies[0].posX, enemies[0].posY, 29, 0);
                scriptRunning = true;
                scriptStep = 0;
            }
            break;
            
        case 5:
            if (sceneId == 71 && player.posX > 1300) {
                scriptRunning = true;
                scriptStep = 0;
            }
            break;
            
        case 7:
            if (sceneId == 0) {
                scriptRunning = true;
                scriptStep = 0;
            }
            break;
            
        case 8:
            if (sceneId == 9 && player.posX > 1500) {
                scriptRunning = true;
                scriptStep = 0;
            }
            break;
            
        case 9:
            if (sceneId == 0) {
                scriptRunning = true;
                scriptStep = 0;
            }
            break;
        }
    }

    /**
     * Runs one frame of the current event's scene. It acts on scriptStep, then adds one to it only
     * in state 7, so steps stop while a dialog started by startDialog holds state 10. Most events
     * show one dialog at step 1 and mark questDone and stop at step 6. Events 0, 4 and 7 add
     * moving NPCs and sprites driven by the step count.
     */
    public void runScript()
    {
        if (!scriptRunning) {
            return;
        }
        
        switch (scriptIndex)
        {
        // Event 0 resets the camera, shows dialog 0 at step 15, then walks NPCs 2 and 3 off to the
        // right.
        case 0:
            switch (scriptStep)
            {
            case 0:
                Screen.cameraX = 0;
                break;
                
            // startDialog adds one and this line adds another, so step 15 jumps to 17; the usual
            // end-of-frame bump is skipped because the state is now 10.
            case 15:
                startDialog(0);
                scriptStep++;
                break;
                
            // Moves NPCs 2 and 3 up 5 pixels and turns on the flip flag, which drawNpc uses for
            // both of them below.
            case 20:
                questFlags[currentQuest] = 0;
                npcPositions[2][1] -= 5;
                npcPositions[3][1] -= 5;
                npcPositions[2][2] = 1;
                npcPositions[3][2] = 1;
                break;
                
            default:
                break;
            }
            
            // From step 20 on, the step goes up twice per frame in state 7, and both NPCs move 7
            // pixels each frame. The check below ends the event once the step passes 70, which
            // takes 26 frames, so the NPCs move 182 pixels.
            if (scriptStep >= 20) {
                scriptStep++;
                npcPositions[2][0] += 7;
                npcPositions[3][0] += 7;
                Sprites.drawSprite(6, npcPositions[2][0] - 14, npcPositions[2][1] + 10, 36, (byte) 0, 100);
                Sprites.drawSprite(6, npcPositions[3][0] - 14, npcPositions[3][1] + 10, 36, (byte) 0, 100);
            }
            
            // Moves both NPCs to y -1 and marks event 0 and quest 0's flag done.
            if (scriptStep > 70) {
                npcPositions[3][1] = -1;
                npcPositions[2][1] = -1;
                scriptRunning = false;
                questDone[0] = 1;
                questFlags[0] = 0;
            }
            
            // Both NPCs use NPC 3's flip flag.
            drawNpc(2, npcPositions[2][0], npcPositions[2][1], 
                    npcPositions[3][2] == 0 ? (byte) 0 : (byte) 1, false);
            drawNpc(3, npcPositions[3][0], npcPositions[3][1], 
                    npcPositions[3][2] == 0 ? (byte) 0 : (byte) 1, false);
            break;
            
        case 1:
            switch (scriptStep)
            {
            // Places NPCs 3 and 2 side by side at y 215 before dialog 19 starts at step 1.
            case 0:
                npcPositions[3][0] = 120;
                npcPositions[3][1] = 215;
                npcPositions[2][0] = 80;
                npcPositions[2][1] = 215;
                break;
                
            case 1:
                startDialog(19);
                break;
                
            case 6:
                // Finishing also removes item 55 from the bag.
                questDone[1] = 1;
                GameCanvas.removeItemSlot(game.indexOfItem(55), game.bagItems);
                scriptRunning = false;
                break;
                
            default:
                break;
            }
            break;
            
        case 2:
            switch (scriptStep)
            {
            case 1:
                startDialog(23);
                break;
                
            case 6:
                questDone[2] = 1;
                scriptRunning = false;
                break;
                
            default:
                break;
            }
            break;
            
        case 3:
            switch (scriptStep)
            {
            case 1:
                startDialog(24);
                break;
                
            case 6:
                questDone[3] = 1;
                scriptRunning = false;
                break;
                
            default:
                break;
            }
            break;
            
        // Event 4 is the scripted end of the enemies[0] fight in scene 51. It freezes that actor,
        // shows dialog 25 and then moves quest progress to 11. It walks the actor off and slides
        // NPC 5 in and out from the right edge of the view.
        case 4:
            switch (scriptStep)
            {
            case 0:
                enemies[0].setAction((byte) 9);
                break;
                
            case 1:
                startDialog(25);
                break;
                
            case 3:
                questDone[4] = 1;
                questFlags[10] = 1;
                questFlags[11] = 0;
                currentQuest = 11;
                game.unlockFlags[6] = 1;
                // From step 4 to 24 the actor moves 8 pixels right per step, 168 pixels over those
                // 21 steps.
                enemies[0].setAction((byte) 21);
                enemies[0].facingLeft = false;
                break;
                
            case 25:
                enemies[0].setAction((byte) 19);
                break;
                
            default:
                break;
            }
            
            // stepCount rises with each of those moves.
            if (scriptStep >= 4 && scriptStep < 25) {
                enemies[0].stepCount++;
                enemies[0].posX += 8;
            }
            
            // Steps 25 to 32 slide NPC 5 in 6 pixels per step from the right edge, reaching
            // cameraX + 198 at step 32. Steps 33 to 49 hold it there with sprite 35 above it. From
            // step 50 it moves back out to the right, mirrored. The event stops at step 70, when x
            // is cameraX + 318, past the 240-wide view.
            if (scriptStep >= 25 && scriptStep <= 32) {
                drawNpc(5, Screen.cameraX + 240 - (scriptStep - 25) * 6, 
                        player.posY + 5, (byte) 0, false);
                Sprites.drawSprite(6, Screen.cameraX + 240 - (scriptStep - 25) * 6 - 10, 
                        player.posY + 10, 36, (byte) 0, 100);
            } else if (scriptStep >= 32 && scriptStep < 50) {
                drawNpc(5, Screen.cameraX + 240 - 42, player.posY + 5, (byte) 0, false);
                Sprites.drawSprite(6, Screen.cameraX + 240 - 42 - 10, 
                        player.posY + 15, 36, (byte) 0, 100);
                Sprites.drawSprite(35, Screen.cameraX + 240 - 42 - 5, 
                        player.posY - 42, 36, (byte) 0, 100);
            } else if (scriptStep >= 50) {
                // Same 6 pixels per step as the slide in, now with flip 1 and moving right.
                drawNpc(5, Screen.cameraX + 240 - 42 + (scriptStep - 50) * 6, 
                        player.posY + 5, (byte) 1, false);
                Sprites.drawSprite(6, Screen.cameraX + 240 - 42 - 10 + (scriptStep - 50) * 6, 
                        player.posY + 15, 36, (byte) 1, 100);
            }
            
            // Only this stops event 4; running past step 70 is not possible because scriptRunning
            // is cleared here.
            if (scriptStep >= 70) {
                scriptRunning = false;
            }
            break;
            
        case 5:
            switch (scriptStep)
            {
            case 1:
                startDialog(26);
                break;
                
            case 6:
                questDone[5] = 1;
                scriptRunning = false;
                break;
                
            default:
                break;
            }
            break;
            
        case 6:
            switch (scriptStep)
            {
            case 1:
                startDialog(20);
                break;
                
            case 6:
                questDone[6] = 1;
                scriptRunning = false;
                break;
                
            default:
                break;
            }
            break;
            
        // Event 7 shows dialog 4, puts the player in action 7 at step 5 and draws a full-view
        // 240x320 layer from step 6 on. It slides NPC 11 in from the right during steps 13 to 32.
        // At step 32 it shows dialog 5, leaves item 39 at x 50 and moves progress to quest 14.
        case 7:
            switch (scriptStep)
            {
            case 1:
                startDialog(4);
                break;
                
            case 5:
                player.setAction((byte) 7);
                break;
                
            // startDialog puts the state at 10, so the step does not advance past 33 before
            // scriptRunning turns off.
            case 32:
                player.setAction((byte) 9);
                startDialog(5);
                addPickup(50, player.posY, 39, 0);
                questDone[7] = 1;
                scriptRunning = false;
                questFlags[13] = 1;
                questFlags[14] = 0;
                currentQuest = 14;
                game.unlockFlags[8] = 1;
                break;
                
            default:
                break;
            }
            
            if (scriptStep > 5) {
                Sprites.drawSprite((byte) 1, 0, 0, 240, 320, 0, 0, true, 20, 0, 17);
            }
            
            // NPC 11 moves 6 pixels per step; by step 32 it is 120 pixels in from the right edge
            // of the view.
            if (scriptStep > 12 && scriptStep <= 32) {
                Sprites.drawSprite(6, Screen.cameraX + 240 - (scriptStep - 12) * 6 - 10, 
                        player.posY + 15, 36, (byte) 0, 1000);
                drawNpc(11, Screen.cameraX + 240 - (scriptStep - 12) * 6, 
                        player.posY + 5, (byte) 1, false);
            }
            break;
            
        case 8:
            switch (scriptStep)
            {
            case 1:
                startDialog(28);
                break;
                
            case 6:
                questDone[8] = 1;
                scriptRunning = false;
                break;
                
            default:
                break;
            }
            break;
            
        // The last event: after dialog 6 it marks the story finished and switches to state 22.
        // scriptRunning is not cleared here.
        case 9:
            switch (scriptStep)
            {
            case 1:
                startDialog(6);
                break;
                
            case 6:
                questDone[9] = 1;
                game.storyFinished = true;
                GameCanvas.changeState((byte) 22);
                break;
                
            default:
                break;
            }
            // Both NPCs are drawn at fixed world positions on every frame of this event.
            drawNpc(5, 150, 215, (byte) 0, false);
            drawNpc(3, 120, 215, (byte) 1, false);
            break;
            
        default:
            break;
        }
        
        // Each event's step count advances here, once per frame, and only in state 7.
        if (GameCanvas.currentState == 7) {
            scriptStep++;
        }
    }

    public boolean hasPendingAction()
    {
        switch (currentQuest)
        {
        default:
            return false;
        }
    }

    /**
     * True when the player stands at the NPC for the active quest and that quest's extra condition
     * holds. Each NPC box is 30x32 at its stored position. Quest 1 needs 10 kills and quest 8
     * needs 8, with questDone[2] at 1. Quest 3 needs item 52 in the bag. Quests 4, 5 and from 10
     * on never return true.
     */
    public boolean canInteract()
    {
        // Only the active quest (flag 0) can be handed in; -1 and 1 both stop here.
        if (questFlags[currentQuest] != 0) {
            return false;
        }
        
        switch (currentQuest)
        {
        case 0:
            if (Sprites.overlaps(player.posX, player.posY, player.hitWidth, player.boxHeight,
                    npcPositions[4][0], npcPositions[4][1], 30, 32) && sceneId == 0) {
                return true;
            }
            break;
            
        case 1:
            // killCount is a byte, so the 10-kill test is done on a byte.
            if (Sprites.overlaps(player.posX, player.posY, player.hitWidth, player.boxHeight,
                    npcPositions[4][0], npcPositions[4][1], 30, 32) && 
                    sceneId == 0 && killCount >= 10) {
                return true;
            }
            break;
            
        case 2:
            if (Sprites.overlaps(player.posX, player.posY, player.hitWidth, player.boxHeight,
                    npcPositions[12][0], npcPositions[12][1], 30, 32) && sceneId == 2) {
                return true;
            }
            break;
            
        case 3:
            if (Sprites.overlaps(player.posX, player.posY, player.hitWidth, player.boxHeight,
                    npcPositions[12][0], npcPositions[12][1], 30, 32) && 
                    sceneId == 2 && game.hasItem(52)) {
                return true;
            }
            break;
            
        case 6:
            if (Sprites.overlaps(player.posX, player.posY, player.hitWidth, player.boxHeight,
                    npcPositions[7][0], npcPositions[7][1], 30, 32) && sceneId == 2) {
                return true;
            }
            break;
            
        case 7:
            if (Sprites.overlaps(player.posX, player.posY, player.hitWidth, player.boxHeight,
                    npcPositions[13][0], npcPositions[13][1], 30, 32) && sceneId == 2) {
                return true;
            }
            break;
            
        case 8:
            if (Sprites.overlaps(player.posX, player.posY, player.hitWidth, player.boxHeight,
                    npcPositions[13][0], npcPositions[13][1], 30, 32) && 
                    sceneId == 2 && questDone[2] == 1 && killCount >= 8) {
                return true;
            }
            break;
            
        case 9:
            if (Sprites.overlaps(player.posX, player.posY, player.hitWidth, player.boxHeight,
                    npcPositions[8][0], npcPositions[8][1], 30, 32) && sceneId == 2) {
                return true;
            }
            break;
        }
        
        return false;
    }

    /**
     * Hands in the active quest. It shows its dialog, marks questFlags[current] as 1 and the next
     * quest as 0, and moves currentQuest on by one. Quests 0, 1 and 6 do this without a position
     * check. Quests 2, 3, 7, 8 and 9 check again that the player stands at the NPC in scene 2.
     * Quests 4, 5 and from 10 on do nothing.
     */
    public void advanceScript()
    {
        switch (currentQuest)
        {
        case 0:
            startDialog(1);
            questFlags[0] = 1;
            questFlags[1] = 0;
            currentQuest = 1;
            break;
            
        // Besides moving on to quest 2, this resets the kill counter and sets unlock flag 2.
        case 1:
            startDialog(2);
            questFlags[1] = 1;
            questFlags[2] = 0;
            currentQuest = 2;
            // Leaves item 21 with count 2 at 20 pixels left of and 5 pixels above NPC 4.
            addPickup(npcPositions[4][0] - 20, npcPositions[4][1] - 5, 21, 2);
            killCount = 0;
            game.unlockFlags[2] = 1;
            break;
            
        case 2:
            if (Sprites.overlaps(player.posX, player.posY, player.hitWidth, player.boxHeight,
                    npcPositions[12][0], npcPositions[12][1], 30, 32) && sceneId == 2) {
                startDialog(12);
                questFlags[2] = 1;
                questFlags[3] = 0;
                currentQuest = 3;
            }
            break;
            
        case 3:
            if (Sprites.overlaps(player.posX, player.posY, player.hitWidth, player.boxHeight,
                    npcPositions[12][0], npcPositions[12][1], 30, 32) && sceneId == 2) {
                startDialog(13);
                questFlags[3] = 1;
                questFlags[4] = 0;
                currentQuest = 4;
                // Handing in quest 3 takes item 52 out of the bag.
                GameCanvas.removeItemSlot(game.indexOfItem(52), game.bagItems);
            }
            break;
            
        case 6:
            startDialog(9);
            questFlags[6] = 1;
            questFlags[7] = 0;
            currentQuest = 7;
            break;
            
        case 7:
            if (Sprites.overlaps(player.posX, player.posY, player.hitWidth, player.boxHeight,
                    npcPositions[13][0], npcPositions[13][1], 30, 32) && sceneId == 2) {
                startDialog(15);
                questFlags[7] = 1;
                questFlags[8] = 0;
                currentQuest = 8;
                game.unlockFlags[4] = 1;
            }
            break;
            
        case 8:
            // Resets the kill counter for the next quest and leaves item 33 beside NPC 13.
            if (Sprites.overlaps(player.posX, player.posY, player.hitWidth, player.boxHeight,
                    npcPositions[13][0], npcPositions[13][1], 30, 32) && sceneId == 2) {
                startDialog(16);
                killCount = 0;
                questFlags[8] = 1;
                questFlags[9] = 0;
                currentQuest = 9;
                addPickup(npcPositions[13][0] - 20, npcPositions[13][1] - 5, 33, 1);
            }
            break;
            
        case 9:
            if (Sprites.overlaps(player.posX, player.posY, player.hitWidth, player.boxHeight,
                    npcPositions[8][0], npcPositions[8][1], 30, 32) && sceneId == 2) {
                startDialog(11);
                questFlags[9] = 1;
                questFlags[10] = 0;
                currentQuest = 10;
                game.unlockFlags[5] = 1;
            }
            break;
        }
    }

    /**
     * Starts a talk dialog with the first NPC in reach, then returns true; returns false when no
     * NPC is near. The player's box is widened on one side by reachFront when facing left and by
     * reachBack otherwise. Each NPC box is 25x35. In scene 2 NPCs are checked in the order 8, 7,
     * 12, 13, so when two overlap, the earlier one wins.
     */
    public boolean checkInteraction()
    {
        if (sceneId == 0 && currentQuest < 3) {
            // NPC 4 can be talked to in scene 0 only while currentQuest is below 3, the same rule
            // drawNpcs uses to show it.
            if (Sprites.overlaps(
                    player.posX - (player.facingLeft ? player.reachFront : player.reachBack), 
                    player.posY, 
                    player.hitWidth + (player.facingLeft ? player.reachFront : player.reachBack), 
                    player.boxHeight,
                    npcPositions[4][0], npcPositions[4][1], 25, 35)) {
                startDialog(35);
                return true;
            }
        }

        // Each scene 2 NPC has its own dialog, 30 to 33.
        if (sceneId == 2) {
            if (Sprites.overlaps(
                    player.posX - (player.facingLeft ? player.reachFront : player.reachBack), 
                    player.posY, 
                    player.hitWidth + (player.facingLeft ? player.reachFront : player.reachBack), 
                    player.boxHeight,
                    npcPositions[8][0], npcPositions[8][1], 25, 35)) {
                startDialog(30);
                return true;
            }
            
            if (Sprites.overlaps(
                    player.posX - (player.facingLeft ? player.reachFront : player.reachBack), 
                    player.posY, 
                    player.hitWidth + (player.facingLeft ? player.reachFront : player.reachBack), 
                    player.boxHeight,
                    npcPositions[7][0], npcPositions[7][1], 25, 35)) {
                startDialog(31);
                return true;
            }
            
            if (Sprites.overlaps(
                    player.posX - (player.facingLeft ? player.reachFront : player.reachBack), 
                    player.posY, 
                    player.hitWidth + (player.facingLeft ? player.reachFront : player.reachBack), 
                    player.boxHeight,
                    npcPositions[12][0], npcPositions[12][1], 25, 35)) {
                startDialog(32);
                return true;
            }
            
            if (Sprites.overlaps(
                    player.posX - (player.facingLeft ? player.reachFront : player.reachBack), 
                    player.posY, 
                    player.hitWidth + (player.facingLeft ? player.reachFront : player.reachBack), 
                    player.boxHeight,
                    npcPositions[13][0], npcPositions[13][1], 25, 35)) {
                startDialog(33);
                return true;
            }
        }

        if (sceneId == 4) {
            if (Sprites.overlaps(
                    player.posX - (player.facingLeft ? player.reachFront : player.reachBack), 
                    player.posY, 
                    player.hitWidth + (player.facingLeft ? player.reachFront : player.reachBack), 
                    player.boxHeight,
                    npcPositions[6][0], npcPositions[6][1], 25, 35)) {
                startDialog(34);
                return true;
            }
        }
        
        return false;
    }

    /**
     * Draws the NPCs of the current scene. Scene 0 shows NPC 4 until quest 3, scene 2 shows NPCs
     * 13, 12, 8 and 7, and scene 4 shows NPC 6. Scene 2 also has NPC 5 at a fixed spot while quest
     * 4 is active.
     */
    public void drawNpcs()
    {
        switch (sceneId)
        {
        case 0:
            if (currentQuest < 3) {
                drawNpc(4, npcPositions[4][0], npcPositions[4][1], (byte) 0, false);
            }
            break;
            
        case 2:
            drawNpc(13, npcPositions[13][0], npcPositions[13][1], (byte) 0, false);
            drawNpc(12, npcPositions[12][0], npcPositions[12][1], (byte) 0, false);
            drawNpc(8, npcPositions[8][0], npcPositions[8][1], (byte) 0, false);
            drawNpc(7, npcPositions[7][0], npcPositions[7][1], (byte) 0, false);
            
            // While quest 4 is active, crossing x 950 in state 7 starts dialog 7.
            if (questFlags[4] == 0) {
                drawNpc(5, 948, 167, (byte) 0, false);
                
                // The state 7 check keeps this from starting again while the dialog it started
                // holds state 10.
                if (player.posX > 950 && GameCanvas.currentState == 7) {
                    startDialog(7);
                }
            }
            break;
            
        case 4:
            drawNpc(6, npcPositions[6][0], npcPositions[6][1], (byte) 0, false);
            break;
            
        default:
            break;
        }
    }

    /**
     * Maps an NPC id to a source rectangle in sheet 68 and draws it 3 pixels below y. Ids with no
     * case, such as 9, draw nothing.
     */
    public void drawNpc(int npcId, int x, int y, byte flip, boolean flag)
    {
        switch (npcId)
        {
        case 2:
            Sprites.drawSprite(68, x, y + 3, npcRects[1], 36, flip, 18);
            break;
            
        case 3:
            Sprites.drawSprite(68, x, y + 3, npcRects[0], 36, flip, 18);
            break;
            
        case 4:
            Sprites.drawSprite(68, x, y + 3, npcRects[3], 36, flip, 18);
            break;
            
        case 5:
            Sprites.drawSprite(68, x, y + 3, npcRects[2], 36, flip, 18);
            break;
            
        case 6:
        // NPCs 6 and 7 share the same rectangle, row 9.
        case 7:
        	Sprites.drawSprite(68, x, y + 3, npcRects[9], 36, flip, 18);
        	break;
            
        case 8:
            Sprites.drawSprite(68, x, y + 3, npcRects[8], 36, flip, 18);
            break;
            
        case 10:
            Sprites.drawSprite(68, x, y + 3, npcRects[5], 36, flip, 18);
            break;

        case 11:
            Sprites.drawSprite(68, x, y + 3, npcRects[7], 36, flip, 18);
            break;
            
        case 12:
            Sprites.drawSprite(68, x, y + 3, npcRects[6], 36, flip, 18);
            break;
            
        case 13:
            Sprites.drawSprite(68, x, y + 3, npcRects[4], 36, flip, 18);
            break;
            
        default:
            break;
        }
    }

    /**
     * True with about percentage chances in 100. The value is first clamped to 1 to 99, so even 0
     * gives a 1-in-100 chance and 150 gives 99.
     */
    public static boolean chance(int percentage)
    {
        if (percentage > 99) {
            percentage = 99;
        }
        if (percentage < 1) {
            percentage = 1;
        }
        // >>> 1 clears the sign bit, so the remainder is in 0 to 99.
        return (random.nextInt() >>> 1) % 100 < percentage;
    }

    /**
     * Returns 0 to max - 1. max must be positive, since 0 throws an ArithmeticException on the %.
     */
    public int randomBelow(int max)
    {
        return (random.nextInt() >>> 1) % max;
    }

    /**
     * Returns a value from min up to max - 1 when both are above 1 and max is larger. For example,
     * (3, 7) gives 3 to 6. It returns max when max is not above min, and 1 when either bound is 1
     * or less.
     */
    public int randomRange(int min, int max)
    {
        if (min > 1 && max > 1) {
            if (max <= min) {
                return max;
            }
            return (random.nextInt() >>> 1) % (max - min) + min;
        }
        return 1;
    }

    /**
     * Puts the first two cells of each row 60 pixels above the player: row 0 at 30 pixels left,
     * row 1 at 20 pixels right. For example, a player at (400, 200) gives (370, 140) and (420,
     * 140).
     */
    public void positionHud(int[][] boxCoords)
    {
        if (boxCoords == null) {
            return;
        }
        
        boxCoords[0][0] = player.posX - 30;
        boxCoords[0][1] = player.posY - 60;
        boxCoords[1][0] = player.posX + 20;
        boxCoords[1][1] = player.posY - 60;
    }

    /**
     * Builds a new two-row array, needed before positionHud can write positions again after
     * loadStep step 4 cleared it.
     */
    public void resetBoxes()
    {
        boxCoords = new int[][] {
            {0, 0, 1, 0, 0, 1},
            {0, 0, 1, 0, 0, 0}
        };
    }

    /**
     * Unloads sprite bundles 21, 23 and 24 and drops the enemy actors; loadEnemies builds new ones
     * on the next load.
     */
    public void cleanup()
    {
        Sprites.unloadBundle(21);
        Sprites.unloadBundle(23);
        Sprites.unloadBundle(24);
        enemies = null;
    }
}
