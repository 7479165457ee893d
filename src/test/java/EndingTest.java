/*
 * Plays the last script with quest 9 reopened in scene 0. Dialog 6 is read through with 5 presses,
 * five frames apart. The game then reaches state 22 with storyFinished set, and -5 goes to state
 * 18, which leads back to the main menu state 2 within 110 frames.
 */
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(InHost.class)
public class EndingTest
{
    @Test
    public void theLastScriptLeadsThroughTheEndingTextBackToTheMenu()
    {
        Play.toMainMenu();
        Play.newGameWithStoryDone();
        Play.game().questDone[9] = 0;
        Play.enterScene(0);
        Play.until(10, 5);
        assertEquals(6, GameCanvas.dialogId);
        for (int i = 0; i < 40 && GameCanvas.currentState == 10; i++) {
            Play.press(53);
            Play.frames(5);
        }
        Play.until(22, 10);
        assertTrue(Play.canvas().storyFinished);
        Play.frames(20);
        Play.press(-5);
        assertEquals(18, GameCanvas.currentState);
        Play.until(2, 110);
    }
}
