/*
 * Starts the MIDlet: the constructor builds the canvas once and startApp shows it. exit runs
 * destroyApp and then tells the platform the MIDlet has finished.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Emoticon extends MIDlet {
	public Display display;
	private EmoticonCanvas canvas;

	public Emoticon() {
		display = Display.getDisplay(this);
		try {
			canvas = new EmoticonCanvas(this);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	public void startApp()// 超類別中的抽象方法必須實作
	{
		display.setCurrent(canvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean b) {
	}

	public void exit() {
		destroyApp(false);
		notifyDestroyed();
	}

}
