/*
 * Registers one headless MicroEmulator device for the whole test JVM. An inline EmulatorContext
 * supplies a J2SE display and font manager, and has no display component, input method or
 * resources.
 */
package game;

import java.io.InputStream;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;

/** MicroEmulator's default device without a MIDlet or window, so that lcdui Images work in tests. */
final class Device {
   static synchronized void init() throws Exception {
      // An already registered device is kept, so tests can call this any number of times. The
      // synchronized lock stops two threads from each building one.
      if (DeviceFactory.getDevice() != null) return;
      EmulatorContext context = new EmulatorContext() {
         final DeviceDisplay display = new J2SEDeviceDisplay(this);
         final FontManager fonts = new J2SEFontManager();
         public DeviceDisplay getDeviceDisplay() { return display; }
         public DisplayComponent getDisplayComponent() { return null; }
         public InputMethod getDeviceInputMethod() { return null; }
         public FontManager getDeviceFontManager() { return fonts; }
         // The context offers no resources, so resource lookups through it return null.
         public InputStream getResourceAsStream(String name) { return null; }
         public boolean platformRequest(String url) { return false; }
      };
      // Uses the emulator's default device description, loaded through this class's loader.
      DeviceFactory.setDevice(DeviceImpl.create(context, Device.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
   }
}
