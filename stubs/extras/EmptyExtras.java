// Stand-in for a newer lifecycle's empty creation extras (not served here).
package extras;

public final class EmptyExtras extends Extras {

    public static final EmptyExtras INSTANCE = new EmptyExtras();
}
