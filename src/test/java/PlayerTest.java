/*
 * Checks the player's controls and rules: walking and jumping, strikes in reach, and the special
 * chosen with 7 and cast with 9. It also covers damage less defense with a guard time, death and
 * continue, levelling, and the world map figure. Each test starts from a new game with its story
 * done.
 */
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(InHost.class)
public class PlayerTest
{
    Actor player;

    @Before
    public void play()
    {
        Play.toMainMenu();
        Play.newGameWithStoryDone();
        player = Play.game().player;
    }

    @Test
    public void keysWalkAndJumpAndAStrikeHurtsTheEnemyInReach()
    {
        Play.enterScene(1);
        int x = player.posX;
        Play.hold(-4, 3);
        // Three held frames move exactly 3 * WALK_SPEED; with a speed of 4, 12 pixels.
        assertEquals(x + 3 * Actor.WALK_SPEED, player.posX);
        int ground = player.posY;
        // After -1 the player is more than 20 above the ground within two frames, and 12 frames
        // later stands on the same y.
        Play.press(-1);
        Play.frames(2);
        assertTrue(player.posY < ground - 20);
        Play.frames(12);
        assertEquals(ground, player.posY);
        Actor boar = Play.game().enemies[0];
        // Steps one frame at a time until the gap from the player's front (posX + hitWidth) to the
        // boar is at most 20. With posX 100, hitWidth 20 and the boar at 140, it stops, and 53
        // then strikes.
        for (int i = 0; i < 30 && boar.posX - player.posX - player.hitWidth > 20; i++) {
            Play.hold(-4, 1);
        }
        Play.press(53);
        assertTrue(boar.hp < boar.maxHp);
    }

    @Test
    public void aRiseHigherThanTheFeetStopsTheWalkUntilAJump()
    {
        Play.enterScene(0);
        // In scene 0 the walk stops at 312 - hitWidth against a rise. walkTo then jumps where it
        // stalls on the ground, and ten frames later the player stands at y 167.
        Play.hold(-4, 60);
        assertEquals(312 - player.hitWidth, player.posX);
        Play.walkTo(400, 30);
        Play.frames(10);
        assertEquals(167, player.posY);
    }

    @Test
    public void sevenChoosesTheSpecialAndNineCastsItForItsCostOnly()
    {
        Play.enterScene(1);
        // 55 selects special 1, shown as iconFrame 1. With mp one short of its cost, 57 leaves mp
        // and the stand state as they were; with full mp it takes exactly the cost.
        Play.press(55);
        assertEquals(1, player.iconFrame);
        int cost = Actor.SPECIAL_COSTS[1];
        player.mp = cost - 1;
        Play.canvas().keyPressed(57);
        assertEquals(cost - 1, player.mp);
        assertEquals(Actor.STATE_STAND, player.state);
        player.mp = player.maxMp;
        Actor boar = Play.game().enemies[0];
        for (int i = 0; i < 30 && boar.posX - player.posX - player.hitWidth > 20; i++) {
            Play.hold(-4, 1);
        }
        Play.canvas().keyPressed(57);
        assertEquals(player.maxMp - cost, player.mp);
        Play.frames(3);
        assertTrue(boar.hp < boar.maxHp);
    }

    @Test
    public void damageLessDefenseOnceInTheGuardTime()
    {
        Play.enterScene(0);
        int hp = player.hp;
        // The first hit removes 100 - defense, and a second inside GUARD_TIME frames removes
        // nothing. After GUARD_TIME frames a hit counts again. With defense 20 and hp 300: 220,
        // 220, then 140.
        player.takeDamage(100, player.hurtEffect);
        assertEquals(hp - (100 - player.defense), player.hp);
        player.takeDamage(100, player.hurtEffect);
        assertEquals(hp - (100 - player.defense), player.hp);
        Play.frames(Actor.GUARD_TIME);
        player.takeDamage(100, player.hurtEffect);
        assertEquals(hp - 2 * (100 - player.defense), player.hp);
    }

    @Test
    public void deathLeadsToTheContinuePromptAndYesStandsThePlayerInTheSceneAgain()
    {
        Play.enterScene(1);
        // Fatal damage gives state 19, then 15 and 20. Pressing -6 there continues into scene 1 at
        // full hp and x 20.
        player.takeDamage(100000, player.hurtSound);
        assertEquals(19, GameCanvas.currentState);
        Play.until(15, 25);
        Play.until(20, 40);
        Play.press(-6);
        Play.until(7, 30);
        assertEquals(1, GameMain.sceneId);
        assertEquals(player.maxHp, player.hp);
        assertEquals(20, player.posX);
    }

    @Test
    public void aPlayerFallenInTheMidstOfASpecialStaysDown()
    {
        Play.enterScene(0);
        // Fatal damage in the midst of a special ends in STATE_DOWN six frames later.
        Play.press(57);
        assertEquals(Actor.STATE_SPECIAL, player.state);
        player.takeDamage(100000, player.hurtSound);
        Play.frames(6);
        assertEquals(Actor.STATE_DOWN, player.state);
    }

    @Test
    public void enoughExpRaisesTheLevelWithEquipmentInForce()
    {
        Play.enterScene(1);
        Actor boar = Play.game().enemies[0];
        // The boar's exp is set to expNext, so its death raises the level to 2 and resets exp to
        // 0. maxHp grows and hp refills, while maxAtk stays above baseAtk with the equipment
        // counted.
        boar.exp = player.expNext;
        int maxHp = player.maxHp;
        while (boar.hp > 0) {
            boar.setHit(true);
        }
        assertEquals(2, player.level);
        assertEquals(0, player.exp);
        assertTrue(player.maxHp > maxHp);
        assertEquals(player.maxHp, player.hp);
        assertTrue(player.maxAtk > player.baseAtk);
    }

    @Test
    public void theMapFigureWalksToTheNextStageAndStands()
    {
        Play.enterScene(0);
        // nextSceneTarget -1 with state 15 leads to map state 32. After -4 the figure walks and,
        // 20 frames later, stands at mapPoints[1][0] + 5 + 32. With 100 that is 137, where -5
        // enters scene 1.
        Play.game().nextSceneTarget = -1;
        GameCanvas.changeState((byte) 15);
        Play.until(32, 60);
        Play.press(-4);
        assertEquals(Actor.STATE_WALK, player.state);
        Play.frames(20);
        assertEquals(Actor.STATE_STAND, player.state);
        assertEquals(Play.canvas().mapPoints[1][0] + 5 + 32, player.posX);
        Play.press(-5);
        Play.until(7, 30);
        assertEquals(1, GameMain.sceneId);
    }
}
