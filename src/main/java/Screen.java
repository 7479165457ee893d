import javax.microedition.lcdui.Graphics;

// The view onto a scene, and the scene's stage: its width and the ground that the actors stand on.
public final class Screen
{
    // The top-left of the view in the scene
    static int cameraX;
    static int cameraY;
    // Where menus, overlays and dialogs are drawn: the view itself while a scene shows
    static int viewX;
    static int viewY;
    // The current stage: its width in tiles, then for each stretch of ground the x where it starts and its height.
    // A boss stands on ground a jump higher than the way to it, so that the player meets its script first
    static short[] stageSizes;
    static int stageScale = 24;

    static final byte[] SCENES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 31, 51, 61, 71, 81};
    static final short[][] STAGES = {
        {30, 0, 216, 312, 168, 480, 216},
        {70, 0, 168, 300, 120, 360, 96, 520, 120, 660, 96, 840, 144, 940, 120, 1380, 144},
        {50, 0, 168, 400, 120, 460, 96, 580, 120, 640, 168},
        {72, 0, 168, 300, 144, 460, 120, 540, 96, 580, 72, 680, 120, 960, 96, 1100, 144, 1300, 168, 1440, 120, 1480, 72, 1600, 120},
        {72, 0, 192},
        {72, 0, 168, 240, 144, 280, 120, 440, 144, 520, 168, 860, 120, 980, 168, 1090, 120, 1180, 168, 1440, 120, 1560, 168},
        {72, 0, 168, 260, 120, 380, 168, 1400, 120, 1440, 72, 1560, 168},
        {72, 0, 168, 360, 120, 620, 96, 760, 168, 1560, 120, 1600, 96, 1700, 168},
        {72, 0, 168, 300, 120, 340, 96, 720, 168, 1160, 120, 1300, 168},
        {72, 0, 168, 400, 120, 680, 96, 800, 168, 1100, 120, 1220, 168, 1520, 120},
        {74, 0, 168, 120, 120, 260, 168, 560, 144, 600, 120, 880, 96, 920, 72, 1040, 144, 1400, 168},
        {73, 0, 192, 330, 144, 460, 120, 520, 96, 660, 168, 900, 120, 960, 96, 1080, 168, 1300, 120, 1460, 96, 1500, 72, 1620, 120},
        {74, 0, 168, 240, 144, 280, 120, 440, 144, 520, 168, 860, 120, 980, 168, 1090, 120, 1180, 168, 1440, 120, 1560, 216, 1640, 168},
        {72, 0, 168, 300, 120, 420, 168, 900, 120, 940, 96, 1060, 168},
        {74, 0, 168, 200, 120, 440, 168, 840, 120, 880, 96, 1000, 216, 1320, 168, 1660, 144},
        {73, 0, 168, 170, 120, 280, 168, 1420, 120, 1560, 168}
    };

    static final int BACKGROUND_IMAGE = 0;
    static final int GROUND_COLOR = 0x6b4a2b;
    static final int GRASS_COLOR = 0x3fa34d;

    int width;
    int height;
    // No scene exit while the view quakes
    boolean locked;
    // The view's quake: how far it dips this frame; set by a heavy blow, it swings back smaller each frame
    int panSpeed;
    // Where follow() wants the view
    int targetX;

    // The view's size; the game reaches the view through its statics
    public Screen(int width, int height, GameMain game)
    {
        this.width = width;
        this.height = height;
    }

    public void setOrigin(int x, int y)
    {
        viewX = x;
        viewY = y;
    }

    // Makes the scene's stage current, the view at its start
    public void setBackground(int scene)
    {
        int i = SCENES.length - 1;
        while (i > 0 && SCENES[i] != scene) {
            i--;
        }
        stageSizes = STAGES[i];
        cameraX = 0;
        cameraY = 0;
        targetX = 0;
        panSpeed = 0;
        locked = false;
    }

    // The height of the ground under x
    public int groundAt(int x)
    {
        int ground = stageSizes[2];
        for (int i = 3; i < stageSizes.length && stageSizes[i] <= x; i += 2) {
            ground = stageSizes[i + 1];
        }
        return ground;
    }

    // Aims the view ahead of the player, inside the stage
    public void follow(int x, int y, boolean facingLeft)
    {
        targetX = x - (facingLeft ? width * 2 / 3 : width / 3);
        if (targetX > stageSizes[0] * stageScale - width) {
            targetX = stageSizes[0] * stageScale - width;
        }
        if (targetX < 0) {
            targetX = 0;
        }
    }

    // Moves the view half the way to where follow() aims it
    public void update()
    {
        int d = targetX - cameraX;
        cameraX += d / 2 + d % 2;
    }

    public void panTo(int dip)
    {
        cameraY = dip;
    }

    public void shake(int dip)
    {
        panSpeed = dip > 0 ? 1 - dip : (dip < 0 ? -1 - dip : 0);
        locked = panSpeed != 0;
    }

    // The scene during play: the background and the ground, drawn in the scene's own coordinates
    public void draw(Graphics g)
    {
        setOrigin(cameraX, cameraY);
        g.drawImage(Sprites.getImage(BACKGROUND_IMAGE), cameraX, cameraY, Graphics.TOP | Graphics.LEFT);
        for (int i = 1; i < stageSizes.length; i += 2) {
            int end = i + 2 < stageSizes.length ? stageSizes[i + 2] : stageSizes[0] * stageScale;
            g.setColor(GROUND_COLOR);
            g.fillRect(stageSizes[i], stageSizes[i + 1], end - stageSizes[i], height - stageSizes[i + 1] + stageScale);
            g.setColor(GRASS_COLOR);
            g.fillRect(stageSizes[i], stageSizes[i + 1], end - stageSizes[i], 4);
        }
    }

    // The scene behind the in-game menus
    public void drawBackdrop(Graphics g)
    {
        draw(g);
    }

    // Dims what lies under it, every other line
    public void drawOverlay(Graphics g)
    {
        g.setColor(0);
        for (int y = viewY; y < viewY + height; y += 2) {
            g.drawLine(viewX, y, viewX + width - 1, y);
        }
    }
}
