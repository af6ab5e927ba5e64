/*
 * Adds up to five extra entries, read from the application properties, to a menu as type 207
 * items; AdBase opens these through Store.open with the entry's link. The properties are read and
 * the icons loaded only on the first setMenu, then cached in a static Hashtable. Every setMenu
 * call inserts the entries into the given menu again, each as {207, 0, 0, name as integer, entry
 * index, icon flag}.
 */
package game;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import unnamed.HG;

public final class MenuItems
{
   private static Hashtable properties;
   private static int itemCount = 0;
   private static AdBase menu;

   public static void setMenu(AdBase menu)
   {
      MenuItems.menu = menu;
      if (properties == null) {
         properties = new Hashtable();
         itemCount = loadItems();
      }

      addItemsToMenu();
   }

   // reads up to 5 extra menu entries from the application properties
   private static int loadItems()
   {
      // Stops at the first index lacking a name or a link, so entries must be numbered from 0
      // without gaps. prio and icon are optional, and an icon that fails to load is left out.
      int i = 0;

      while(true) {
         if (i < 5) {
            String name = HG.instance.getAppProperty("menu-item-" + i + "-name");
            String link = HG.instance.getAppProperty("menu-item-" + i + "-link");
            if (name != null && link != null) {
               properties.put("menu-item-" + i + "-name", name);
               properties.put("menu-item-" + i + "-link", link);
               String prio = HG.instance.getAppProperty("menu-item-" + i + "-prio");
               if (prio != null) {
                  properties.put("menu-item-" + i + "-prio", prio);
               }

               String iconpath = HG.instance.getAppProperty("menu-item-" + i + "-icon");
               if (iconpath != null) {
                  try {
                     Image icon = Image.createImage("/" + iconpath);
                     properties.put("menu-item-" + i + "-icon", icon);
                  } catch (Exception e) {
                  }
               }

               ++i;
               continue;
            }
         }

         return i;
      }
   }

   private static void addItemsToMenu()
   {
      if (menu == null) {
         return;
      } else {
         // Walks the entries from last to first; an entry with a prio is inserted at that index in
         // the menu, and the others are appended.
         int index = itemCount;

         while(true) {
            --index;
            if (index < 0) {
               break;
            }

            if (getItemPriority(index) != -1) {
               menu.insertItem(new int[]{207, 0, 0, getItemId(index), index, hasItemIcon(index)}, getItemPriority(index));
            } else {
               menu.insertItem(new int[]{207, 0, 0, getItemId(index), index, hasItemIcon(index)}, menu.getItemCount());
            }
         }

      }
   }

   public static String getItemLink(int item)
   {
      return (String)properties.get("menu-item-" + item + "-link");
   }

   private static int getItemId(int item)
   {
      // The name property holds a number, which is used as the item's text id; a value that is not
      // a number throws NumberFormatException.
      return Integer.valueOf((String)properties.get("menu-item-" + item + "-name"));
   }

   private static int hasItemIcon(int item)
   {
      return properties.containsKey("menu-item-" + item + "-icon") ? 1 : 0;
   }

   public static Image getItemIcon(int item)
   {
      if (properties.containsKey("menu-item-" + item + "-icon")) {
         return (Image)properties.get("menu-item-" + item + "-icon");
      } else {
         return null;
      }
   }

   private static int getItemPriority(int item)
   {
      if (properties.containsKey("menu-item-" + item + "-prio")) {
         return Integer.valueOf((String)properties.get("menu-item-" + item + "-prio"));
      } else {
         return -1;
      }
   }
}
