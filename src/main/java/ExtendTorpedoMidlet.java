/*
 * Shows an advertising screen ahead of the game. startApp puts advSlip on screen when it reports a
 * start screen, and startOriginApp later restores the remembered game screen, starting the game
 * first if none was recorded.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class ExtendTorpedoMidlet extends GameMIDlet {

	AdvertTorpedoLi advSlip = AdvertTorpedoLi.Instance(this);

	/**
	 * Superclass fields are initialised first, so this starts as the game canvas.
	 */
	Displayable originCanvas = canvas;

	public void destroyApp(boolean arg0) {
		super.destroyApp(arg0);
	}

	public void pauseApp() {
		super.pauseApp();
	}

	public void startApp() {
		Displayable current = Display.getDisplay(this).getCurrent();
		if (originCanvas == advSlip) {
			super.startApp();
		} else {
			if (current != null && originCanvas == null)
				originCanvas = current;
			if (advSlip.isStartScreen())
				Display.getDisplay(this).setCurrent(advSlip);
			else
				super.startApp();
		}
	}

	public void startOriginApp() {
		if (originCanvas == null) {
			super.startApp();
			originCanvas = Display.getDisplay(this).getCurrent();
			// Polls until the display no longer shows advSlip.
			while (originCanvas == advSlip)
				originCanvas = Display.getDisplay(this).getCurrent();
		}
		Display.getDisplay(this).setCurrent(originCanvas);
		if (!originCanvas.isShown())
			super.startApp();
	}

	public void destroyOriginApp() {
		destroyApp(true);
	}
}
