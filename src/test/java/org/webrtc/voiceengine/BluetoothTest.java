/*
 * Each test starts with SCO available, the adapter on, audio mode normal and the speakerphone on,
 * then creates a Bluetooth over that AudioManager. The tests send headset connection-state and
 * adapter-state broadcasts. They check that SCO turns on with in-communication mode and the
 * speakerphone off. They also check that stopping restores the starting state.
 */
package org.webrtc.voiceengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import org.robolectric.RuntimeEnvironment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    /**
     * These are the action strings of the headset connection-state and adapter-state broadcasts,
     * which Bluetooth is expected to listen for.
     */
    private static final String CONNECTION = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";
    private static final String ADAPTER = "android.bluetooth.adapter.action.STATE_CHANGED";

    private Application app;
    private AudioManager audio;
    private Bluetooth bluetooth;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setIsBluetoothScoAvailableOffCall(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        audio.setMode(AudioManager.MODE_NORMAL);
        audio.setSpeakerphoneOn(true);
        bluetooth = new Bluetooth(app, audio);
    }

    private void headset(int state) {
        app.sendBroadcast(new Intent(CONNECTION).putExtra("android.bluetooth.profile.extra.STATE", state));
        // Idling the main looper runs the receivers before the test checks the audio state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void assertScoOn() {
        assertTrue(audio.isBluetoothScoOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
    }

    private void assertRestored() {
        assertFalse(audio.isBluetoothScoOn());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
    }

    @Test
    public void startWithAConnectedHeadsetStartsScoAndStopRestores() {
        shadowOf(BluetoothAdapter.getDefaultAdapter())
                .setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        // With a headset already connected, start returns true and turns SCO on at once.
        assertTrue(bluetooth.start());
        assertScoOn();
        ShadowApplication shadowApp = shadowOf(app);
        assertTrue(shadowApp.hasReceiverForIntent(new Intent(CONNECTION)));
        assertTrue(shadowApp.hasReceiverForIntent(new Intent(ADAPTER)));

        bluetooth.stop();
        assertRestored();
        // Stopping unregisters both receivers.
        assertFalse(shadowApp.hasReceiverForIntent(new Intent(CONNECTION)));
        assertFalse(shadowApp.hasReceiverForIntent(new Intent(ADAPTER)));
    }

    @Test
    public void headsetBroadcastsStartAndStopScoBetweenConnectAndDisconnect() {
        bluetooth.start();
        headset(BluetoothProfile.STATE_CONNECTED);
        // Before connect, a connected broadcast leaves the audio state untouched.
        assertRestored();
        bluetooth.connect();
        headset(BluetoothProfile.STATE_CONNECTED);
        assertScoOn();
        // A connecting state does not stop SCO that is already on.
        headset(BluetoothProfile.STATE_CONNECTING);
        assertScoOn();
        headset(BluetoothProfile.STATE_DISCONNECTED);
        assertRestored();
        bluetooth.disconnect();
        headset(BluetoothProfile.STATE_CONNECTED);
        // After disconnect, headset broadcasts no longer turn SCO on.
        assertRestored();
    }

    @Test
    public void adapterSwitchedOffStopsSco() {
        bluetooth.start();
        bluetooth.connect();
        headset(BluetoothProfile.STATE_CONNECTED);
        // An adapter turned off stops SCO and restores the starting audio state.
        app.sendBroadcast(new Intent(ADAPTER).putExtra("android.bluetooth.adapter.extra.STATE", BluetoothAdapter.STATE_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertRestored();
    }

    @Test
    public void stopBeforeStartDoesNotThrow() {
        // Calling stop without start does not throw and leaves the starting state as it was.
        bluetooth.stop();
        assertRestored();
    }
}
