import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Stand-in for the ad SDK's start slip (an ad service, not rebuilt here). It shows a plain screen
// that says what it is and hands back as the SDK does: any key starts the game through
// startOriginApp(), the right soft key leaves through destroyOriginApp() and notifyDestroyed().
public class AdvertTorpedoLi extends Canvas
{
    ExtendTorpedoMidlet midlet;

    private AdvertTorpedoLi(ExtendTorpedoMidlet midlet)
    {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public static AdvertTorpedoLi Instance(ExtendTorpedoMidlet midlet)
    {
        return new AdvertTorpedoLi(midlet);
    }

    public boolean isStartScreen()
    {
        return true;
    }

    protected void paint(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.drawString("Ad slip (stand-in)", getWidth() / 2, 120, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Any key: start the game", getWidth() / 2, 150, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Right soft key: exit", getWidth() / 2, 170, Graphics.TOP | Graphics.HCENTER);
    }

    protected void keyPressed(int key)
    {
        if (key == -7) {
            midlet.destroyOriginApp();
            midlet.notifyDestroyed();
        } else {
            midlet.startOriginApp();
        }
    }
}
