/*
 * Checks Sprites.overlaps on two rectangles of x, y, width, height, without the host. A 20 by 40
 * box at y 40 covers 0 to 40 upward. Touching at an edge is no overlap, but one shared column or
 * row is: a box at x 19 overlaps, one at x 20 does not. Vertically, y 79 overlaps and y 100 does
 * not.
 */
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// Rectangles stand on their bottom-left corner
public class OverlapTest
{
    @Test
    public void rectanglesThatShareOnlyAnEdgeOrLieApartDoNotOverlap()
    {
        assertFalse(Sprites.overlaps(0, 40, 20, 40, 20, 40, 20, 40));
        assertFalse(Sprites.overlaps(0, 40, 20, 40, 0, 0, 20, 10));
        assertFalse(Sprites.overlaps(0, 40, 20, 40, 50, 40, 20, 40));
        assertFalse(Sprites.overlaps(0, 40, 20, 40, 0, 100, 20, 40));
    }

    @Test
    public void crossingOrInsideRectanglesOverlap()
    {
        assertTrue(Sprites.overlaps(0, 40, 20, 40, 19, 40, 20, 40));
        assertTrue(Sprites.overlaps(0, 40, 20, 40, 5, 20, 5, 5));
        assertTrue(Sprites.overlaps(5, 20, 5, 5, 0, 40, 20, 40));
        assertTrue(Sprites.overlaps(0, 40, 20, 40, 0, 79, 20, 40));
    }
}
