/*
 * A result holder returned by BelnerioDbHelper. readings may contain null entries for empty slots,
 * and the two indices stay -1 unless getSlotReadings fills them in.
 */
package jp.taltetia.belnerio;

import java.util.List;

import model.BarometerReading;

/** Readings from the store, with the indices of the highest and lowest pressure. */
public final class ReadingList {
    public int highestIndex = -1;
    public int lowestIndex = -1;
    public List<BarometerReading> readings;

    public ReadingList(List<BarometerReading> readings) {
        this.readings = readings;
    }

    /** The pressure at index i, or dflt where there is no reading. */
    public final int getPressure(int i, int dflt) {
        // Out-of-range indices, including the -1 of an unset highestIndex, and null slots all fall
        // back to dflt.
        if (i < 0 || i >= readings.size() || readings.get(i) == null) {
            return dflt;
        }
        return readings.get(i).pressure;
    }
}
