/*
 * Follows a new game from the menu. -5 goes to state 22; ten frames later -5 goes to state 1, then
 * through 14 to play state 7 in scene 0. The player is at level 1 with the opening script running,
 * which reaches dialog 0.
 */
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(InHost.class)
public class NewGameTest
{
    @Test
    public void theStoryLoadingAndFlashLeadToTheOpeningScriptInScene0()
    {
        Play.toMainMenu();
        Play.press(-5);
        assertEquals(22, GameCanvas.currentState);
        Play.frames(10);
        Play.press(-5);
        assertEquals(1, GameCanvas.currentState);
        Play.until(14, 12);
        Play.until(7, 12);
        assertEquals(0, GameMain.sceneId);
        assertEquals(1, Play.game().player.level);
        assertTrue(Play.game().scriptRunning);
        Play.until(10, 30);
        assertEquals(0, GameCanvas.dialogId);
    }
}
