package game;

/**
 * The five string tables, read from /EN.&lt;suffix&gt;.lng. Mode 1 tables are loaded with the
 * locale; mode 4 tables on first use; others read as "".
 */
public final class Config {
   public static int[] modes = {1, 1, 1, 1, 1};
   public static String[] suffixes = {"msg", "lvl", "menu", "opt", "ad"};
}
