/*
 * Runs a full-screen MIDP canvas as a screen state machine for browsing emoticon texts, collecting
 * up to ten phone numbers and sending the current text by SMS, paying for each message with stored
 * credits. Two fields drive it: screen picks what paint draws and what delay setScreen uses, while
 * the static screenState picks how keyPressed reads keys, and most transitions set both. setScreen
 * either schedules a one-shot RepaintTask on a fresh Timer or cancels timers and repaints at once.
 * Slow work (loading images, sending messages, fetching the latest version over HTTP) runs on a
 * new thread through run(), which picks its job from screen and versionState. Credits persist as a
 * four-byte big-endian record in a record store, read at construction and saved again after sends
 * and purchase attempts.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Runnable lets paint hand this canvas to a new Thread; run() then chooses between sending,
 * version fetching and image loading from screen and versionState, so those fields must be set
 * before the thread starts.
 */
public final class EmoticonCanvas extends Canvas implements Runnable {

	private Emoticon midlet;

	/**
	 * Focus in the number screen: 0 is the typed input line, and 1 to 10 pick
	 * phoneNumbers[selectedIndex - 1].
	 */
	private int selectedIndex = 0;

	/**
	 * Static key-dispatch state read by keyPressed; it is separate from screen, which picks what
	 * paint draws, and most transitions set both, e.g. state 1 with screen 2 for the main menu.
	 */
	private static byte screenState = -1;
	private byte screen = -1;
	private byte pendingScreen = 0;
	/**
	 * Stays null until fetchLatestVersion parses a value.
	 */
	private static String latestVersion = null;

	/**
	 * Ten fixed slots where "a" marks an empty one; commitInput and the delete path keep filled
	 * slots packed from index 0.
	 */
	private String[] phoneNumbers = { "a", "a", "a", "a", "a", "a", "a", "a",
			"a", "a" };
	/**
	 * Parallel to phoneNumbers: 1 marks a number chosen for sending, 0 otherwise.
	 */
	private int[] selectedFlags = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Filled from index 0 with the flagged numbers, in phoneNumbers order, when sending begins.
	 */
	private String[] sendList = { "a", "a", "a", "a", "a", "a", "a", "a", "a",
			"a" };

	/**
	 * Count of stored numbers whose length is 10 or 11; paint on screen 17 compares sentCount
	 * against it to leave the sending screen.
	 */
	private int sendCount = 0;
	private int sentCount = 0;
	/**
	 * inputText starts as "0" with cursorPos 1 just after it; every reset in this class restores
	 * the pair together.
	 */
	private String inputText = "0";
	private int cursorPos = 1;
	/**
	 * Pixel width of the loading bar fill; run raises it in steps of 43, 86, 129, 172 and 218
	 * while images load.
	 */
	private int progressWidth;
	/**
	 * Counts paints on animated screens; a value of 0 on screens 0 and 17 makes paint start the
	 * worker thread, and even values show the blinking text.
	 */
	private int frameCounter = 0;

	private Timer timer;

	private TimerTask timerTask;

	/**
	 * Milliseconds before the next timed repaint; setScreen updates it only for the screens it
	 * lists, so other screens reuse the previous value.
	 */
	private int delay = 0;
	private int contactCount;
	/**
	 * One-based highlighted item in the emoticon list; scrollOffset below is the one-based first
	 * visible item.
	 */
	private int itemIndex = 1;
	private int scrollOffset = 1;
	/**
	 * First visible row, 1 or 6, of the five-row phone-number list.
	 */
	private int menuOffset = 1;

	/**
	 * Main-menu cell 0 to 7, laid out as two rows of four; cells 0 to 6 open data files and 7
	 * opens the about screen.
	 */
	private byte menuSelection = 0;
	private boolean hasContacts;
	/**
	 * Set once ten numbers have been entered; from then on at most five numbers are drawn per
	 * page.
	 */
	private boolean listFull = false;

	private Image introImage;
	private Image logoImage;
	private Image updateImage;
	private Image mouseImage;

	private Image aboutImage;

	private Image[] titleImages = new Image[8];

	private Image[] iconImages = new Image[8];

	private Image patternImage;

	private Image[] thumbImages = new Image[8];

	private Image moveImage;

	private Image backgroundImage;

	public Image background2Image;

	private Image sendImage;

	public Image select1Image;

	public Image back1Image;

	public Image nextImage;

	public Image preImage;

	private Image downImage;
	private Image upImage;
	private Image delImage;
	private Image back2Image;

	public Image select2Image;

	private boolean canSend = true;
	/**
	 * 1 makes drawMenu paint background, buttons and title; 2, set by up and down moves, redraws
	 * only the list box.
	 */
	private int viewMode = 1;
	private int viewIndex = 0;
	private int viewLimit = 0;
	private boolean isLatest = true;
	/**
	 * 0 means not fetched, -1 a fetch is running, 1 a version was received, 2 the update request
	 * was sent.
	 */
	private int versionState = 0;

	private EmoticonData emoticonFile;
	private int screenWidth;
	private int screenHeight;
	private Image creditImage;

	private TextRenderer textRenderer = new TextRenderer(true);

	/**
	 * Pixel width handed to wrapText for dialog text.
	 */
	private static final int TEXT_WIDTH = 150;
	private CreditStore creditStore;
	private RecordStore recordStore;
	private byte[] creditBytes;
	// Lines of hex-coded text shown in the dialog boxes
	private String[] wrappedLines = new String[30];

	/**
	 * Index of the last line filled by wrapText, and the first line to show.
	 */
	private byte lineCount;
	private byte lineIndex;
	/**
	 * Starting balance, kept only when the record store holds no saved value.
	 */
	private int credits = 50;

	/**
	 * showingDialog blocks number editing while the credit-limit box is up; showingHelp shows the
	 * purchase box on the credits screen.
	 */
	private boolean showingDialog = false;
	private boolean showingHelp = false;

	/**
	 * Hex-coded glyph strings: wrapText and TextRenderer read every two hex digits as one glyph
	 * code, and wrapText ignores spaces between pairs.
	 */
	private String overflowMsg = "34494EDB4E48414EDB56554F54DB515541DB534FDB4B59DB5455DB43484FDB504845500EDB";

	private String invalidNumberMsg = "334FDB4449454EDB54484F4149DB4E4159DB4441DB44414E47DB4B59DB484F4143DB42414EDB4E484150DB534149DB534FDB4449454EDB54484F41490E";

	private String menuText = "22A84EDB43AF4EDB9F9D4E47DB4BE1DB5449B850DB9FBADB53D8DB44D54E47DB44C14348DB56D5DB1ADB150C101010DB9FC84E47DB43484FDB1510DB48BE4E481BDB11150C101010DB9FC84E47DB43484FDB111510DB48BE4E480EDB22A84EDB9FC84E47DBE1DB9F9D4E47DB4BE1DB5449B8501F";

	private String limitMsg = "2849BC4EDB54A849DB4B484FDB5452D9DB48BE4E48DB43D341DB42A84EDB4B48A14E47DB9FD3DB9FBADB47D849DB254D4F5449434F4E0EDB";
	private String creditButton1Text = "110EDB1510DB43524544495453";
	private String creditButton2Text = "120EDB111510DB43524544495453";
	/**
	 * Offsets that centre the 176 by 208 layout; paint translates by them before drawing anything.
	 */
	private int offsetX;
	private int offsetY;
	public int anchor = Graphics.TOP | Graphics.LEFT;
	public int fontHeight;
	private MessageConnection smsConnection = null;

	/**
	 * Computes the centring offsets, loads only the images needed before the loader thread runs,
	 * restores credits, then shows the logo screen with a 500 ms timed repaint.
	 */
	public EmoticonCanvas(Emoticon midlet) throws IOException {
		this.midlet = midlet;
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		// Example: a 240 by 320 display gives offsetX 32 and offsetY 56; only offsetY is clamped,
		// so a display narrower than 176 gets a negative offsetX.
		offsetX = (screenWidth - 176) / 2;
		offsetY = (screenHeight - 208) / 2;
		if (offsetY < 0) {
			offsetY = 0;
		}
		Font font = Font.getDefaultFont();
		fontHeight = font.getHeight();
		mouseImage = Image.createImage("/Image/mouse_move.png");

		introImage = Image.createImage("/Image/intro.png");
		logoImage = Image.createImage("/logo/logo.png");
		loadCredits();
		screenState = -1;
		setScreen(screenState, true);
	}

	/**
	 * Worker body; each branch ends by switching screens or repainting so the UI picks up the
	 * result.
	 */
	public final void run() {
		if (screen == 17) {
			System.out.println("sendEmoticon");
			this.sentCount = 0;
			// Walks all ten slots and sends to each one holding a 10- or 11-character number; each
			// success spends one credit and saves the balance at once, so credits already spent
			// stay recorded if a later send fails.
			for (int i = 0; i < 10; i++) {
				if (this.phoneNumbers[i].length() == 10
						|| this.phoneNumbers[i].length() == 11) {
					int sent = sendSms(this.phoneNumbers[i],
							this.emoticonFile.currentText);
					if (sent == 1) {
						this.sentCount++;
						this.credits--;
						saveCredits();
					}
				}
			}
			// Clears the counters, then returns to the number screen with a timed repaint.
			this.frameCounter = 0;
			this.sendCount = 0;
			screenState = 5;
			setScreen((byte) 6, true);
		} else if (this.versionState == -1) {
			latestVersion = fetchLatestVersion();
			this.versionState = latestVersion == null ? 0 : 1;
			if (latestVersion == null && this.screen == 26) {
				this.screen = 20;
				screenState = 21;
			}
			repaint();
		} else {
			// Loader branch, started by paint on screen 0: each progressWidth step widens the bar
			// the next paint draws, and sleep(1) yields briefly between batches.
			try {
				this.aboutImage = Image.createImage("/about.png");
				this.titleImages[0] = Image
						.createImage("/Image/loitraitim_tieude.png");
				this.titleImages[1] = Image
						.createImage("/Image/banthantriky_tieude.png");
				this.titleImages[2] = Image
						.createImage("/Image/giadinh_tieude.png");
				this.titleImages[3] = Image
						.createImage("/Image/loihaycuoingay_tieude.png");
				this.progressWidth = 43;
				sleep(1);
				this.titleImages[4] = Image
						.createImage("/Image/letet_tieude.png");
				this.titleImages[5] = Image
						.createImage("/Image/chucmung_tieude.png");
				this.titleImages[6] = Image
						.createImage("/Image/kyniem_tieude.png");
				this.titleImages[7] = Image
						.createImage("/Image/trogiupgiaidap_tieude.png");

				this.iconImages[0] = Image
						.createImage("/Image/loitraitim_icon.png");
				this.iconImages[1] = Image
						.createImage("/Image/banthantriky_icon.png");
				this.iconImages[2] = Image
						.createImage("/Image/giadinh_icon.png");
				this.iconImages[3] = Image
						.createImage("/Image/loihaycuoingay_icon.png");
				this.progressWidth = 43;
				sleep(1);
				this.iconImages[4] = Image.createImage("/Image/letet_icon.png");
				this.iconImages[5] = Image
						.createImage("/Image/chucmung_icon.png");
				this.iconImages[6] = Image.createImage("/Image/kyniem_icon.png");
				this.iconImages[7] = Image
						.createImage("/Image/trogiupgiaidap_icon.png");

				this.updateImage = Image
						.createImage("/Image/update_version.png");
				this.progressWidth = 86;

				sleep(1);
				this.sendImage = Image.createImage("/Image/send.png");
				this.progressWidth = 129;

				sleep(1);
				this.patternImage = Image.createImage("/Image/pattern.png");
				this.progressWidth = 172;

				sleep(1);
				this.creditImage = Image.createImage("/Image/credit.png");

				sleep(1);
				this.moveImage = Image.createImage("/Image/move.png");
				this.backgroundImage = Image.createImage("/Image/backgroup.png");
				this.background2Image = Image
						.createImage("/Image/backgroud2.png");

				this.thumbImages[0] = Image
						.createImage("/Image/loitraitim_img.png");
				this.thumbImages[1] = Image
						.createImage("/Image/banthantriky_img.png");

				this.thumbImages[2] = Image.createImage("/Image/giadinh_img.png");

				this.thumbImages[3] = Image
						.createImage("/Image/loihaycuoingay.png");

				this.thumbImages[4] = Image.createImage("/Image/letet_img.png");

				this.thumbImages[5] = Image
						.createImage("/Image/chucmung_img.png");

				this.thumbImages[6] = Image.createImage("/Image/kyniem_img.png");

				this.thumbImages[7] = Image
						.createImage("/Image/trogiupgiaidap_img.png");

				this.select1Image = Image.createImage("/Image/select1.png");
				this.downImage = Image.createImage("/Image/down.png");
				this.upImage = Image.createImage("/Image/up.png");

				this.back1Image = Image.createImage("/Image/back1.png");
				this.nextImage = Image.createImage("/Image/next.png");
				this.preImage = Image.createImage("/Image/pre.png");
				this.delImage = Image.createImage("/Image/del.png");

				this.select2Image = Image.createImage("/Image/select2.png");
				this.back2Image = Image.createImage("/Image/back2.png");
				this.progressWidth = 218;

				sleep(1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The menu starts on cell 0, and setScreen with false repaints at once.
			this.menuSelection = 0;
			screenState = 1;
			setScreen((byte) 2, false);
		}
	}

	/**
	 * Dispatches a key by screenState, mostly changing state and screen, then always repaints.
	 */
	public final void keyPressed(int keyCode) {
		// Exit is requested without returning, so the switch below still runs for this key.
		if (keyCode == -11) {
			this.midlet.exit();
		}
		switch (screenState) {
		// On the intro screen any key goes to the loading screen; frameCounter 0 lets its first
		// paint start the loader thread.
		case 0:
			this.frameCounter = 0;
			setScreen((byte) 0, true);
			break;
		case 1:
			// Any key in the menu resets the typed number.
			this.inputText = "0";
			this.cursorPos = 1;
			switch (keyCode) {
			case -10:
				// Jumps from the top row to the cell below it, e.g. 2 becomes 6; bottom-row cells
				// stay where they are.
				if (this.menuSelection < 4) {
					this.menuSelection = (byte) (this.menuSelection + 4);
				}
				break;
			case -7:
				this.screen = 25;
				screenState = 25;
				break;
			case -6:
			case -5:
				switch (this.menuSelection) {
				case 7:
					this.frameCounter = 0;
					screenState = 21;
					setScreen((byte) 20, false);
					break;
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					// Cells 0 to 6 load "/emoData/0N.emo" with N one above the cell, e.g. cell 2
					// reads "/emoData/03.emo", and reset the list to its first item.
					if (this.emoticonFile != null)
						this.emoticonFile = null;
					this.emoticonFile = new EmoticonData(this, "/emoData/0"
							+ (this.menuSelection + 1) + ".emo");
					this.itemIndex = 1;
					this.viewMode = 1;
					screenState = 2;
					setScreen((byte) 3, false);
					break;
				default:
					break;
				}
				break;
			case -4:
				// Keys -4 and -3 step through the eight cells with wraparound: 7 + 1 becomes 0 and
				// 0 - 1 becomes 7.
				this.menuSelection = (byte) (this.menuSelection + 1);
				if (this.menuSelection > 7) {
					this.menuSelection = 0;
				}
				break;
			case -3:
				this.menuSelection = (byte) (this.menuSelection - 1);
				if (this.menuSelection < 0) {
					this.menuSelection = 7;
				}
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (keyCode) {
			case -7:
			case -8:
				screenState = 1;
				setScreen((byte) 2, false);
				break;
			case -5:
			case -6:
				if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
					if (keyCode == KEY_NUM0) {
						this.itemIndex = 10;
					} else {
						this.itemIndex = keyCode - KEY_NUM0;
					}
				}
				// currentIndex is zero-based while itemIndex is one-based, hence the minus one.
				this.emoticonFile.currentIndex = this.itemIndex - 1;
				this.emoticonFile.showPage(this.emoticonFile.currentIndex);
				screenState = 3;
				setScreen((byte) 4, false);
				break;
			case -1:
				// Stepping up from item 1 wraps to pageCount - 1, the last item reachable here.
				this.itemIndex = this.itemIndex - 1;
				if (this.itemIndex == 0) {
					this.itemIndex = this.emoticonFile.pageCount - 1;
				}
				// Items 7 and above scroll so the selection is the sixth visible line: item 9
				// gives scrollOffset 4, showing items 4 to 9.
				if (this.itemIndex < 7) {
					this.scrollOffset = 1;
				} else if (this.itemIndex > 6) {
					this.scrollOffset = this.itemIndex - 5;
				}
				this.viewMode = 2;
				break;
			case -2:
				this.itemIndex = this.itemIndex + 1;
				// Items run from 1 to pageCount - 1; stepping past the last one wraps back to 1.
				if (this.itemIndex >= this.emoticonFile.pageCount) {
					this.itemIndex = 1;
				}
				if (this.itemIndex < 7) {
					this.scrollOffset = 1;
				} else if (this.itemIndex > 6) {
					this.scrollOffset = this.itemIndex - 5;
				}
				this.viewMode = 2;
				break;
			default:
				break;
			}
			break;
		case 3:
			// The data object handles the key first; handleMenuKey then handles leaving the view
			// or opening the number screen.
			this.emoticonFile.handleKey(keyCode);
			handleMenuKey(keyCode);
			break;
		case 4:
			handleEditKey(keyCode);
			break;
		case 5:
			// KEY_POUND returns to the emoticon view without touching the number list.
			if (keyCode == KEY_POUND) {
				screenState = 3;
				setScreen((byte) 4, false);
				break;
			}
			// Editing runs only while the text is under 14 characters and no dialog is up, and
			// only when the input line has focus or a digit was pressed.
			if ((this.inputText.length() < 14)
					&& (!this.showingDialog)
					&& (this.selectedIndex == 0 || (keyCode >= KEY_NUM0) && (keyCode <= KEY_NUM9)
							|| ((this.selectedIndex == 0) && (keyCode == -8))
							|| ((this.selectedIndex == 0) && (keyCode == -3))
							|| ((this.selectedIndex == 0) && (keyCode == -4)))) {
				switch (keyCode) {
				case -8:
				case -7:
					// Deleting never removes the first character, so the leading 0 stays; with the
					// cursor at the end the last character goes, so "0912" with cursor 4 becomes
					// "091" with cursor 3.
					if (this.cursorPos > 1) {
						if (this.cursorPos < this.inputText.length()) {
							this.inputText = new StringBuffer(this.inputText
									.substring(0, this.cursorPos)).append(
									this.inputText
											.substring(this.cursorPos + 1))
									.toString();
						} else if ((this.cursorPos == this.inputText.length())
								&& (this.cursorPos != 1)) {
							this.inputText = this.inputText.substring(0,
									this.cursorPos - 1);
							this.cursorPos--;
						}
					}
					break;
				case -4:
					if (this.cursorPos != this.inputText.length())
						this.cursorPos++;
					break;
				case -3:
					if (this.cursorPos != 0)
						this.cursorPos--;
					break;
				case KEY_NUM0:
				case KEY_NUM1:
				case KEY_NUM2:
				case KEY_NUM3:
				case KEY_NUM4:
				case KEY_NUM5:
				case KEY_NUM6:
				case KEY_NUM7:
				case KEY_NUM8:
				case KEY_NUM9:
					// Digits are appended at the end, not at the cursor, up to 13 characters; a
					// twelve-character text takes one more digit and then stops.
					if (this.inputText.length() < 13) {
						this.inputText = new StringBuffer().append(
								this.inputText).append(keyCode - KEY_NUM0).toString();
						this.cursorPos++;
					}
					break;
				default:
					break;
				}
				// Any key other than -2 returns focus to the input line; -2 while the second page
				// shows sets 5 so that the step in handleSoftKey lands on 6.
				if (keyCode == -2) {
					if (this.menuOffset == 6)
						this.selectedIndex = 5;
				} else {
					this.selectedIndex = 0;
				}
			}
			// Runs for every key, whether or not the editing block above ran.
			handleSoftKey(keyCode);
			break;
		// Credit-limit dialog: -7 or -8 returns to the number screen, -6 opens the credits screen.
		case 10:
			switch (keyCode) {
			case -7:
			case -8:
				this.showingDialog = false;
				screenState = 5;
				setScreen((byte) 6, false);
				break;
			case -6:
				this.showingDialog = false;
				screenState = 22;
				setScreen((byte) 21, false);
				break;
			}
			break;
		// Error and result states go back to the main menu; setScreen(2) also sets screenState to
		// 1.
		case 19:
		case 20:
			setScreen((byte) 2, false);
			break;
		// About screen: -5 opens the update box, whose first paint starts the version fetch.
		case 21:
			switch (keyCode) {
			case -7:
			case -8:
				screenState = 1;
				setScreen((byte) 2, false);
				break;
			case -5:
				this.screen = 26;
				screenState = 26;
				break;
			}
			break;
		case 22:
			// With the purchase box open, keys 1 and 2 send a purchase message to a four-digit
			// number and add 50 or 150 credits when sendSms returns 1; the balance is saved
			// whether or not the send worked.
			if (this.showingHelp) {
				switch (keyCode) {
				case -7:
				case -8:
					this.showingHelp = false;
					break;
				case KEY_NUM1:
					if (sendSms("8588", "TMT CA") == 1)
						this.credits += 50;
					saveCredits();
					break;
				case KEY_NUM2:
					if (sendSms("8788", "TMT CB") == 1)
						this.credits += 150;
					saveCredits();
					break;
				}
			} else {
				switch (keyCode) {
				case -7:
				case -8:
					screenState = 1;
					setScreen((byte) 2, false);
					break;
				case -6:
					this.showingHelp = true;
					break;
				}
			}
			break;
		// Any key closes the invalid-number dialog, returns focus to the input line and resets the
		// send count.
		case 23:
			screenState = 5;
			setScreen((byte) 6, false);
			this.selectedIndex = 0;
			this.frameCounter = 0;
			this.sendCount = 0;
			break;
		case 24:
			// The overflow dialog goes back to edit mode unless cell 4 is selected, in which case
			// it stays shown.
			if (this.menuSelection != 4) {
				screenState = 4;
				setScreen((byte) 5, false);
			}
			break;
		case 25:
			// -6 confirms the exit; any other key returns to the main menu.
			if (keyCode == -6) {
				this.midlet.exit();
			} else {
				this.setScreen((byte) 2, false);
				serviceRepaints();
			}
			break;
		case 26:
			// Only -6 with a newer version known sends the update request, and success moves
			// versionState to 2 for the confirmation text; any other key returns to the about
			// screen.
			if ((keyCode == -6) && (!this.isLatest)) {
				if (this.versionState == 1) {
					if (sendSms("8330", "CT " + latestVersion) == 1)
						this.versionState += 1;
				}
			} else {
				this.screen = 20;
				screenState = 21;
			}
			break;
		default:
			break;
		}
		repaint();
	}

	/**
	 * Either toggles the focused row's flag or checks and adds the typed number, then recounts
	 * sendCount.
	 */
	private void commitInput() {
		boolean inserted = false;
		if (this.selectedIndex > 0) {
			// Empty rows holding "a" have no flag to toggle.
			if (!this.phoneNumbers[(this.selectedIndex - 1)].equals("a")) {
				if (this.selectedFlags[(this.selectedIndex - 1)] == 1) {
					this.selectedFlags[(this.selectedIndex - 1)] = 0;
				} else {
					this.selectedFlags[(this.selectedIndex - 1)] = 1;
				}
			}
		} else {
			boolean inList = false;
			// A typed number is accepted only with 10 or 11 characters, a leading 0 and no exact
			// match among stored numbers; anything else, duplicates included, shows the
			// invalid-number dialog.
			if ((this.inputText.length() == 10)
					|| (this.inputText.length() == 11)) {
				for (int p = 0; p < this.contactCount; p++) {
					if (this.inputText.equals(this.phoneNumbers[p])) {
						inList = true;
						break;
					}
				}
				if (!inList) {
					String firstDigit = this.inputText.substring(0, 1);
					if (firstDigit.equals("0")) {
						inserted = true;
					}
				}
			}
			if (inserted) {
				if (this.contactCount < 10) {
					// Shifts stored numbers down one slot so the new number goes first, already
					// flagged: with 3 stored, slots 0 to 2 move to 1 to 3 and the count becomes 4.
					for (int m = this.contactCount; m > 0; m--) {
						this.phoneNumbers[m] = this.phoneNumbers[(m - 1)];
						this.selectedFlags[m] = this.selectedFlags[(m - 1)];
					}

					this.phoneNumbers[0] = this.inputText;
					this.selectedFlags[0] = 1;
					this.contactCount += 1;
					if (this.contactCount > 9) {
						this.listFull = true;
					}
					this.menuOffset = 1;
					this.inputText = "0";
					this.cursorPos = 1;
				} else if ((this.contactCount == 10)
						|| (this.contactCount == 11)) {
					// With the list full, the loop from p = 10 moves slots 0 to 8 into 1 to 9,
					// dropping the number in slot 9, and the count stays 10.
					for (int p = this.contactCount; p > 1; p--) {
						this.phoneNumbers[(p - 1)] = this.phoneNumbers[(p - 2)];
						this.selectedFlags[(p - 1)] = this.selectedFlags[(p - 2)];
					}

					this.phoneNumbers[0] = this.inputText;

					this.selectedFlags[0] = 1;
					this.contactCount = 10;
					this.listFull = true;
					this.menuOffset = 1;
					this.inputText = "0";
					this.cursorPos = 1;
				}
			} else {
				wrapText(invalidNumberMsg, TEXT_WIDTH);
				screenState = 23;
				setScreen((byte) 22, false);
				this.menuOffset = 1;
			}
		}
		// hasContacts is only raised here, never cleared.
		if (this.contactCount > 0) {
			this.hasContacts = true;
		}
		// sendCount counts stored numbers with a sendable length, flagged or not.
		int count = 0;
		for (int k = 0; k < this.contactCount; k++) {
			if ((this.phoneNumbers[k].length() == 10)
					|| (this.phoneNumbers[k].length() == 11)) {
				count++;
			}
		}
		this.sendCount = count;
	}

	private void handleSoftKey(int keyCode) {

		switch (keyCode) {
		case -2:
			// Focus moves down to at most row 10; past row 5 the list shows its second page.
			if (this.selectedIndex < 10) {
				this.selectedIndex += 1;
			}
			if (this.selectedIndex > 0) {
				if (this.selectedIndex > 5) {
					this.menuOffset = 6;
				}
			}
			break;
		case -1:
			// Focus moves up to the input line at 0; back within rows 1 to 5 the first page is
			// shown again.
			if (this.selectedIndex > 0) {
				this.selectedIndex -= 1;
			}
			if (this.selectedIndex > 0) {
				if (this.selectedIndex < 6) {
					this.menuOffset = 1;
				} else {
					return;
				}
			}
			break;
		case -5:
			commitInput();
			return;
		case -7:
		case -8:
			// Deletes the focused row while keeping the list packed.
			if (this.selectedIndex > 0) {
				if ("a".equals(this.phoneNumbers[(this.selectedIndex - 1)])) {
					if (this.menuSelection == 4) {
						System.out.println("@@@ pressPhoneNum() #1");
					} else {
						System.out.println("@@@ pressPhoneNum() #2");
					}
				} else if ((this.selectedIndex == 10)
						|| (this.selectedIndex == 11)) {
					this.phoneNumbers[9] = "a";
					this.selectedFlags[9] = 0;
					this.contactCount -= 1;
					this.menuOffset = 6;
				} else {
					if ((this.selectedIndex == 0)
							&& (this.inputText.length() == 1)) {
						for (int m = this.selectedIndex; m < this.contactCount; m++) {
							this.phoneNumbers[m] = this.phoneNumbers[(m + 1)];
							this.selectedFlags[m] = this.selectedFlags[(m + 1)];
							this.phoneNumbers[(m + 1)] = "a";
							this.selectedFlags[(m + 1)] = 0;
						}
						this.contactCount -= 1;
					}
					// Shifts later rows up over the deleted one, filling each vacated slot with
					// "a"; the bound of 9 keeps m + 1 inside the ten-slot arrays.
					for (int m = this.selectedIndex - 1; m < Math.min(this.contactCount, 9); m++) {
						this.phoneNumbers[m] = this.phoneNumbers[(m + 1)];
						this.selectedFlags[m] = this.selectedFlags[(m + 1)];
						this.phoneNumbers[(m + 1)] = "a";
						this.selectedFlags[(m + 1)] = 0;
					}
					this.contactCount -= 1;
				}
				// Keeps the page that matches the row that stays focused.
				if (this.selectedIndex > 5) {
					this.menuOffset = 6;
					return;
				}
				if (this.selectedIndex < 6) {
					this.menuOffset = 1;
					return;
				}
			}
			break;
		case -6:
			// Pressing send with a typed number and an empty first slot commits that number first.
			if ((this.selectedIndex == 0) && (this.phoneNumbers[selectedIndex].equals("a")))
			{
				commitInput();
			}
			this.frameCounter = 0;
			this.sendCount = 0;
			// Counts sendable numbers, then copies the flagged numbers into sendList from index 0.
			for (int i = 0; i < this.contactCount; i++) {
				if ((this.phoneNumbers[i].length() == 10)
						|| (this.phoneNumbers[i].length() == 11)) {
					this.sendCount += 1;
				}
			}
			if (this.sendCount >= 0) {
				screenState = 11;
				int count = 0;
				for (int j = 0; j < this.contactCount; j++) {
					if (this.selectedFlags[j] == 1) {
						this.sendList[count] = this.phoneNumbers[j];
						count++;
					}
				}
				// Sending starts only when credits cover the count: with 3 credits and 4 sendable
				// numbers the limit dialog opens instead. The first paint of screen 17 starts the
				// sending thread.
				if (this.sendCount <= this.credits) {
					this.frameCounter = 0;
					this.sentCount = 0;
					setScreen((byte) 17, true);
				} else {
					this.showingDialog = true;

					wrapText(limitMsg, TEXT_WIDTH);
					screenState = 10;
					setScreen((byte) 16, false);
					return;
				}
			}
			break;
		}
	}

	private void handleMenuKey(int keyCode) {
		switch (keyCode) {
		case -7:
		case -8:
			// Puts the list highlight on the page being viewed, with the same scroll rule as
			// keyPressed: page index 8 gives item 9 and scrollOffset 4.
			this.itemIndex = this.emoticonFile.currentIndex + 1;
			if (this.itemIndex < 7) {
				this.scrollOffset = 1;
			} else if (this.itemIndex > 6) {
				this.scrollOffset = this.itemIndex - 5;
			}
			this.viewMode = 1;
			// From the view screen (4) this returns to the list; from anywhere else it returns to
			// the main menu.
			if (this.screen == 4) {

				screenState = 2;
				setScreen((byte) 3, false);
			} else {

				screenState = 1;
				setScreen((byte) 2, true);
			}
			break;

		case -6:
			// Opens the number screen: clears input, focus and every flag, and recounts the slots
			// not holding "a".
			screenState = 5;
			this.inputText = "0";
			this.cursorPos = 1;
			setScreen((byte) 6, false);
			this.selectedIndex = 0;
			this.hasContacts = false;
			this.contactCount = 0;
			this.menuOffset = 1;
			for (int n = 0; n < 10; n++) {
				this.selectedFlags[n] = 0;
				if (!this.phoneNumbers[n].equals("a")) {
					this.hasContacts = true;
					this.contactCount += 1;
				}
			}
			this.frameCounter = 0;
			this.sendCount = 0;
		}
	}

	/**
	 * In edit state 4, -10 leaves for the number screen and -5 only logs.
	 */
	private void handleEditKey(int keyCode) {
		boolean valid = true;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] byteArr = bos.toByteArray();
		if (byteArr.length > 126) {
			valid = false;
			wrapText(this.overflowMsg, TEXT_WIDTH);
			screenState = 24;
			setScreen((byte) 23, false);
			repaint();
		}
		if (valid == true)
			switch (keyCode) {

			case -10:
				// Same reset as the -6 path of handleMenuKey, except that slots are counted when
				// they are not equal to the empty string.
				setScreen((byte) 6, false);
				this.selectedIndex = 0;
				this.menuOffset = 1;
				screenState = 5;
				this.inputText = "0";
				this.cursorPos = 1;
				this.hasContacts = false;
				this.contactCount = 0;
				for (int n = 0; n < 10; n++) {
					this.selectedFlags[n] = 0;
					if (!this.phoneNumbers[n].equals("")) {
						this.hasContacts = true;
						this.contactCount += 1;
					}
				}
				this.sendCount = 0;
				break;
			case -5:
				if (this.screen == 5) {
					System.out.println("pressEditMode() #1");
				} else {
					System.out.println("pressEditMode() #2");
				}
				break;
			}
	}

	protected final void keyReleased(int keyCode) {
	}

	public final void paint(Graphics g) {
		// Translating by the centring offsets lets every drawing call below use fixed 176 by 208
		// coordinates.
		g.translate(offsetX, offsetY);
		switch (screen) {
		case -1:
			// Logo screen: drawn once, then a 500 ms timed repaint moves on to the intro image
			// under key state 0.
			g.setColor(0xFF000619);
			g.fillRect(0, 0, 176, 208);

			g.drawImage(logoImage, (176 - logoImage.getWidth()) >> 1,
					(208 - logoImage.getHeight()) >> 1, anchor);
			screenState = 0;
			setScreen((byte) 1, true);
			break;
		case 0:
			// The first paint of the loading screen starts the loader thread; frameCounter becomes
			// 1 so later paints only redraw the bar.
			if (this.frameCounter == 0) {
				screenState = 11;
				g.drawRoundRect(10, 182, 156, 6, 10, 10);
				this.frameCounter += 1;
				new Thread(this).start();
			}

			g.setColor(192, 0, 0);
			g.fillRoundRect(11, 183, this.progressWidth, 5, 10, 10);
			g.setColor(0, 0, 0);
			break;
		case 1:
			g.setColor(0xFFDBFF);
			g.fillRect(0, 0, 176, 208);

			g.drawImage(this.introImage, 0, 0, anchor);
			break;
		case 2:
			int sltImageX = 0;
			int sltImageY = 0;

			g.drawImage(this.backgroundImage, 0, 0, anchor);
			// Gap between icons when four fit across: a 176-pixel width with 40-pixel frames gives
			// (176 - 160) >> 2 = 4, and a negative gap becomes 2.
			int spaceBetween = (this.screenWidth - (this.moveImage.getWidth() << 2)) >> 2;
			if (spaceBetween < 0)
				spaceBetween = 2;
			int posX = 2;
			int posY = 145;
			int k = 0;
			// Two rows of four icons; the first row starts at x 2, y 145, with icons 45 pixels
			// apart.
			for (; k < 2; k++) {

				for (int column = 0; column < 4; column++) {
					if (k * 4 + column < 8) {
						g.drawImage(this.moveImage, posX, posY, anchor);
						g.drawImage(this.iconImages[(k * 4 + column)], posX, posY,
								anchor);
						posX += 45;
					}
				}
				// Later rows start at a centred offset; in the 176-wide example it is (176 - 160 -
				// 16) >> 1 = 0, clamped to 2, and rows are spaced by the frame height plus 3.
				posX = (this.screenWidth - (this.moveImage.getWidth() << 2) - (spaceBetween << 2)) >> 1;
				if (posX <= 0) {
					posX = 2;
				}
				posY += (this.moveImage.getHeight() + 3);
			}

			// Shows the selected cell's picture and title and puts the cursor image on that cell's
			// fixed position.
			switch (this.menuSelection) {
			case 0:
				g.drawImage(this.thumbImages[0], 15, 30, anchor);
				g.drawImage(this.titleImages[0], 49, 3, anchor);
				sltImageX = 2;
				sltImageY = 145;
				break;
			case 1:
				g.drawImage(this.thumbImages[1], 15, 30, anchor);
				g.drawImage(this.titleImages[1], 49, 3, anchor);
				sltImageX = 47;
				sltImageY = 145;
				break;
			case 2:
				g.drawImage(this.thumbImages[2], 15, 30, anchor);
				g.drawImage(this.titleImages[2], 49, 3, anchor);
				sltImageX = 92;
				sltImageY = 145;
				break;
			case 3:
				g.drawImage(this.thumbImages[3], 15, 30, anchor);
				g.drawImage(this.titleImages[3], 49, 3, anchor);
				sltImageX = 137;
				sltImageY = 145;
				break;
			case 4:
				g.drawImage(this.thumbImages[4], 15, 30, anchor);
				g.drawImage(this.titleImages[4], 49, 3, anchor);
				sltImageX = 2;
				sltImageY = 176;
				break;
			case 5:
				g.drawImage(this.thumbImages[5], 15, 30, anchor);
				g.drawImage(this.titleImages[5], 49, 3, anchor);
				sltImageX = 47;
				sltImageY = 176;
				break;
			case 6:
				g.drawImage(this.thumbImages[6], 15, 30, anchor);
				g.drawImage(this.titleImages[6], 49, 3, anchor);
				sltImageX = 92;
				sltImageY = 176;
				break;
			case 7:
				g.drawImage(this.thumbImages[7], 15, 25, anchor);
				g.drawImage(this.titleImages[7], 49, 3, anchor);
				sltImageX = 137;
				sltImageY = 176;
			}
			g.drawImage(this.mouseImage, sltImageX, sltImageY, anchor);
			break;
		case 3:
			// Cell 7 has no list, so nothing is drawn for it here.
			if (this.menuSelection < 7) {
				drawMenu(g, this.menuSelection);
			}
			break;
		case 4:
			this.emoticonFile.paint(g);
			drawEditText(g, this.itemIndex);
			break;
		case 6:
			drawInputScreen(g);
			break;
		case 16:
			// The limit dialog is drawn only while showingDialog is set.
			if (this.showingDialog) {
				int dialogX = 10;
				int dialogY = 49;
				g.setColor(0x006D92D1);

				g.fillRect(dialogX, dialogY, 155, 109);
				g.setColor(0x00FFFFFF);
				g.drawRect(dialogX, dialogY, 154, 108);
				drawWrappedText(g, dialogX + 4, dialogY + 4, 5, 23, false, 0,
						0, 5, 170);
			}
			break;
		case 17:
			// Sending screen: the first paint starts the sending thread, and frameCounter then
			// climbs on each paint.
			if (this.frameCounter == 0) {
				new Thread(this).start();
			}
			g.setColor(0x00B6FFAB);
			g.fillRect(0, 0, 176, 208);

			for (int row = 0; row < 5; row++)
				for (int j = 0; j < 4; j++) {
					g.drawImage(this.patternImage, 12 + j * 38,
							4 + row * 40, anchor);
				}
			this.frameCounter += 1;
			if (this.frameCounter % 2 == 0) {
				g.drawString("Sending Emoticon...", 88, 46, Graphics.TOP | Graphics.HCENTER);
			}
			// Leaves when sentCount reaches sendCount or canSend is false, going to the number
			// screen or to the error screen.
			if ((this.sentCount >= this.sendCount) || (!this.canSend)) {
				this.frameCounter = 0;
				this.sendCount = 0;
				if (this.canSend) {
					screenState = 5;
					setScreen((byte) 6, true);
				} else {
					screenState = 20;
					setScreen((byte) 19, true);
				}
			}
			break;
		case 18:
			this.frameCounter += 1;
			g.setColor(0x00B6FFAB);
			g.fillRect(0, 0, 176, 208);

			for (int row = 0; row < 5; row++)
				for (int j = 0; j < 4; j++) {
					g.drawImage(this.patternImage, 12 + j * 38,
							4 + row * 40, anchor);
				}
			if (this.frameCounter % 2 == 0) {
				g.setColor(0, 0, 0);
				g.drawString("Sent Emoticon.", 88, 46, Graphics.TOP | Graphics.HCENTER);
			}
			// After the 20th paint this result screen returns to the main menu.
			if (this.frameCounter == 20) {
				this.sentCount = 0;
				screenState = 1;
				setScreen((byte) 2, false);
				serviceRepaints();
			}
			break;
		case 19:
			this.frameCounter += 1;
			for (int column = 0; column < 11; column++)
				for (int row = 0; row < 8; row++) {
					g.drawImage(this.patternImage, 0 + column * 19, 0 + row
							* 20, anchor);
				}
			g.setColor(0, 0, 0);
			g.drawString(Integer.toString(this.sentCount), 38, 20, anchor);
			g.drawString("Sms error", 48, 20, anchor);
			g.drawString("You can't send!!!", 40, 35, anchor);
			// After the 10th paint the error screen re-enables sending and goes back to the main
			// menu.
			if (this.frameCounter == 10) {
				this.sentCount = 0;
				this.canSend = true;
				setScreen((byte) 2, false);
				serviceRepaints();
			}
			break;
		case 20:
			g.setColor(0xFF24B6FF);
			g.fillRect(0, 0, 176, 208);
			g.setColor(0xFF009200);
			g.fillRect(0, 0, 240, 71);
			g.setColor(0xFF009200);
			g.fillRect(0, 80, 222, 180);
			g.drawImage(this.backgroundImage, 0, 0, anchor);
			g.drawImage(this.titleImages[7], 49, 3, anchor);
			g.drawImage(this.aboutImage, 35, 45, anchor);
			g.drawImage(this.updateImage, 58, 174, anchor);
			break;
		case 21:
			g.setColor(0xFF24B6FF);
			g.fillRect(0, 0, 176, 208);
			g.setColor(0x01C8FF);
			g.fillRect(0, 0, 240, 71);
			g.setColor(0xFF009200);
			g.fillRect(9, 80, 220, 180);
			g.drawImage(this.background2Image, 0, 0, anchor);
			g.drawImage(this.creditImage, 15, 178, anchor);
			g.drawImage(this.back1Image, 128, 178, anchor);

			g.drawImage(this.titleImages[6],
					(this.screenWidth - this.titleImages[6].getWidth()) >> 1,
					7, anchor);
			// menuText and the button texts are hex glyph strings drawn by TextRenderer, not
			// ordinary strings.
			this.textRenderer.drawText(g, this.menuText, 15, 100, 146, 26);
			if (this.showingHelp) {
				g.setColor(0, 200, 80);
				g.fillRect(10, 40, 155, 65);
				g.setColor(0xDB9200);
				g.drawRect(10, 40, 155, 65);
				g.setColor(0x924900);
				g.drawRect(11, 41, 153, 63);
				g.setColor(0x006D00);
				g.drawRect(12, 42, 151, 61);
				g.setColor(0x009200);
				g.fillRect(13, 43, 150, 60);
				this.textRenderer.drawText(g, this.creditButton1Text, 20, 45, 146,
						16);
				this.textRenderer.drawText(g, this.creditButton2Text, 20, 71, 146,
						16);
			}
			break;

		// Invalid-number dialog; its lines come from the wrapText call in commitInput.
		case 22: {
			int dialogX = 10;
			int dialogY = 49;
			g.setColor(0x006D92D1);

			g.fillRect(dialogX, dialogY, 155, 109);
			g.setColor(0x00FFFFFF);
			g.drawRect(dialogX, dialogY, 154, 108);
			drawWrappedText(g, dialogX + 4, dialogY + 2, 5, 23, false, 0, 0, 5,
					170);

			break;
		}
		// Overflow dialog, drawn with a black border.
		case 23: {
			int dialogX = 10;
			int dialogY = 49;
			g.setColor(0x006D92D1);

			g.fillRect(dialogX, dialogY, 155, 109);
			g.setColor(0);
			g.drawRect(dialogX, dialogY, 154, 108);
			drawWrappedText(g, dialogX + 3, dialogY + 1, 5, 23, false, 0, 0, 5,
					170);
			break;
		}
		// Exit confirmation box.
		case 25:
			g.setColor(0, 200, 80);
			g.fillRect(10, 40, 155, 65);
			g.setColor(0xDB9200);
			g.drawRect(10, 40, 155, 65);
			g.setColor(0x924900);
			g.drawRect(11, 41, 153, 63);
			g.setColor(0x006D00);
			g.drawRect(12, 42, 151, 61);
			g.setColor(0x009200);
			g.fillRect(13, 43, 150, 60);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_SMALL));
			g.setColor(0xF9F9F9);
			g.drawString("Bạn muốn thoát?", 20, 45, anchor);
			g.drawString("Có ", 20, 81, anchor);
			g.drawString("Không", 110, 81, anchor);
			break;
		case 26:
			// The first paint of the update box starts the fetch; marking -1 first stops later
			// paints from starting more threads.
			if (this.versionState == 0) {
				this.versionState = -1;
				new Thread(this).start();
			}
			// The version text "2.0" counts as current; any other received version offers the
			// update, and after a sent request the confirmation replaces the offer.
			if ("2.0".equals(latestVersion)) {
				this.isLatest = true;
				g.setColor(0, 200, 80);
				g.fillRect(4, 40, 167, 65);
				g.setColor(0xDB9200);
				g.drawRect(4, 40, 167, 65);
				g.setColor(0x924900);
				g.drawRect(5, 41, 165, 63);
				g.setColor(0x006D00);
				g.drawRect(6, 42, 163, 61);
				g.setColor(0x009200);
				g.fillRect(7, 43, 162, 60);
				g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
						Font.SIZE_MEDIUM));
				g.setColor(0xF9F9F9);
				g.drawString("Đây là phiên bản mới nhất!", 8, 45, anchor);
			} else if (this.versionState == 1) {
				this.isLatest = false;
				g.setColor(0, 200, 80);
				g.fillRect(4, 40, 167, 65);
				g.setColor(0xDB9200);
				g.drawRect(4, 40, 167, 65);
				g.setColor(0x924900);
				g.drawRect(5, 41, 165, 63);
				g.setColor(0x006D00);
				g.drawRect(6, 42, 163, 61);
				g.setColor(0x009200);
				g.fillRect(7, 43, 162, 60);
				g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
						Font.SIZE_MEDIUM));
				g.setColor(0xF9F9F9);
				g.drawString("Cập nhật phiên bản mới", 9, 45, anchor);
				g.drawString("Có ", 9, 71, anchor);
				g.drawString("Không", 119, 71, anchor);
			} else if (this.versionState == 2) {
				g.setColor(0, 200, 80);
				g.fillRect(4, 40, 167, 85);
				g.setColor(0xDB9200);
				g.drawRect(4, 40, 167, 85);
				g.setColor(0x924900);
				g.drawRect(5, 41, 165, 83);
				g.setColor(0x006D00);
				g.drawRect(6, 42, 163, 81);
				g.setColor(0x009200);
				g.fillRect(7, 43, 162, 80);
				g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
						Font.SIZE_MEDIUM));
				g.setColor(0xF9F9F9);
				g.drawString("Cập nhật thành công", 9, 45, anchor);
				g.drawString(", xin mời bạn thoát ra", 11, 71, anchor);
				g.drawString(" và tải bản mới!", 12, 97, anchor);
				this.isLatest = true;
			}
			break;
		}
	}

	private void setScreen(byte newScreen, boolean useTimer) {
		this.screen = newScreen;
		switch (this.screen) {
		// Delays in milliseconds per screen; screen 2 also forces key state 1, so callers entering
		// the main menu need not set it.
		case -1:
			this.delay = 500;
			break;
		case 0:
			this.delay = 10;
			break;
		case 1:
			this.delay = 500;
			break;
		case 2:
			this.delay = 200;
			screenState = 1;
			break;
		case 3:
		case 4:
			this.delay = 100;
			break;
		case 6:
			this.delay = 200;
			break;
		case 16:
		case 17:
			this.delay = 200;
			break;
		case 18:
			this.delay = 100;
			break;
		case 19:
			this.delay = 100;
			break;
		}
		if (useTimer) {
			// Cancels any earlier timer and task before scheduling, so a timed repaint left from
			// the previous screen does not fire after the switch.
			if (this.timer == null) {
				this.timer = new Timer();
			} else {
				this.timer.cancel();
				this.timer = null;
				this.timer = new Timer();
			}
			if (this.timerTask == null) {
				this.timerTask = new RepaintTask(this);
			} else {
				this.timerTask.cancel();
				this.timerTask = null;
				this.timerTask = new RepaintTask(this);
			}
			long scheduleStart = System.currentTimeMillis();
			// One-shot schedule: the new RepaintTask runs once after delay milliseconds.
			this.timer.schedule(this.timerTask, this.delay);
			System.out.println("Check gia ttri cua "
					+ (System.currentTimeMillis() - scheduleStart));
		} else {
			// Untimed switches stop any pending timed repaint and repaint at once.
			if (this.timer != null) {
				this.timer.cancel();
				this.timer = null;
			}
			if (this.timerTask != null) {
				this.timerTask.cancel();
				this.timerTask = null;
			}
			repaint();
		}
	}

	/**
	 * Draws the six-line emoticon title list, taking the highlight and the first visible title
	 * from itemIndex and scrollOffset.
	 */
	private void drawMenu(Graphics g, int index) {
		int k = 0;
		int lineX = 20;
		int lineY = 52;
		int lineWidth = 131;
		int lineHeight = this.fontHeight + 2;

		int lineNumber = 6;
		if (this.viewMode < 2) {
			g.drawImage(this.background2Image, 0, 0, anchor);
			g.drawImage(this.back1Image, 128, 178, anchor);
			g.drawImage(this.downImage, 66, 187, anchor);
			g.drawImage(this.upImage, 89, 187, anchor);
			g.drawImage(this.select1Image, 15, 178, anchor);
		}

		g.setColor(0xFAFAFA);
		g.fillRect(lineX, lineY, lineWidth, lineHeight * lineNumber);
		g.setColor(0xFFFBB9);
		// Highlight y is 60 + row * lineHeight - 12: with a 14-pixel font (lineHeight 16), item 3
		// sits at 92 - 12 = 80. From item 6 on the row is itemIndex - scrollOffset, so item 9 with
		// offset 4 lands on the same sixth line as item 6.
		if (this.itemIndex < 6) {
			g.fillRect(lineX + 5, 60 + (this.itemIndex - 1) * lineHeight - 12,
					lineWidth - 10, lineHeight);
		} else {
			g.fillRect(lineX + 5, 60 + (this.itemIndex - this.scrollOffset)
					* lineHeight - 12, lineWidth - 10, lineHeight);
		}

		for (k = 0; k < lineNumber; k++) {

			g.setColor(0xF97C0D);
			g.drawLine(lineX + 5, 60 + k * lineHeight + 8, lineX + 5
					+ lineWidth - 10, 60 + k * lineHeight + 8);
		}

		if (this.viewMode < 2) {
			switch (index) {
			case 0:
				g.drawImage(this.titleImages[0], 49, 3, anchor);
				break;
			case 1:
				g.drawImage(this.titleImages[1], 49, 5, anchor);
				break;
			case 2:
				g.drawImage(this.titleImages[2], 49, 4, anchor);
				break;
			case 3:
				g.drawImage(this.titleImages[3], 49, 5, anchor);
				break;
			case 4:
				g.drawImage(this.titleImages[4], 49, 4, anchor);
				break;
			case 5:
				g.drawImage(this.titleImages[5], 49, 4, anchor);
				break;
			case 6:
				g.drawImage(this.titleImages[6], 49, 4, anchor);
			}
		}
		int menuStartIndex = this.scrollOffset;
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		// Scrolled case: titles start at index scrollOffset - 1 and stop after the last title, so
		// fewer than six lines can show.
		if (this.itemIndex >= 6) {
			for (k = 0; k < lineNumber; k++) {
				// The clip keeps long titles inside the list box; it is widened again at the end.
				g.setClip(-2, 0, 146, 196);
				g.setColor(0, 0, 0);
				g.drawString(this.emoticonFile.titles[menuStartIndex - 1],
						lineX + 7, 65 + k * lineHeight + 26 - 38, anchor);
				if (menuStartIndex >= (this.emoticonFile.titles.length))
					break;
				else
					menuStartIndex++;
			}
		} else {
			for (k = 0; k < lineNumber; k++) {
				g.setClip(-2, 0, 146, 196);
				g.setColor(0, 0, 0);
				g.drawString(this.emoticonFile.titles[k], lineX + 7, 65 + k
						* lineHeight + 26 - 38, anchor);
			}
		}
		g.setClip(-2, 0, 180, 196);
	}

	/**
	 * Draws the typed number at the top and a five-row page of stored numbers, numbered 1 to 5 or
	 * 6 to 10 depending on menuOffset.
	 */
	private void drawInputScreen(Graphics g) {
		int k = 0;
		int lineX = 20;
		int lineY = 60;
		int lineWidth = 131;
		int lineHeight = this.fontHeight + 2;

		int lineNumber = 5;

		g.setColor(0xFF24B6FF);
		g.fillRect(0, 0, 176, 208);
		g.setColor(0x01C8FF);
		g.fillRect(0, 0, 240, 71);
		g.setColor(0xFAFAFA);
		g.fillRect(9, 80, 222, 180);
		g.drawImage(this.background2Image, 0, 0, anchor);

		g.drawImage(this.back2Image, 79, 191, anchor);
		g.drawImage(this.select2Image, 47, 191, anchor);
		g.drawImage(this.delImage, 128, 178, anchor);
		g.drawImage(this.sendImage, 15, 178, anchor);

		g.setColor(0xffffff);
		g.drawString(this.inputText, 40, 12, anchor);
		g.setColor(0xFAFAFA);
		g.fillRect(lineX, lineY, lineWidth, lineHeight * lineNumber - 20);

		g.setColor(0xFFFBB9);
		// frameCounter cycles from 0 to 100 on this screen.
		if (this.frameCounter == 100) {
			this.frameCounter = 0;
		} else {
			this.frameCounter += 1;
		}

		// On the second page the highlight row is selectedIndex - menuOffset, so row 7 with offset
		// 6 is the second line.
		if (this.selectedIndex > 0) {
			if (this.selectedIndex < 6) {
				g.fillRect(lineX, lineY + (this.selectedIndex - 1) * lineHeight,
						lineWidth, lineHeight - 3);
			} else {
				g.fillRect(lineX, lineY + (this.selectedIndex - this.menuOffset)
						* lineHeight, lineWidth, lineHeight - 3);
			}
		}
		for (k = 0; k < lineNumber; k++) {
			g.setColor(0xF97C0D);
			g.drawLine(lineX, lineY + k * lineHeight + 15, lineX + lineWidth,
					lineY + k * lineHeight + 15);
		}

		for (int i = this.menuOffset - 1; i < this.menuOffset - 1
				+ lineNumber; i++) {
			g.setColor(0);
			g.drawString((i + 1) + ".", 20, lineY + 5 + (i - this.menuOffset
					+ 1) * lineHeight - 4, anchor);
		}

		// At most five numbers are drawn per page, and empty "a" slots leave their line blank.
		if (this.hasContacts) {
			int shown = this.contactCount;
			if ((this.contactCount > 5) || (this.listFull))
				shown = 5;
			g.setColor(0);
			for (int i = this.menuOffset; i < this.menuOffset + shown; i++) {
				if (!this.phoneNumbers[(i - 1)].equals("a")) {
					g.drawString(this.phoneNumbers[(i - 1)], 55, lineY + 5
							+ (i - this.menuOffset) * lineHeight - 4, anchor);
				}
			}
		}

	}

	private int sendSms(String phoneNumber, String message) {
		int length = phoneNumber.length();
		String address;
		try {
			if (length == 10 || length == 11) {
				address = "sms://+84" + phoneNumber.substring(1, length);
			} else if (length == 4) {
				address = "sms://" + phoneNumber;
			} else {
				return -1;
			}
			// Returns 1 after the send and -1 on any exception; the finally block closes the
			// connection again on either path.
			smsConnection = (MessageConnection) Connector.open(address);
			TextMessage txtMessage = (TextMessage) smsConnection.newMessage(MessageConnection.TEXT_MESSAGE);
			txtMessage.setPayloadText(message);
			smsConnection.send(txtMessage);
			smsConnection.close();

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (smsConnection != null) {
					smsConnection.close();
				}
			} catch (Exception e) {
			}
		}
		return 1;
	}

	/**
	 * Pauses the calling thread and ignores interruption.
	 */
	private static void sleep(int time) {
		try {
			Thread.sleep(time);
			return;
		} catch (InterruptedException e) {
		}
	}

	// Draws the current item's title, cut to 14 characters, centred at the top
	private void drawEditText(Graphics g, int index) {
		switch (this.screen) {
		case 4:
		case 5:
			g.setColor(0);
			int centerX = 0;
			Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_SMALL);
			String title = "";
			if (this.emoticonFile.titles[this.emoticonFile.currentIndex] != null) {
				centerX = font
						.stringWidth(this.emoticonFile.titles[this.emoticonFile.currentIndex]);
				title = this.emoticonFile.titles[this.emoticonFile.currentIndex];
				// Long titles are trimmed and cut to 14 characters, and the width is measured
				// again so 88 - width / 2 centres the cut text.
				if (title.trim().length() > 14) {
					title = this.emoticonFile.titles[this.emoticonFile.currentIndex]
							.trim().substring(0, 14);
					centerX = font.stringWidth(title);
				}
			}
			g.setFont(font);
			g.drawString(title, 88 - (centerX >> 1), 12, anchor);
			break;
		default:
			break;
		}
	}

	private void wrapText(String text, int maxWidth) {
		char c;
		int lineLength = 0;
		int lineNumber = 0;
		String tempStr = new String();
		if (text == null) {
			return;
		}
		// Clears all 30 lines so text from the previous dialog does not remain.
		for (int i = 0; i < this.wrappedLines.length; i++) {
			this.wrappedLines[i] = "";
		}
		/* Remove all the space in the text */
		for (int i = 0; i < text.length(); i++) {
			c = text.charAt(i);
			if (c != ' ') {
				tempStr += c;
			}
		}
		text = tempStr;

		char hexStr[] = text.toCharArray();

		short codes[] = new short[text.length() / 2];

		// Every two hex digits form one glyph code
		int idx = 0;
		int i = 0;
		// Two hex digits become one glyph code, e.g. "2B" gives 2 * 16 + 11 = 43.
		while (i < text.length()) {
			codes[idx] = (short) ((TextRenderer.hexDigit(hexStr[i]) << 4) + TextRenderer
					.hexDigit(hexStr[i + 1]));
			i += 2;
			idx++;
		}
		int textLength = idx;
		/* Start a new line when the next glyph does not fit into maxWidth */
		for (i = 0; i < textLength; i++) {
			// Glyph codes are one-based indexes into textRenderer.glyphs. A glyph that would push
			// the line past maxWidth opens a new line: with 145 pixels used and maxWidth 150, a
			// 6-pixel glyph fails 145 <= 144.
			int width = this.textRenderer.glyphs[codes[i] - 1].width;
			if (lineLength <= maxWidth - width) {
				lineLength += width;
			} else {
				lineLength = width;
				lineNumber++;
			}
			// The glyph's two hex digits are appended, so wrapped lines stay hex strings for
			// TextRenderer.drawText.
			this.wrappedLines[lineNumber] = new StringBuffer().append(
					this.wrappedLines[lineNumber]).append(hexStr[i << 1])
					.toString();
			this.wrappedLines[lineNumber] = new StringBuffer().append(
					this.wrappedLines[lineNumber]).append(
					hexStr[(i << 1) + 1]).toString();
		}
		// lineCount holds the last line index, not the number of lines.
		this.lineCount = (byte) lineNumber;
		this.lineIndex = 0;
	}

	/**
	 * Draws the first numberOfLines wrapped lines, lineHeight apart, starting at startX and
	 * startY.
	 */
	private void drawWrappedText(Graphics g, int startX, int startY,
			int limit, int lineHeight, boolean showArrows, int arrowWidth,
			int arrowHeight, int numberOfLines, int callbackBuffer) {
		if (lineCount >= 0) {
			for (int k = 0; k < numberOfLines; k++) {
				// Cleared lines hold "" and are still passed to drawText.
				if (wrappedLines[k] != null) {
					textRenderer.drawText(g, wrappedLines[k], startX, startY + k * lineHeight,
							400, lineHeight);
				}
			}
		}
	}

	/*
	 * Writes the value big-endian into four bytes from the offset.
	 */
	private static void writeInt(byte b[], int i, int offset) {
		// Example: 50 is written as the bytes 0, 0, 0, 50.
		b[offset] = (byte) (i >>> 24);
		b[offset + 1] = (byte) (i >> 16);
		b[offset + 2] = (byte) (i >> 8);
		b[offset + 3] = (byte) i;
	}

	/**
	 * Maps a signed byte to 0..255, so -56 gives 200.
	 */
	private static int unsignedByte(byte b) {
		if (b >= 0)
			return b;
		return b + 256;
	}

	/**
	 * Stores credits as a four-byte big-endian record in "EmoCredits", opening and closing the
	 * store on each call; loadCredits reads the last record back.
	 */
	private void saveCredits() {
		this.creditStore = new CreditStore(this);
		if (this.creditBytes != null)
			this.creditBytes = null;
		this.creditBytes = new byte[4];
		writeInt(this.creditBytes, this.credits, 0);
		this.recordStore = CreditStore.openStore("EmoCredits");
		CreditStore.writeRecord(this.recordStore, this.creditBytes);
		CreditStore.closeStore(this.recordStore);
	}

	/**
	 * Restores credits from the last record of the store, or writes the starting 50 when none
	 * exists.
	 */
	private void loadCredits() {
		this.creditBytes = new byte[4];
		// reset the byte array
		for (int i = 0; i < this.creditBytes.length; i++) {
			this.creditBytes[i] = 0;
		}
		this.creditStore = new CreditStore(this);
		this.recordStore = CreditStore.openStore("EmoCredits");
		this.creditBytes = this.creditStore.readLastRecord(this.recordStore);
		if (this.creditBytes != null) {
			// Rebuilds the big-endian int; unsignedByte keeps a low byte such as (byte) 200 from
			// turning into -56 and spoiling the OR.
			this.credits = unsignedByte(this.creditBytes[0]) << 24;
			this.credits |= unsignedByte(this.creditBytes[1]) << 16;
			this.credits |= unsignedByte(this.creditBytes[2]) << 8;
			this.credits |= unsignedByte(this.creditBytes[3]);
		} else {
			// No stored value: save the current credits
			this.creditBytes = new byte[4];
			writeInt(this.creditBytes, this.credits, 0);
			CreditStore.writeRecord(this.recordStore, this.creditBytes);
		}
		CreditStore.closeStore(this.recordStore);
	}

	/**
	 * Requests the version page over HTTP and returns the trimmed text between the first <name>
	 * and </name>, or null on an IOException or when either tag is missing.
	 */
	private static String fetchLatestVersion() {
		String urlGetEmoticon = "http://version.example:8282/GetIdEmoticon.aspx";
		String version = null;
		HttpConnection http = null;
		InputStream is = null;
		try {
			http = (HttpConnection) Connector.open(urlGetEmoticon);
			is = http.openInputStream();

			byte[] result = new byte[1024];
			int length = 0;
			int read;
			// Reads until the 1024-byte buffer is full or the stream ends.
			while (length < result.length
					&& (read = is.read(result, length, result.length - length)) != -1) {
				length += read;
			}

			String response = new String(result);
			if (response.length() > 10) {
				String lead = "<name>";
				String tail = "</name>";

				int leadIndex = response.indexOf(lead);
				int tailIndex = response.indexOf(tail);

				// E.g. a response holding "<name> 2.1 </name>" yields "2.1".
				if (leadIndex != -1 && tailIndex != -1) {
					version = response.substring(leadIndex + lead.length(),
							tailIndex).trim();
				}
			}

		} catch (IOException e) {

		} finally {
			try {
				if (is != null)
					is.close();
				if (http != null)
					http.close();
			} catch (IOException e) {
			}
		}
		return version;
	}

}
