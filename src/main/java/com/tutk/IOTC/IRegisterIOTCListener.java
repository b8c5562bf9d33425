package com.tutk.IOTC;

import android.graphics.Bitmap;

/**
 * Callbacks from a Camera to the screens that registered with it. They arrive on the camera's own
 * threads, never on the main thread; resultCode 2 means connected.
 */
public interface IRegisterIOTCListener {
    void receiveFrameData(Camera camera, int avChannel, Bitmap bmp);

    void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pFrmNo,
                                       byte[] pFrmInfoBuf, boolean isIframe, int codecId);

    void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
                          int frameCount, int incompleteFrameCount);

    void receiveSessionInfo(Camera camera, int resultCode);

    void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

    void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);
}
