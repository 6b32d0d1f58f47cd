/*
 * Routes call audio to a Bluetooth headset over SCO and puts the device's audio settings back
 * afterwards. start() probes for a headset and registers two broadcast receivers, and stop()
 * unregisters them. connect() and disconnect() set whether a headset that connects later brings
 * SCO up automatically. The receivers, the public methods and the SCO helpers share the connection
 * flag, the SCO flag and the saved audio settings, and every change to them is made while holding
 * this object's monitor. startSco() saves the speakerphone state and audio mode, and stopSco()
 * restores both and clears the saved values.
 */
package org.webrtc.voiceengine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import app.common.logging.Log;

class Bluetooth {
    private static final String TAG = "voe_bluetooth";
    private final IntentFilter adapterChangeFilter;
    private final AudioManager audioManager;
    private final IntentFilter connectionChangeFilter;
    private final Context context;
    private BluetoothAdapter bluetoothAdapter;
    private final BroadcastReceiver adapterStateListener;
    private final BroadcastReceiver connectionChangeListener;
    /**
     * Last known headset state: set by the connection receiver and by bluetoothHeadsetConnected(),
     * and cleared when the adapter goes off, when a headset disconnects, or when stop() runs.
     */
    private boolean bluetoothHeadsetConnected;
    /**
     * True between startSco() and stopSco(), so a repeated start does not save the already changed
     * settings and a repeated stop does not restore twice.
     */
    private boolean scoStarted;
    /**
     * True while both receivers are registered.
     */
    private boolean started;
    /**
     * When true, a headset connect broadcast starts SCO at once; connect() sets it, and
     * disconnect() and the first start() clear it.
     */
    private boolean autostartScoOnDeviceConnected;
    /**
     * Speakerphone state and audio mode seen before SCO began; null means nothing is saved to
     * restore.
     */
    private Boolean loudspeakerAtStart;
    private Integer audioModeAtStart;

    Bluetooth(Context context, AudioManager audioManager) {
        this.connectionChangeFilter = new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        this.adapterChangeFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
        this.adapterStateListener = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                        // A missing extra yields Integer.MIN_VALUE, which matches no adapter
                        // state, so such a broadcast changes nothing.
                        int adapterState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                        // 10: adapter switched off
                        if (adapterState == BluetoothAdapter.STATE_OFF) {
                            Log.d(TAG, "adapter down!");
                            synchronized (Bluetooth.this) {
                                bluetoothHeadsetConnected = false;
                                stopSco();
                            }
                        }
                    }
                }
            }
        };
        this.connectionChangeListener = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
                        Log.d(TAG, "onReceive >>>");
                        int state;
                        synchronized (Bluetooth.this) {
                            // A missing extra reads as 0, which is STATE_DISCONNECTED, so it
                            // clears the flag and stops SCO; CONNECTING and DISCONNECTING only
                            // reach the log.
                            state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                            // 2: connected, 0: disconnected
                            if (state == BluetoothProfile.STATE_CONNECTED) {
                                bluetoothHeadsetConnected = true;
                                if (autostartScoOnDeviceConnected) {
                                    startSco();
                                }
                            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                                bluetoothHeadsetConnected = false;
                                stopSco();
                            }
                        }
                        Log.d(TAG, "onReceive: connected change event: bt_connected=" + bluetoothHeadsetConnected + ", state=" + stateToString(state) + " <<<");
                    }
                }
            }
        };
        this.context = context;
        this.audioManager = audioManager;
    }

    /**
     * Returns true only if SCO can be used outside a call, a default adapter exists, and that
     * adapter reports enabled; the adapter is looked up once and cached in the field.
     */
    private boolean prepare() {
        if (!this.audioManager.isBluetoothScoAvailableOffCall()) {
            Log.d(TAG, "start: isBluetoothScoAvailableOffCall - false!");
            return false;
        } else if (this.bluetoothAdapter == null && (this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()) == null) {
            Log.d(TAG, "start: BluetoothAdapter.getDefaultAdapter returned NULL");
            return false;
        } else {
            boolean bluetoothAdapterEnabled;
            try {
                return this.bluetoothAdapter.isEnabled();
            } catch (Throwable e) {
                // The adapter state can't be read; assume it is enabled
                bluetoothAdapterEnabled = true;

                Log.d(TAG, "prepare: need BLUETOOTH permission!");
            }
            return bluetoothAdapterEnabled;
        }
    }

    boolean bluetoothHeadsetConnected() {
        synchronized (this) {
            // Cleared first, so any failed check (SCO unavailable, no adapter, adapter off, or an
            // exception) leaves the result false.
            this.bluetoothHeadsetConnected = false;
            if (this.prepare()) {
                try {
                    // profile 1: headset, state 2: connected
                    this.bluetoothHeadsetConnected = BluetoothProfile.STATE_CONNECTED == this.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                } catch (Throwable e) {
                    Log.d(TAG, "bluetoothHeadsetConnected: need BLUETOOTH permission!");
                }
            }

            return this.bluetoothHeadsetConnected;
        }
    }

    /**
     * Starts SCO now if a headset is present, then arms auto-start so that a headset connecting
     * later also brings SCO up; later connections are only seen while start() has the receivers
     * registered.
     */
    void connect() {
        synchronized (this) {
            Log.d(TAG, "connect");
            if (this.bluetoothHeadsetConnected()) {
                this.startSco();
            }

            this.autostartScoOnDeviceConnected = true;
        }
    }

    void disconnect() {
        synchronized (this) {
            Log.d(TAG, "disconnect");
            this.stopSco();
            this.autostartScoOnDeviceConnected = false;
        }
    }

    /**
     * Always returns true. The first call registers both receivers and disarms auto-start, so
     * connect() must follow start() for later connections to start SCO; repeated calls only retry
     * SCO.
     */
    boolean start() {
        synchronized (this) {
            Log.d(TAG, "start started=" + this.started);
            if (this.bluetoothHeadsetConnected()) {
                this.startSco();
            }

            if (this.started) {
                return true;
            } else {
                this.context.registerReceiver(this.connectionChangeListener, this.connectionChangeFilter);
                this.context.registerReceiver(this.adapterStateListener, this.adapterChangeFilter);
                this.started = true;
                this.autostartScoOnDeviceConnected = false;
                Log.d(TAG, "start: bluetoothHeadsetConnected=" + this.bluetoothHeadsetConnected);
                return true;
            }
        }
    }

    void stop() {
        synchronized (this) {
            Log.d(TAG, "stop started=" + this.started);
            this.stopSco();
            // Unregistering only when started avoids the IllegalArgumentException Android throws
            // for a receiver that is not registered.
            if (this.started) {
                this.context.unregisterReceiver(this.connectionChangeListener);
                this.context.unregisterReceiver(this.adapterStateListener);
                this.bluetoothHeadsetConnected = false;
                this.started = false;
            }
        }
    }

    /**
     * Turns a BluetoothProfile connection state into a name for the log; any other value gives
     * "unknown".
     */
    private static String stateToString(int state) {
        String name;
        switch(state) {
            case BluetoothProfile.STATE_DISCONNECTED:
                name = "DISCONNECTED";
                break;
            case BluetoothProfile.STATE_CONNECTING:
                name = "CONNECTING";
                break;
            case BluetoothProfile.STATE_CONNECTED:
                name = "CONNECTED";
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                name = "DISCONNECTING";
                break;
            default:
                name = "unknown";
        }

        return name;
    }

    private void startSco() {
        Log.d(TAG, "startSco scoStarted=" + this.scoStarted);
        if (!this.scoStarted) {
            // Remember the audio settings so stopSco() can restore them
            if (this.loudspeakerAtStart == null) {
                this.loudspeakerAtStart = this.audioManager.isSpeakerphoneOn();
            }

            if (this.audioModeAtStart == null) {
                this.audioModeAtStart = this.audioManager.getMode();
            }

            // 3: in-communication mode
            this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            // SCO routing is flagged on and the speaker turned off before the SCO link is
            // requested, so audio is not left on the speaker.
            this.audioManager.setBluetoothScoOn(true);
            this.audioManager.setSpeakerphoneOn(false);
            this.audioManager.startBluetoothSco();
            this.scoStarted = true;
        }
    }

    /**
     * Acts only after startSco(). The saved fields are reset to null so the next startSco()
     * records fresh values.
     */
    private void stopSco() {
        Log.d(TAG, "stopSco scoStarted=" + this.scoStarted);
        if (this.scoStarted) {
            this.audioManager.setBluetoothScoOn(false);
            this.audioManager.stopBluetoothSco();
            if (this.loudspeakerAtStart != null) {
                this.audioManager.setSpeakerphoneOn(this.loudspeakerAtStart);
                this.loudspeakerAtStart = null;
            }

            if (this.audioModeAtStart != null) {
                this.audioManager.setMode(this.audioModeAtStart);
                this.audioModeAtStart = null;
            }

            this.scoStarted = false;
        }
    }
}
