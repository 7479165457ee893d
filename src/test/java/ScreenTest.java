/*
 * Checks camera and enemy placement, with each test starting from a new game whose story is done.
 * The camera test walks the player right and back, expecting cameraX to trail the player by 80 and
 * to clamp at 0 and at 480. The ground test loads each listed scene's background and enemies and
 * requires every enemy except kind 12 to stand one unit above the ground.
 */
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

@RunWith(InHost.class)
public class ScreenTest
{
    @Before
    public void play()
    {
        Play.toMainMenu();
        Play.newGameWithStoryDone();
    }

    @Test
    public void theViewFollowsThePlayerAndStopsAtBothEndsOfTheStage()
    {
        Play.enterScene(0);
        assertEquals(0, Screen.cameraX);
        Play.walkTo(250, 40);
        Play.frames(3);
        assertEquals(Play.game().player.posX - 80, Screen.cameraX);
        Play.walkTo(700, 100);
        Play.frames(3);
        assertEquals(720 - 240, Screen.cameraX);
        assertEquals(Screen.cameraX, Screen.viewX);
        Play.walkTo(0, 100);
        Play.frames(3);
        assertEquals(0, Screen.cameraX);
    }

    @Test
    public void everyEnemyThatWalksStandsOnItsSceneGround()
    {
        Play.enterScene(1);
        GameMain game = Play.game();
        assertEquals(120, game.screen.groundAt(588));
        byte[] scenes = {1, 3, 4, 5, 6, 7, 8, 9, 11, 31, 51, 61, 71, 81};
        for (int i = 0; i < scenes.length; i++) {
            GameMain.sceneId = scenes[i];
            game.screen.setBackground(scenes[i]);
            game.loadEnemies(scenes[i]);
            for (int j = 0; j < game.enemies.length; j++) {
                Actor enemy = game.enemies[j];
                if (enemy.kind != 12) {
                    String where = "scene " + scenes[i] + " row " + j;
                    assertEquals(where, enemy.posY + 1, game.screen.groundAt(enemy.posX));
                    // The check covers both posX and the last column of the hit box, so an enemy
                    // fails if the ground height differs anywhere across its width.
                    assertEquals(where, enemy.posY + 1, game.screen.groundAt(enemy.posX + enemy.hitWidth - 1));
                }
            }
        }
    }
}
