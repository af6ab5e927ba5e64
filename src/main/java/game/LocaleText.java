/*
 * Resolves integer text codes to strings, either from per-group string tables loaded from locale
 * resources or from a runtime pool of interned strings, and word-wraps text to a pixel width. load
 * must run first: it reads the locale code from the ldf resource and, if a locale is present,
 * allocates five table slots and calls refreshTables, which keeps the tables whose Config.modes
 * entry is 1. getString then reads those tables, loads mode-4 tables on demand, and serves group 5
 * from the pool that internText fills. wrapTextOffset understands newlines, backslash escapes and
 * '|' soft-hyphen markers, which stripEscapes removes for display.
 */
package game;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class LocaleText {

    /**
     * Characters that end a word in wrapTextOffset and are dropped when they overflow a line.
     */
    private static char[] whitespace = new char[]{' ', ' ', '\t'};
    /**
     * Characters that end a word and stay on the line they close, giving extra break points.
     */
    private static char[] punctuation = new char[]{'-', '.', ',', '/'};
    /**
     * Prefix of table file names; set to "EN" when the ldf resource can't be read.
     */
    private static String localeCode;
    /**
     * One table per group 0-4, null while not loaded; the outer array stays null until load finds
     * a locale, and getString then returns null for every table code.
     */
    private static String[][] strings = null;
    private static byte hasLocale;
    /**
     * Strings for group 5; a null entry is a freed index that internText reuses.
     */
    private static Vector pool = new Vector();

    // code layout: bits 0-15 index, bits 16-22 group (5 = pool), bit 23 frees the pool entry once read
    public static String getString(int code) {
        String text = null;
        int id = code & 0xFFFF;
        int macrogroup = (code & 0x7F0000) >> 16;
        // An out-of-range pool index yields the text "null"; a temporary code empties its entry on
        // this read, so a later read of the same code gives null or whatever was interned into
        // that index since.
        if (macrogroup == 5) {
            if (id >= 0 && id < pool.size()) {
                String v = (String)pool.elementAt(id);
                if ((code & 0x800000) != 0) {
                    pool.setElementAt(null, id);
                }
                return v;
            }
            return "null";
        }

        if (strings == null) {
            return null;
        }

        // Runs at most twice: a missing table in mode 4 is loaded and checked again. If it stays
        // null, for instance after a failed read, it reads as "".
        while (true) {
            if (macrogroup >= 0 && macrogroup < 5) {
                if (strings[macrogroup] != null) {
                    break;
                }

                if (Config.modes[macrogroup] == 4) {
                    loadTable(macrogroup);
                    if (strings[macrogroup] == null) {
                        return "";
                    }
                } else {
                    return "";
                }
            } else {
                return "Illegal macrogroup (" + macrogroup + ")";
            }
        }

        // An index past the table end reads as "", while a null entry left by a table read that
        // failed part way reads as "null".
        if (id >= 0 && id < strings[macrogroup].length) {
            text = strings[macrogroup][id];
            if (text == null) {
                text = "null";
            }
        } else {
            text = "";
        }

        return text;
    }

    public static void load() {
        DataInputStream dis = null;

        try {
            // Layout: one ignored byte, the locale flag, then for flag 1 a length byte and that
            // many bytes of locale code.
            dis = new DataInputStream(Config.openResource("/ldf"));
            dis.readByte();
            hasLocale = dis.readByte();
            if (hasLocale == 1) {
                byte[] arr = new byte[dis.read()];
                dis.read(arr);
                localeCode = new String(arr);
            }
        } catch (Exception e) {
            // A read failure keeps hasLocale as last set, 0 on a first call, so load then returns
            // without tables.
            localeCode = "EN";
        } finally {
            try {
                // dis is null if opening failed; that exception is swallowed like any close
                // failure.
                dis.close();
            } catch (Exception ignored) {}
        }
        if (hasLocale == 0) {
            return;
        }
        strings = new String[5][];
        refreshTables();
    }

    /**
     * Needs load to have allocated strings; call again after Config.modes changes.
     */
    public static void refreshTables() {
        for (int i = 0; i < 5; i++) {
            // Only mode-1 tables are loaded, and every other loaded table is dropped.
            if (strings[i] == null) {
                if (Config.modes[i] != 1) {
                    continue;
                }

                loadTable(i);
            } else if (Config.modes[i] != 1) {
                strings[i] = null;
            }
        }
    }

    private static final void loadTable(int i) {
        // With locale code EN and Config.suffixes[i] equal to s the path is /EN.s.lng.
        strings[i] = readTable("/" + localeCode + "." + Config.suffixes[i] + ".lng");
    }

    private static String[] readTable(String path) {
        String[] strings = null;
        DataInputStream dis = null;

        try {
            dis = new DataInputStream(Config.openResource(path));
            // Header: a short and a byte that are skipped, the entry count as a short, then a
            // skipped int.
            dis.readShort();
            dis.readByte();
            int size = dis.readShort();
            dis.readInt();
            // A failure inside the loop returns this partly filled array with null in the unread
            // entries; a failure before it returns null.
            strings = new String[size];

            for (int i = 0; i < size; i++) {
                // Carriage returns become newlines so wrapTextOffset treats them as forced breaks.
                strings[i] = dis.readUTF().replace('\r', '\n');
            }
        } catch (Exception e) {
        } finally {
            try {
                dis.close();
            } catch (Exception ignored) {}
        }
        return strings;
    }

    public static String[] wrapText(String text, Font font, int w) {
        return wrapTextOffset(text, font, w, 0, 0);
    }

    public static String[] wrapTextOffset(String text, Font font, int w, int offsetLines, int offsetPixels) {
        char[] chars = text.toCharArray();
        int at = 0;
        int virtualWidth = 0;
        int lineWidth = 0;
        boolean after = false;
        boolean space = false;
        boolean hyphen = false;
        boolean tryNextBreak = false;
        Vector results = new Vector();
        StringBuffer line = new StringBuffer();
        StringBuffer word = new StringBuffer();

        while (at < chars.length) {
            // A character after a backslash skips the switch, so it is never a newline, marker,
            // space or punctuation break.
            if (after) {
                after = false;
            } else {
                switch (chars[at]) {
                    case '\n':
                        line = line.append(word);
                        results.addElement(line.toString());
                        line = line.delete(0, line.length());
                        word = word.delete(0, word.length());
                        lineWidth = 0;
                        virtualWidth = 0;
                        space = false;
                        hyphen = false;
                        tryNextBreak = false;
                        ++at;
                        continue;
                    case '\\':
                        after = true;
                        ++at;
                        continue;
                    case '|':
                        // soft hyphen marker: never rendered itself
                        int hyphenWidth = font.charWidth('-');
                        if (word.length() > 0) {
                            // The marker becomes a break point only if the word plus a '-' still
                            // fits; the word is then committed.
                            if (lineWidth + virtualWidth + hyphenWidth <= (results.size() >= offsetLines ? w : w - offsetPixels)) {
                                line = line.append(word);
                                lineWidth += virtualWidth;
                                word = word.delete(0, word.length());
                                virtualWidth = 0;
                                tryNextBreak = true;
                            } else if (tryNextBreak) {
                                line = line.append('-');
                                results.addElement(line.toString());
                                line.delete(0, line.length());
                                lineWidth = 0;
                                tryNextBreak = false;
                                continue;
                            }
                        }
                        ++at;
                        continue;
                    default:
                        for (int i = 0; i < whitespace.length; i++) {
                            if (chars[at] == whitespace[i]) {
                                space = true;
                                break;
                            }
                        }

                        for (int i = 0; i < punctuation.length; i++) {
                            if (chars[at] == punctuation[i]) {
                                hyphen = true;
                                break;
                            }
                        }
                        break;
                }
            }

            int charWidth = font.charWidth(chars[at]);
            // On overflow, break at whitespace, else at a pending soft hyphen, else before the
            // word, else split a word wider than the line.
            if (lineWidth + virtualWidth + charWidth > (results.size() >= offsetLines ? w : w - offsetPixels)) {
                if (space) {
                    line = line.append(word);
                    results.addElement(line.toString());
                    line.delete(0, line.length());
                    word.delete(0, word.length());
                    virtualWidth = 0;
                    lineWidth = 0;
                    space = false;
                    hyphen = false;
                    tryNextBreak = false;
                    ++at;
                    continue;
                }

                // The current character is rechecked on the new line; skipped when it is
                // punctuation starting an empty word.
                if (tryNextBreak && (!hyphen || word.length() > 0)) {
                    line = line.append('-');
                    results.addElement(line.toString());
                    line.delete(0, line.length());
                    lineWidth = 0;
                    tryNextBreak = false;
                    continue;
                }

                // The word fits on a fresh line, so only the committed text is emitted.
                if (virtualWidth + charWidth <= (results.size() >= offsetLines ? w : w - offsetPixels)) {
                    results.addElement(line.toString());
                    line.delete(0, line.length());
                    lineWidth = 0;
                } else {
                    // The word alone is wider than a line: emit committed text, then the word by
                    // itself, and let this character start a new word.
                    if (line.length() > 0) {
                        results.addElement(line.toString());
                        line.delete(0, line.length());
                        lineWidth = 0;
                    }

                    if (word.length() > 0) {
                        line = line.append(word);
                        results.addElement(line.toString());
                        line.delete(0, line.length());
                        word.delete(0, word.length());
                        virtualWidth = 0;
                        lineWidth = 0;
                    }
                }
            }

            word = word.append(chars[at]);
            virtualWidth += font.charWidth(chars[at]);
            // Whitespace and punctuation close the word, committing it with that character.
            if (hyphen || space) {
                line = line.append(word);
                lineWidth += virtualWidth;
                word.delete(0, word.length());
                virtualWidth = 0;
                space = false;
                hyphen = false;
                tryNextBreak = false;
            }

            ++at;
        }

        // Flush the rest; empty input gives an empty array.
        if (line.length() + word.length() > 0) {
            line = line.append(word);
            results.addElement(line.toString());
        }

        String[] arr = new String[results.size()];
        results.copyInto(arr);
        return arr;
    }

    // drops '|' markers; an escaped "\|" becomes a literal '|'
    public static String stripEscapes(String str) {
        // Scans backwards so deletions don't shift unvisited positions; "a\|b|c" becomes "a|bc",
        // and backslashes not before '|' stay.
        if (str.indexOf('|') != -1) {
            StringBuffer buffer = new StringBuffer(str);
            int i = buffer.length();

            while (--i >= 0) {
                switch (buffer.charAt(i)) {
                    case '|':
                        if (i > 0 && buffer.charAt(i - 1) == '\\') {
                            --i;
                            buffer = buffer.deleteCharAt(i);
                            continue;
                        }
                        buffer = buffer.deleteCharAt(i);
                        continue;
                    default:
                }
            }

            str = buffer.toString();
        }

        return str;
    }

    public static int internString(String v) {
        return internText(v, true);
    }

    public static int internText(String v, boolean temp) {
        // 8388608 is 0x800000, the free-after-read bit, and 327680 is 5 << 16, the pool group.
        int mask = temp ? 8388608 : 0;
        int size = pool.size();

        // Reuses the lowest freed index, else appends: with an empty pool internString("x")
        // returns 0x850000, reading it frees index 0, and the next intern gets index 0 again.
        for (int i = 0; i < size; i++) {
            if (pool.elementAt(i) == null) {
                pool.setElementAt(v, i);
                return 327680 | mask | i;
            }
        }

        pool.addElement(v);
        return 327680 | mask | size;
    }
}
