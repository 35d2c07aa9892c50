// Stand-in for a newer lifecycle's changeable creation extras (not served here): a copy of the
// given extras.
package extras;

public final class MutableExtras extends Extras {

    public MutableExtras(Extras initial) {
        map.putAll(initial.map);
    }
}
