/*
 * Each fill method appends to the buffer in a fixed order, so a reader must know the kind to parse
 * the bytes. GSM and WCDMA take 3 bytes, LTE adds a 4-byte timing advance for 7, NR adds two
 * shorts for 7, and withLevel adds one byte to each.
 */
package vigo.sdk;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;

/**
 * Writes a signal strength's readings into a record: dbm (short) and asu level (byte), then the
 * kind's own readings, then the level 0..4 (byte) when withLevel is set.
 */
class VigoCellInfoExtractor {

    void fillCellStrengthGsm(CellSignalStrengthGsm strength, VigoBinaryBuffer buffer, boolean withLevel) {
        fillCommon(strength, buffer);
        fillLevel(strength, buffer, withLevel);
    }

    void fillCellStrengthWcdma(CellSignalStrengthWcdma strength, VigoBinaryBuffer buffer, boolean withLevel) {
        fillCommon(strength, buffer);
        fillLevel(strength, buffer, withLevel);
    }

    void fillCellStrengthLte(CellSignalStrengthLte strength, VigoBinaryBuffer buffer, boolean withLevel) {
        fillCommon(strength, buffer);
        buffer.addIntToBuffer(strength.getTimingAdvance());
        fillLevel(strength, buffer, withLevel);
    }

    @TargetApi(Build.VERSION_CODES.Q)
    void fillCellStrengthNr(CellSignalStrengthNr strength, VigoBinaryBuffer buffer, boolean withLevel) {
        fillCommon(strength, buffer);
        buffer.addShortToBuffer((short) strength.getSsRsrq())
                .addShortToBuffer((short) strength.getSsSinr());
        fillLevel(strength, buffer, withLevel);
    }

    private static void fillCommon(CellSignalStrength strength, VigoBinaryBuffer buffer) {
        // The casts keep only the low bits: a dbm of Integer.MAX_VALUE, the platform's
        // CellInfo.UNAVAILABLE, is written as the short -1.
        buffer.addShortToBuffer((short) strength.getDbm())
                .addByteToBuffer((byte) strength.getAsuLevel());
    }

    private static void fillLevel(CellSignalStrength strength, VigoBinaryBuffer buffer, boolean withLevel) {
        if (withLevel) {
            buffer.addByteToBuffer((byte) strength.getLevel());
        }
    }
}
