// Stand-in for Play-services location's fused location client (not served here): asks for the
// current location.
package s4;

import n5.o_2;

public interface f_2 {
    o_2 e(int kind, t4.o_2 request);
}
