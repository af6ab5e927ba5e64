package game;

import javax.microedition.lcdui.Font;

import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.j2se.J2SEDevice;

/**
 * A 240x320 screen for plain JVM tests: the string, image and colour tables, and, unless a device
 * is set already, fonts of 6 pixels a character and 12 a line.
 */
final class TestScreen {
    static void setUp() {
        if (DeviceFactory.getDevice() == null) {
            DeviceFactory.setDevice(new J2SEDevice() {
                public FontManager getFontManager() {
                    return new FontManager() {
                        public void init() {
                        }

                        public int charWidth(Font f, char c) {
                            return 6;
                        }

                        public int charsWidth(Font f, char[] c, int off, int len) {
                            return 6 * len;
                        }

                        public int getBaselinePosition(Font f) {
                            return 10;
                        }

                        public int getHeight(Font f) {
                            return 12;
                        }

                        public int stringWidth(Font f, String s) {
                            return 6 * s.length();
                        }
                    };
                }
            });
        }
        LocaleText.load();
        Layout.load("/gt");
        Layout.load("/c");
        Layout.width = 240;
        Layout.height = 320;
    }
}
