import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import static org.junit.Assert.assertEquals;

// Plays the game as a player does: keys through GameCanvas.keyPressed and keyReleased, frames through its paint
public final class Play
{
    static Image screen = Image.createImage(240, 320);
    static Graphics graphics = screen.getGraphics();

    // The MIDlet's loop repaints every frameDelay ms: slow it down, so that the frames are the test's own
    public static void takeOver() throws InterruptedException
    {
        // A delay of 32767 ms leaves about half a minute between the loop's repaints.
        GameMIDlet.frameDelay = Short.MAX_VALUE;
        Thread.sleep(300);
    }

    // What the display shows once the host has taken up a setCurrent() of that kind, which it does a moment later
    static Displayable shown(Class<?> kind) throws InterruptedException
    {
        Display display = Display.getDisplay(GameMIDlet.instance);
        // Polls at most 50 times 20 ms, about one second, and then returns whatever is current,
        // even if it is another kind.
        for (int i = 0; i < 50 && !kind.isInstance(display.getCurrent()); i++) {
            Thread.sleep(20);
        }
        return display.getCurrent();
    }

    static GameCanvas canvas()
    {
        return GameCanvas.canvasInstance;
    }

    static GameMain game()
    {
        return canvas().gameEngine;
    }

    static void frames(int count)
    {
        for (int i = 0; i < count; i++) {
            // Clip and translation are reset on the shared Graphics, so every frame starts from
            // the full 240x320 screen.
            graphics.setClip(0, 0, 240, 320);
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            canvas().paint(graphics);
        }
    }

    static void press(int key)
    {
        canvas().keyPressed(key);
        canvas().keyReleased(key);
        frames(1);
    }

    static void hold(int key, int frameCount)
    {
        // Unlike press, the key stays down through every frame and is released with no frame after
        // it.
        canvas().keyPressed(key);
        frames(frameCount);
        canvas().keyReleased(key);
    }

    // Whether the next frame draws the text
    static boolean drew(String text)
    {
        // Clearing spriteText first means that only texts set during this one frame can match.
        for (int i = 0; i < Sprites.MAX_SPRITES; i++) {
            Sprites.spriteText[i] = null;
        }
        frames(1);
        for (int i = 0; i < Sprites.MAX_SPRITES; i++) {
            if (text.equals(Sprites.spriteText[i])) {
                return true;
            }
        }
        return false;
    }

    // Walks with the arrow key held, jumping where the ground rises, until x passes the mark or the frames run out
    static void walkTo(int x, int frameCount)
    {
        Actor player = game().player;
        int key = x > player.posX ? -4 : -3;
        canvas().keyPressed(key);
        for (int i = 0; i < frameCount && (key == -4 ? player.posX < x : player.posX > x); i++) {
            int before = player.posX;
            frames(1);
            // No progress while on the ground means a rise is in the way: press(-1) jumps but also
            // releases the key, so it is pressed again.
            if (player.posX == before && player.onGround) {
                press(-1);
                canvas().keyPressed(key);
            }
        }
        canvas().keyReleased(key);
    }

    // Frames until the game reaches the state, no more than the count
    static void until(int state, int frameCount)
    {
        for (int i = 0; i < frameCount && GameCanvas.currentState != state; i++) {
            frames(1);
        }
        assertEquals(state, GameCanvas.currentState);
    }

    // From the first logo to the main menu, music off; a test after another one of its class starts at the menu
    static void toMainMenu()
    {
        if (GameCanvas.currentState != -2) {
            GameCanvas.changeState((byte) 2);
            frames(1);
            return;
        }
        press(-5);
        press(-5);
        until(33, 5);
        press(-7);
        until(2, 80);
    }

    // From the main menu into a scene, as the world map or a scene exit enters one
    static void enterScene(int scene)
    {
        GameMain.sceneId = (byte) scene;
        GameCanvas.changeState((byte) 1);
        until(7, 30);
        frames(1);
    }

    // A new game with its story done, so that no script starts
    static void newGameWithStoryDone()
    {
        press(-5);
        // Fails unless the first menu entry reaches state 22 within three frames.
        until(22, 3);
        canvas().resetNewGame();
        for (int i = 0; i < game().questDone.length; i++) {
            game().questDone[i] = 1;
        }
        game().scriptIndex = 99;
    }
}
