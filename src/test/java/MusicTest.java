/*
 * Starts from the first logo, pressing -6 where toMainMenu presses -7, and finds the music started
 * at the main menu. Four -4 presses reach settings, state 4. There -5 clears soundOn and drops
 * MusicPlayer.player, a second -5 starts the music again, and -7 returns to the menu.
 */
import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(InHost.class)
public class MusicTest
{
    @Test
    public void settingsTurnTheMusicOffAndOnAgain()
    {
        Play.press(-5);
        Play.press(-5);
        Play.press(-6);
        Play.until(2, 80);
        assertEquals(Player.STARTED, MusicPlayer.player.getState());
        Play.press(-4);
        Play.press(-4);
        Play.press(-4);
        Play.press(-4);
        Play.press(-5);
        assertEquals(4, GameCanvas.currentState);
        Play.press(-5);
        assertFalse(Play.canvas().soundOn);
        assertNull(MusicPlayer.player);
        Play.press(-5);
        assertEquals(Player.STARTED, MusicPlayer.player.getState());
        Play.press(-7);
        assertEquals(2, GameCanvas.currentState);
    }
}
