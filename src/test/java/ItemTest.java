/*
 * Checks the bag and equipment through the menus the keys reach: wearing a bag item, picking up
 * with 5 over a pickup unless the bag is full, and decomposing a weapon. Each test starts in scene
 * 0 of a new game with its story done.
 */
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(InHost.class)
public class ItemTest
{
    GameCanvas canvas;

    @Before
    public void play()
    {
        Play.toMainMenu();
        Play.newGameWithStoryDone();
        Play.enterScene(0);
        canvas = Play.canvas();
    }

    // From play into the bag with the cursor on an item, then the item's menu
    void openItemMenu(int index)
    {
        // The presses -6, -2, -2, -5 reach the bag, state 26. Each -4 then moves the cursor one
        // item, and -5 opens that item's menu, state 29.
        Play.press(-6);
        Play.press(-2);
        Play.press(-2);
        Play.press(-5);
        assertEquals(26, GameCanvas.currentState);
        for (int i = 0; i < index; i++) {
            Play.press(-4);
        }
        Play.press(-5);
        assertEquals(29, GameCanvas.currentState);
    }

    @Test
    public void theStartingBagIsNamedAndUsingAPieceOfEquipmentWearsIt()
    {
        // Column 1 of a bagItems row is the item id that indexes itemNames. Column 0 marks a row
        // as taken, which the pickup test sets to 1 to fill the bag.
        assertEquals("木甲", canvas.itemNames[canvas.bagItems[0][1]][0]);
        assertEquals("木巾", canvas.itemNames[canvas.bagItems[1][1]][0]);
        int defense = Play.game().player.defense;
        openItemMenu(0);
        // In the item menu, -2 then -5 wears the item. equipSlots[0] becomes {1, 0}, bag row 0 now
        // holds id 30, and the bag (state 26) shows again.
        Play.press(-2);
        Play.press(-5);
        assertEquals(26, GameCanvas.currentState);
        assertEquals(1, GameCanvas.equipSlots[0][0]);
        assertEquals(0, GameCanvas.equipSlots[0][1]);
        assertEquals(30, canvas.bagItems[0][1]);
        // The defense changes only after -7 and -5 leave for state 24 and a frame passes, rising
        // by itemStats[0][9].
        Play.frames(20);
        Play.press(-7);
        Play.press(-5);
        assertEquals(24, GameCanvas.currentState);
        Play.frames(1);
        assertEquals(defense + canvas.itemStats[0][9], Play.game().player.defense);
    }

    @Test
    public void fiveOverAPickupBagsItUnlessTheBagIsFull()
    {
        Actor player = Play.game().player;
        int lying = GameMain.pickups.size();
        // Item 21 is laid at the player's own position, so 5 takes it. The pickups count falls
        // back to what lay there before, and the frame draws a text ending with the item's name.
        GameMain.addPickup(player.posX, player.posY, 21, 0);
        Play.press(53);
        assertTrue(canvas.hasItem(21));
        assertEquals(lying, GameMain.pickups.size());
        assertTrue(Play.drew("\u7372\u5f97" + canvas.itemNames[21][0]));
        // With column 0 of every row set to 1 the bag is full, so item 22 stays among the pickups.
        for (int i = 0; i < canvas.bagItems.length; i++) {
            canvas.bagItems[i][0] = 1;
        }
        GameMain.addPickup(player.posX, player.posY, 22, 0);
        Play.press(53);
        assertEquals(lying + 1, GameMain.pickups.size());
    }

    @Test
    public void decomposingAWeaponGivesTheAttackStone()
    {
        // The presses -6, -2, -5 open state 25. The next presses take the item in equipSlots[2]
        // off into bag row 3 as id 20, which the item menu of row 3 then turns into id 50.
        Play.press(-6);
        Play.press(-2);
        Play.press(-5);
        assertEquals(25, GameCanvas.currentState);
        Play.press(-2);
        Play.press(-2);
        Play.press(-5);
        Play.press(-2);
        Play.press(-5);
        assertEquals(0, GameCanvas.equipSlots[2][0]);
        assertEquals(20, canvas.bagItems[3][1]);
        Play.press(-7);
        Play.press(-7);
        openItemMenu(3);
        Play.press(-2);
        Play.press(-2);
        Play.press(-5);
        assertFalse(canvas.hasItem(20));
        assertTrue(canvas.hasItem(50));
    }
}
