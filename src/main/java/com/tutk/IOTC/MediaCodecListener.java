/*
 * Callbacks carrying a dequeue error code, a zoom scale, readiness and unavailability.
 */
package com.tutk.IOTC;

public interface MediaCodecListener {
    void dequeueOutputBufferError(int result);

    void zoomSurface(float scaleLevel);

    void monitorIsReady();

    void Unavailable();
}
