package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/** The main screen's controller (smallest form; the game screen issue makes it real). */
public final class AdManager {
   public static boolean sessionActive;
   public static boolean menuActive;
   public static boolean levelMenuActive;
   public static boolean pauseMenuActive;
   public static boolean menuRefresh;
   public static int level;
   public static int lastLevel = 4;
   public static int[] levelScores = new int[5];
   public static int highScore;
   public static int bestTime;
   public static Dialog dialog;

   public static void onCommand(int cmd, int data) {
   }

   /** Mode 0 (start-up) opens the main menu. */
   public static int prepare(int mode) {
      return mode == 0 ? 0x4000 : -1;
   }

   public static void loadScreen(int level) {
   }

   public static void update() {
   }

   public static void updateAds() {
   }

   /** The first ad is in: the ad screens give way to the screen below them. */
   public static void showAds() {
      while (HG.currentScreen() instanceof AdScreen)
         HG.popScreen();
   }

   public static void drawBackground(Graphics g) {
      GameView.drawBackground(g);
   }

   public static boolean onKey(int cmd, boolean pressed) {
      return false;
   }

   public static boolean onTouch(int x, int y, boolean pressed) {
      return false;
   }

   public static boolean onPointer(int x1, int y1, int x2, int y2) {
      return false;
   }

   public static boolean canPass(int cmd, int oldMode) {
      return true;
   }

   public static void onBack() {
   }

   public static void onKeyBits(long bits) {
   }

   public static int measure(int kind) {
      return 10;
   }

   public static void drawProgress(Graphics g, int kind, int value, int max, int direction) {
   }

   public static void drawOverlay(Graphics g, int speed, int kind) {
   }

   public static void drawMenu(Graphics g) {
   }

   public static void drawLoading(Graphics g, int mode, int progress) {
      Layout.drawBackground(g, 0);
   }
}
