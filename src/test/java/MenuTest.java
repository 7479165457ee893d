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
        Play.frames(3);
        Play.press(-7);
        assertEquals(2, GameCanvas.currentState);
        choose(4);
        assertEquals(4, GameCanvas.currentState);
        assertTrue(Play.drew("\u95dc"));
        Play.press(-7);
        assertEquals(2, GameCanvas.currentState);
    }

    @Test
    public void exitShowsTheThanksAndEndsTheMidlet()
    {
        choose(5);
        assertEquals(21, GameCanvas.currentState);
        Play.frames(31);
        assertEquals(null, GameMIDlet.instance);
    }
}
