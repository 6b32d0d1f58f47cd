/*
 * Holds one call event. VigoCallInformation.buildEventsBuffer writes its fields in declaration
 * order: type code, time offset, gate IP, NAT type, sequence id and rtt.
 */
package vigo.sdk;

class VigoCallEvent {


    final EventType eventType;
    final int timeOffset;
    final int gateIp;
    final byte natType;
    final int seqId;
    final short rtt;

    public VigoCallEvent(VigoCallInformation callInfo, EventType eventType, int timeOffset, int gateIp, byte natType, int seqId, short rtt) {
        this.eventType = eventType;
        this.timeOffset = timeOffset;
        this.gateIp = gateIp;
        this.natType = natType;
        this.seqId = seqId;
        this.rtt = rtt;
    }


    /**
     * Each constant carries the byte code that is written for it.
     */
    enum EventType {
        START_AUDIO_CALL(1),
        START_VIDEO_CALL(2),
        START_VIDEO_UPLOAD(3),
        STOP_VIDEO_UPLOAD(4),
        START_VIDEO_DOWNLOAD(5),
        STOP_VIDEO_DOWNLOAD(6),
        HEARTBEAT(7),
        STOP(8);


        private final byte value;

        EventType(byte value) {
            this.value = value;
        }

        /**
         * Lets constants be declared with int literals; the cast keeps the low 8 bits, which loses
         * nothing for codes 1 to 8.
         */
        EventType(int value) {
            this((byte) value);
        }

        public byte getValue() {
            return this.value;
        }

    }

}
