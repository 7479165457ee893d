/*
 * Checks a save-and-load round trip driven only by key presses: values set on a new game in scene
 * 11 are saved to the first slot, then a fresh game in scene 0 loads that slot, and each value is
 * compared with what was written before the save.
 */
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(InHost.class)
public class SaveLoadTest
{
    @Test
    public void aSavedGameComesBackFromItsSlotAndAnEmptySlotShowsEmpty()
    {
        Play.toMainMenu();
        Play.newGameWithStoryDone();
        GameMain game = Play.game();
        game.questFlags[0] = 1;
        game.questFlags[1] = 0;
        game.currentQuest = 1;
        game.killCount = 7;
        Play.enterScene(11);
        game.player.level = 3;
        // equipSlots is static on GameCanvas while bagItems belongs to the canvas instance, so the
        // round trip covers both kinds of storage.
        GameCanvas.equipSlots[0] = new byte[] {1, 5, 2, 0};
        Play.canvas().bagItems[3] = new byte[] {2, 41, 1};
        Play.press(-6);
        for (int i = 0; i < 4; i++) {
            Play.press(-2);
        }
        Play.press(-5);
        assertEquals(30, GameCanvas.currentState);
        Play.press(-2);
        Play.press(-5);
        assertTrue(Play.drew("\u7b49\u7d1a3"));
        Play.press(-2);
        assertTrue(Play.drew("\u7a7a"));

        // The second game starts over in scene 0, so a scene id of 11 after the load can only have
        // come from the slot.
        GameCanvas.changeState((byte) 2);
        Play.newGameWithStoryDone();
        Play.enterScene(0);
        GameCanvas.changeState((byte) 2);
        Play.press(-4);
        Play.press(-5);
        assertEquals(31, GameCanvas.currentState);
        Play.press(-2);
        Play.press(-5);
        Play.until(7, 30);
        assertEquals(11, GameMain.sceneId);
        assertEquals(3, game.player.level);
        assertEquals(5, GameCanvas.equipSlots[0][1]);
        assertEquals(41, Play.canvas().bagItems[3][1]);
        assertEquals(2, Play.canvas().bagItems[3][0]);
        assertEquals(1, game.currentQuest);
        assertEquals(7, game.killCount);
    }
}
