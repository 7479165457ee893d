/*
 * Checks the main menu: six entries that -3 and -4 wrap round, help pages that stop at both ends,
 * and about and settings returning with -7. It also checks that the hunter's dialog gives quest 1,
 * which the quest page counts, and that exit ends the MIDlet.
 */
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(InHost.class)
public class MenuTest
{
    @Before
    public void menu()
    {
        Play.toMainMenu();
    }

    /**
     * Presses -4 entry times from the cursor's place, then -5. This assumes the cursor starts at
     * 0, as the wrap test checks.
     */
    static void choose(int entry)
    {
        for (int i = 0; i < entry; i++) {
            Play.press(-4);
        }
        Play.press(-5);
    }

    @Test
    public void leftAndRightWrapRoundTheSixEntries()
    {
        assertEquals(0, GameCanvas.menuIndex);
        // From 0, -3 wraps to 5, and -4 from 5 wraps back to 0.
        Play.press(-3);
        assertEquals(5, GameCanvas.menuIndex);
        Play.press(-4);
        assertEquals(0, GameCanvas.menuIndex);
    }

    @Test
    public void helpPagesTurnAndStopAtBothEnds()
    {
        choose(2);
        assertEquals(5, GameCanvas.currentState);
        assertTrue(Play.drew(GameCanvas.helpLines[0]));
        // In help, frameCounter holds the page. -3 on page 0 stays at 0, and two -4 presses stop
        // at 1, the last page, which draws helpLines[13].
        Play.press(-3);
        assertEquals(0, GameCanvas.frameCounter);
        Play.press(-4);
        Play.press(-4);
        assertEquals(1, GameCanvas.frameCounter);
        assertTrue(Play.drew(GameCanvas.helpLines[13]));
        Play.press(-7);
        assertEquals(2, GameCanvas.currentState);
    }

    @Test
    public void aboutAndSettingsGoBackToTheMenu()
    {
        choose(3);
        assertEquals(6, GameCanvas.currentState);
        assertTrue(Play.drew("\u7bc4\u4f8b\u5de5\u4f5c\u5ba4(Sample)"));
        Play.press(-7);
        assertEquals(2, GameCanvas.currentState);
        choose(4);
        assertEquals(4, GameCanvas.currentState);
        assertTrue(Play.drew("\u95dc"));
        Play.press(-7);
        assertEquals(2, GameCanvas.currentState);
    }

    // Reads a dialog through with 5, as far as the frames go
    static void readThrough(int frameCount)
    {
        // Each press also steps a frame. The loop ends early once neither dialog state 10 nor a
        // script is running.
        for (int i = 0; i < frameCount && (GameCanvas.currentState == 10 || Play.game().scriptRunning); i++) {
            Play.press(53);
        }
    }

    @Test
    public void theHuntersDialogGivesTheBoarHuntThatTheQuestPageCounts()
    {
        // Starts a new game and reads the opening script through. It then walks to
        // npcPositions[4]'s x, where 5 opens dialog 1, which sets quest 1.
        choose(0);
        Play.frames(10);
        Play.press(-5);
        Play.until(7, 30);
        readThrough(200);
        Play.walkTo(Play.game().npcPositions[4][0], 60);
        Play.press(53);
        assertEquals(1, GameCanvas.dialogId);
        readThrough(100);
        assertEquals(7, GameCanvas.currentState);
        assertEquals(1, Play.game().currentQuest);
        // The presses -6, three -2 and -5 open quest page 35, which draws a kill count ending in
        // 0/10.
        Play.press(-6);
        for (int i = 0; i < 3; i++) {
            Play.press(-2);
        }
        Play.press(-5);
        assertEquals(35, GameCanvas.currentState);
        assertTrue(Play.drew("\u5df2\u7d93\u6d88\u6ec5:0/10"));
    }

    @Test
    public void exitShowsTheThanksAndEndsTheMidlet()
    {
        // Exit shows state 21; 31 frames later GameMIDlet.instance is null.
        choose(5);
        assertEquals(21, GameCanvas.currentState);
        Play.frames(31);
        assertEquals(null, GameMIDlet.instance);
    }
}
