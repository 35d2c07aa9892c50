// Stand-in for a newer lifecycle's view-model factory (not served here).
package factories;

import androidx.lifecycle.n0_2;

import extras.Extras;

import reflect.ClassRef;

public interface ViewModelFactory {

    n0_2 create(ClassRef modelClass, Extras extras);
}
