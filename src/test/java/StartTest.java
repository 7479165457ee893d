/*
 * Checks the boot sequence by key presses, stepping from state -2 through -1, 33 and 12, then
 * waits for states 34 and 2. Pressing -7 at state 33 leaves sound off.
 */
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

@RunWith(InHost.class)
public class StartTest
{
    @Test
    public void keysLeadThroughTheLogosAndTheMusicPromptToTheMainMenu()
    {
        assertEquals(-2, GameCanvas.currentState);
        Play.press(-5);
        assertEquals(-1, GameCanvas.currentState);
        Play.press(-5);
        assertEquals(33, GameCanvas.currentState);
        Play.press(-7);
        assertEquals(12, GameCanvas.currentState);
        Play.until(34, 60);
        Play.until(2, 20);
        assertEquals(false, Play.canvas().soundOn);
    }
}
