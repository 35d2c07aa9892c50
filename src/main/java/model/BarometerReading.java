/*
 * A mutable row object: the boxed fields hold null for NULL columns, while time and pressure are
 * primitives.
 */
package model;

/** One stored reading of table belnerio: pressures in Pa, altitude in m, time in epoch ms. */
public class BarometerReading {
    public long time;
    public int pressure;
    public Integer seaLevelPressure;
    public Integer altitude;
    public Double latitude;
    public Double longitude;
}
