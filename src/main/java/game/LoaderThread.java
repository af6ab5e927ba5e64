/*
 * Runs a loading job on its own thread. Mode 0 loads text and layouts, marks HG ready, shows any
 * pending message, then loads network data and resources. It then falls into the steps every mode
 * shares: AdManager.prepare, Layout.finishLoading and, except in mode 3, Network.start. progress
 * reaches 100 only after all of these succeed, and any Throwable sets result back to -1.
 */
package game;

import unnamed.HG;

public final class LoaderThread extends Thread {
   public int mode;
   public int arg;
   public int result;
   public int progress;

   public LoaderThread(int mode, int arg) {
      this.progress = 0;
      this.mode = mode;
      this.arg = arg;
      this.result = -1;
   }

   public final void run() {
      try {
         int adResult;
         switch(this.mode) {
         case 0:
            FrameUpdater.init();
            LocaleText.load();
            Layout.load("/gt");
            Layout.load("/c");

            Layout.load("/f");
            HG.ready = true;
            if (HG.getMessageId() != -1) {
               HG.showMessage(HG.getMessageId(), HG.isMessageQuitting(), HG.isMessageDismissible());
            }

            // Returns before Network init, leaving progress at 0 and result at -1.
            if (HG.isMessageQuitting()) {
               return;
            }

            Network.init();
            Network.load();
            Resources.load();
            LocaleText.refreshTables();
            AdBase.loadMenuTable();
         case 1:
         case 2:
         case 3:
         case 4:
         }
         // result keeps -1 unless prepare returns some other value.
         if ((adResult = AdManager.prepare(this.mode)) != -1) {
            this.result = adResult;
         }

         Layout.finishLoading();
         // Mode 3 skips starting Network.
         if (this.mode != 3) {
            Network.start();
         }

         this.progress = 100;
         HG.sleepBriefly();
         System.gc();
         HG.instance.lastFrameTime = System.currentTimeMillis();
      } catch (Throwable e) {
         this.result = -1;
      }

   }
}
