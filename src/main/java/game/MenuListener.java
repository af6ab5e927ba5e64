/*
 * Callbacks that the owner of a menu screen implements for entering, leaving, painting,
 * refreshing, keys, pointer input and commands.
 */
package game;

import javax.microedition.lcdui.Graphics;

public interface MenuListener
{
   void onEnter();
   void attach(AdBase menu);
   boolean onKey(int keyCode);
   boolean onPointer(int x, int y);
   boolean onKeyRelease(int keyCode);
   void paint(Graphics g);
   void onExit();
   void onRefresh();
   boolean onCommand(int command);
}
