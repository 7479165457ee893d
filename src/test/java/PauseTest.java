import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

@RunWith(InHost.class)
public class PauseTest
{
    /**
     * Opens the pause menu with -7 from play, steps entry times with -4, selects with -5 and
     * checks the state reached.
     */
    static void choose(int entry, int state)
    {
        Play.press(-7);
        assertEquals(3, GameCanvas.currentState);
        for (int i = 0; i < entry; i++) {
            Play.press(-4);
        }
        Play.press(-5);
        assertEquals(state, GameCanvas.currentState);
    }

    /**
     * Entries 0, 2, 3, 4 and 1 lead to states 7, 5, 6, 4 and 2. The entry five -4 presses along
     * shows the Form titled "More Fun Games!", whose exitCommand ends the MIDlet.
     */
    @Test
    public void eachEntryGoesWhereItSaysAndExitLeavesThroughTheMoreGamesForm() throws InterruptedException
    {
        Play.toMainMenu();
        Play.newGameWithStoryDone();
        Play.enterScene(1);
        choose(0, 7);
        choose(2, 5);
        // After -7 returns to the pause menu, -5 leaves it, so the next choose opens the menu
        // again with its own -7.
        Play.press(-7);
        assertEquals(3, GameCanvas.currentState);
        Play.press(-5);
        choose(3, 6);
        Play.press(-7);
        Play.press(-5);
        choose(4, 4);
        Play.press(-7);
        Play.press(-5);
        choose(1, 2);
        // Entry 1 has gone to the main menu, so a new game and scene are needed before the last
        // entry.
        Play.newGameWithStoryDone();
        Play.enterScene(1);
        Play.press(-7);
        for (int i = 0; i < 5; i++) {
            Play.press(-4);
        }
        Play.press(-5);
        GameMIDlet midlet = GameMIDlet.instance;
        Form form = (Form) Play.shown(Form.class);
        assertEquals("More Fun Games!", form.getTitle());
        midlet.commandAction(midlet.exitCommand, form);
        assertEquals(null, GameMIDlet.instance);
    }
}
