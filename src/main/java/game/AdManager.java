package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * The main screen's controller. A level starts with command 2 (a level) or 8 (a save slot): the
 * progress transition runs, its end starts loader mode 2, whose prepare returns 0x3000|level, and
 * HG's dispatch of that calls loadScreen. While the level runs (sessionActive), HG ticks it with
 * update and paints it with drawBackground: HudRenderer over the map. Also the main screen's
 * input, and the pause, transition and loading screens. The game's rules are not in these files:
 * a level here is the HUD over a map with a few placeholder units.
 */
public final class AdManager {
   public static boolean sessionActive;
   public static boolean menuActive;
   public static boolean levelMenuActive;
   public static boolean pauseMenuActive;
   public static boolean menuRefresh;
   public static int level;
   /**
    * The highest level index: five levels, 0 to 4, as levelScores has five entries.
    */
   public static int lastLevel = 4;
   public static int[] levelScores = new int[5];
   public static int highScore;
   public static int bestTime;
   public static Dialog dialog;

   /** Size of a level's map in cells. */
   private static final int MAP_COLUMNS = 15;
   private static final int MAP_ROWS = 13;
   /** Resting speed of GameView's easing; above it the overlay curtains still cover the menu. */
   private static final int REST_SPEED = 200;

   private static String dialogText;
   private static int laidOutWidth;
   private static int laidOutHeight;

   /** Command 2 (data = level) and 8 (data = save slot) choose the level and start the transition. */
   public static void onCommand(int cmd, int data) {
      switch (cmd) {
      case 2:
         level = data;
         break;
      case 8:
         // The save slots keep no level of their own in these files: a slot continues at the
         // last open level.
         level = 0;
         // Bit i of levelMask marks level i open and the highest open level wins: mask 0b1011
         // gives level 3, no bit gives level 0.
         for (int i = 0; i <= lastLevel; i++) {
            if ((Ticker.levelMask & (1 << i)) != 0)
               level = i;
         }
         break;
      default:
         // Other commands return here and start no transition.
         return;
      }
      HG.startTimer(false);
   }

   /** Runs in the loader thread: mode 0 (start-up) opens the main menu, the other modes the level. */
   public static int prepare(int mode) {
      // The level rides in the low bits for HG's dispatch to hand to loadScreen: level 3 gives
      // 0x3003.
      return mode == 0 ? 0x4000 : 0x3000 | level;
   }

   /**
    * Sets up level: its state, an empty unit pool and map, the placeholder units, the HUD layout
    * and the level's name in a dialog.
    */
   public static void loadScreen(int level) {
      AdManager.level = level;
      // The two views take turns by level.
      GameState.reset(level, level % 2 + 1);
      // State and pools are reset before the spawns below, so nothing of the last level carries
      // over and every actor starts unbound.
      Actors.reset();
      UnitSlots.slots = new byte[9][100];
      UnitSlots.unitsPerOwner = new byte[UnitDefs.stats.length];
      UnitSlots.unitsPerType = new byte[UnitDefs.CATEGORIES];
      UnitSlots.activeUnitsPerType = new byte[UnitDefs.CATEGORIES];
      UnitSlots.cursor = 0;
      MapRenderer.reset(MAP_COLUMNS, MAP_ROWS);
      // Placeholder units: three and one more per level, one of each definition (types from 1)
      // in turn, on a grid of 5 by 4 cells; the second row of the grid faces the other way. Each
      // has 3 health.
      for (int i = 0; i < 3 + level; i++) {
         // Level 4 gives 7 units over columns 1, 6, 11 and rows 1, 5, 9, inside the 15 by 13 map;
         // with 5 definitions unit 4 has type 1, column 6, row 5 and faces 1.
         UnitSlots.spawn(1 + i % (UnitDefs.stats.length - 1), 1 + i % 3 * 5, 1 + i / 3 * 4, 3, i / 3 % 2, -1);
      }
      // Cleared before layout, so layout does not rebuild the last level's dialog; showDialog then
      // builds the new one.
      dialogText = null;
      layout();
      showDialog(LocaleText.getString(0x10001 + level));
      // Set last: update and drawBackground read the level's state only once this is true.
      sessionActive = true;
   }

   public static void update() {
      if (!sessionActive)
         return;
      // The tick counts only while a level runs.
      GameState.tick++;
      UnitSlots.tickUnits();
   }

   /** HG.updateKeys' hook for held keys: the game screen has none. */
   public static void updateAds() {
   }

   /** The first ad is in: the ad screens give way to the screen below them. */
   public static void showAds() {
      // Pops every stacked ad screen, not only the top one.
      while (HG.currentScreen() instanceof AdScreen)
         HG.popScreen();
   }

   /** The level while one runs, else the menus' background. */
   public static void drawBackground(Graphics g) {
      if (!sessionActive) {
         GameView.drawBackground(g);
         return;
      }
      // The banner changes the height left to the game; lay the HUD out again for it.
      if (Layout.width != laidOutWidth || Layout.height != laidOutHeight)
         layout();
      // The ground tiles may be transparent: clear what the last frame left.
      Layout.drawBackground(g, 26);
      HudRenderer.paint(g);
   }

   /** Keys on the main screen: fire closes a dialog, which takes the other keys while it shows. */
   public static boolean onKey(int cmd, boolean repeated) {
      // With no dialog, false leaves the key to HG.
      if (!sessionActive || !GameState.dialogVisible)
         return false;
      // Only a fresh press closes it; the repeats of a held fire do not.
      if (cmd == 6 && !repeated)
         closeDialog();
      // Code 0, sent with every press, is not taken; any other key is taken while the dialog
      // shows.
      return cmd != 0;
   }

   /** A tap on the banner goes to the ad; on the level a tap closes a dialog. */
   public static boolean onTouch(int x, int y, boolean pressed) {
      // The banner is checked first, so a tap on it reaches the ad even over a dialog.
      if (AdScreen.handleTouch(x, y))
         return true;
      // Releases are not used.
      if (!sessionActive || !pressed)
         return false;
      if (GameState.dialogVisible) {
         closeDialog();
         return true;
      }
      return false;
   }

   /** Drags on the main screen are not used. */
   public static boolean onPointer(int x1, int y1, int x2, int y2) {
      return false;
   }

   public static boolean canPass(int cmd, int oldMode) {
      // Every mode change is allowed from the main screen.
      return true;
   }

   /** A soft key on the main screen opens the pause menu. */
   public static void onBack() {
      if (sessionActive)
         openPauseMenu();
   }

   /** Digits typed while paused: no code is defined in these files. */
   public static void onKeyBits(long bits) {
   }

   /** Length of the progress transition in ticks. */
   public static int measure(int kind) {
      return 10;
   }

   /**
    * The 0x2002 transition: curtains close from the top and bottom while value rises to max, with a
    * bar across the middle, and open again while it falls.
    */
   public static void drawProgress(Graphics g, int kind, int value, int max, int direction) {
      // Value 5 of max 10 on a screen 320 high gives curtains 80 high and a bar half the width.
      drawCurtains(g, value, max);
      // The bar shows only while the curtains close.
      if (direction > 0) {
         g.setColor(Layout.color(25));
         g.fillRect(0, Layout.height / 2 - 2, Layout.width * value / max, 4);
      }
   }

   /**
    * Over the menus: GameView's easing speed starts high and falls to its resting value, and until
    * it gets there curtains open over the first menu.
    */
   public static void drawOverlay(Graphics g, int speed, int kind) {
      // Speed 1000 closes the curtains fully, 600 half, and 200 or less draws none.
      drawCurtains(g, speed - REST_SPEED, 1000 - REST_SPEED);
   }

   /** The paused screen (HG mode 3): what was showing, shaded, under the paused text. */
   public static void drawPaused(Graphics g) {
      AdBase top = HG.currentScreen();
      if (top == null) {
         drawBackground(g);
      } else {
         GameView.drawScreen(g, top);
         GameView.drawContent(g, top);
      }
      // Shaded by black lines on every other row: drawRGB's alpha is not blended everywhere.
      Layout.resetClip(g);
      g.setColor(0);
      for (int y = 0; y < Layout.height; y += 2)
         g.drawLine(0, y, Layout.width, y);
      int y = Layout.height / 2;
      Layout.drawText(g, Layout.width / 2, y, LocaleText.getString(0x2000B), 0, Graphics.BOTTOM | Graphics.HCENTER, 1,
            Layout.color(10), Layout.color(11));
      // 12 leaves a margin of 6 pixels at each side.
      String[] hint = LocaleText.wrapText(LocaleText.getString(0x20017), Layout.font(2), Layout.width - 12);
      for (int i = 0; i < hint.length; i++)
         Layout.drawText(g, Layout.width / 2, y + 6 + i * Layout.fontHeight(2), hint[i], 2, Graphics.TOP | Graphics.HCENTER, 0,
               Layout.color(10), 0);
   }

   /** The loader's screen: what it loads (the start-up or the level) over its progress bar. */
   public static void drawLoading(Graphics g, int mode, int progress) {
      Layout.drawBackground(g, 0);
      int x = Layout.width / 4;
      int y = Layout.height / 2;
      int w = Layout.width / 2;
      Layout.drawPanel(g, x, y, w, 8, -1, Layout.color(25), Layout.color(26), false);
      g.setColor(Layout.color(25));
      g.fillRect(x, y, w * progress / 100, 8);
      // The string tables are in once HG is ready.
      if (HG.ready)
         Layout.drawText(g, Layout.width / 2, y - 6, LocaleText.getString(mode == 0 ? 0x20018 : 0x10001 + level), 0,
               Graphics.BOTTOM | Graphics.HCENTER, 0, Layout.color(10), 0);
   }

   private static void layout() {
      // Kept so drawBackground lays out again only when the size changes.
      laidOutWidth = Layout.width;
      laidOutHeight = Layout.height;
      HudRenderer.layout(GameState.mode);
      // A new layout resets the dialog's size: build it again.
      if (dialogText != null)
         HudRenderer.showDialog(dialogText);
   }

   private static void showDialog(String text) {
      dialogText = text;
      HudRenderer.showDialog(text);
      GameState.dialogVisible = true;
   }

   private static void closeDialog() {
      dialogText = null;
      GameState.dialogVisible = false;
   }

   private static void openPauseMenu() {
      HG.dispatch(0x5007, 0);
   }

   /** Bars from the top and the bottom that meet in the middle when part reaches whole. */
   private static void drawCurtains(Graphics g, int part, int whole) {
      // At 0 or below nothing is drawn: speed at rest or value 0.
      if (part <= 0)
         return;
      // Rounding up makes the two bars meet on odd heights: height 321 at full gives 161 each.
      int h = (Layout.height + 1) / 2 * part / whole;
      Layout.resetClip(g);
      g.setColor(Layout.color(26));
      g.fillRect(0, 0, Layout.width, h);
      g.fillRect(0, Layout.height - h, Layout.width, h);
      g.setColor(Layout.color(25));
      // Lines on the inner edges of both bars.
      g.drawLine(0, h, Layout.width, h);
      g.drawLine(0, Layout.height - h - 1, Layout.width, Layout.height - h - 1);
   }
}
