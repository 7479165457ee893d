/*
 * Checks scene exits by key presses alone: the helper stands the player on the ground 50 units
 * short of the stage's right end and holds the key until state 7 ends, expecting state 15, and the
 * test follows scene 1 into scene 11 and then scene 11 into state 32 with stage 1 selected.
 */
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

@RunWith(InHost.class)
public class SceneExitTest
{
    static void walkOffTheRightEdge()
    {
        Actor player = Play.game().player;
        player.posX = Screen.stageSizes[0] * Screen.stageScale - 50;
        player.posY = Play.game().screen.groundAt(player.posX) - 1;
        for (int i = 0; i < 10 && GameCanvas.currentState == 7; i++) {
            Play.hold(-4, 1);
        }
        assertEquals(15, GameCanvas.currentState);
    }

    @Test
    public void theWoodLeadsOnToItsSecondSceneAndThatOneToTheWorldMap()
    {
        Play.toMainMenu();
        Play.newGameWithStoryDone();
        Play.enterScene(1);
        walkOffTheRightEdge();
        Play.until(1, 40);
        Play.until(7, 30);
        assertEquals(11, GameMain.sceneId);
        walkOffTheRightEdge();
        Play.until(32, 40);
        assertEquals(1, Play.canvas().selectedStage);
    }
}
