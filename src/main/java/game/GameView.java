/*
 * Configures and paints the menu screens of an AdBase-driven UI. applyState edits a screen's item
 * list and softkeys for each numeric state, createItem and measureItem turn each int[] item into a
 * pixel height in item[1] and prepare its text, and drawItem paints it by type. animate advances
 * shared static animation state (flash and fragment pools, scroll counters, zoom, angle, overlay
 * speed) that drawBackground, drawContent and drawControls read on every frame. Item arrays hold
 * the type in slot 0, the height in slot 1 and type-specific data after that. Drawing code adjusts
 * AdBase's static clip fields in place, so their order of calls matters.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class GameView {

	/**
	 * When true, the default layout puts the top margin below image 0; state 0 sets it to true.
	 */
	private static boolean wideLayout = true;
	/**
	 * Tick counters that animate increments by one; they drive background tile scrolling, sprite
	 * phases and the blink of type 108 marks.
	 */
	private static int scrollY;
	private static int scrollX;
	/**
	 * Speed passed to AdManager.drawOverlay; animate moves it 50 per tick toward targetSpeed, so
	 * from 1000 it takes 16 ticks to reach 200.
	 */
	private static int currentSpeed = 1000;
	private static int targetSpeed = 200;
	/**
	 * Zoom in hundredths of a percent, clamped by animate to 10000..17500; zoomStep is its
	 * velocity, which falls by 16 each tick.
	 */
	private static int zoom = 10000;
	private static int angle = 0;
	private static int zoomStep = 50;
	/**
	 * Flash pool, one row per flash: [0] remaining ticks (0 means free), [1] x and [2] y relative
	 * to image 0. Must be allocated before animate or drawContent runs.
	 */
	public static int[][] flashes;
	/**
	 * Fragment pool: [0] kind (0 is free), [1] x and [2] y in hundredths of a pixel, [4] x
	 * velocity, [5] y velocity, [6] frame countdown. Must be allocated before animate or
	 * drawBackground runs.
	 */
	public static int[][] fragments;
	/**
	 * Stops music from restarting on the first entry to state 0; later entries call
	 * Network.playMusic(1).
	 */
	public static boolean initialEntry = true;
	/**
	 * HG.tickCount of the last key-driven slider step; dragSlider compares pointer events against
	 * it.
	 */
	private static int lastInputTick = 0;
	public GameView() {
	}

	/**
	 * Called with a prepared screen and its state number; each case rewrites items by index, so
	 * removals shift later indexes before the next insert or removal.
	 */
	public static void applyState(AdBase screen, int state) {
		Resources.prepareScreen(screen);
		switch (state) {
		case 0:
			// Main menu: clearing the history makes it the root screen, and the session flag is
			// cleared.
			MenuItems.setMenu(screen);
			screen.clearHistory();
			
			GameView.wideLayout = true;
			AdManager.sessionActive = false;
			if (initialEntry) {
				initialEntry = false;
			} else {
				Network.playMusic(1);
			}
			break;
		case 1:
			AdManager.menuActive = true;
			AdManager.levelMenuActive = false;
			AdManager.pauseMenuActive = false;
			AdManager.menuRefresh = true;
			if (Ticker.levelMask == 0)
				screen.removeItem(1);
			// With neither bit 2 nor bit 4 of Ticker.flags set, item 0 is replaced by a new type
			// 201 entry.
			if ((Ticker.flags & 2) == 0 && (Ticker.flags & 4) == 0) {
				screen.removeItem(0);
				screen.insertItem(new int[]{201, 0, 0, 131144, 16388, 0}, 0);
			}
			if ((Ticker.flags & 1) == 0 && Ticker.levelMask > 0) {
				screen.removeItem(1);
				screen.insertItem(new int[]{201, 0, 0, 65660, 16390, 0}, 1);
			}
			break;
		case 2:
			// When both bits are clear, item 0 is replaced twice, and only the second inserted
			// entry stays at index 0.
			if ((Ticker.flags & 2) == 0) {
				screen.removeItem(0);
				screen.insertItem(new int[]{201, 0, 0, 131147, 8, 2}, 0);
			}
			if ((Ticker.flags & 4) == 0) {
				screen.removeItem(0);
				screen.insertItem(new int[]{201, 0, 0, 131147, 8, 1}, 0);
			}
			break;
		case 4:
			AdManager.menuActive = true;
			AdManager.levelMenuActive = false;
			AdManager.pauseMenuActive = true;
			AdManager.menuRefresh = true;
			break;
		// States 5 and 6 share the level menu flags; only state 6 enables or disables each item by
		// its bit in the level mask.
		case 6:
		case 5:
			AdManager.menuActive = false;
			AdManager.levelMenuActive = true;
			AdManager.pauseMenuActive = false;
			AdManager.menuRefresh = true;
			AdManager.bestTime = 268435455;
			if (state == 6)
			{
				// one bit of the level mask per level
				for (int i = 0, bit = 1; i <= AdManager.lastLevel; i++, bit <<= 1) {
					// For example, level 2 tests bit value 4, so item 2 is enabled only if that
					// bit is set.
					if ((Ticker.levelMask & bit) == 0)
						screen.setItemEnabled(i, false);
					else
						screen.setItemEnabled(i, true);
				}
			}
			// State 5 with only level 0 replaces item 1 with a type 201 entry.
			if ((state == 5) && (AdManager.lastLevel == 0))
			{
				screen.removeItem(1);
				screen.insertItem(new int[]{201, 0, 0, 65686, 2, 0}, 1);
			}
			break;
		case 7:
			// Each removeItem(1) shifts the later items up, so the third call removes an item that
			// started at index 3 or later.
			if (AdManager.menuActive && !AdManager.pauseMenuActive && AdManager.level == 0) {
				screen.removeItem(1);
				screen.removeItem(1);
				screen.removeItem(2);
				screen.insertItem(new int[]{201, 0, 0, 65654, 20508, 1}, 2);
			} else {
				if (AdManager.menuActive && (Ticker.flags & 2) == 0 && (Ticker.flags & 4) == 0) {
					screen.removeItem(1);
				}
				if (AdManager.menuActive && (Ticker.flags & 2) > 0 && (Ticker.flags & 4) == 0) {
					screen.removeItem(1);
					screen.insertItem(new int[]{201, 0, 0, 65667, 8, 1}, 1);
				}
				if (AdManager.menuActive && (Ticker.flags & 2) == 0 && (Ticker.flags & 4) > 0) {
					screen.removeItem(1);
					screen.insertItem(new int[]{201, 0, 0, 65667, 8, 2}, 1);
				}
			}

			if (AdManager.levelMenuActive && (Ticker.flags & 1) == 0) {
				screen.removeItem(1);
			}
			if (AdManager.levelMenuActive && (Ticker.flags & 1) > 0) {
				screen.removeItem(1);
				screen.insertItem(new int[]{201, 0, 0, 65667, 8, 0}, 1);
			}

			break;
		case 8:
			break;
		case 12:
			HG.dispatch(0x1004, 0);
			break;
		case 11:
			screen.backCommand = 16394;
			break;
		case 15:
			break;
		case 13:
			// The flag is set when any level from 0 to lastLevel has a positive score; it chooses
			// between a placeholder text and the per-level list.
			boolean showInstructions = false;
			for (int i = 0; i <= AdManager.lastLevel; i++)
				if (AdManager.levelScores[i] > 0)
					showInstructions = true;
			// Type 109 items are spacers; createItem gives them a height of item[3]*6/4, so 10
			// gives 15 pixels.
			screen.addItem(new int[]{109, 0, 0, 10});
			screen.addItem(new int[]{101, 0, 0,
					LocaleText.internString(LocaleText.getString(131144)), 17});
			screen.addItem(new int[]{109, 0, 0, 10});

			if (AdManager.highScore <= 0)
				screen.addItem(new int[]{102, 0, 0,
						LocaleText.internString(LocaleText.getString(131149)), 17});
			else
				screen.addItem(new int[]{102, 0, 0,
						LocaleText.internString(LocaleText.getString(131148) + ": "
								+ AdManager.highScore), 17});

			screen.addItem(new int[]{109, 0, 0, 20});
			screen.addItem(new int[]{101, 0, 0,
					LocaleText.internString(LocaleText.getString(65660)), 17});
			if (!showInstructions) {
				screen.addItem(new int[]{109, 0, 0, 10});
				screen.addItem(new int[]{102, 0, 0,
						LocaleText.internString(LocaleText.getString(65664)), 17});
			} else {
				// Each scored level gets a spacer, its name from text id 65537 + i and its score
				// line.
				for (int i = 0; i <= AdManager.lastLevel; i++)
					if (AdManager.levelScores[i] > 0) {
						screen.addItem(new int[]{109, 0, 0, 10});
						screen.addItem(new int[]{102, 0, 0,
								LocaleText.internString(LocaleText.getString(65537 + i)), 17});
						screen.addItem(new int[]{102, 0, 0,
								LocaleText.internString(LocaleText.getString(65665) + ": "
										+ AdManager.levelScores[i]), 17});
					}
			}
			// The left softkey is offered only when there is a score to show.
			if (AdManager.highScore > 0 || showInstructions) {
				screen.leftCommand = 20494;
				screen.leftIcon = 3;
			}
			break;
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
			screen.rightCommand = 4101;
			screen.rightIcon = 2;
			break;
		case 26: 
			screen.insertItem(new int[]{102, 0, 0,
					LocaleText.internString("(c) " + "25-08-2011 09:09:20".substring(6, 10)),
					20}, 0);

			screen.insertItem(new int[]{102, 0, 0,
					LocaleText.internString(HG.instance.
							getAppProperty("MIDlet-Version")),
					20}, 3);
			break;

		}
	}

	/**
	 * Advances the background animation by one tick; nothing happens for a null screen or in state
	 * 6.
	 */
	public static void animate(AdBase screen) {
		if (screen == null)
			return;

		if (screen.state == 6)
			return;
		if (Config.random(5) == 0) {
			// Finds the first free flash slot and starts it with a 12-tick lifetime.
			int n = 0;
			while (flashes[n][0] > 0)
				n++;
			int x, y;
			// y falls in the band from 1/8 to 7/8 of image 0's height; in the upper half x stays
			// in the middle half of the image, in the lower half it spans 1/10 to 9/10 of the
			// width.
			y = Layout.imageHeight(0) / 8 + Config.random(Layout.imageHeight(0) * 6 / 8);
			if (y < Layout.imageHeight(0) / 2)
				x = Layout.imageWidth(0) / 4 + Config.random(Layout.imageWidth(0) / 2);
			else
				x = Layout.imageWidth(0) / 10 + Config.random(Layout.imageWidth(0) * 8 / 10);
			flashes[n][0] = 12;
			flashes[n][1] = x;
			flashes[n][2] = y;
		}
		for (int i = 0; i < flashes.length; i++) {
			if (flashes[i][0] <= 0)
				continue;

			flashes[i][0]--;
		}
		if (screen.state != 5 && Config.random(4) == 0) {
			int fragment = 0;
			// The search stops at the last index, so when every slot is busy the last fragment is
			// overwritten.
			for (fragment = 0; fragment < fragments.length - 1; fragment++) {
				if (fragments[fragment][0] <= 0)
					break;
			}
			fragments[fragment][0] = Math.min(Config.random(2) + 1, 3);
			// Fragments start at the horizontal center, 30 pixels above the top, with a random x
			// velocity and no vertical speed.
			fragments[fragment][1] = Layout.width / 2 * 100;
			fragments[fragment][2] = -3000;
			fragments[fragment][4] = Config.random(500) - 250;
			fragments[fragment][5] = 0;
			fragments[fragment][6] = Numbers.snowFrames.length * 2 - 1;
		}
		for (int i = 0; i < fragments.length; i++) {
			// A fragment that has fallen below the bottom edge is freed.
			if (fragments[i][2] > Layout.height * 100) {
				fragments[i][0] = 0;
			} else {
				if (fragments[i][0] <= 0)
					continue;

				fragments[i][1] += fragments[i][4];
				fragments[i][2] += fragments[i][5];
				// In state 5 fragments are pushed a further 5 pixels per tick away from the
				// center, but only within one screen width past either edge.
				if (screen.state == 5) {
					if (fragments[i][4] > 0) {
						if (fragments[i][1] < Layout.width * 200)
							fragments[i][1] += 500;
					} else {
						if (fragments[i][1] > -Layout.width * 100)
							fragments[i][1] -= 500;
					}
				}
				// Kind 3 fragments fall more slowly: with y velocity 200, y moves 200 then back
				// 50, and the velocity drops to 180 before gravity adds 20 to make 200.
				if (fragments[i][0] == 3 && fragments[i][5] > 0) {
					fragments[i][2] -= fragments[i][5] / 4;
					fragments[i][5] = 90 * fragments[i][5] / 100;
				}
				if (screen.state == 5)
					fragments[i][5] += 15;
				else
					fragments[i][5] += 20;
				// When the countdown runs out it restarts at the full frame cycle, and the kind
				// may be re-rolled; a falling fragment may become kind 3.
				fragments[i][6]--;
				if (fragments[i][6] < 0) {
					fragments[i][6] = Numbers.snowFrames.length * 2 - 1;
					if (Config.random(2) == 0) {
						fragments[i][0] = Math.min(Config.random(2) + 1, 3);
						if (Config.random(2) == 0) {
							if (fragments[i][5] > 0) {
								fragments[i][0] = 3;
							}
						}
					}
				}
			}
		}
		// States 3 and 5 use a lower target speed.
		if (screen.state == 5 || screen.state == 3)
			targetSpeed = 100;
		else
			targetSpeed = 200;
		if (targetSpeed < GameView.currentSpeed)
			GameView.currentSpeed -= 50;
		if (targetSpeed > GameView.currentSpeed)
			GameView.currentSpeed += 50;
		
		GameView.scrollX++;
		GameView.scrollY++;
		GameView.angle += 8;
		// zoomStep falls each tick, so zoom rises, then falls until it hits 10000, where a random
		// new step starts the next rise.
		GameView.zoom += zoomStep / 2;
		zoomStep -= 16;
		if (zoom > 17500)
			zoom = 17500;
		if (zoom < 10000) {
			zoom = 10000;
			zoomStep = Config.random(1000);
		}

		// The angle wraps at 512, so the trig table used by Config is indexed over 0..511.
		if (GameView.angle >= 512)
			GameView.angle -= 512;

	}

	/**
	 * Sets the content margins of the screen for its state; the default top margin depends on
	 * wideLayout.
	 */
	public static void applyLayout(AdBase screen) {
		switch (screen.state) {
		case 3:
			screen.marginRight = 30;
			screen.marginLeft = 30;
			// State 3 centers a half-height panel and leaves it non-opaque so the background shows
			// around it.
			screen.marginTop = screen.marginBottom = Layout.height / 4;
			screen.opaque = false;
			break;
		case 5:
		case 6:
			screen.marginLeft = 36;
			screen.marginRight = 36;
			screen.marginBottom = 72;
			screen.marginTop = 24 + Layout.fontHeight(0);
			break;
		default:
			screen.marginLeft = 48;
			screen.marginRight = 36;
			if (wideLayout)
				screen.marginTop = Layout.imageHeight(0) + 18;
			else
				screen.marginTop = 54;
			screen.marginBottom = 72;

			break;
		}
	}

	/**
	 * Maps softkey 15 to key 9 and softkey 16 to key 7 on the current screen; other softkeys are
	 * ignored.
	 */
	public static void onSoftKey(int softkey)
	{
		switch (softkey)
		{
		case 15:
			HG.currentScreen().handleKey(9, false, false);
			break;
		case 16:
			HG.currentScreen().handleKey(7, false, false);
			break;
			
		}
	}
	/**
	 * Returns false when the action was applied here (title or left or right softkey from item
	 * fields 3 to 5) and true for any other action.
	 */
	public static boolean handleAction(AdBase screen, int action, int[] item) {
		switch (action) {
		case 1:
			resolveLabel(item);	
			screen.setTitle(LocaleText.getString(item[3]));
			return false;
		case 2:
			screen.leftCommand = item[4];
			screen.leftParam = item[5];
			screen.leftIcon = item[3];
			return false;
		case 3:
			screen.rightCommand = item[4];
			screen.rightParam = item[5];
			screen.rightIcon = item[3];
			return false;
		}
		return true;
	}

	/**
	 * Sets item[1] to the item's height in pixels and returns the screen's prepared text for text
	 * types, or null for the others.
	 */
	public static Object createItem(AdBase screen, int index, int type, int[] item) {
		switch (type) {
		case 101:
			Object array = screen.prepareItemText(index,
					LocaleText.getString(item[3]),
					1);
			// Type 101 adds 10 pixels below its wrapped lines; 102 and 103 use the bare line
			// height.
			item[1] = (AdBase.getLinesFrom(array).length * Layout.fontHeight(1) + 10);
			return array;
		case 102:
			array = screen.prepareItemText(index,
					LocaleText.getString(item[3]),
					1);
			item[1] = AdBase.getLinesFrom(array).length * Layout.fontHeight(1);
			return array;

		case 103:
			array = screen.prepareItemText(index,
					LocaleText.getString(item[3]),
					1);
			item[1] = AdBase.getLinesFrom(array).length * Layout.fontHeight(1);
			return array;
		case 104:

			array = screen.prepareItemText(index,
					FrameUpdater.text(item[5], item[3]),
					1);
			item[1] = AdBase.getLinesFrom(array).length * Layout.fontHeight(1);
			return array;
		case 105:
			item[1] = (Layout.imageHeight(item[3]));
			break;
		case 106:

			int width = 0;
			int height = 0;

			int image = item[3];
			int frame = item[4];
			int textId = item[5];

			// Must match the plus computation in drawItem, which paints the first plus lines
			// beside the image.
			int lh = Layout.fontHeight(1);
			int plus = 0;

			if(Layout.hasImage(image)) {
				width = Layout.frameWidth(image, frame);
				height = Layout.frameHeight(image, frame);
				// text flows beside the image when there is enough room
				if ((screen.contentWidth - width - 5) > 40)
					plus = height / lh + 1;
				else
					plus = 0;
			}
			array = screen.wrapItemText(index, LocaleText.getString(textId), 1,
					screen.contentWidth, plus, width + 5);

			// Text below the image: lines plus image height plus a 5-pixel gap; text beside it:
			// the taller of the text and the image.
			if (plus == 0) {
				item[1] = (AdBase.getLinesFrom(array).length * lh + height);
				
					if(Layout.hasImage(image))
						item[1] += 5;
			} else 
				item[1] =		Math.max(AdBase.getLinesFrom(array).length * lh, height);

			return array;
		case 107:
			item[1] = (Layout.imageHeight(48));
			break;
		case 108:
			item[1] = Layout.imageHeight(40);
			break;
		case 109:
			item[1] = item[3] * 6 / 4;
			break;
		// Labelled entries are one line of font 2 plus 17 pixels of frame padding.
		case 201:
		case 202:
			item[1] = Layout.fontHeight(2);	
			item[1] += 17;
			resolveLabel(item);
			break;
		case 203:
			
			// A text id of -1 gives no extra text; the collapsed height is one font 2 line plus 4,
			// and measureItem grows it when the item is selected.
			array = screen.prepareItemText(index,
					(item[6] != -1 ? LocaleText.getString(item[6])
							: null)
					, 2
			);
			item[1] = Layout.fontHeight(2);		
			item[1] += 4;	
			return array;			
		case 204:
			item[1] = Layout.fontHeight(2);			
			item[1] += 17;
			resolveLabel(item);
			{
			StringBuffer sb = new StringBuffer();		
			// item[5] indexes Ticker.dates, whose fields are formatted below with zero padding, so
			// 7 becomes "07".
			int i = item[5];
			
			// year-month-day, hour:minute
			sb.append(Ticker.dates[i][0]).append("-");
			
			if(Ticker.dates[i][1] < 10) sb.append("0");				
			sb.append(Ticker.dates[i][1]).append("-");
			if(Ticker.dates[i][2] < 10) sb.append("0");				
			sb.append(Ticker.dates[i][2]).append(", ");

			if(Ticker.dates[i][3] < 10) sb.append("0");				
			sb.append(Ticker.dates[i][3]).append(":");

			if(Ticker.dates[i][4] < 10) sb.append("0");				
			sb.append(Ticker.dates[i][4]);
			
			array = screen.prepareItemText(index,
					(sb.toString()), 1);
			
			// The height adds the wrapped date lines to the label height set above.
			item[1] += AdBase.getLinesFrom(array).length * Layout.fontHeight(1);		

			return array;
			}
		case 205:
			item[1] = Layout.fontHeight(2) + 12;
			item[1] += 4;
			resolveLabel(item);
			// Checkbox state: item[7] is 1 when the config value at key item[5] equals item[6].
			if (item[5] != -1)
				item[7] = 
						(HG.readConfig(item[5]) == item[6] ? 1
								: 0);

			break;
		case 206:
			item[1] = Layout.fontHeight(2);
			item[1] += 4;
			item[1] += Layout.fontHeight(2);
			// Slider fields: [3] minimum, [4] maximum, [5] current value read from config key [6],
			// [7] step size, [8] step count.
			item[5] = HG.readConfig(item[6]);
			// Whichever of step size and step count is zero is derived from the other; for example
			// min 0, max 100, step 10 gives 10 steps.
			if (item[8] == 0)
			{
				item[8] = (item[4] - item[3]) / item[7];
			} else
				item[7] = (item[4] - item[3]) / item[8];
			break;
		case 207:
			item[1] = Math.max(Layout.fontHeight(2), item[5] > 0 ? MenuItems.getItemIcon(
					item[4]).getHeight() : 0);
			item[1] += 17;
			break;
		case 208:
			item[1] = AdScreen.getAdImage(
			item[3]).getHeight();			
			item[1] += 4;
			break;
		}
		return null;
	}

	/**
	 * If stripping escapes changes the text of item[3], the stripped text is interned and its new
	 * id replaces item[3].
	 */
	private static void resolveLabel(int[] item) {
		String label = LocaleText.getString(item[3]);
		String resolved = LocaleText.stripEscapes(label);
		if (!resolved.equals(label)) {
			item[3] = LocaleText.internText(LocaleText.stripEscapes(LocaleText
					.getString(item[3])), false);
		}
	}

	/**
	 * Only type 203 changes height with selection: selected, it adds one font 2 line per prepared
	 * line.
	 */
	public static void measureItem(AdBase screen, int index, int type, int[] item,
			boolean selected) {
		switch (type) {
		case 203:

			item[1] = Layout.fontHeight(2);
			item[1] += 4;
			if (selected && screen.getItemLines(index) != null)
				item[1] += screen.getItemLines(index).length * Layout.fontHeight(2);
			break;
		}

	}

	/**
	 * Writes a checkbox: item[6] when checked, 0 otherwise. Always returns false.
	 */
	public static boolean commitValue(int type, int[] data) {
		switch (type) {
		case 205:
			HG.writeConfig(data[5], data[7] != 0 ? data[6] : 0);
			break;
		}
		return false;
	}

	/**
	 * Steps a type 206 slider left (direction 3) or right (direction 4) by item[7], clamped to
	 * [item[3], item[4]]. Always returns false.
	 */
	public static boolean dragSlider(AdBase screen, int type, int[] data, int direction, boolean pointer) {
		switch (type) {

		case 206: {

			// repeated pointer events are throttled to one step per 300 ticks
			if (pointer) {
				// Pointer events are ignored within 300 ticks of the last key-driven step; they do
				// not update lastInputTick themselves.
				if (HG.tickCount - GameView.lastInputTick < 300)
					break;
			} else
				GameView.lastInputTick = HG.tickCount;

			int value = HG.readConfig(data[6]);
			switch (direction) {
			case 3:
				value -= data[7];
				if (value < data[3])
					value = data[3];

				break;
			case 4:
				value += data[7];
				if (value > data[4])
					value = data[4];
				break;
			}

			// Config and listeners are touched only when the value actually changed.
			if (data[5] != value) {
				data[5] = value;
				HG.writeConfig(data[6], value);
				int paired = -1;
				// Settings 4 and 5 are mutually exclusive. Changing one pushes it to Network
				// and resets the other slider on this screen to its minimum.
				switch (data[6]) {
				case 4:
					paired = 5;
					// Setting 4 gets the track chosen by musicTrack, which may also start music.
					Network.applySetting(data[6], GameView.musicTrack());
					break;
				case 5:
					paired = 4;
					Network.stop();
					Network.applySetting(data[6], 12);
					break;
				}

				// reset the paired slider to its minimum
				if (paired != -1) {

					int[] other = null;
					// Only the first type 206 item that controls the paired key is reset.
					for (int i = 0; i < screen.getItemCount(); i++) {
						other = screen.getItem(i);
						if (other[0] == 206) {
							if (other[6] == paired) {
								HG.writeConfig(other[6], other[3]);
								other[5] = other[3];
								break;

							}
						}
					}
				}
			}
		}
			break;
		}
		return false;
	}

	/**
	 * Maps a pointer x to a slider value, then writes it and resets the paired slider as
	 * dragSlider does, without throttling.
	 */
	public static boolean updateSlider(AdBase screen, int xPos, int[] item) {
		switch (item[0]) {

		case 206:
			int step = item[7];
			// For example, contentLeft 10, contentWidth 200 and x 110 give 50 percent; with range
			// 0..10 that is 5, and step 2 rounds down to 4.
			int percent = (xPos - screen.contentLeft) * 100 / screen.contentWidth;
			if (percent < 0)
				percent = 0;
			else if (percent > 100)
				percent = 100;
			int min = item[3], max = item[4];
			int value = min + (max - min) * percent / 100;

			if (step > 1)
				value = min + (value - min) / step * step;
			item[5] = value;
			HG.writeConfig(item[6], value);
			int paired = -1;
			switch (item[6]) {
			case 4:
				paired = 5;

				Network.applySetting(item[6], GameView.musicTrack());
				break;
			case 5:
				paired = 4;
				Network.stop();
				Network.applySetting(item[6], 12);
				break;
			}

			// reset the paired slider to its minimum
			if (paired != -1) {

				// The paired key is first written as 0, then again as the paired slider's minimum
				// if that slider is on this screen.
				HG.writeConfig( paired, 0);

				int[] other = null;
				for (int i = 0; i < screen.getItemCount(); i++) {
					other = screen.getItem(i);
					if (other[0] == 206) {
						if (other[6] == paired) {
							HG.writeConfig(other[6], other[3]);
							other[5] = other[3];
							break;

						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Paints the animated backdrop in order: fill, scrolling tiles, fragments, ground strip, then
	 * the sprites at the bottom center.
	 */
	public static void drawBackground(Graphics g) {
		g.setColor(Layout.color(9));
		g.fillRect(0, 0, Layout.width, Layout.height);
		

		// Offsets start at minus the scroll counter modulo the tile size, and dx resets on each
		// row, so tiles cover the screen while shifting one pixel per tick.
		for (int dx = -(scrollX % Layout.imageWidth(21)), dy = -(scrollY % Layout.imageHeight(21)); dy < Layout.height; dy += Layout.imageHeight(21), dx = -(scrollX % Layout.imageWidth(21)))
			while (dx < Layout.width) {
				Layout.drawSprite(g, dx, dy, 21, 0);	
				dx += Layout.imageWidth(21);
			}
		
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i][0] <= 0)
				continue;
			// The frame countdown runs over twice the frame count, so each snow frame shows for
			// two ticks.
			int color = Numbers.snowFrames[fragments[i][6] / 2];
			Layout.drawFrame(g, fragments[i][1] / 100, fragments[i][2] / 100, 17 + fragments[i][0] - 1, color,
					Graphics.VCENTER | Graphics.HCENTER);
		}
		
		for (int i = 0; i < Layout.width; i += Layout.imageWidth(20))
			Layout.drawFrame(g, i, Layout.height, 20, 0, Graphics.BOTTOM | Graphics.LEFT);

		// Phase 0 draws sprite 12 frame 0; phases 1 and 2 draw sprite 13 with frame 0 or 1. The
		// quarter phase does the same with sprites 14 and 15 at half the speed.
		int halfPhase = (scrollX / 2) % 3;
		int quarterPhase = (scrollX / 4) % 3;
		int halfFrame = 0;
		int quarterFrame = 0;
		if (halfPhase > 0) {
			halfFrame = halfPhase - 1;
			halfPhase = 1;
		}
		if (quarterPhase > 0) {
			quarterFrame = quarterPhase - 1;
			quarterPhase = 1;
		}
		
		Layout.drawFrame(g, Layout.width / 2, Layout.height, halfPhase + 12, halfFrame,
				Graphics.BOTTOM | Graphics.HCENTER);	
	
		// sprite circling on an ellipse around the bottom center
		int scale = zoom / 100;
		int cx = Layout.width / 2;
		int cy =  Layout.height - 12;				
		// The horizontal radius (48) is twice the vertical one (24), and both scale with zoom,
		// which runs from 100 to 175 percent as scale.
		int x = cx + Config.cos(angle) * 12 * 4
				* scale / 6553600;
		int y = cy + -Config.sin(angle) * 6 * 4
				* scale / 6553600;
		Layout.drawFrame(g, x, y, 16, 0,
				Graphics.VCENTER | Graphics.HCENTER);				
		
		Layout.drawFrame(g,  Layout.width / 2, Layout.height, quarterPhase + 14, quarterFrame,
				Graphics.BOTTOM | Graphics.HCENTER);	
	}

	public static void clearBackground(Graphics g) {
		g.setColor(Layout.color(26));
		g.fillRect(0, 0, Layout.width, Layout.height);
	}

	/**
	 * State 6 uses the Layout background instead of the animated one.
	 */
	public static void drawScreen(Graphics g, AdBase screen) {
		switch (screen.state) {
		case 6:
			Layout.drawBackground(g, 0);
			return;
		}
		drawBackground(g);
	}

	/**
	 * Paints the title, then state-specific decoration, then the items starting ySpecial pixels
	 * down.
	 */
	public static void drawContent(Graphics g, AdBase screen) {
		if (screen.getTitle() != null) {
			screen.paintTitle(g, Layout.width, Layout.fontHeight(0),
					Layout.color(10), Layout.color(11));
		}
		int ySpecial = 0;
		int midX;

		switch (screen.state) {
		case 3:
			Layout.drawPanel(g, screen.contentLeft + Layout.imageWidth(299) / 2,
					screen.contentTop + Layout.imageHeight(299) / 2, screen.contentWidth - Layout.imageWidth(299),
					screen.contentHeight - Layout.imageHeight(299), 299, -1,
					Layout.color(24), false);
			break;
		case 4:
			// State 4 starts 105 pixels above the middle, moves up by the overflow tf when the
			// items would not fit, then adds 30 below image 1.
			ySpecial = Layout.height / 2 - 105;
			int tf = screen.contentTop + screen.contentHeight
					- (ySpecial + 52 + Layout.imageHeight(0)) - screen.getTotalHeight();
			if (tf < 0)
				ySpecial += tf;

			if (Layout.hasImage(1))
				Layout.drawImage(g, Layout.width / 2, ySpecial - 3, 1);
			ySpecial += 30;
			break;
		case 5:
		case 6:
			break;
		default:
			if (Layout.hasImage(0)) {
				
				Layout.drawImage(g, Layout.width / 2, 18, 0);
				midX = Layout.width / 2 - Layout.imageWidth(0) / 2;

				for (int i = 0; i < flashes.length; i++) {
					if (flashes[i][0] <= 0)
						continue;
					// The countdown from 12 to 1 picks sparkle frames 6 down to 0.
					int color = Numbers.sparkleFrames[flashes[i][0] / 2];
						Layout.drawFrame(g, midX + flashes[i][1],
								18 + flashes[i][2], 22, color, Graphics.VCENTER | Graphics.HCENTER);
				}
			}
			break;
		}
		screen.paint(g, ySpecial);
		
	}

	/**
	 * Paints scroll arrows, softkey icons where a command is set (not -1), and the overlay at
	 * currentSpeed when nothing is pending and the state is not 6.
	 */
	public static void drawControls(Graphics g, AdBase screen) {

		Layout.resetClip(g);

		if (screen.canScrollDown)
			Layout.drawSprite(g, Layout.width / 2 + 2, Layout.height,
					2, 6);
				
		if (screen.canScrollUp)
			Layout.drawSprite(g, Layout.width / 2 - 2 -  Layout.imageWidth(2), Layout.height,
					2, 5);

		// left custom softkey icon.
		if (screen.leftCommand != -1)
			Layout.drawSprite(g, 1,
					-1+ Layout.height,
					2, screen.leftIcon);

		// right custom softkey icon.
		if (screen.rightCommand != -1)
			Layout.drawSprite(g, Layout.width
					- Layout.imageWidth(2) - 1, Layout.height - 1,
					2, screen.rightIcon);

		if (HG.getPendingKind() == 0) {
			if (screen.state != 6)
				AdManager.drawOverlay(g, GameView.currentSpeed, 0);
		}
	

	}

	/**
	 * Highlights selected labelled items with two nested bars, then shrinks the shared clip by 6
	 * pixels per side, 1 at the top and 3 in height, and recenters clipMidY.
	 */
	private static void drawItemFrame(Graphics g, int type, boolean selected) {
		switch (type) {
		case 201:
		case 202:
		case 203:
		case 204:
		case 205:
		case 207:
			if (selected) {
				g.setColor(Layout.color(23));
				g.fillRect(0, AdBase.clipTop + 3 - 1, Layout.width, AdBase.clipHeight
						- 3 - 3 + 1);
				g.setColor(Layout.color(22));
				g.fillRect(0, AdBase.clipTop + 6 - 1, Layout.width, AdBase.clipHeight - 12 + 1);

			}
			AdBase.clipLeft += 6;
			AdBase.clipTop++;
			AdBase.clipWidth -= 12;
			AdBase.clipHeight -= 3;
			AdBase.clipMidY = AdBase.clipTop + AdBase.clipHeight / 2;
			break;
		}
	}

	/**
	 * Paints one item of the given type at yPos; several cases rely on drawItemFrame having
	 * narrowed the AdBase clip fields first.
	 */
	public static void drawItem(Graphics g, AdBase screen, int yPos, int index, int type,
			boolean enabled, boolean selected, int[] item) {

		g.setClip(0, screen.contentTop, Layout.width, screen.contentHeight);

		switch (type) {
		case 101:
			screen.paintLines(g, screen.getItemLines(index), 1, 1,
					1, Layout.color(10),
					Layout.color(11));
			break;
		case 102:
		case 104:
			screen.paintLines(g, screen.getItemLines(index), 1,
					item[4], 0, enabled ? Layout.color(16) : Layout
							.color(13), 0);
			break;
		case 103:
			screen.paintLines(g, screen.getItemLines(index), 1, 1,
					0, Layout.color(25), 0);
			break;
		case 105:
		{
			int image = item[3], frame = item[4];
			
			Layout.drawSprite(g, screen.contentLeft,
					yPos, image, frame);
		}
			break;
		case 106:
		{
			int image = item[3];
			int frame = item[4];

			int lh = Layout.fontHeight(1);
			int plus = 0;		

			int width = 0;
			int height = 0;

			String[] lines = screen.getItemLines(index);

			if(Layout.hasImage(image)) {
				width = Layout.frameWidth(image, frame);
				height = Layout.frameHeight(image, frame);
				if ((screen.contentWidth - width - 5) > 40)
					plus = height / lh + 1;
				else
					plus = 0;
			}

			// Mirrors the plus computation in createItem; clipLeft is restored after the side
			// lines, and clipTop moves past them for the remaining lines.
			if (plus !=0) {
				// image on the left, first lines beside it
				Layout.drawFrame(g,	AdBase.clipLeft
					, yPos , image, frame, Graphics.TOP | Graphics.LEFT);
				AdBase.clipLeft += width + 5;
				screen.paintLinesInRange(g, lines, 0, plus, 1, 4, 0,
						enabled ? Layout.color(16) : Layout.color(13), 0);
				
				AdBase.clipLeft -= width + 5;	

				AdBase.clipTop += plus * lh;
			} else if(Layout.hasImage(image)) {
				Layout.drawFrame(g,	AdBase.clipLeft + AdBase.clipWidth / 2
				, yPos , image, frame, Graphics.TOP | Graphics.HCENTER);
				AdBase.clipTop += height + 5;	
			}

			screen.paintLinesInRange(g, lines, plus, lines.length, 1, 4, 0,
					enabled ? Layout.color(16) : Layout.color(13), 0);
		}
			break;
		case 107:
		{
			// Starts at the center plus half a medal and moves left half a medal plus 3 for each
			// medal present in item[3..5].
			int x = AdBase.clipLeft + screen.contentWidth / 2 + Layout.imageWidth(48) / 2;
			for (int i = 0; i < 3; i++) {
				if (item[i + 3] > 0)
					x -= Layout.imageWidth(48) / 2 + 3;
			}
			for (int i = 0; i < 3; i++) {
				if (item[i + 3] > 0) {
					Medals.draw(g, x, AdBase.clipTop + Layout.imageHeight(48) / 2, item[i + 3], true, true);
					x += Layout.imageWidth(48) + 6;
				}
			}
		}
			break;
		case 108:
		{
			// item[3] holds six bit flags, one per mark in a 3 by 2 grid; the bit for column i and
			// row j is 1 << (i*2 + j).
			int bit = 1;
			g.setColor(2972989);
			g.fillRect(AdBase.clipLeft + screen.contentWidth / 2 - Layout.imageWidth(40) / 2 + 6, AdBase.clipTop + 6,
					Layout.imageWidth(40) - 12, Layout.imageHeight(40) - 12);
			// blinking marks for the bits set in the model
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 2; j++) {
					// The marks are shown for 6 of every 12 ticks of scrollX, which makes them
					// blink.
					if ((item[3] & bit) == bit && scrollX % 12 < 6) {
						Layout.drawImage(g, AdBase.clipLeft + screen.contentWidth / 2 - Layout.imageWidth(40) / 2 + i * 24 * 6 / 2,
								AdBase.clipTop + j * 24 * 6 / 2, 41);
					}
					bit <<= 1;
				}
			}
			Layout.drawImage(g, AdBase.clipLeft + screen.contentWidth / 2 - Layout.imageWidth(40) / 2, AdBase.clipTop, 40);
		}
			break;
		case 201:
		case 202:
		case 203:
		case 205:
			
			drawItemFrame(g, type, selected);
			if (type == 205) {
				int imageWidth = Layout.imageWidth(3);

				// Checkbox frame 0 when checked (item[7] nonzero), frame 1 when not; the label
				// then moves right past the box.
				Layout.drawFrame(g, AdBase.clipLeft + 9 + imageWidth / 2, AdBase.clipMidY, 3,
				item[7] == 0 ? 1 : 0, Graphics.VCENTER | Graphics.HCENTER);
				AdBase.clipLeft += imageWidth + 15;
				AdBase.clipWidth -= imageWidth + 15;
			}
			
			drawItemLabel(g, screen, type, enabled, selected, item, 3);
			if (type == 203 && selected) {

				// A selected type 203 item shows its extra lines below the label, matching the
				// height measureItem gives it.
				AdBase.clipTop += Layout.fontHeight(2) * 3 / 2;
				screen.paintLines(g, screen.getItemLines(index),
						2, 6, 0,
						enabled ? Layout.color(16) : Layout.color(13), 0);
			}
			break;
		case 206: {
			AdBase.clipMidY = yPos;
			// The knob position is value * 100 / item[4]; for example, with a track width 164,
			// value 50 and maximum 100 it sits 76 pixels in, plus the 18-pixel offset.
			int percent = item[5] * 100 / item[4];
			int width = screen.contentWidth - 36;

			if (selected) {
				g.setColor(Layout.color(23));
				g.fillRect(0, AdBase.clipTop + 3, Layout.width, AdBase.clipHeight - 3 - 3);
				g.setColor(Layout.color(22));
				g.fillRect(0, AdBase.clipTop + 6,
						Layout.width, AdBase.clipHeight - 12);
			}

			Layout.drawStrip(g, AdBase.clipLeft + 12, AdBase.clipTop + AdBase.clipHeight / 2 - Layout.imageHeight(4)
					/ 2, width, 4);
			int knobX = (width - 12) * percent / 100;
			Layout.drawFrame(g, AdBase.clipLeft + 18 + knobX, AdBase.clipTop
					+ AdBase.clipHeight / 2, 5, 0,
					Graphics.VCENTER | Graphics.HCENTER);

		}
			break;
		case 207: {
			
			drawItemFrame(g, type, selected);
			
			int color = enabled ? selected ? Layout.color(16) : 
				Layout.color(13) : Layout.color(13);			
			int background = enabled ? selected ? Layout.color(17) :
				Layout.color(14) : Layout.color(14);
				
			// The clip is moved past the icon for the text and restored afterwards, so later items
			// see the original clip.
			int iconWidth = AdBase.paintItemIcon(g, item);
			
			AdBase.clipLeft += iconWidth;
			AdBase.clipWidth -= iconWidth;
			screen.paintText(g, LocaleText.getString(item[3]), 
			item[5] > 0 ? 6 : 3, 
					1, color, 
					background, selected);
			AdBase.clipLeft -= iconWidth;
			AdBase.clipWidth += iconWidth;
			 
			if (selected) {
				g.setClip(screen.contentLeft, screen.contentTop, screen.contentWidth, screen.contentHeight);
			}
		}
			break;
		case 204: {
			drawItemFrame(g, type, selected);
			
			AdBase.clipTop += 6;
			int h = Layout.fontHeight(2);
			h += 12 + 5;
			
			int offY = 0;
			// Centers the label within the item's extra height, with one more pixel when the font
			// 2 height is odd.
			offY = (item[1] - h + Layout.fontHeight(2)) / 2; 
			if(Layout.fontHeight(2) % 2 ==1)
				offY++;
			AdBase.clipMidY -= offY;
			
			drawItemLabel(g, screen, type, enabled, selected, item, 17);
			AdBase.clipTop += Layout.fontHeight(1);
			screen.paintLines(g, screen.getItemLines(index), 1, 17, 0, 
					enabled ? Layout.color(16) : Layout.color(13), 0);
		}
			break;
		case 208:
			{
				int image = item[3];
				int anchor = item[4];
	            
				if (AdScreen.getAdImage(image) != null) {
					g.drawImage(AdScreen.getAdImage(image), screen.contentLeft + (screen.contentWidth >> 1), yPos, anchor);
				}
			}
			break;
		}
				
	}
	
	/**
	 * Chooses the label style and colors: disabled uses color 21; type 202 uses style 1 with its
	 * own pairs; other types use style 0.
	 */
	private static void drawItemLabel(Graphics g, AdBase screen, int type,
	boolean enabled, boolean selected, int[] item, int anchor) {
			int style;
			int color;
			int background;
			
			if (enabled) {
				if (selected) {
					switch (type)
					{
					case 202:
						style = 1;
						color = Layout.color(7);
						background = Layout.color(8);								
						break;
						default:
							style = 0;
							color = Layout.color(16);
							background = Layout.color(17);								
					}
				} else {
					switch (type)
					{
					case 202:
						style = 1;
						color = Layout.color(5);
						background = Layout.color(6);	
						break;
						default:
							style = 0;
							color = Layout.color(13);
							background = Layout.color(14);								
			
					}
					
				}
			} else {		
			style = 0;	
			color = Layout.color(21);	
			background = 0;
				}

			screen.paintText(g, LocaleText.getString(item[3]), 
								anchor, style, color, 
								background ,
								selected);		
			}
	
	/**
	 * Returns an 8-byte array with byte 1 set to 1 and all the others zero.
	 */
	public static byte[] createBytes() {

		byte[] bytes = new byte[8];

		bytes[6] = 0;
		bytes[7] = 0;
		bytes[1] = 1;
		bytes[2] = 0;
		bytes[0] = 0;

		return bytes;
	}

	/**
	 * The music track to play: 2, which it also starts, when the services are not ready, else 1.
	 * The return value is passed straight into Network.applySetting.
	 */
	public static int musicTrack() {
		if (!HG.ready) {
			Network.playMusic(2);
			return 2;
		}

		return 1;
	}

}
