package unnamed;

import game.Numbers;
import game.AdBase;
import game.LocaleText;
import game.Layout;
import game.AdManager;
import game.FrameUpdater;
import game.Network;
import game.GameView;
import game.Resources;
import game.Config;
import game.LoaderThread;
import game.AdScreen;
import game.Ticker;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class HG extends MIDlet implements Runnable {
	public static int tickCount = 0; // timer
	private static Canvas canvas; // current canvas
	private static boolean flag; // toggle flag

	private static LoaderThread loader; // loader thread
	private static boolean paused; // pause flag

	private static int mode; // current app state

	private static int splashIndex; // splash image index
	private static Image splashImage; // current splash image
	private static int splashTimer; // splash cycle timer

	private static int pendingAction; // action dispatched when the timer runs out

	private static byte pendingKind = 0; // 0=none, 1=rising, -1=falling
	private static int pendingCode = -1; // command to dispatch
	private static int pendingValue = 0; // progress counter
	private static int pendingMax = 0; // counter ceiling

	private static AdBase[] stack = new AdBase[2]; // screen stack
	private static byte stackFloor = -1; // first opaque screen below the top
	private static byte stackTop = -1; // top screen index

	static public boolean ready; // main screen may run

	private static long pendingCodes; // queued key digits
	private static String[] messageLines = null; // wrapped lines for alert
	private static int messageId = -1; // resource id for alert
	private static boolean messageQuits = false;// dismissing the alert quits
	private static boolean messageDismissible = false; // dismissing the alert clears it
	public long lastFrameTime; // last tick wall-clock (ms)
	public static boolean running = false; 
	public static HG instance = null; // instance singleton

	private static byte[] configBytes = null;
	private static byte[] backupBytes = null;
	/**
	 * Reads a persisted configuration byte, allocating and filling the config buffer on first use.
	 * Loads the record from Config record 0 if available; otherwise initializes configBytes
	 * via GameView.createBytes(). Returns the byte at the given index from configBytes.
	 * @param index Offset in configBytes to read.
	 * @return Configuration byte at the given index.
	 */
	public static byte readConfig(int index) {
		if (HG.configBytes == null) {
			if (Config.hasRecord(0)) {
				try {
					DataInputStream in = Config.openRead(0);
					byte len = in.readByte();
					// The first stored byte is the length, and the buffer is never smaller than 8
					// bytes. For example, a stored length of 5 gives an 8-byte buffer whose last 3
					// bytes stay 0. Any read failure, or a missing record, falls back to
					// GameView.createBytes().
					HG.configBytes = new byte[len < 8 ? 8 : len];
					in.read(HG.configBytes, 0, len);
				} catch (Throwable t) {
					HG.configBytes = null;
				}
			}
			if (HG.configBytes == null)
				HG.configBytes = GameView.createBytes();
		}
		return HG.configBytes[index];
	}

	/**
	 * Writes a byte into the in-memory configuration buffer.
	 * Initializes the config buffer if absent via readConfig(index).
	 * @param index Position in configBytes to update.
	 * @param value Byte value to store in configBytes at index.
	 */
	public static void writeConfig(int index, int value) {
		// readConfig is called here only so that it allocates configBytes. The byte it returns is
		// not used.
		if (HG.configBytes == null)
			readConfig(index);
		HG.configBytes[index] = (byte) value;
	}

	/**
	 * Copies current configuration bytes into a temporary backup buffer.
	 * Allocates `backupBytes` (8 bytes) and copies `configBytes`
	 * into it, preserving up to `configBytes.length` entries.
	 */
	public static void backupConfig() {
		// A backup that apply or revert has not used yet is kept, so a screen laid out again on a
		// resize does not replace it with the edited values.
		if (HG.backupBytes != null)
			return;
		HG.backupBytes = new byte[8];
		// configBytes must already be loaded, or this throws. Apply (0x1002) drops this backup and
		// revert (0x1003) copies it back and then drops it, so the next screen takes a new one.
		System.arraycopy(HG.configBytes, 0, HG.backupBytes, 0,
				HG.configBytes.length);
	}

	/**
	 * Returns the current direction of the progress transition.
	 * @return int from pendingKind (0 = none, 1 = rising, -1 = falling).
	 */
	public static int getPendingKind() {
		return pendingKind;
	}

	protected void startMainApp() {
		// Repeated starts, such as resuming after a pause, do nothing until destroyApp clears
		// started.
		if (!started) {
			started = true;
		} else {
			return;
		}
		HG.ready = false;
		HG.tickCount = 0; // tick counter
		canvas = null; // current canvas

		HG.flag = false;
		HG.loader = null;
		HG.paused = false;

		HG.mode = -1;

		HG.splashIndex = -1;
		HG.splashImage = null;
		HG.splashTimer = 0;

		HG.pendingAction = -1;

		HG.pendingKind = 0;
		HG.pendingCode = -1;
		HG.pendingValue = 0;
		HG.pendingMax = 0;

		HG.stack = new AdBase[2];

		HG.stackFloor = -1;
		HG.stackTop = -1;

		pendingCodes = 0; // queued key digits

		try {
			canvas = (Canvas) Class.forName("game.GameCanvas").newInstance();
			Display.getDisplay(this).setCurrent(canvas);
			Layout.width = canvas.getWidth();
			Layout.height = canvas.getHeight();
			// Starting in landscape queues message 0xa0 as a quitting message, so dismissing it
			// calls destroyApp.
			if (Layout.width > Layout.height) {
				messageId = 0xa0;
				messageQuits = true;
				messageDismissible = false;

			}
		} catch (Exception e) {
			destroyApp(true);
		}
		try {
			startLoader(0, 0);
		} catch (Exception e) {
			destroyApp(true);
		}
		run();
	}

	protected void destroyApp(boolean val) {
		started = false;
		configHashTable = new Hashtable<String, String>();
		configHashTable.put("propId", "YOUR_PROP_ID");
		configHashTable.put("analyticsName", "SampleStudio");
		(new VservAgent(this, configHashTable)).showAtEnd();
		configHashTable = new Hashtable<String, String>();
		configHashTable.put("cache", "YOUR_APP_ID");
		configHashTable.put("categoryId", "18");
		configHashTable.put("showAt", "both");
		configHashTable.put("appId_end", "YOUR_APP_ID");
		configHashTable.put("viewMandatory_end", "false");
		(new VservManager(this, configHashTable)).showAtEnd();

	}

	private static boolean started;
	static boolean isStartInstanceRunning;
	static Hashtable configHashTable;

	/**
	 * Pauses the app by setting paused state.
	 * @see #setPaused
	 */
	public void pauseApp() {
		setPaused(true);
	}
    /**
     * Resumes the app by setting paused state.
     * @see #setPaused
     */
	public static void resumeGame() {
		setPaused(false);
	}

    /**
     * Sets pause state and adjusts game mode and queued input accordingly.
     * @param paused true to pause; false to resume.
     * @see game.Network#suspend
     * @see game.Network#playMusic
     */
	public static void setPaused(boolean paused) {

		// Before ready, pause and resume requests are dropped. Pausing forces mode selection again
		// and discards queued digits.
		if (ready == false)
			return;

		if (HG.paused != paused) {
			HG.paused = paused;
			if (paused) {
				mode = 0;
				Network.suspend();
				pendingCodes = 0;
			} else {
				AdBase curr = currentScreen();
				if (curr != null) {
					// The first resume after initialEntry is set is used up without calling
					// playMusic.
					if (GameView.initialEntry) {
						GameView.initialEntry = false;
						return;
					}
					Network.playMusic(1);
				} else if (splashIndex == 0)
					Network.playMusic(2);
			}

		}
	}

	public static int getSplashIndex() {
		return splashIndex;
	}

	/**
	 * Opens or replaces a screen with given command and data.
	 * Delegates to openScreenWithArg with -1 as the data argument.
	 * @param cmd Command/code for the screen (in).
	 * @see #openScreenWithArg
	 */
	public static final void openScreen(int cmd) {
		openScreenWithArg(cmd, -1);
	}

    /**
     * Opens a screen: updates layer if present (refresh) else pushes new.
     * @param cmd screen command code (in)
     * @param arg data argument passed to setState (in)
     */
	private static void openScreenWithArg(int cmd, int arg) {

		// When any screen is open, the top screen receives the command and no new screen is
		// pushed. A new screen is created only when the stack is empty.
		if (stackTop != -1) {

			stack[stackTop].setState(cmd, arg, true);
			FrameUpdater.invalidate(); // force controls paint

		} else {

			AdBase screen = new AdBase(cmd);
			pushScreen(screen);
		}
	}
	
	/**
	 * Pushes a screen onto the stack, growing the array when full.
	 * Updates stackFloor by walking down to the first opaque item.
	 * @param screen AdBase instance to add (in).
	 */
	public static final void pushScreen(AdBase screen) {
		// The array grows by one slot only when it is full, so pushes never lose earlier screens.
		if (stackTop + 1 == stack.length) {
			// expand
			AdBase[] tmp = new AdBase[stack.length + 1];
			System.arraycopy(stack, 0, tmp, 0, stack.length);
			stack = tmp;
		}
		stack[++stackTop] = screen;

		// find bottom non-popup screen
		stackFloor = stackTop;
		// The walk stops at the first opaque screen or at index 0. With [opaque A, popup B, popup
		// C] the floor is 0. A floor that is not opaque makes paint draw the shared background
		// under it.
		while (!stack[stackFloor].opaque && stackFloor > 0)
			stackFloor--;

		screen.layout(false);

		FrameUpdater.invalidate(); // force layout update
		mode = 0;
	}
	
	/**
	 * Checks whether any screen exists on the stack.
	 * @return True if stackTop is non-negative; else false.
	 */
	public static final boolean hasScreen() {
		return stackTop >= 0;
	}
	
	/**
	 * Returns the top screen on the stack or null.
	 * @return AdBase at stackTop if present; null if none.
	 */
	public static final AdBase currentScreen() {
		return stackTop >= 0 ? stack[stackTop] : null;
	}
	
	/**
	 * Clears all screens and resets the stack pointer.
	 * Sets stackTop to -1 and nulls the stack array entries.
	 */
	public static final void clearScreens() {
		stackTop = -1; // empty stack

		for (int i = 0; i < stack.length; i++) {
			stack[i] = null;
		}
	}

	public static final void popScreen() {
		if (stackTop >= 0) {
			stack[stackTop] = null;
			stackTop--;
		}
		// When the stack is empty, the floor becomes -1 and the loop does not run. Only the screen
		// that is uncovered gets refresh.
		stackFloor = stackTop;
		while (stackFloor > 0 && !stack[stackFloor].opaque) {
			stackFloor--;
		}

		if (stackTop >= 0)
			stack[stackTop].refresh(); // notify

		FrameUpdater.invalidate(); // force layout update
		mode = 0; // idle
	}
	
	/**
	 * Starts the loader thread and sets splash/loader mode state.
	 * Loads "/s0.png" as initial splash if cmd==0.
	 * @param cmd Loader mode code (in).
	 * @param arg Auxiliary argument passed to LoaderThread (in).
	 * @see game.LoaderThread#progress
	 */
	private static void startLoader(int cmd, int arg) {
		if (cmd == 0) {
			try {
				splashImage = Image.createImage("/s0.png");
				splashTimer = 3000;
				splashIndex = 0;
			} catch (Exception e) {
			}
		}

		loader = new LoaderThread(cmd, arg);
		loader.start();
		mode = 0;
	}

	/**
	 * Updates progress and yields to the loader thread scheduler.
	 * Sets loader.progress when loader is non-null and yields the thread.
	 * @param value Progress value to assign to loader (in).
	 * @see game.LoaderThread#progress
	 */
	public static void setLoaderProgress(int value) {
		if (loader != null) {
			loader.progress = value;
			Thread.yield();
		}
	}
	
	/**
	 * Dispatches an action code with optional data.
	 * Routes to loader, screen stack manipulation, screen loading, resources or commands.
	 * @param cmd Action code; high bits select action class, low bits the subcommand (in).
	 * @param data Auxiliary parameter for action handlers (in).
	 * @see game.AdBase#setState
	 * @see game.AdManager#loadScreen
	 */
	public static void dispatch(int cmd, int data) {

		if (cmd == -1)
			return;

		// The top nibble picks the action class and the low 12 bits are its argument. For example,
		// 0x4012 opens screen 0x012. Class 0x1000 instead matches the full code. Every Throwable
		// thrown by a handler is swallowed here.
		int kind = cmd & 0xf000;
		int body = cmd & 0x0fff;

		try {

			switch (kind) {
			case 0x1000: {
				switch (cmd) {
				case 0x1005: { // close top screen
					if (stackTop != -1) {
						stack[stackTop].back();
					}
				}
					break;
				case 0x1002: { // apply settings
					AdBase s = currentScreen();
					for (int i = s.getItemCount(); --i >= 0;) {
						int m[] = s.getItem(i);
						// Only items whose first field is 0xcd and whose config index is not -1
						// are saved. Field 5 is the config offset and field 7 is the value written
						// there.
						if (m[0] == 0xcd && m[5] != -1) {
							writeConfig(m[5], m[7]);
						}
					}
					Network.flush();
					// This makes sure configBytes exists before it is saved. The record holds the
					// length 8 followed by the first 8 bytes, which is the format readConfig
					// expects. Write failures are ignored, so the in-memory values still apply.
					readConfig(7);
					try {
						DataOutputStream o = Config.openWrite(0);
						o.write(8);
						o.write(configBytes, 0, 8);
						Config.flush();
					} catch (Throwable ig) {
						// ignored
					}
					backupBytes = null;
					s.back();
				}
					break;
				case 0x1003: { // revert settings
					System.arraycopy(backupBytes, 0, configBytes, 0,
							backupBytes.length);
					backupBytes = null;
					// If config byte 4 is zero or negative after the revert, the pending slot is
					// rewound, when there is one.
					if (HG.readConfig(4) <= 0) {
						int index = Network.pendingSlot();
						if (index >= 0)
							Network.rewind(index);
					}
					Network.flush();
					readConfig(7);
					AdBase s = currentScreen();
					s.back();
				}
					break;
				case 0x1004: { // quit
					instance.destroyApp(false);
				}
					break;
				case 0x1801: { // splash sequence finished
					splashImage = null;
					AdScreen.init();
				}
					break;
				default:
					break;
				}
				break;
			}
			case 0x4000: // open	
				openScreenWithArg(body, data);
				break;
			case 0x2000: // loader
				startLoader(body, data);
				break;
			case 0x5000: {// menu
				AdBase m = new AdBase();
				m.pushState(body, data);

				pushScreen(m);
			}
				break;
			case 0x6000: {// item
				Resources.queuePage(body);
			}
				break;
			case 0x3000: // load screen, dropping the screen stack
				for (int i = stack.length; --i >= 0;) {
					stack[i] = null;
				}
				stackFloor = -1;
				stackTop = -1;
				AdManager.loadScreen(splashIndex = body);
				mode = 0;
				break;
			default: {
				if (hasScreen()) {
					if (currentScreen().state == 3)
						popScreen();
					GameView.onSoftKey(cmd);
				}

				AdManager.onCommand(cmd, data);

			}
			}
		} catch (Throwable o) {
		}
	}
	
	/**
	 * Processes key events and updates pause/loader/status modes accordingly.
	 * Uses cmd as key code and delegates to AdManager/AdBase as needed.
	 * @param cmd Key code (in).
	 * @see game.AdBase#handleKey
	 * @return boolean Result from delegated handlers based on current mode.
	 * @see game.AdManager#onKey
	 */
	public static boolean onKey(int cmd, boolean flag, boolean isRepeated) {
		boolean r = false;
		try {
			switch (mode) {
			case 1: // main screen
				if (cmd == 1) { // pause
					instance.pauseApp();
					r = true;
				} else {
					r = AdManager.onKey(cmd, isRepeated);
				}
				break;
			case 2: // screen stack
				if (cmd == 1) { // pause
					instance.pauseApp();
					r = true;
				} else {
					r = stack[stackTop].handleKey(cmd, flag, isRepeated);
				}
				break;
			case 3: // paused
				if (cmd == 1) { // resume
					resumeGame();
					r = true;
				} else if (cmd >= 10 && cmd <= 19) {
					// Each digit key 10..19 adds one 4-bit digit, and key 13 adds digit 3. The
					// long keeps only the newest 16 digits, because older ones are shifted out.
					pendingCodes = (pendingCodes << 4) | (cmd - 10);
					AdManager.onKeyBits(pendingCodes);
				}
				break;
			case 4: // progress transition
				// A non-repeated key 0 skips the wait. The pending code is dispatched only while
				// the bar is rising, and the transition then ends at once.
				if (cmd == 0 && !isRepeated) {
					if (pendingKind == 1) {
						dispatch(pendingCode, 0);
					}
					pendingKind = 0;
					r = true;
				}
				break;
			case 9:
				if (cmd == 0) {
					splashTimer = 0;
				}
				break;

			case 10: // message
				if (cmd == 0) {
					// A quitting message ignores the dismissible flag. Dismissing it quits.
					if (messageQuits)
						dispatch(0x1004, 0); // quit
					else if (messageDismissible)
						clearMessage();
				}
				break;
			case 11:
				r = Resources.onKey(cmd);
				break;
			case 100: // none
				r = false;
				break;
			}
		} catch (Throwable o) {
		}
		return r;
	}

	public static boolean updateKeys() {
		try {
			switch (mode) {
			case 1: // main screen
				AdManager.updateAds();
				break;
			}
			return false;
		} catch (Throwable o) {
		}
		return false;
	}

	

	/**
	 * Handles pointer events for different modes, delegating to screen or ad layers.
	 * @param x Pointer X coordinate (in).
	 * @param y Pointer Y coordinate (in).
	 * @param pressed Event flag passed on to the handlers (in).
	 * @see game.AdManager#onTouch
	 * @return True if event was handled by active layer; false otherwise.
	 */
	public static boolean onPointerPressed(int x, int y, boolean pressed) {
		boolean r = true;
		try {
			switch (mode) {
			case 1: // main screen
				r = AdManager.onTouch(x, y, pressed);
				break;

			case 2: // screen stack
				r = stack[stackTop].handlePointer(x, y, pressed);

				break;
			case 3: // paused
				if (!AdScreen.handleTouch(x, y)) {
					resumeGame();
					r = true;
				}
				break;
			case 5:
			case 7:
				mode = 0;
				r = true;
				break;
			case 9:
				splashTimer = 0;
				break;

			case 10: // message
				if (messageQuits)
					dispatch(0x1004, 0); // quit
				else if (messageDismissible)
					clearMessage();
				break;
			case 11:
				r = Resources.onPointer(x, y);
				break;
			case 100: // none
				r = false;
				break;
			}
		} catch (Throwable o) {
		}
		return r;
	}

	public static boolean canPass(int cmd, int oldMode) {

		switch (mode) {
		case 1: // main screen
			return AdManager.canPass(cmd, oldMode);
		}
		return true;
	}

	/**
	 * Handles pointer drags for different modes, delegating to screen or ad layers.
	 * @param x1 First X coordinate (in).
	 * @param y1 First Y coordinate (in).
	 * @param x2 Second X coordinate (in).
	 * @param y2 Second Y coordinate (in).
	 * @see game.AdManager#onPointer
	 * @return True if event was handled by active layer; false otherwise.
	 */
	public static boolean onPointerDragged(int x1, int y1, int x2, int y2) {
		boolean r = true;
		try {
			switch (mode) {
			case 1: // main screen
				r = AdManager.onPointer(x1, y1, x2, y2);
				break;
			case 2: // screen stack
				r = stack[stackTop].handleDrag(x1, y1, x2, y2);
				break;

			case 11:
				r = false;
			}
		} catch (Throwable o) {
		}
		return r;
	}

	/**
	 * Dispatches a soft-key command based on current mode.
	 * @param cmd Soft-key command code (in).
	 * @see game.Resources#onSoftKey
	 */
	public static void onSoftKey(int cmd) {
		try {
			switch (mode) {
			default:
				break;
			case 1: // main screen
				AdManager.onBack();
				break;
			case 11:
				Resources.onSoftKey(cmd);
				break;
			}

		} catch (Throwable o) {
		}
	}

	/**
	 * Updates dimensions and re-layouts current screens/modes on resize.
	 * Notifies visible screens and message loop if present, and toggles info screen for wide displays.
	 * @param width New canvas width (in).
	 * @param height New canvas height (in).
	 * @see game.Layout#width
	 */
	public static void resize(int width, int height) {
		Layout.width = width;
		Layout.height = height;
		if (hasScreen()) {
			// Only screens from the floor up are visible, so only they are told about the new
			// size.
			for (int i = stackFloor; i <= stackTop; i++) {
				stack[i].refresh(); // notify
			}
		}
		if (mode == 10 && messageId != -1)
			showMessage(messageId, messageQuits, messageDismissible);

		// A landscape size shows message 0x9f. Returning to portrait clears only that message, and
		// any other message stays.
		if (Layout.width > Layout.height) {
			showMessage(0x9f, false, false); // info screen
		} else if (messageId == 0x9f)
			clearMessage();
	}

	
	/**
	 * Toggles the boolean flag by inverting its current value.
	 */
	public static void toggleFlag() {
		flag = !flag;
	}

	/**
	 * Sets the internal mode code to 7.
	 */
	public static void setModeSeven() {
		mode = 7;
	}

	public static void sleepBriefly() {
		try {
			Thread.sleep(200L);
		} catch (Exception e) {
		}
	}

	/**
	 * Checks whether the application is currently paused.
	 * @return True if paused flag is true; false otherwise.
	 */
	public static boolean isPaused() {
		return paused;
	}

	/**
	 * Starts the progress transition that dispatches 0x2002 when full.
	 * Configures pendingCode/kind/max/value and updates mode to 0.
	 * @param fromFifth If true, pendingValue starts at a fifth of the maximum;
	 *                   else starts at 0 (in).
	 * @see game.AdManager#measure
	 */
	public static void startTimer(boolean fromFifth) {
		pendingCode = 0x2002;
		pendingKind = 1;
		pendingMax = AdManager.measure(0);
		pendingValue = 0;
		// A true argument starts the bar a fifth full. For example, a maximum of 100 starts at 20,
		// so the dispatch comes after 81 ticks instead of 101.
		if (fromFifth) {
			pendingValue = pendingMax / 5;
		}
		mode = 0;
	}

	/**
	 * Main loop tick: advances ticker, state machine, timers, and scheduling.
	 * Handles loader/screen/pending actions and yields; repaints or runs again.
	 * @see game.AdManager#update
	 * @see game.Network#tick
	 */
	public void run() {
		try {
			if (mode == 2 || mode == 1) {
				// Ticker phases step 1 to 2 here and 2 to 3 in paint. It advances only in phase 3,
				// and its frames count down only from phase 3.
				if (Ticker.visible && Ticker.phase == 1) {
					Ticker.phase = 2;
				}
				if (Ticker.phase == 3) {
					Ticker.advance(Ticker.step);
				}
			}

			long v;
			long lag = 0;
			// wait for the 50 ms frame, shortening it when behind
			if (System.currentTimeMillis() - lastFrameTime > 50L) {
				lag = System.currentTimeMillis() - lastFrameTime + 5L
						- 50L;
			}
			v = lag + 50L;
			while (System.currentTimeMillis() - lastFrameTime < v) {
				Thread.yield();
			}
			lastFrameTime = System.currentTimeMillis();
			// Modes 1, 7 and 8 keep their mode. Other modes are chosen again each tick in this
			// priority order: message, loader, splash, paused, progress, pending resources, screen
			// stack, main screen. If none applies, the mode stays as it was, so mode 0 repeats
			// until ready or another condition is set.
			selectMode: {
				if (messageId != -1) {
					mode = 10;
				} else if (mode != 1 && mode != 7 && mode != 8) {
					if (loader != null) {
						mode = 6;
					} else if (splashImage != null) {
						// Each splash image lasts 3000 ms, counted down 50 per tick, which is 60
						// ticks. The next file is "/s" plus the incremented index, so /s1.png
						// follows /s0.png. The first file that fails to load ends the sequence:
						// splashIndex goes back to 0 and 0x1801 is dispatched.
						if ((splashTimer -= 50) <= 0) {
							splashTimer = 3000;
							try {
								splashImage = Image.createImage("/s"
										+ (++splashIndex) + ".png");
							} catch (Exception e) {
								splashImage = null;
								splashIndex = 0;
								HG.dispatch(0x1801, 0);
								break selectMode;
							}
						}
						mode = 9;
					} else if (paused) {
						mode = 3;
					} else if (pendingKind != 0) {
						mode = 4;
					} else if (Resources.hasPending()) {
						mode = 11;
					} else if (stackTop != -1) {
						mode = 2;
					} else if (ready) {
						mode = 1;
					}
				}
			}
			if (!paused)
				tickCount += 50;

			FrameUpdater.update();

			switch (mode) {
			case 1:
				// While on the main screen, a nonzero splashTimer is reused as a countdown that
				// dispatches pendingAction once when it runs out.
				if (splashTimer != 0
						&& (splashTimer -= 50) <= 0) {
					splashTimer = 0;
					dispatch(pendingAction, 0);
				}

				AdManager.update();
				break;

			case 2:
				if (hasScreen())
					if (stackTop != -1 && stackTop < stack.length)
						GameView.animate(stack[stackTop]);
				break;

			// pendingKind is added on every tick, so the value climbs by 1 per tick while rising.
			// Once it passes pendingMax, pendingCode is dispatched once, and the bar refills to
			// the new maximum and falls until it drops below 0. Only then is the transition
			// cleared.
			case 4:

				pendingValue += pendingKind;

				if (pendingKind == 1) {
					if (pendingValue > pendingMax) {
						dispatch(pendingCode, 0);
						pendingCode = -1;
						pendingKind = -1;

						pendingMax = AdManager.measure(0);
						pendingValue = pendingMax;
					}
				} else if (pendingValue < 0) {
					pendingKind = 0;
				}

				break;
			case 6:
				// When the loader thread ends, its result code and argument are dispatched, and
				// the app is unpaused.
				if (loader != null)
					if (!loader.isAlive()) {
						dispatch(loader.result, loader.arg);
						setPaused(false);
						loader = null;
					}
				break;
			case 11:
				Resources.update();
				break;
			case 100:
				startLoader(0, 0);
				break;
			}
			if (!paused)
				Network.tick();
			Thread.yield();
		} catch (Throwable o) {
		}

		// A mode of 0 means a handler asked for the mode to be chosen again, so run() calls itself
		// at once without painting. Any other mode repaints, and paint() queues the next run()
		// through callSerially. Clearing started in destroyApp ends this loop.
		if (started) {
			if (mode != 0)
				canvas.repaint();
			else
				run();
		}
		running = false;

	}

	/**
	 * Renders the current frame based on mode and pending overlays.
	 * Draws backgrounds/screens, tickers, loaders, and messages as configured.
	 * @param g Graphics context to draw into (in).
	 */
	public static void paint(Graphics g) {

		if (AdScreen.adShown) {
			if (HG.mode == 1) {
				AdScreen.drawBanner(g);
			} else {
				AdScreen.adjustTranslate(g);
			}
		}

		try {
			switch (mode) {
			case 1: // main screen
			case 2: // screen stack
			case 8:
			case 4: // progress transition
				if (stackTop == -1) {
					AdManager.drawBackground(g);
				} else {
					if (stack[stackFloor].opaque) {
						GameView.drawScreen(g, stack[stackFloor]); // bg
					} else {
						AdManager.drawBackground(g);
					}

					for (int i = stackFloor; i <= stackTop; i++) {
						AdBase screen = stack[i];
						GameView.drawContent(g, screen);
					}
					GameView.drawControls(g, stack[stackTop]); // controls
				}

				if (Ticker.visible) {
					Numbers.drawTicker(g, Ticker.text);
				}
				if (pendingKind != 0) {
					AdManager.drawProgress(g, 0, pendingValue, pendingMax,
							pendingKind);
				}
				break;

			case 3: // paused
				AdManager.drawPaused(g);
				break;
			case 6: // loading
				if (loader != null)
					AdManager.drawLoading(g, loader.mode, loader.progress);
				break;

			case 9:

				Layout.drawBackground(g,
						Layout.backgroundFor(splashIndex));
				g.drawImage(splashImage, Layout.width / 2, Layout.height / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				break;

			case 10: // message

				Layout.drawBackground(g, 0);
				if (messageLines != null) {
					int textHeight = Font.getDefaultFont().getHeight();
					// The lines are centred vertically. For example, 3 lines of 16 px on a 320 px
					// screen start at (320-48)/2 = 136.
					int originY = (Layout.height - (textHeight * messageLines.length)) / 2;
					for (int i = 0; i < messageLines.length; i++) {
						Layout.drawText(g, Layout.width / 2, originY, messageLines[i], -1,
								0x11, 1, 0xffffff, 0);
						originY += textHeight;
					}
				}
				break;
			case 11:
				Resources.draw(g);
				break;
			}
		} catch (Throwable o) {
		}

		if (Ticker.frames > 0 && Ticker.phase >= 3) {
			if (--Ticker.frames == 0) {
				Ticker.visible = false;
			}
		}
		if (Ticker.phase == 2) {
			Ticker.phase = 3;
		}
		// This schedules the next run() after the current paint, which keeps the frame loop going
		// until destroyApp clears started.
		if (started) {
			Display.getDisplay(instance).callSerially(instance);
			canvas.repaint();
		}

	}

	public static Image getSplashImage() {
		return splashImage;
	}

	/**
	 * Shows a wrapped message box and pauses the app.
	 * A message that quits on dismissal is not replaced by one that does not.
	 * @param messageId Resource id of the message to display (in).
	 * @param quits True if dismissing the message quits the app (in).
	 * @param dismissible True if dismissing the message clears it (in).
	 * @see game.LocaleText#wrapText
	 */
	public static void showMessage(int messageId, boolean quits, boolean dismissible) {
		// A message that quits on dismissal stays in place. A later message that does not quit
		// keeps the earlier id and flags.
		if (HG.messageQuits && !quits) {
			messageId = HG.messageId;
			quits = HG.messageQuits;
			dismissible = HG.messageDismissible;
		}
		HG.messageQuits = quits;
		HG.messageId = messageId;
		HG.messageDismissible = dismissible;
		// Text wraps 5 pixels narrower than the screen.
		messageLines = LocaleText.wrapText(LocaleText.getString(messageId), Font.getDefaultFont(), Layout.width - 5);
		setPaused(true);
		mode = 10;
	}

	/**
	 * Clears the stored message.
	 * Resets wrapped lines, message id, and dismissible flag.
	 */
	private static void clearMessage() {
		messageLines = null;
		messageId = -1;
		messageDismissible = false;
	}

	public static int getMessageId() {
		return messageId;
	}

	public static boolean isMessageQuitting() {
		return messageQuits;
	}

	public static boolean isMessageDismissible() {
		return messageDismissible;
	}

/**
 * Shows the start ad, records the frame time and stores the singleton instance.
 */
    public  void constructorMainApp() {
		configHashTable = new Hashtable<String, String>();
		configHashTable.put("propId", "YOUR_PROP_ID");
		configHashTable.put("analyticsName", "SampleStudio");
		(new VservAgent(this, configHashTable)).showAtStart();
		lastFrameTime = System.currentTimeMillis();

		instance = this;
	}

/**
 * MIDlet entry point called at lifecycle start.
 * First call shows the start ads; later calls start the main app.
 * @see java.util.Hashtable
 */
	protected void startApp() {
		// The first call only shows the start ads. The game itself starts on a later startApp
		// call.
		if (isStartInstanceRunning) {
			startMainApp();
			return;
		}
		isStartInstanceRunning = true;

		configHashTable = new Hashtable<String, String>();
		configHashTable.put("propId", "YOUR_PROP_ID");
		configHashTable.put("analyticsName", "SampleStudio");
		(new VservAgent(this, configHashTable)).showAtStart();

		configHashTable = new Hashtable<String, String>();
		configHashTable.put("cache", "YOUR_APP_ID");
		configHashTable.put("viewMandatory_start", "false");
		configHashTable.put("categoryId", "18");
		configHashTable.put("showAt", "both");
		configHashTable.put("appId_start", "YOUR_APP_ID");
		(new VservManager(this, configHashTable)).showAtStart();

	}

}
