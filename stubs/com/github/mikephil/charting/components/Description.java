// Stand-in for MPAndroidChart's chart description (not served here): keeps whether it is
// shown (a); draws nothing.
package com.github.mikephil.charting.components;

public final class Description {
    public boolean a;
}
