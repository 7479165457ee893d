/*
 * Checks enemies in play: where a row spawns, damage through setHit, and death paying its exp
 * once. It also checks kills counted for a quest and the scripts and dialogs that boss deaths
 * start. Each test starts from a new game with its story done, so that only the scripts a test
 * reopens can run.
 */
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(InHost.class)
public class EnemyTest
{
    GameMain game;
    Actor player;

    @Before
    public void play()
    {
        Play.toMainMenu();
        Play.newGameWithStoryDone();
        game = Play.game();
        player = game.player;
    }

    /**
     * With 1 hp left, a single setHit takes the enemy through its death handling, on which the
     * quest tests depend.
     */
    static void kill(Actor enemy)
    {
        enemy.hp = 1;
        enemy.setHit(true);
    }

    @Test
    public void theRowsSpawnFightAndDieGivingExp()
    {
        Play.enterScene(1);
        // Scene 1 holds twelve enemies; the fourth stands at x 420 and y 167 - 72 = 95.
        assertEquals(12, game.enemies.length);
        Actor boar = game.enemies[3];
        assertEquals(420, boar.posX);
        assertEquals(167 - 72, boar.posY);
        int hp = boar.hp;
        boar.setHit(true);
        assertTrue(boar.hp < hp);
        // A hit that leaves hp above 0 knocks the enemy into STATE_DOWN, while the loop's last hit
        // turns it to STATE_DYING.
        assertEquals(Actor.STATE_DOWN, boar.state);
        while (boar.hp > 0) {
            boar.setHit(true);
        }
        assertEquals(Actor.STATE_DYING, boar.state);
        assertTrue(player.exp > 0);
        // Six frames carry a dying enemy to STATE_GONE.
        Play.frames(6);
        assertEquals(Actor.STATE_GONE, boar.state);
    }

    @Test
    public void twoRingsOnADyingEnemyPayItsDeathOnce()
    {
        Play.enterScene(1);
        Actor boar = game.enemies[0];
        boar.hp = 1;
        // Two player hit boxes land on the same frame on an enemy with 1 hp. Both reach it, yet
        // the exp is paid once: exp equals boar.exp and the level stays 1.
        for (int i = 0; i < 2; i++) {
            GameMain.addHitBox(boar.posX - 10, boar.posY + 4, 50, false, 0, 0, 56, 57, 0, GameMain.playerHitBoxes);
        }
        Play.frames(1);
        assertEquals(Actor.STATE_DYING, boar.state);
        assertEquals(1, player.level);
        assertEquals(boar.exp, player.exp);
    }

    @Test
    public void killsCountForTheBoarHunt()
    {
        // With quest 1 active and its flag 0, each kill in scene 1 adds one to killCount.
        game.currentQuest = 1;
        game.questFlags[1] = 0;
        Play.enterScene(1);
        kill(game.enemies[0]);
        kill(game.enemies[1]);
        assertEquals(2, game.killCount);
    }

    @Test
    public void theMountainKingsDeathEndsHisQuestAndOpensTheExit()
    {
        game.currentQuest = 5;
        game.questFlags[5] = 0;
        Play.enterScene(31);
        // Scene 31's first enemy is of kind 20; its death sets questFlags[5] and moves the game on
        // to quest 6.
        assertEquals(20, game.enemies[0].kind);
        kill(game.enemies[0]);
        assertEquals(1, game.questFlags[5]);
        assertEquals(6, game.currentQuest);
        // The stage's right end is stageSizes[0] times stageScale. Standing 25 short of it, the
        // player leaves on the next frame into state 15.
        player.posX = Screen.stageSizes[0] * Screen.stageScale - 25;
        Play.frames(1);
        assertEquals(15, GameCanvas.currentState);
    }

    @Test
    public void theMountainKingsScriptComesBeforeHisFight()
    {
        // Reopening questDone[1] lets the script run on entering scene 31.
        game.questDone[1] = 0;
        game.currentQuest = 5;
        game.questFlags[5] = 0;
        Play.enterScene(31);
        Actor king = game.enemies[0];
        // Holding -4 for 40 frames and ten 5 presses get through the script. The king's hp is
        // still full and play (state 7) resumes. Walking on to x 340 then starts dialog 19.
        Play.hold(-4, 40);
        for (int i = 0; i < 10; i++) {
            Play.press(53);
            Play.frames(2);
        }
        assertEquals(king.maxHp, king.hp);
        assertEquals(7, GameCanvas.currentState);
        Play.walkTo(340, 20);
        assertEquals(10, GameCanvas.currentState);
        assertEquals(19, GameCanvas.dialogId);
    }

    @Test
    public void theDragonKingsDeathStartsHisDialog()
    {
        game.currentQuest = 14;
        game.questFlags[14] = 0;
        Play.enterScene(9);
        kill(game.enemies[0]);
        // The kill switches straight to dialog state 10 with dialog 29 and moves the quest on to
        // 15.
        assertEquals(10, GameCanvas.currentState);
        assertEquals(29, GameCanvas.dialogId);
        assertEquals(15, game.currentQuest);
    }

    @Test
    public void aPiratesThrowHurtsThePlayer()
    {
        Play.enterScene(5);
        assertEquals(13, game.enemies[0].kind);
        int hp = player.hp;
        // Steps one frame at a time until the throw lands, 20 frames at most. The loss is 180 less
        // defense: with defense 30, hp drops by 150.
        for (int i = 0; i < 20 && player.hp == hp; i++) {
            Play.frames(1);
        }
        assertEquals(hp - (180 - player.defense), player.hp);
    }

    @Test
    public void script4CatchesTheFleeingBossInsteadOfLettingHimDie()
    {
        // Reopens every script from index 4 on, so the scene's script can catch the boss.
        for (int i = 4; i < game.questDone.length; i++) {
            game.questDone[i] = 0;
        }
        game.currentQuest = 10;
        game.questFlags[10] = 0;
        Play.enterScene(51);
        Actor boss = game.enemies[0];
        assertEquals(19, boss.kind);
        // At maxHp / 5 + 1, two hits leave hp held at maxHp / 5 instead of 0. With maxHp 500, hp
        // 101 ends at 100.
        boss.hp = boss.maxHp / 5 + 1;
        boss.setHit(true);
        boss.setHit(true);
        assertEquals(boss.maxHp / 5, boss.hp);
        Play.frames(1);
        // The next frame starts the script. Once its dialog is read and 30 more frames have
        // passed, the quest is 11 and the boss is gone.
        assertTrue(game.scriptRunning);
        Play.until(10, 5);
        for (int i = 0; i < 30 && GameCanvas.currentState == 10; i++) {
            Play.press(53);
            Play.frames(5);
        }
        Play.frames(30);
        assertEquals(11, game.currentQuest);
        assertEquals(Actor.STATE_GONE, boss.state);
    }
}
