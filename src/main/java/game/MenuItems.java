package game;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import unnamed.HG;

/**
 * Extra link entries read from application properties named menu-item-N-name, -link, -prio and
 * -icon, then inserted into a menu as type 207 items.
 */
public final class MenuItems
{
   private static Hashtable properties;
   private static int itemCount = 0;
   private static AdBase menu;

   /**
    * Properties are read only on the first call, but each call inserts the entries into the given
    * menu again.
    */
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
      // Stops at the first index missing a name or link, so later indices are ignored. An icon
      // that fails to load leaves the entry without an icon.
      int i = 0;

      while(true) {
         if (i < 5) {
            String name = HG.instance.getAppProperty(new StringBuffer().append("menu-item-").append(String.valueOf(i)).append("-name").toString());
            String link = HG.instance.getAppProperty(new StringBuffer().append("menu-item-").append(String.valueOf(i)).append("-link").toString());
            if (name != null && link != null) {
               properties.put(new StringBuffer().append("menu-item-").append(String.valueOf(i)).append("-name").toString(), name);
               properties.put(new StringBuffer().append("menu-item-").append(String.valueOf(i)).append("-link").toString(), link);
               String prio = HG.instance.getAppProperty(new StringBuffer().append("menu-item-").append(String.valueOf(i)).append("-prio").toString());
               if (prio != null) {
                  properties.put(new StringBuffer().append("menu-item-").append(String.valueOf(i)).append("-prio").toString(), prio);
               }

               String iconpath = HG.instance.getAppProperty(new StringBuffer().append("menu-item-").append(String.valueOf(i)).append("-icon").toString());
               if (iconpath != null) {
                  try {
                     Image icon = Image.createImage(new StringBuffer().append("/").append(iconpath).toString());
                     properties.put(new StringBuffer().append("menu-item-").append(String.valueOf(i)).append("-icon").toString(), icon);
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

   /**
    * Item layout: [3] the name parsed as an int, [4] the entry index, [5] 1 if it has an icon,
    * which paintItemIcon reads.
    */
   private static void addItemsToMenu()
   {
      if (menu == null) {
         return;
      } else {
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
      return (String)properties.get(new StringBuffer().append("menu-item-").append(String.valueOf(item)).append("-link").toString());
   }

   private static int getItemId(int item)
   {
      // The name property must hold an integer, or Integer.valueOf throws NumberFormatException.
      return Integer.valueOf((String)properties.get(new StringBuffer().append("menu-item-").append(String.valueOf(item)).append("-name").toString()));
   }

   private static int hasItemIcon(int item)
   {
      return properties.containsKey(new StringBuffer().append("menu-item-").append(String.valueOf(item)).append("-icon").toString()) ? 1 : 0;
   }

   public static Image getItemIcon(int item)
   {
      if (properties.containsKey(new StringBuffer().append("menu-item-").append(String.valueOf(item)).append("-icon").toString())) {
         return (Image)properties.get(new StringBuffer().append("menu-item-").append(String.valueOf(item)).append("-icon").toString());
      } else {
         return null;
      }
   }

   /**
    * -1 when no priority was given.
    */
   private static int getItemPriority(int item)
   {
      if (properties.containsKey(new StringBuffer().append("menu-item-").append(String.valueOf(item)).append("-prio").toString())) {
         return Integer.valueOf((String)properties.get(new StringBuffer().append("menu-item-").append(String.valueOf(item)).append("-prio").toString()));
      } else {
         return -1;
      }
   }
}
