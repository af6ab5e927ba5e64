/*
 * Receiver for level, speed, volume and range settings, plus start and stop.
 */
package game;

public interface Callbacks {
   void setLevel(int level);

   void setSpeed(int speed);

   void setVolume(int volume);

   void start();

   void setRange(int from, int to);

   void stop();
}
