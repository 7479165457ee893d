/*
 * Base MIDlet that puts its canvas on screen in the constructor and starts a thread that repaints
 * it every frameDelay milliseconds. destroyApp interrupts that thread, which ends run, and
 * exitGame destroys and ends the MIDlet through the static instance. showMoreGames shows a form
 * whose OK command opens a URL through the platform and whose exit command quits.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable, CommandListener {
	/**
	 * Milliseconds between repaints, so 100 gives about ten repaints a second.
	 */
	static short frameDelay = 100;
	static GameMIDlet instance;

	GameCanvas canvas = new GameCanvas();
	Thread thread;
	static int launchCount;
	int state;
	long startTime;
	private Form moreGamesForm = new Form("More Fun Games!");
	Command exitCommand = new Command("離開", Command.EXIT, 1);
	Command okCommand = new Command("確定", Command.OK, 1);
	String moreGamesMessage = "要玩更多好玩的遊戲嗎? 按下確定就可以獲得更多精彩好玩的遊戲囉!";
	String moreGamesUrl = "http://games.example/wap/gpurl.jsp";
	String pendingUrl = null;

	public void startApp() {
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean z) {
		thread.interrupt();
	}

	public static void exitGame() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	public GameMIDlet() {
		// Set before the thread starts so that exitGame can reach this MIDlet.
		instance = this;
		thread = new Thread(this);
		Display.getDisplay(this).setCurrent(canvas);
		thread.start();
	}

	// Repaints the canvas at a fixed interval until destroyApp interrupts it
	public void run() {
		while (true) {
			try {
				thread.sleep(frameDelay);
				canvas.repaint();
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
			}
		}
	}

	public void showMoreGames() {
		moreGamesForm.setCommandListener(this);
		Display.getDisplay(this).setCurrent(moreGamesForm);
		moreGamesForm.addCommand(exitCommand);
		moreGamesForm.addCommand(okCommand);
		moreGamesForm.append(moreGamesMessage);
	}

	public void commandAction(Command c, Displayable s) {
		if (c == exitCommand) {
			exitGame();
		} else {
			try {
				// A missing or empty GPURL application property falls back to moreGamesUrl.
				if ((getAppProperty("GPURL") == null)
						|| "".equals(getAppProperty("GPURL")))
					platformRequest(moreGamesUrl);
				else
					platformRequest(getAppProperty("GPURL"));
				exitGame();
			} catch (Exception e) {
				System.out.println("URL not found");
			}
		}
	}
}
