/*
 * Checks interruption during play in scene 1 with sound on. hideNotify drops MusicPlayer.player
 * and draws a prompt text. A 5 press then returns to play state 7 with a player again.
 */
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(InHost.class)
public class InterruptTest
{
    @Test
    public void hidingPausesAndStopsTheMusicAndAKeyResumesBoth()
    {
        Play.toMainMenu();
        Play.newGameWithStoryDone();
        Play.canvas().soundOn = true;
        Play.enterScene(1);
        assertTrue(MusicPlayer.player != null);
        Play.canvas().hideNotify();
        assertNull(MusicPlayer.player);
        assertTrue(Play.drew("\u6309\u4efb\u610f\u9375\u7e7c\u7e8c"));
        Play.press(53);
        assertEquals(7, GameCanvas.currentState);
        assertTrue(MusicPlayer.player != null);
    }
}
