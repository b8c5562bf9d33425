/*
 * Stand-in for the camera SDK's Camera and for the cameras at the far end, which cannot be had
 * here. A run puts simulated cameras on the "LAN" with putOnLan; SearchLAN lists them, connect
 * and start report "connected" (2) for one that is there, and sendIOCtrl hands each request to
 * that camera, which records it and answers type + 1 through receiveIOCtrlData. As with a real
 * SDK, connection callbacks come from one thread of the camera and IO-control replies from
 * another, never from the main thread.
 */
package com.tutk.IOTC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Camera {

    /** The state the app's callers test for. */
    public static final int CONNECTION_STATE_CONNECTED = 2;
    /** Reported when the camera is not on the LAN. */
    public static final int CONNECTION_STATE_FAILED = 8;

    /** One request a simulated camera received. */
    public static class IOCtrl {
        public final int type;
        public final byte[] data;

        IOCtrl(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** A simulated camera on the LAN. */
    public static class LanCamera {
        public final String uid;
        public final String model;
        public volatile boolean passwordSet;
        public volatile boolean refuses;
        public final List<IOCtrl> received = Collections.synchronizedList(new ArrayList<IOCtrl>());

        LanCamera(String uid, String model, boolean passwordSet, boolean refuses) {
            this.uid = uid;
            this.model = model;
            this.passwordSet = passwordSet;
            this.refuses = refuses;
        }

        /** The types received so far, in order. */
        public List<Integer> types() {
            List<Integer> types = new ArrayList<Integer>();
            synchronized (received) {
                for (IOCtrl ctrl : received)
                    types.add(ctrl.type);
            }
            return types;
        }

        /** The last request of that type, or null. */
        public byte[] last(int type) {
            byte[] data = null;
            synchronized (received) {
                for (IOCtrl ctrl : received)
                    if (ctrl.type == type)
                        data = ctrl.data;
            }
            return data;
        }

        /** The camera's answer to a request: type + 1 with the payload the app reads. */
        byte[] answer(int type, byte[] request) {
            int result = refuses ? 1 : 0;
            byte[] reply = new byte[type == 816 ? 40 : 8];
            switch (type) {
                case 816:
                    byte[] name = model.getBytes();
                    System.arraycopy(name, 0, reply, 0, Math.min(name.length, 16));
                    return reply;
                case 1857:
                    System.arraycopy(Packet.intToByteArray_Little(passwordSet ? 1 : 0), 0, reply, 4, 4);
                    return reply;
                case 818:
                    if (result == 0)
                        passwordSet = true;
                    break;
                case 880:
                    reply[4] = (byte) result;
                    return reply;
                case 1831:
                    System.arraycopy(Packet.intToByteArray_Little(result), 0, reply, 4, 4);
                    return reply;
            }
            System.arraycopy(Packet.intToByteArray_Little(result), 0, reply, 0, 4);
            return reply;
        }
    }

    private static final Map<String, LanCamera> LAN = new ConcurrentHashMap<String, LanCamera>();

    public static LanCamera putOnLan(String uid, String model, boolean passwordSet, boolean refuses) {
        LanCamera camera = new LanCamera(uid, model, passwordSet, refuses);
        LAN.put(uid, camera);
        return camera;
    }

    public static void clearLan() {
        LAN.clear();
    }

    public static st_LanSearchInfo[] SearchLAN() {
        List<st_LanSearchInfo> found = new ArrayList<st_LanSearchInfo>();
        for (LanCamera camera : LAN.values())
            found.add(new st_LanSearchInfo(camera.uid));
        return found.toArray(new st_LanSearchInfo[0]);
    }

    private final List<IRegisterIOTCListener> mListeners = new CopyOnWriteArrayList<IRegisterIOTCListener>();
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "camera");
            thread.setDaemon(true);
            return thread;
        }
    };
    private final ExecutorService mConnectThread = Executors.newSingleThreadExecutor(DAEMON);
    private final ExecutorService mReceiveThread = Executors.newSingleThreadExecutor(DAEMON);
    private volatile LanCamera mTarget;
    private volatile boolean mChannelConnected;

    public boolean registerIOTCListener(IRegisterIOTCListener listener) {
        return !mListeners.contains(listener) && mListeners.add(listener);
    }

    public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
        return mListeners.remove(listener);
    }

    public void connect(final String uid) {
        mConnectThread.execute(new Runnable() {
            @Override
            public void run() {
                mTarget = LAN.get(uid);
                int state = mTarget != null ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_FAILED;
                for (IRegisterIOTCListener listener : mListeners)
                    listener.receiveSessionInfo(Camera.this, state);
            }
        });
    }

    public void start(final int channel, String account, String password) {
        mConnectThread.execute(new Runnable() {
            @Override
            public void run() {
                mChannelConnected = mTarget != null && LAN.containsValue(mTarget);
                int state = mChannelConnected ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_FAILED;
                for (IRegisterIOTCListener listener : mListeners)
                    listener.receiveChannelInfo(Camera.this, channel, state);
            }
        });
    }

    public void disconnect() {
        mChannelConnected = false;
        mTarget = null;
    }

    public boolean isChannelConnected(int channel) {
        return mChannelConnected;
    }

    public void sendIOCtrl(final int channel, final int type, final byte[] data) {
        final LanCamera target = mTarget;
        if (!mChannelConnected || target == null)
            return;
        target.received.add(new IOCtrl(type, data));
        mReceiveThread.execute(new Runnable() {
            @Override
            public void run() {
                byte[] reply = target.answer(type, data);
                for (IRegisterIOTCListener listener : mListeners)
                    listener.receiveIOCtrlData(Camera.this, channel, type + 1, reply);
            }
        });
    }
}
