/*
 * Single-method listener that ShakeDetector calls each time it reports a shake.
 */
package com.tellerel.foto.keren.b;

public interface ShakeCallback
{
  void onShake();
}
