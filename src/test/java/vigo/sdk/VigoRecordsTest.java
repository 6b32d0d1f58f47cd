/*
 * Checks the binary records the SDK writes, plus two helpers. Every record read back through
 * record starts with a 2-byte tag and a 4-byte length equal to the bytes that follow. Strings
 * inside a record are a 2-byte length followed by UTF-8 bytes. The tests decode call and
 * call-event records field by field, and follow a registered cell holder through handovers and
 * signal samples. They also run a synchronized stack through push, pop, computeHead and clear.
 */
package vigo.sdk;

import static org.junit.Assert.*;

import android.telephony.CellInfo;
import android.telephony.CellInfoLte;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class VigoRecordsTest {

    private static ByteBuffer record(VigoBinaryBuffer buffer, int tag) {
        // Takes the bytes from end(), checks the tag and that the length field matches what
        // remains, and returns the buffer positioned at the payload.
        ByteBuffer r = ByteBuffer.wrap(buffer.end());
        assertEquals(tag, r.getShort());
        int length = r.getInt();
        assertEquals(r.remaining(), length);
        return r;
    }

    private static String string(ByteBuffer r) {
        byte[] bytes = new byte[r.getShort()];
        r.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void callRecordsReadBackAsWritten() {
        VigoCallInformation call = new VigoCallInformation("session-1", "callee-7");
        ByteBuffer r = record(call.buildBinaryBuffer(), 8);
        assertEquals("session-1", string(r));
        long timestamp = r.getLong();
        // The value after the timestamp is the device time zone's offset at that time, in minutes.
        assertEquals(Calendar.getInstance().getTimeZone().getOffset(timestamp) / 60000, r.getShort());
        assertEquals("callee-7", string(r));
        assertFalse(r.hasRemaining());

        call.callEvents.add(new VigoCallEvent(call, VigoCallEvent.EventType.START_VIDEO_CALL, 10, 0x7f000001, (byte) 2, call.getNextEventNumber(), (short) 35));
        call.callEvents.add(new VigoCallEvent(call, VigoCallEvent.EventType.STOP, 99, 0, (byte) 0, call.getNextEventNumber(), Short.MAX_VALUE));
        r = record(call.buildEventsBuffer(), 9);
        assertEquals(2, r.get());
        // Reads 10, 0x7f000001, 2, event number 0 and 35, in the order they were passed to the
        // first event's constructor.
        assertEquals(10, r.getInt());
        assertEquals(0x7f000001, r.getInt());
        assertEquals(2, r.get());
        assertEquals(0, r.getInt());
        assertEquals(35, r.getShort());
        assertEquals(8, r.get());
        // An absolute read 9 bytes ahead finds the second event's number, 1, without moving the
        // position.
        assertEquals(1, r.getInt(r.position() + 9));
        assertEquals(15, r.remaining());
        // Building again gives an empty payload, while event numbering carries on at 2.
        assertEquals(0, record(call.buildEventsBuffer(), 9).remaining());
        assertEquals(2, call.getNextEventNumber());
    }

    private static CellInfoLte lte(int ci, int rsrp) {
        return CellInfoLteBuilder.newBuilder()
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("250").setMnc("01").setTac(7)
                        .setCi(ci).setPci(12).setEarfcn(1300).setBandwidth(20000).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRsrq(-10)
                        .setTimingAdvance(3).build())
                .build();
    }

    @Test
    public void cellHolderTracksHandoverAndSignals() {
        VigoRegisteredCellHolder holder = new VigoRegisteredCellHolder();
        assertTrue(holder.hasChanged(lte(100, -90)));
        holder.handover(lte(100, -90));
        // Type 3 for this LTE cell, MNC "01" stored as 1, and TAC, CI, EARFCN, PCI and bandwidth
        // stored as given.
        assertEquals("3 250 1 7 100 1300 12 20000", holder.type + " " + holder.mcc + " " + holder.mnc + " "
                + holder.area + " " + holder.cellId + " " + holder.rfcn + " " + holder.pscPci + " " + holder.bandwidth);
        // The same cell id with a different signal is not a change; a new cell id is.
        assertFalse(holder.hasChanged(lte(100, -80)));
        assertTrue(holder.hasChanged(lte(101, -90)));

        holder.appendSignal(lte(100, -90));
        // 21 samples are appended, but only 70 bytes remain: the first 10 samples of 7 bytes each,
        // -90 then -100 and onward.
        for (int i = 0; i < 20; i++) holder.appendSignal(lte(100, -100 + i));
        ByteBuffer r = record(holder.signalList, 0);
        assertEquals(10 * 7, r.remaining());
        assertEquals(-90, r.getShort());
        r.get();
        assertEquals(3, r.getInt());
        assertEquals(-100, r.getShort());

        byte[] samples = holder.signalList.end();
        // The active copy keeps the cell id and the same samples, and the holder's own signal list
        // reads back empty afterwards.
        VigoRegisteredCellHolder active = holder.asActive();
        assertTrue(active.isActive);
        assertEquals(100, active.cellId);
        assertArrayEquals(samples, active.signalList.end());
        assertEquals(0, record(holder.signalList, 0).remaining());
        assertFalse(holder.asInactive().isActive);

        holder.handover(CellInfoNrBuilder.newBuilder()
                .setCellIdentity(CellIdentityNrBuilder.newBuilder().setMcc("250").setMnc("20").setNci(1L << 33).build())
                .setCellSignalStrength(CellSignalStrengthNrBuilder.newBuilder().setSsRsrp(-95).build()).build());
        // NR handover: type 4, MNC 20, and a cell id above 32 bits kept whole.
        assertEquals("4 20 " + (1L << 33), holder.type + " " + holder.mnc + " " + holder.cellId);
        r = record(holder.signalList, 0);
        // The list now holds one 7-byte sample from the new cell, at -95.
        assertEquals(7, r.remaining());
        assertEquals(-95, r.getShort());
        // An NR cell that reports no MCC or MNC.
        CellInfo unknown = CellInfoNrBuilder.newBuilder().setCellIdentity(CellIdentityNrBuilder.newBuilder().setNci(5).build()).build();
        assertTrue(holder.hasChanged(unknown));
        holder.handover(unknown);
        assertFalse(holder.hasChanged(unknown));
    }

    @Test
    public void syncStackPushesPopsComputesAndClears() {
        VigoSyncStack<Integer> stack = new VigoSyncStack<>();
        // On an empty stack computeHead receives null and pushes 1; on a non-empty one it replaces
        // the head, turning 2 into 20.
        stack.computeHead(e -> e == null ? 1 : e + 1);
        stack.push(2);
        stack.computeHead(e -> e * 10);
        assertEquals(Integer.valueOf(20), stack.pop());
        assertEquals(Integer.valueOf(1), stack.pop());
        assertNull(stack.pop());
        stack.push(3);
        // A null result removes the head, leaving the stack empty.
        stack.computeHead(e -> null);
        assertTrue(stack.isEmpty());
        stack.push(4);
        stack.push(5);
        // clear empties the stack, and it stays usable for later pushes.
        stack.clear();
        assertTrue(stack.isEmpty());
        stack.push(6);
        assertEquals(Integer.valueOf(6), stack.pop());
    }
}
