/*
 * Keeps the identity of one registered radio cell (type, MCC, MNC, area code, cell id, channel,
 * PSC or PCI, LTE bandwidth) and a buffer of encoded signal-strength samples for it. handover
 * overwrites the identity from a new CellInfo, empties the buffer and then records a first sample
 * through appendSignal. Later calls to appendSignal add further samples to the same buffer.
 * hasChanged compares a new CellInfo against the stored identity to tell whether the device moved
 * to a different cell. asActive and asInactive copy the identity into a new holder, hand it the
 * current buffer, and give this holder a fresh one, so each buffer's samples end up in exactly one
 * snapshot.
 */
package vigo.sdk;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;

@SuppressWarnings("WeakerAccess")
class VigoRegisteredCellHolder {
    byte type = -1;//1 GSM, 2 WCDMA, 3 LTE, 4 NR

    int mcc = -1;
    int mnc = -1;
    int area = -1;//LAC gsm wcdma||TAC lte nr

    long cellId = -1;
    int rfcn = -1;//ARFCN, DL for LTE
    short pscPci = -1;//pci or psc

    int bandwidth = -1;//for lte if available

    /**
     * Created by the first appendSignal, emptied by handover, and handed to the snapshot by
     * asActive or asInactive, which replace it here with a new buffer tagged 0.
     */
    VigoBinaryBuffer signalList = null;//multiple signal possible
    boolean isActive = true;
    /**
     * Number of samples written since the buffer was created by appendSignal or emptied by
     * handover; appendSignal stops writing at 10.
     */
    private int signals = 0;

    VigoRegisteredCellHolder() { }

    /**
     * Last strength written to the buffer. A new sample equal to it is skipped, so a run of
     * identical readings is stored only once.
     */
    private CellSignalStrength lastSignalStrenth;

    /**
     * Adds a signal sample for the current cell. info must be the CellInfo subclass that matches
     * type, or the cast throws ClassCastException. With type -1 nothing is written. The counter
     * counts written samples; once it reaches 10, later samples are dropped until handover resets it.
     */
    void appendSignal(CellInfo info) {
        // CellInfoWcdma and the other signal classes used below need API 18, so older devices
        // record nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return;
        // The first sample creates the buffer with tag 0. Written samples count against the limit
        // of 10.
        if (signalList == null) {
            signalList = VigoBinaryBuffer.getObject();
            signalList.setTag((short) 0);
            signals = 0;
        } else {
            if (signals == 10)
                return;
        }
        // Dispatches on the stored type, so handover must set type before it calls this method.
        // With type -1 no case matches and only the length refresh below runs.
        switch(type) {
            case 1:
                CellInfoGsm ginfo = (CellInfoGsm) info;
                // On the first sample lastSignalStrenth is null, equals returns false, and the
                // sample is written.
                if (!ginfo.getCellSignalStrength().equals(lastSignalStrenth)) {
                    signals++;
                    lastSignalStrenth = ginfo.getCellSignalStrength();
                    config.vigo.vigoCellInfoExtractor.fillCellStrengthGsm((CellSignalStrengthGsm)this.lastSignalStrenth, signalList, false);
                }
                break;
            case 2:
                CellInfoWcdma winfo = (CellInfoWcdma) info;
                if (!winfo.getCellSignalStrength().equals(lastSignalStrenth)) {
                    signals++;
                    lastSignalStrenth = winfo.getCellSignalStrength();
                    config.vigo.vigoCellInfoExtractor.fillCellStrengthWcdma((CellSignalStrengthWcdma)this.lastSignalStrenth, signalList, false);
                }
                break;
            case 3:
                CellInfoLte linfo = (CellInfoLte) info;
                if (!linfo.getCellSignalStrength().equals(lastSignalStrenth)) {
                    signals++;
                    lastSignalStrenth = linfo.getCellSignalStrength();
                    config.vigo.vigoCellInfoExtractor.fillCellStrengthLte((CellSignalStrengthLte)this.lastSignalStrenth, signalList, false);
                }
                break;
            case 4:
                // The NR classes exist only from API 29; on older devices an NR holder gets no
                // samples.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    CellInfoNr ninfo = (CellInfoNr) info;
                    if (!ninfo.getCellSignalStrength().equals(lastSignalStrenth)) {
                        signals++;
                        lastSignalStrenth = ninfo.getCellSignalStrength();
                        config.vigo.vigoCellInfoExtractor.fillCellStrengthNr((CellSignalStrengthNr)this.lastSignalStrenth, signalList, false);
                    }
                }
        }
        // Runs even when nothing was written, so the buffer's recorded length always matches its
        // content after a call.
        signalList.updateLength();
    }

    /**
     * Snapshot flagged as active that takes over the current sample buffer. signalList must not be
     * null, since updateLength is called on it. Later samples go into the new buffer this holder
     * gets.
     */
    public VigoRegisteredCellHolder asActive() {
        VigoRegisteredCellHolder holder = new VigoRegisteredCellHolder();
        holder.type = this.type;
        holder.mcc = this.mcc;
        holder.mnc = this.mnc;
        holder.area = this.area;
        holder.cellId = this.cellId;
        holder.rfcn = this.rfcn;
        holder.pscPci = this.pscPci;
        holder.bandwidth = this.bandwidth;
        holder.signalList = this.signalList;
        holder.signalList.updateLength();
        holder.isActive = true;

        this.signalList = VigoBinaryBuffer.getObject();
        this.signalList.setTag((short)0);
        return holder;
    }

    /**
     * Same as asActive, but the snapshot is flagged inactive.
     */
    public VigoRegisteredCellHolder asInactive() {
        VigoRegisteredCellHolder holder = new VigoRegisteredCellHolder();
        holder.type = this.type;
        holder.mcc = this.mcc;
        holder.mnc = this.mnc;
        holder.area = this.area;
        holder.cellId = this.cellId;
        holder.rfcn = this.rfcn;
        holder.pscPci = this.pscPci;
        holder.bandwidth = this.bandwidth;
        holder.signalList = this.signalList;
        holder.signalList.updateLength();
        holder.isActive = false;

        this.signalList = VigoBinaryBuffer.getObject();
        this.signalList.setTag((short)0);
        return holder;
    }

    //only interested in specific identity fields
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    boolean hasChanged(CellInfo infonew) {
        if (infonew instanceof CellInfoGsm) {
            CellIdentityGsm identityGsm = ((CellInfoGsm) infonew).getCellIdentity();
            return !(type == 1 &&
                    identityGsm.getMcc() == mcc &&
                    identityGsm.getMnc() == mnc &&
                    identityGsm.getLac() == area &&
                    identityGsm.getCid() == cellId);
        }
        else if (infonew instanceof CellInfoWcdma) {
            CellIdentityWcdma identityWcdma = ((CellInfoWcdma) infonew).getCellIdentity();
            return !(type == 2 &&
                    identityWcdma.getMcc() == mcc &&
                    identityWcdma.getMnc() == mnc &&
                    identityWcdma.getLac() == area &&
                    identityWcdma.getCid() == cellId);
        }
        else if (infonew instanceof CellInfoLte) {
            CellIdentityLte identityLte = ((CellInfoLte) infonew).getCellIdentity();
            return !(type == 3 &&
                    identityLte.getMcc() == mcc &&
                    identityLte.getMnc() == mnc &&
                    identityLte.getTac() == area &&
                    identityLte.getCi() == cellId);
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (infonew instanceof CellInfoNr) {
                    CellIdentityNr identityNr = (CellIdentityNr) (((CellInfoNr) infonew).getCellIdentity());
                    return !(type == 4 &&
                            (identityNr.getMccString() == null ? CellInfo.UNAVAILABLE : Integer.valueOf(identityNr.getMccString())) == mcc &&
                            (identityNr.getMncString() == null ? CellInfo.UNAVAILABLE : Integer.valueOf(identityNr.getMncString())) == mnc &&
                            identityNr.getTac() == area &&
                            identityNr.getNci() == cellId);
                }
            }
        }
        return false;
    }

    /**
     * handover between cells:
     * Reset the signal strength of associated.
     * Renew cell identity fields.
     */
    void handover(CellInfo infonew) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return;
        if (infonew == null) return;
        // The old cell's samples are dropped and the counter reset before the new cell's first
        // sample is written.
        if (this.signalList != null) {
            this.signalList.reset();
            signals = 0;
        }
        if (infonew instanceof CellInfoGsm) {
            CellIdentityGsm identityGsm = ((CellInfoGsm) infonew).getCellIdentity();
            this.type = 1;
            this.mcc = identityGsm.getMcc();
            this.mnc = identityGsm.getMnc();
            this.area = identityGsm.getLac();
            this.cellId = identityGsm.getCid();
            // The ARFCN getters need API 24; on older devices rfcn keeps whatever value it held
            // before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.rfcn = identityGsm.getArfcn();
            }
            // Called only after type is set, because appendSignal chooses the signal class from
            // type.
            appendSignal(infonew);
        }
        else if (infonew instanceof CellInfoWcdma) {
            CellIdentityWcdma identityWcdma = ((CellInfoWcdma) infonew).getCellIdentity();
            this.type = 2;
            this.mcc = identityWcdma.getMcc();
            this.mnc = identityWcdma.getMnc();
            this.area = identityWcdma.getLac();
            this.cellId = identityWcdma.getCid();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.rfcn = identityWcdma.getUarfcn();
                this.pscPci = (short) identityWcdma.getPsc();
            }
            appendSignal(infonew);
        }
        else if (infonew instanceof CellInfoLte) {
            CellIdentityLte identityLte = ((CellInfoLte) infonew).getCellIdentity();
            this.type = 3;
            this.mcc = identityLte.getMcc();
            this.mnc = identityLte.getMnc();
            this.area = identityLte.getTac();
            this.cellId = identityLte.getCi();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.rfcn = identityLte.getEarfcn();
                this.pscPci = (short) identityLte.getPci();
                // LTE bandwidth is read only from API 28; below that the field keeps its earlier
                // value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    this.bandwidth = identityLte.getBandwidth();
                }
            }
            appendSignal(infonew);
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (infonew instanceof CellInfoNr) {
                    CellIdentityNr identityNr = (CellIdentityNr) (((CellInfoNr) infonew).getCellIdentity());
                    this.type = 4;
                    // An unknown MCC or MNC is null here; it is kept as CellInfo.UNAVAILABLE, which the
                    // other cell types report for it.
                    this.mcc = identityNr.getMccString() == null ? CellInfo.UNAVAILABLE : Integer.valueOf(identityNr.getMccString());
                    this.mnc = identityNr.getMncString() == null ? CellInfo.UNAVAILABLE : Integer.valueOf(identityNr.getMncString());
                    this.area = identityNr.getTac();
                    this.cellId = identityNr.getNci();
                    // Unlike the other types, NR channel and PCI need no extra version check,
                    // because the enclosing branch already requires API 29.
                    this.rfcn = identityNr.getNrarfcn();
                    this.pscPci = (short) identityNr.getPci();
                    appendSignal(infonew);
                }
            }

        }
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("VigoRegisteredCellHolder{");
        sb.append("type=").append(type);
        sb.append(", mcc=").append(mcc);
        sb.append(", mnc=").append(mnc);
        sb.append(", area=").append(area);
        sb.append(", cellId=").append(cellId);
        sb.append(", rfcn=").append(rfcn);
        sb.append(", pscPci=").append(pscPci);
        sb.append(", bandwidth=").append(bandwidth);
        sb.append(", isActive=").append(isActive);
        sb.append(", signalList=").append(signalList);
        sb.append('}');
        return sb.toString();
    }
}
