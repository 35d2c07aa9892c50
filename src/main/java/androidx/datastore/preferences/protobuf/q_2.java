package androidx.datastore.preferences.protobuf;

import java.util.List;

import model.BarometerReading;

/** Readings from the store: d the list, b and c the indices of the highest and lowest pressure. */
public final class q_2 {
    public int b = -1;
    public int c = -1;
    public Object d;

    public q_2(List<BarometerReading> readings) {
        d = readings;
    }

    /** The pressure at index i, or dflt where there is no reading. */
    public final int P(int i, int dflt) {
        List<BarometerReading> readings = (List<BarometerReading>) d;
        if (i < 0 || i >= readings.size() || readings.get(i) == null) {
            return dflt;
        }
        return readings.get(i).pressure;
    }
}
