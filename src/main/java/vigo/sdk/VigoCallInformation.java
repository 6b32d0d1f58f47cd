/*
 * Keeps the state of one call: session identity and start time, STUN and NAT results, and a queue
 * of pending events. buildBinaryBuffer writes the session header under tag 8. buildEventsBuffer
 * drains the queued events into a tag 9 buffer and counts them in sequenceOffset.
 * getNextEventNumber uses that count to number new events across sends.
 */
package vigo.sdk;

import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import vigo.sdk.stun.NatType;

class VigoCallInformation  {

    private final String sessionId;
    private final long timestamp;
    private final short timezone;
    private final String callee;
    /**
     * Count of events already drained into buffers; only buildEventsBuffer increases it.
     */
    private int sequenceOffset;

    int stunIntIp;
    int stunPort;
    String stunIp;
    NatType natType;

    ScheduledFuture rttMeasurementTimer;

    LinkedBlockingQueue<VigoCallEvent> callEvents;
    ScheduledFuture eventsSender;
    AtomicBoolean isCameraOnDownlink;
    AtomicBoolean isCameraOnUplink;

    boolean terminate;

    VigoCallInformation(String sessionId, String callee) {
        this.isCameraOnDownlink = new AtomicBoolean(false);
        this.isCameraOnUplink = new AtomicBoolean(false);
        // Starts at -1 until a STUN result sets it.
        this.stunIntIp = -1;
        this.natType = NatType.NAT_UNDEFINED;
        this.callEvents = new LinkedBlockingQueue<>();
        this.terminate = false;
        this.sequenceOffset = 0;
        this.sessionId = sessionId;
        this.callee = callee;
        this.timestamp = System.currentTimeMillis();
        // getOffset returns milliseconds from UTC at the call's start, so dividing by 60000 gives
        // minutes: UTC+3 gives 10800000 / 60000 = 180.
        this.timezone = (short)(Calendar.getInstance().getTimeZone().getOffset(this.timestamp)/60000);
    }

    VigoBinaryBuffer buildBinaryBuffer() {
        VigoBinaryBuffer binaryBuffer = VigoBinaryBuffer.getObject();

        binaryBuffer.setTag((short) 8);

        Log.d("sessionId", this.sessionId);
        Log.d("timestamp", String.valueOf(this.timestamp));
        Log.d("timezone", String.valueOf(this.timezone));
        Log.d("callee", this.callee);
        Log.d("natType", String.valueOf(this.natType));

        // The append order fixes the field layout; natType is logged above but not written.
        binaryBuffer
                .addStringToBuffer(sessionId)
                .addLongToBuffer(timestamp)
                .addShortToBuffer(timezone)
                .addStringToBuffer(callee);

        binaryBuffer.updateLength().end();

        return binaryBuffer;
    }

    VigoBinaryBuffer buildEventsBuffer() {
        VigoBinaryBuffer binaryBuffer = VigoBinaryBuffer.getObject();

        binaryBuffer.setTag((short) 9);

        // Drains every event queued at this point, and each one raises sequenceOffset so it stays
        // counted after leaving the queue.
        while(callEvents.size() > 0) {
            this.sequenceOffset++;
            VigoCallEvent event = callEvents.poll();
            binaryBuffer
                    .addByteToBuffer(event.eventType.getValue())
                    .addIntToBuffer(event.timeOffset)
                    .addIntToBuffer(event.gateIp)
                    .addByteToBuffer(event.natType)
                    .addIntToBuffer(event.seqId)
                    .addShortToBuffer(event.rtt);
        }
        binaryBuffer.updateLength().end();
        return binaryBuffer;
    }

    int getNextEventNumber() {
        // Adds the sent and queued events: with 5 already drained and 2 waiting, it returns 7.
        return this.callEvents.size() + this.sequenceOffset;
    }

    void setNatType(NatType natType) {
        this.natType = natType;
    }
}
