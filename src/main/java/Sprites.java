import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// The game's pictures by number and its draw queue: each queued call names its depth last,
// and GameCanvas draws the queue once a frame, the deepest first.
public final class Sprites
{
    static final int MAX_SPRITES = 1024;
    static int spriteCount;
    static int[] drawOrder = new int[MAX_SPRITES];
    static int[] spriteDepth = new int[MAX_SPRITES];

    // What each queued call draws: a kind of the primitives below or KIND_IMAGE, its numbers and its text
    static byte[] spriteKind = new byte[MAX_SPRITES];
    static int[][] spriteArgs = new int[MAX_SPRITES][9];
    static String[] spriteText = new String[MAX_SPRITES];

    public static final byte KIND_ROUND_RECT = 0;
    public static final byte KIND_RECT = 1;
    public static final byte KIND_ARC = 2;
    public static final byte KIND_LINE = 3;
    public static final byte KIND_TEXT = 4;
    public static final byte KIND_IMAGE = 5;

    // The transform byte of the calls: 0 as it is, 1 mirrored, 2 upside down, 3 turned half round
    static final int[] TRANSFORMS = {Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180};

    static Image[] images = new Image[104];

    public static Image getImage(int id)
    {
        if (images[id] == null) {
            try {
                images[id] = Image.createImage(new StringBuffer().append("/img/").append(id).append(".png").toString());
            } catch (IOException e) {
                throw new RuntimeException(new StringBuffer().append("image ").append(id).append(": ").append(e).toString());
            }
        }
        return images[id];
    }

    public static void loadSprites(int id)
    {
        getImage(id);
    }

    public static void loadBundle(int id)
    {
        getImage(id);
    }

    public static void unloadBundle(int id)
    {
        images[id] = null;
    }

    // Lets every image go; each one loads again when it is next drawn
    public static void clear()
    {
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
        }
    }

    public static void reset()
    {
        clear();
    }

    // The count that a data file's byte gives (loadDialogData)
    public static int getImageCount(byte count)
    {
        return count;
    }

    // Whether two rectangles overlap; each stands on its bottom-left corner (x, y), as the actors stand on their feet
    public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
    {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 - h1 < y2 && y2 - h2 < y1;
    }

    private static int[] queue(byte kind, int depth)
    {
        int i = spriteCount++;
        drawOrder[i] = i;
        spriteDepth[i] = depth;
        spriteKind[i] = kind;
        return spriteArgs[i];
    }

    public static void draw(int image, int x, int y, int anchor, byte transform, int depth)
    {
        Image img = getImage(image);
        draw(image, x, y, 0, 0, img.getWidth(), img.getHeight(), anchor, transform, depth);
    }

    public static void draw(int image, int x, int y, byte[] rect, int anchor, byte transform, int depth)
    {
        draw(image, x, y, rect[0], rect[1], rect[2], rect[3], anchor, transform, depth);
    }

    public static void draw(int image, int x, int y, short[] rect, int anchor, byte transform, int depth)
    {
        draw(image, x, y, rect[0], rect[1], rect[2], rect[3], anchor, transform, depth);
    }

    public static void draw(int image, int x, int y, int sx, int sy, int w, int h, int anchor, byte transform, int depth)
    {
        int[] args = queue(KIND_IMAGE, depth);
        args[0] = image;
        args[1] = x;
        args[2] = y;
        args[3] = sx;
        args[4] = sy;
        args[5] = w;
        args[6] = h;
        args[7] = anchor;
        args[8] = transform;
    }

    // Round rectangle (a, b the arc sizes), rectangle, or arc (a the start angle, b the arc angle), from its top-left corner
    public static void draw(byte kind, int x, int y, int w, int h, int a, int b, boolean fill, int anchor, int color, int depth)
    {
        int[] args = queue(kind, depth);
        args[1] = x;
        args[2] = y;
        args[3] = w;
        args[4] = h;
        args[5] = a;
        args[6] = b;
        args[7] = fill ? 1 : 0;
        args[8] = color;
    }

    public static void draw(byte kind, int x, int y, int w, int h, boolean fill, int anchor, int color, int depth)
    {
        draw(kind, x, y, w, h, 0, 0, fill, anchor, color, depth);
    }

    // A line from (x1, y1) to (x2, y2)
    public static void draw(byte kind, int x1, int y1, int x2, int y2, int anchor, int color, int depth)
    {
        draw(kind, x1, y1, x2, y2, 0, 0, false, anchor, color, depth);
    }

    public static void draw(byte kind, String text, int x, int y, int anchor, int color, int depth)
    {
        int[] args = queue(kind, depth);
        spriteText[spriteCount - 1] = text;
        args[1] = x;
        args[2] = y;
        args[7] = anchor;
        args[8] = color;
    }

    // GameMain's name for the same queued calls
    public static void drawSprite(int image, int x, int y, int anchor, byte transform, int depth)
    {
        draw(image, x, y, anchor, transform, depth);
    }

    public static void drawSprite(int image, int x, int y, byte[] rect, int anchor, byte transform, int depth)
    {
        draw(image, x, y, rect, anchor, transform, depth);
    }

    public static void drawSprite(int image, int x, int y, short[] rect, int anchor, byte transform, int depth)
    {
        draw(image, x, y, rect, anchor, transform, depth);
    }

    public static void drawSprite(int image, int x, int y, int[] rect, int anchor, byte transform, int depth)
    {
        draw(image, x, y, rect[0], rect[1], rect[2], rect[3], anchor, transform, depth);
    }

    public static void drawSprite(int image, int x, int y, int sx, int sy, int w, int h, int anchor, byte transform, int depth)
    {
        draw(image, x, y, sx, sy, w, h, anchor, transform, depth);
    }

    public static void drawSprite(byte kind, int x, int y, int w, int h, int a, int b, boolean fill, int anchor, int color, int depth)
    {
        draw(kind, x, y, w, h, a, b, fill, anchor, color, depth);
    }

    // Draws the queued call i
    public static void drawSprite(Graphics g, int i)
    {
        int[] args = spriteArgs[i];
        g.setColor(args[8]);
        switch (spriteKind[i]) {
        case KIND_ROUND_RECT:
            if (args[7] == 1) {
                g.fillRoundRect(args[1], args[2], args[3], args[4], args[5], args[6]);
            } else {
                g.drawRoundRect(args[1], args[2], args[3], args[4], args[5], args[6]);
            }
            break;
        case KIND_RECT:
            if (args[7] == 1) {
                g.fillRect(args[1], args[2], args[3], args[4]);
            } else {
                g.drawRect(args[1], args[2], args[3], args[4]);
            }
            break;
        case KIND_ARC:
            if (args[7] == 1) {
                g.fillArc(args[1], args[2], args[3], args[4], args[5], args[6]);
            } else {
                g.drawArc(args[1], args[2], args[3], args[4], args[5], args[6]);
            }
            break;
        case KIND_LINE:
            g.drawLine(args[1], args[2], args[3], args[4]);
            break;
        case KIND_TEXT:
            g.drawString(spriteText[i], args[1], args[2], args[7]);
            break;
        default:
            // A bar can shrink to nothing (drawHud)
            if (args[5] > 0 && args[6] > 0) {
                g.drawRegion(getImage(args[0]), args[3], args[4], args[5], args[6], TRANSFORMS[args[8]], args[1], args[2], args[7]);
            }
            break;
        }
    }

    // Draws straight onto g, not through the queue
    public static void draw(Graphics g, int image, int x, int y, int sx, int sy, int w, int h, int anchor, int transform)
    {
        g.drawRegion(getImage(image), sx, sy, w, h, TRANSFORMS[transform], x, y, anchor);
    }

    public static void draw(Graphics g, String text, int x, int y, int anchor, int color)
    {
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }
}
