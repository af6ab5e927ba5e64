/*
 * Runs a scrollable menu screen built from tables. loadMenuTable reads every menu definition once
 * into a static table, which must happen before any state other than -1 is set. setState or
 * pushState then rebuilds the item list from one row of that table, and layout measures the items
 * into a content area between the margins. Each item is an int array whose [0] is its type, [1]
 * its height and bit 0 of [2] its disabled flag. Key, pointer and drag handlers move scrollTarget,
 * and each paint eases scrollOffset toward it before drawing the visible items through GameView.
 * Earlier states are kept on a history stack that back pops.
 */
package game;

import java.io.DataInputStream;
import java.util.Stack;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public class AdBase
{
   /**
    * Row of menuTable shown now, or -1 for a menu filled by hand with addItem; refresh relays out
    * such a menu from its existing itemData instead of reloading it.
    */
   public int state = -1;
   /**
    * Taken from the first entry of the table row in setState; reset sets it to 1.
    */
   public int flags = -1;
   private int totalHeight;

   /**
    * Passed along with state and stored in each history entry; replaceState reuses the current
    * value.
    */
   private int subState = -1;
   /**
    * Travels with each history entry and is put back by back; nothing else in this class assigns
    * it.
    */
   private Object savedData = null;

   private String title = null;
   /**
    * Cached layout for title, dropped by setTitle and rebuilt on the next paintTitle.
    */
   private int[] titleCache = null;
   public boolean opaque = true;

   public int marginTop;
   public int marginLeft;
   public int marginRight;
   public int marginBottom;

   /**
    * Content rectangle computed by layout from the margins and the Layout screen size; the
    * painters clip to it.
    */
   public int contentTop;
   public int contentLeft;
   public int contentRight;
   private int contentBottom;
   public int contentWidth;
   public int contentHeight;

   /**
    * True while paint is still easing scrollOffset toward scrollTarget; paintText skips its cache
    * then.
    */
   private boolean scrolling;
   public boolean canScrollDown;
   public boolean canScrollUp;
   public int leftIcon;
   /**
    * A leftCommand of 4102 means the left key activates the selected item; scrollToItem sets it
    * and clears it as command items are entered and left.
    */
   public int leftCommand;
   public int leftParam;
   public int rightIcon;
   public int rightCommand;
   public int rightParam;
   public int backCommand;

   /**
    * Index of the highlighted item; -1 until layout picks findScrollAnchor.
    */
   private int selectedIndex;
   /**
    * Both are positions in the list, where 0 is the top of the first item, and the position is
    * drawn at the vertical middle of the content area; paint moves scrollOffset halfway toward
    * scrollTarget each frame.
    */
   private int scrollTarget;
   private int scrollOffset;
   /**
    * The shift passed to the last paint, so handlePointer can map a touch back into the list.
    */
   private int paintShift;

   private int itemCount;
   /**
    * Grows in steps of 4 from 8; only the first itemCount slots are in use.
    */
   private int[][] items;
   /**
    * itemOffsets[i] is the list y of the top of item i, and the extra last slot holds totalHeight;
    * updateOffsets fills it.
    */
   private int[] itemOffsets;
   /**
    * Per-item objects from GameView.createItem; text items use an Object[2] of source text and
    * wrapped lines, as wrapItemText builds.
    */
   private Object[] itemData;
   /**
    * Guards layout; reset clears it so a new state is laid out again.
    */
   boolean laidOut;

   /**
    * Each entry is an Object[4] of state, subState, selectedIndex and savedData, pushed by
    * setState.
    */
   private Stack history = null;

   /**
    * Rectangle of the item being drawn, set by paint just before GameView.drawItem so paintText,
    * paintLinesInRange and paintItemIcon can place content without it being passed in.
    */
   public static int clipLeft;
   public static int clipTop;
   public static int clipMidY;
   public static int clipWidth;
   public static int clipHeight;

   /**
    * Indexed by state number: row[0][0] holds the menu flags and each later row is an item array.
    */
   private static int[][][] menuTable = null;
   /**
    * One layout shared by every menu for the selected item's text; textCached false forces
    * paintText to rebuild it.
    */
   private static int[] textCache = null;
   private static boolean textCached = false;

   /**
    * Types above 200 are command items, which are selected as a whole and centred; lower types
    * scroll by pixels.
    */
   private static boolean isCommand(int type)
   {
      return type > 200;
   }

   public static void loadMenuTable()
   {
      // Loaded once for the life of the class; later calls return at once.
      if (menuTable != null)
         return;
      DataInputStream stream = null;

      // per menu: its flags byte, then its items (field count, type, then int fields from index 3)
      try {
         stream = new DataInputStream(Config.openResource("/mt"));
         int count = stream.readByte();
         menuTable = new int[count][][];

         for(int i = 0; i < count; ++i) {
            byte menuId = stream.readByte();
            byte parts = stream.readByte();
            // One slot more than parts, so row 0 can hold the flags.
            menuTable[i] = new int[parts + 1][];
            menuTable[i][0] = new int[]{menuId};

            for(int j = 1; j <= parts; ++j) {
               byte fields = stream.readByte();
               menuTable[i][j] = new int[fields];
               byte fieldType = stream.readByte();
               // Masked to 0..255 so a type read as a signed byte keeps values such as 205 and
               // 207.
               menuTable[i][j][0] = fieldType & 255;

               // fields counts the whole array including the type, so a row of 5 fields carries 2
               // ints; slots 1 and 2 (height and flags) stay zero here.
               for(int k = 3; k < fields; ++k) {
                  menuTable[i][j][k] = stream.readInt();
               }
            }
         }
      } catch (Throwable e) {
         e.printStackTrace();
      } finally {
         try {
            stream.close();
         } catch (Throwable e) {
         }
      }
   }

   public AdBase()
   {
      // Starts as a menu with no table state (state -1) and an empty item list.
      this.reset();
   }

   public AdBase(int newState)
   {
      // Builds straight from menuTable row newState, so loadMenuTable must already have run.
      this.replaceState(newState);
   }

   /**
    * Returns every per-screen field to its default and drops the items; state, subState, savedData
    * and history are kept.
    */
   private void reset()
   {
      this.setTitle(null);
      this.marginTop = 0;
      this.marginLeft = 0;
      this.marginRight = 0;
      this.marginBottom = 0;
      this.contentWidth = 0;
      this.contentHeight = 0;
      this.canScrollDown = false;
      this.canScrollUp = false;
      this.leftIcon = 0;
      this.leftCommand = -1;
      this.rightIcon = 0;
      this.rightCommand = -1;
      this.backCommand = -1;
      this.selectedIndex = -1;
      this.scrollTarget = 0;
      this.scrollOffset = 0;
      this.flags = 1;
      this.opaque = true;
      this.laidOut = false;
      this.itemCount = 0;
      this.items = new int[8][];
      textCached = false;
   }

   /**
    * With keepItemData true the existing itemData is kept and itemCount is taken from its length;
    * otherwise each item gets a fresh slot that GameView.createItem fills. Does nothing until
    * laidOut is cleared.
    */
   public void layout(boolean keepItemData)
   {
      if (this.laidOut) {
         return;
      } else {
         if (!keepItemData) {
            this.itemData = new Object[this.itemCount];
         } else {
            this.itemCount = this.itemData.length;
         }

         this.itemOffsets = new int[this.itemCount + 1];
         this.totalHeight = 0;
         // Runs before the content rectangle is computed, so any margins it sets are used below.
         GameView.applyLayout(this);
         // On a 240x320 screen with marginTop 20 and marginBottom 10, the content spans y 22 to
         // 306, which makes contentHeight 284.
         this.contentTop = this.marginTop + 2;
         this.contentLeft = this.marginLeft + 2;
         this.contentRight = Layout.width - this.marginRight - 2;
         this.contentBottom = Layout.height - this.marginBottom - 4;
         this.contentWidth = this.contentRight - this.contentLeft;
         this.contentHeight = this.contentBottom - this.contentTop;

         // Created after contentWidth is known, so text can be wrapped to it.
         for(int i = 0; i < this.itemCount; ++i) {
            int[] item = this.items[i];
            this.itemData[i] = GameView.createItem(this, i, item[0], item);
         }

         // When there is history and no secondary command yet, it defaults to 4101 with rightIcon
         // 2.
         if (this.rightCommand == -1 && this.history != null && this.history.size() > 0) {
            this.rightCommand = 4101;
            this.rightIcon = 2;
         }

         // Runs after the items are created, so any heights set during creation are counted.
         this.updateOffsets();
         // Only an overflowing list allows scrolling down here; paint recomputes both flags every
         // frame.
         if (this.totalHeight > this.contentHeight) {
            this.canScrollDown = true;
            this.canScrollUp = false;
         }

         if (this.selectedIndex == -1) {
            this.selectedIndex = this.findScrollAnchor();
         }

         // scrollToItem fixes the target and soft keys for the chosen item, then scrollOffset
         // jumps straight to that target so the first frame does not ease in.
         this.scrollToItem(this.selectedIndex, -1);
         this.scrollOffset = this.scrollTarget;
         this.laidOut = true;
      }
   }

   public final int getTotalHeight()
   {
      return this.totalHeight;
   }

   /**
    * Rebuilds the items but keeps the current selection and the exact scroll position; a table
    * state reloads from menuTable, and a menu filled by hand (state -1) relays out from its
    * itemData.
    */
   public final void refresh()
   {
      int sel = this.selectedIndex;
      int scroll = this.scrollOffset;
      if (this.state == -1) {
         this.laidOut = false;
         this.layout(true);
      } else {
         this.replaceState(this.state);
      }

      // scrollToItem sets the new target; because scrollOffset is restored afterwards, paint eases
      // from the old position to the target if they differ.
      this.scrollToItem(sel, -1);
      this.scrollOffset = scroll;
   }

   public final void replaceState(int newState)
   {
      this.setState(newState, this.subState, false);
   }

   public final void pushState(int newState, int newSub)
   {
      this.setState(newState, newSub, true);
   }

   /**
    * Order matters. The current state is pushed before reset, so selectedIndex and savedData are
    * still those of the screen being left. The row's items then pass through addItem,
    * GameView.applyState may adjust the menu, and layout(false) builds fresh item data. Any
    * exception is swallowed, leaving the menu as far as it got.
    */
   public final void setState(int newState, int newSub, boolean pushHistory)
   {
      try {
         System.out.println("Menu.setState: " + newState);
         // Nothing is pushed when leaving state -1, so back cannot return to a menu filled by
         // hand.
         if (pushHistory && this.state != -1) {
            if (this.history == null) {
               this.history = new Stack();
            }

            this.history.push(new Object[]{new Integer(this.state), new Integer(this.subState), new Integer(this.selectedIndex), this.savedData});
         }

         this.reset();
         this.state = newState;
         this.subState = newSub;
         if (newState != -1) {
            int[][] items = menuTable[newState];
            // A null row gives an empty menu that keeps the flags value of 1 set by reset.
            if (items != null) {
               this.flags = items[0][0];

               for(int i = 1; i < items.length; ++i) {
                  this.addItem(items[i]);
               }
            }
         }

         GameView.applyState(this, newState);
         this.layout(false);
      } catch (Exception e) {
      }
   }

   /**
    * Restores the previous state without pushing it again; with an empty history the whole screen
    * is popped through HG.popScreen.
    */
   public final void back()
   {
      if (this.history != null && this.history.size() > 0) {
         Object[] info = (Object[])this.history.pop();
         this.setState(((Integer)info[0]).intValue(), ((Integer)info[1]).intValue(), false);
         this.scrollToItem(((Integer)info[2]).intValue(), -1);
         // Set only after setState, so during that call, including GameView.applyState, savedData
         // still holds the value of the screen being left.
         this.savedData = info[3];
         // Jumps straight to the target so the restored list appears already in place.
         this.scrollOffset = this.scrollTarget;
      } else {
         HG.popScreen();
      }

   }

   /**
    * True when any saved entry, checked newest first, is for state 0.
    */
   public final boolean hasBackState()
   {
      if (this.history != null) {
         int size = this.history.size();

         while(true) {
            --size;
            if (size < 0) {
               break;
            }

            Object[] hist = (Object[])this.history.elementAt(size);
            if (((Integer)hist[0]).intValue() == 0) {
               return true;
            }
         }
      }

      return false;
   }

   public final void clearHistory()
   {
      if (this.history != null) {
         this.history.removeAllElements();
      }

   }

   public final void setTitle(String newTitle)
   {
      this.title = newTitle;
      this.titleCache = null;
   }

   public final String getTitle()
   {
      return this.title;
   }

   /**
    * Button rows use type 102, with zero height and flags, the command in [3] and its argument in
    * [4].
    */
   public final void addButton(int command, int arg)
   {
      this.addItem(new int[]{102, 0, 0, command, arg});
   }

   /**
    * GameView.handleAction may reject the item. The array grows by 4 when full: 8, 12, 16 and so on.
    */
   public final void addItem(int[] item)
   {
      if (GameView.handleAction(this, item[0], item)) {
         if (this.itemCount >= this.items.length) {
            int[][] newItems = new int[this.items.length + 4][];
            System.arraycopy(this.items, 0, newItems, 0, this.items.length);
            this.items = newItems;
         }

         this.items[this.itemCount] = item;
         ++this.itemCount;
      }

   }

   /**
    * Shifts the items at index and after up by one, so index must be between 0 and itemCount.
    * Unlike addItem, this skips GameView.handleAction.
    */
   public final void insertItem(int[] item, int index)
   {
      if (this.itemCount >= this.items.length) {
         int[][] newItems = new int[this.items.length + 4][];
         System.arraycopy(this.items, 0, newItems, 0, this.items.length);
         this.items = newItems;
      }

      // itemCount is raised here, because the move starts at the old end.
      for(int i = this.itemCount++; i > index; --i) {
         this.items[i] = this.items[i - 1];
      }

      this.items[index] = item;
   }

   /**
    * Shifts later items left by one; itemOffsets and selectedIndex stay as they were.
    */
   public final void removeItem(int index)
   {
      --this.itemCount;

      while(index < this.itemCount) {
         this.items[index] = this.items[index + 1];
         ++index;
      }

   }

   public final int[] getItem(int index)
   {
      return this.items[index];
   }

   public final Object prepareItemText(int index, String text, int font)
   {
      return this.wrapItemText(index, text, font, this.contentWidth, 0, 0);
   }

   /**
    * itemData[index] is an Object[2] of the source text and its wrapped lines. Once source text is
    * stored it wins, so text is used only the first time and later calls rewrap the stored text,
    * for example to a new width. The array is returned but not written into itemData here.
    */
   public final Object wrapItemText(int index, String text, int font, int width, int offsetLines, int offsetPixels)
   {
      Object[] data = (Object[])this.itemData[index];
      if (data == null) {
         data = new Object[2];
      }

      // With nothing to wrap, the result holds an empty line array rather than null.
      if (text == null && data[0] == null) {
         data[0] = null;
         data[1] = new String[0];
         return data;
      } else {
         if (data[0] != null) {
            data[1] = LocaleText.wrapTextOffset((String)data[0], Layout.font(font), width, offsetLines, offsetPixels);
         } else {
            data[0] = text;
            data[1] = LocaleText.wrapTextOffset(text, Layout.font(font), width, offsetLines, offsetPixels);
         }

         return data;
      }
   }

   public final String[] getItemLines(int index)
   {
      if (this.itemData[index] == null) {
         return null;
      } else {
         Object[] data = (Object[])this.itemData[index];
         return (String[])data[1];
      }
   }

   /**
    * Same as getItemLines, for data already taken out of itemData; null gives null.
    */
   public static final String[] getLinesFrom(Object data)
   {
      if (data == null) {
         return null;
      } else {
         Object[] dobjs = (Object[])data;
         return (String[])dobjs[1];
      }
   }

   public final int getItemCount()
   {
      return this.itemCount;
   }

   /**
    * Bit 0 of item[2] marks a disabled item: activateItem ignores it, and paint passes the item to
    * GameView as not enabled.
    */
   public final void setItemEnabled(int index, boolean enabled)
   {
      if (enabled) {
         this.items[index][2] &= -2;
      } else {
         this.items[index][2] |= 1;
      }

   }

   /**
    * A command item, or one taller than a third of the content area; these are the items that key
    * presses step between.
    */
   private boolean isBigItem(int index)
   {
      return isCommand(this.items[index][0]) || this.items[index][1] > this.contentHeight / 3;
   }

   /**
    * Returns the first item that is big or at which the running height passes a third of the
    * content height; items before it are never selected. With contentHeight 300 and three 40-pixel
    * text items, the sums are 40, 80 and 120, so index 2 is returned. An empty or short list gives
    * 0.
    */
   private int findScrollAnchor()
   {
      int nextHeight = 0;

      for(int i = 0; i < this.itemCount; ++i) {
         nextHeight += this.items[i][1];
         if (this.isBigItem(i) || nextHeight > this.contentHeight / 3) {
            return i;
         }
      }

      return 0;
   }

   /**
    * Clamps index between the first and last anchor items and selects it. GameView then remeasures
    * the old and new item, offsets are recomputed and scrollTarget is set. direction is the key
    * code that moved here, or -1. items[selectedIndex] is read before it changes, so selectedIndex
    * must already be valid.
    */
   private void scrollToItem(int index, int direction)
   {
      if (this.itemCount > 0 && index < this.itemCount) {
         int scrollStart = this.findScrollAnchor();
         int tailHeight = 0;

         // last selectable index, searched from the end of the list
         int scrollEnd = this.itemCount - 1;
         for(int i = this.itemCount - 1; i >= 0; --i) {
            tailHeight += this.items[i][1];
            if (this.isBigItem(i) || tailHeight > this.contentHeight / 3) {
               scrollEnd = i;
               break;
            }
         }

         if (index < scrollStart) {
            index = scrollStart;
         }

         // The end clamp runs last, so if the two anchors cross in a short list, scrollEnd wins.
         if (index >= scrollEnd) {
            index = scrollEnd;
         }

         int[] prevItem = this.items[this.selectedIndex];
         int[] nextItem = this.items[index];
         int prevType = prevItem[0];
         int nextType = nextItem[0];
         int prevIndex = this.selectedIndex;
         this.selectedIndex = index;
         // A command item with no left command gets the left key as an activate shortcut; moving
         // to a non-command item removes it.
         if (this.leftCommand == -1 && isCommand(nextType)) {
            this.leftCommand = 4102;
            this.leftIcon = 1;
         } else if (this.leftCommand == 4102 && !isCommand(nextType)) {
            this.leftCommand = -1;
         }

         GameView.measureItem(this, prevIndex, prevType, prevItem, false);
         GameView.measureItem(this, index, nextType, nextItem, true);
         this.updateOffsets();
         // Command items are centred. A non-command item reached from a command item shows its top
         // at mid-screen, or its bottom when key 2 moved up from the item just below. Between two
         // non-command items the target stays where the key handler put it.
         if (isCommand(nextType)) {
            this.scrollTarget = this.itemOffsets[index] + nextItem[1] / 2;
         } else if (isCommand(prevType)) {
            this.scrollTarget = this.itemOffsets[index];
            if (prevIndex == index + 1 && direction == 2) {
               this.scrollTarget += nextItem[1];
            }
         }

         // The upper clamp runs first and then the lower one, so a list shorter than the content
         // area ends at contentHeight/2. With contentHeight 284 and totalHeight 1000, the target
         // stays within 142 to 858.
         if (this.scrollTarget > this.totalHeight - this.contentHeight / 2) {
            this.scrollTarget = this.totalHeight - this.contentHeight / 2;
         }

         if (this.scrollTarget < this.contentHeight / 2) {
            this.scrollTarget = this.contentHeight / 2;
         }

         textCached = false;
      }
   }

   /**
    * Returns true when the key is consumed, and a disabled item swallows it silently. Types 201 to
    * 204 dispatch the command in [4] with argument [5]. Types not handled here go to
    * GameView.commitValue, whose result is returned.
    */
   private boolean activateItem(int index)
   {
      int[] item;
      if (((item = this.items[index])[2] & 1) != 0) {
         return true;
      } else {
         switch(item[0]) {
         case 201:
         case 202:
         case 203:
         case 204:
            HG.dispatch(item[4], item[5]);
            break;
         case 205:
            // check box (group 0) or radio button of a group
            int group = item[4];
            // Group 0 toggles [7] between 0 and 1. In any other group, only an unchecked button
            // reacts: it clears every other 205 item of the same group, then checks itself.
            if (group == 0) {
               item[7] = 1 - item[7];
               GameView.commitValue(item[0], item);
            } else if (item[7] == 0) {
               for(int i = 0; i < this.itemCount; ++i) {
                  int[] other = this.items[i];
                  if (i != index && other[0] == 205 && other[4] == group) {
                     other[7] = 0;
                     GameView.commitValue(item[0], other);
                  }
               }

               item[7] = 1;
               GameView.commitValue(item[0], item);
            }
            break;
         case 207:
            // [4] is the index of the entry among the MenuItems properties.
            Store.open(MenuItems.getItemLink(item[4]));
            break;
         default:
            return GameView.commitValue(item[0], item);
         }

         return true;
      }
   }

   /**
    * Lays items end to end from 0; null slots are skipped and keep their old offset.
    */
   private void updateOffsets()
   {
      int[] item = null;
      this.totalHeight = 0;

      for(int i = 0; i < this.itemCount; ++i) {
         if ((item = this.items[i]) != null) {
            this.itemOffsets[i] = this.totalHeight;
            this.totalHeight += item[1];
         }
      }

      this.itemOffsets[this.itemCount] = this.totalHeight;
   }

   /**
    * shift moves the whole list vertically on screen and is kept for handlePointer.
    */
   public final void paint(Graphics g, int shift)
   {
      // A gap of 1 would never close, because halving 1 in integers gives 0, so it is stepped by
      // hand. Going from 0 toward 100, the offset runs 50, 75, 87, 93, 96, 98, 99, then snaps to
      // 100.
      if (this.scrollOffset - this.scrollTarget == 1) {
         --this.scrollOffset;
      }

      if (this.scrollOffset - this.scrollTarget == -1) {
         ++this.scrollOffset;
      }

      this.scrollOffset += (this.scrollTarget - this.scrollOffset) / 2;
      this.scrolling = this.scrollOffset != this.scrollTarget;
      if (this.scrolling) {
         textCached = false;
      }

      this.canScrollDown = true;
      this.canScrollUp = true;
      if (this.scrollOffset <= this.contentHeight / 2) {
         this.canScrollUp = false;
      }

      if (this.scrollOffset >= this.totalHeight - this.contentHeight / 2 || this.contentHeight > this.totalHeight) {
         this.canScrollDown = false;
      }

      // Screen y of the top of item 0. With contentTop 22, contentHeight 284, shift 0 and
      // scrollOffset 142, item 0 starts at y 22.
      int y = this.contentTop + shift + this.contentHeight / 2 - this.scrollOffset;
      this.paintShift = shift;

      for(int i = 0; i < this.itemCount; ++i) {
         int[] item = this.items[i];
         int itemHeight = item[1];
         // Items ending above marginTop are skipped, and drawing stops once y passes
         // contentBottom.
         if (y + itemHeight > this.marginTop) {
            clipLeft = this.contentLeft;
            clipTop = y;
            clipMidY = y + itemHeight / 2;
            clipWidth = this.contentWidth;
            clipHeight = itemHeight;
            // The clip top is held at contentTop so a partly scrolled-off item does not draw over
            // the margin above, while clipTop keeps the real y for placing content.
            g.setClip(clipLeft, y < this.contentTop ? this.contentTop : y, clipWidth, clipHeight);
            GameView.drawItem(g, this, y, i, item[0], (item[2] & 1) == 0, this.selectedIndex == i, item);
         }

         y += itemHeight;
         if (y > this.contentBottom) {
            break;
         }
      }

      // The clip is reset to the full screen for whatever is painted after the menu.
      g.setClip(0, 0, Layout.width, Layout.height);
   }

   /**
    * GameView.dragSlider sees every key first for the selected item. Key 2 moves back through
    * the list and key 5 forward. Command items jump between items when isPressed is false; other
    * items scroll 16 pixels at a time.
    */
   public boolean handleKey(int keyCode, boolean isRepeat, boolean isPressed)
   {
      // The slider hook runs before the switch, and its result is kept unless a case below
      // overwrites it.
      boolean handled = this.itemCount > 0 && GameView.dragSlider(this, this.items[this.selectedIndex][0], this.items[this.selectedIndex], keyCode, isPressed);
      switch(keyCode) {
      case 2:
         textCached = false;
         if (this.itemCount == 0) {
            break;
         } else if (isCommand(this.items[this.selectedIndex][0])) {
            if (!isPressed) {
               // Steps back to the nearest big item at or before the previous index; the loop
               // never checks index 0. It wraps to the last item once that falls before the scroll
               // anchor.
               int prevIx = this.selectedIndex - 1;
               if (prevIx >= 0) {
                  int last = prevIx;

                  for(int i = prevIx; i > 0; --i) {
                     if (this.isBigItem(i)) {
                        last = i;
                        break;
                     }
                  }

                  prevIx = last;
               }

               if (prevIx < 0 || prevIx < this.findScrollAnchor()) {
                  prevIx = this.itemCount - 1;
               }

               this.scrollToItem(prevIx, keyCode);
            }
         } else {
            // A non-command item stays selected while the target is still at or below its top
            // offset and at least the minimum. Past that, selection moves to the previous item; at
            // the top it wraps to the end on release, and clamps while pressed.
            this.scrollTarget -= 16;
            if (this.scrollTarget >= this.itemOffsets[this.selectedIndex] && this.scrollTarget >= this.contentHeight / 2) {
               break;
            }

            if (this.selectedIndex > 0 && this.selectedIndex > this.findScrollAnchor()) {
               this.scrollToItem(this.selectedIndex - 1, keyCode);
               break;
            }

            if (!isPressed) {
               this.scrollToItem(this.itemCount - 1, keyCode);
            } else {
               this.scrollTarget = this.contentHeight / 2;
            }
         }
         break;
      case 5:
         textCached = false;
         if (this.itemCount == 0) {
            break;
         } else if (isCommand(this.items[this.selectedIndex][0])) {
            if (!isPressed) {
               // Mirror of key 2: moves to the next big item at or after the next index, wrapping
               // to item 0 past the end.
               int nextIx = this.selectedIndex + 1;
               if (nextIx < this.itemCount) {
                  int last = nextIx;

                  for(int i = nextIx; i < this.itemCount; ++i) {
                     if (this.isBigItem(i)) {
                        last = i;
                        break;
                     }
                  }

                  nextIx = last;
               }

               if (nextIx >= this.itemCount) {
                  nextIx = 0;
               }

               this.scrollToItem(nextIx, keyCode);
            }
         } else {
            this.scrollTarget += 16;
            // Moves on once the target reaches the next item's offset or the bottom limit. With
            // the selected item spanning offsets 200 to 260, a target of 240 becomes 256 and
            // stays, then 272, which selects the next item.
            if (this.scrollTarget >= this.itemOffsets[this.selectedIndex + 1] || this.scrollTarget > this.totalHeight - this.contentHeight / 2) {
               if (this.selectedIndex < this.itemCount - 1) {
                  this.scrollToItem(this.selectedIndex + 1, keyCode);
               } else if (!isPressed) {
                  this.scrollToItem(0, keyCode);
               } else {
                  this.scrollTarget = this.totalHeight - this.contentHeight / 2;
                  if (this.scrollTarget < this.contentHeight / 2) {
                     this.scrollTarget = this.contentHeight / 2;
                  }
               }
            }
         }
         break;
      case 6:
         // On release, a set backCommand takes precedence over activating the selected item.
         if (this.backCommand != -1 && !isPressed) {
            HG.dispatch(this.backCommand, -1);
            handled = true;
         } else if (this.itemCount != 0 && !isPressed) {
            handled = this.activateItem(this.selectedIndex);
         }
         break;
      case 7:
         // 4102 is the shortcut installed by scrollToItem and activates only on release; any other
         // left command is dispatched on every call, pressed or not.
         if (this.leftCommand == 4102) {
            if (!isPressed) {
               this.activateItem(this.selectedIndex);
            }
         } else if (this.leftCommand != -1) {
            HG.dispatch(this.leftCommand, this.leftParam);
         }

         handled = true;
         break;
      case 9:
         // rightCommand may be the 4101 default that layout sets when there is history.
         HG.dispatch(this.rightCommand, this.rightParam);
         handled = true;
         break;
      default:
         break;
      }

      return handled;
   }

   /**
    * Only points strictly inside the content area count. A first touch on another item only
    * selects it and returns false, and a first touch on the selected item activates it; later
    * touch events do nothing here.
    */
   public boolean handlePointer(int x, int y, boolean pressedFirstTime)
   {
      if (x > this.marginLeft && x < this.contentRight && y > this.marginTop && y < this.contentBottom) {
         boolean handled = false;
         int selIndex = -1;
         // convert the screen y into a position inside the list, less the shift it was drawn with
         y = y - this.paintShift + (this.scrollOffset - this.contentHeight / 2 - this.contentTop);

         int itemTop;
         for(int i = 0; i < this.itemCount; ++i) {
            int[] item = this.items[i];
            itemTop = this.itemOffsets[i];
            // Both bounds are inclusive, so a point on a shared border picks the upper item.
            if (y >= itemTop  && y <= itemTop + item[1]) {
               selIndex = i;
               break;
            }
         }

         if (selIndex >= 0) {
            if (selIndex != this.selectedIndex && pressedFirstTime) {
               this.scrollToItem(selIndex, -1);
               return false;
            }

            if (pressedFirstTime) {
               this.activateItem(selIndex);
               return true;
            }
         }

         return handled;
      } else {
         return false;
      }
   }

   /**
    * Always returns false. A drag that is mostly vertical moves scrollOffset by the y change,
    * clamped like scrollTarget, and sets the target to match so paint does not ease back. Any drag
    * ending inside the content area also goes to GameView.updateSlider with the selected item.
    */
   public final boolean handleDrag(int lastx, int lasty, int x, int y)
   {
      int distX = Math.abs(x - lastx);
      int distY = Math.abs(y - lasty);
      if (x > this.marginLeft && x < this.contentRight && y > this.marginTop && y < this.contentBottom) {
         GameView.updateSlider(this, lastx, this.items[this.selectedIndex]);
      }

      if (distY > distX) {
         this.scrollOffset += y - lasty;
         if (this.scrollOffset > this.totalHeight - this.contentHeight / 2) {
            this.scrollOffset = this.totalHeight - this.contentHeight / 2;
         }

         if (this.scrollOffset < this.contentHeight / 2) {
            this.scrollOffset = this.contentHeight / 2;
         }

         this.scrollTarget = this.scrollOffset;
         textCached = false;
      }

      return false;
   }

   /**
    * The layout is built only while titleCache is null, so the size and colours of later calls are
    * not applied until setTitle clears it.
    */
   public final void paintTitle(Graphics g, int width, int height, int color, int color2)
   {
      if (this.title != null) {
         if (this.titleCache == null) {
            this.titleCache = Layout.layoutText(this.titleCache, this.title, 0, 0, 12, width, height, 3, 1, color, color2);
         }

         Layout.drawLayout(g, this.titleCache, this.title, 0);
         Layout.resetClip(g);
      }

   }

   /**
    * Only the selected item of the menu returned by HG.currentScreen(), while not scrolling, uses the
    * shared static text layout. Any scroll or reset marks it stale.
    */
   public final void paintText(Graphics g, String text, int align, int style, int color, int color2, boolean isSelected)
   {
      if (isSelected && !this.scrolling && HG.currentScreen() == this) {
         if (!textCached) {
            textCached = true;
            textCache = Layout.layoutText(textCache, text, 2, clipLeft, clipTop, clipWidth, clipHeight, align, style, color, color2);
         }

         Layout.drawLayout(g, textCache, text, 2);
         Layout.resetClip(g);
      } else {
         // Other text is drawn as one line at the vertical middle of the item, clipped to the
         // content area rather than to the item.
         g.setClip(clipLeft, this.contentTop, clipWidth, this.contentHeight);
         int textX = clipLeft;
         int textY = clipMidY;
         // Graphics.LEFT means left-aligned text that needs no measuring; Graphics.RIGHT aligns
         // right and Graphics.HCENTER centres.
         if ((align & Graphics.LEFT) == 0) {
            int textWidth = Layout.measureText(text, Layout.font(2));
            if (textWidth < clipWidth) {
               if ((align & Graphics.RIGHT) != 0) {
                  textX += clipWidth;
               } else if ((align & Graphics.HCENTER) != 0) {
                  textX += clipWidth / 2;
               }
            } else {
               // too wide: fall back to left alignment
               align &= ~(Graphics.RIGHT | Graphics.HCENTER);
               align |= Graphics.LEFT;
            }
         }

         Layout.drawText(g, textX, textY, text, 2, align, style, color, color2);
      }

   }

   public final void paintLines(Graphics g, String[] lines, int font, int align, int style, int color, int color2)
   {
      this.paintLinesInRange(g, lines, 0, lines.length, font, align, style, color, color2);
   }

   /**
    * Draws lines[row] and up to maxRows lines in all, capped at the end of the array, one font
    * height apart from clipTop. Lines wholly above contentTop are skipped, and drawing stops once
    * the next line would start below contentBottom. The clip keeps the current x range and limits
    * y to the content area.
    */
   public final void paintLinesInRange(Graphics g, String[] lines, int row, int maxRows, int font, int align, int style, int color, int color2)
   {
      int fontHeight = Layout.fontHeight(font);
      maxRows += row;
      int textX = clipLeft;
      int ty = clipTop;
      if ((align & Graphics.HCENTER) != 0) {
         textX += clipWidth / 2;
      } else if ((align & Graphics.RIGHT) != 0) {
         textX += clipWidth;
      }

      if (maxRows > lines.length) {
         maxRows = lines.length;
      }

      g.setClip(g.getClipX(), this.contentTop, g.getClipWidth(), this.contentHeight);

      while(row < maxRows) {
         if (ty + fontHeight > this.contentTop) {
            Layout.drawText(g, textX, ty, lines[row], font, align, style, color, color2);
         }

         ty += fontHeight;
         if (ty > this.contentBottom) {
            break;
         }

         ++row;
      }

   }

   /**
    * An item[5] above 0 means an icon is present, as MenuItems sets it. The offset centres a block
    * of icon width plus text width, or is iconWidth when they do not fit: clipWidth 200, text 100
    * and icon 20 give (200 - 100 + 20) >> 1 = 60. Returns that offset plus a 4-pixel gap, or 0
    * without an icon.
    */
   public static int paintItemIcon(Graphics g, int[] item)
   {
      if (item[5] > 0) {
         int textW = Layout.measureText(LocaleText.getString(item[3]), Layout.font(2));
         int itemH = item[1];
         int iconWidth = MenuItems.getItemIcon(item[4]).getWidth();
         int result;
         if (textW + iconWidth + 4 > clipWidth) {
            result = iconWidth;
         } else {
            result = clipWidth - textW + iconWidth >> 1;
         }

         // Anchor 10 is Graphics.RIGHT | Graphics.VCENTER, so the right edge of the icon sits at
         // the offset and its middle at the middle of the item.
         g.drawImage(MenuItems.getItemIcon(item[4]), clipLeft + result, clipTop + (itemH >> 1), 10);
         result += 4;
         return result;
      } else {
         return 0;
      }
   }
}
