// Stand-in for the view model of a newer lifecycle than the one served here (2.3.1 keeps its
// clearing private): a() clears nothing.
package androidx.lifecycle;

public class n0_2 {

    /**
     * ViewModel's own clearing calls onCleared(); nothing is called here.
     */
    public void a() {
    }
}
