/*
 * Checks that Sprites queues draw calls and paints them all in one frame, ordered by the last
 * argument rather than by call order. The call with the larger value ends on top: the blue 12
 * covers the red 9, which covers the green 3. The colours are read back from Play's screen image.
 */
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

@RunWith(InHost.class)
public class DrawQueueTest
{
    /**
     * Masks off the alpha byte, so only the RGB value enters the comparison.
     */
    static int pixel(int x, int y)
    {
        int[] rgb = new int[1];
        Play.screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void theQueueIsDrawnDeepestFirstWhateverTheOrderOfTheCalls()
    {
        Play.canvas().hideNotify();
        Sprites.draw((byte) 1, 0, 0, 20, 20, true, 20, 0xff0000, 9);
        Sprites.draw((byte) 1, 10, 10, 20, 20, true, 20, 0x00ff00, 3);
        Sprites.drawSprite((byte) 1, 5, 5, 10, 10, 0, 0, true, 20, 0x0000ff, 12);
        Play.frames(1);
        // The frame empties the queue it painted.
        assertEquals(0, Sprites.spriteCount);
        assertEquals(0x0000ff, pixel(7, 7));
        assertEquals(0xff0000, pixel(15, 15));
        assertEquals(0x00ff00, pixel(25, 25));
    }
}
