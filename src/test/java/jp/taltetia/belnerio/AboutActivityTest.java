/*
 * Checks the about screen's version name and code, build date and licence text, then checks that
 * the home button closes it.
 */
package jp.taltetia.belnerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.DateFormat;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionBuildDateAndLicencesAndUpGoesBack() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);

        assertEquals("1.3.6", text(activity, R.id.version_name));
        assertEquals("(1030600)", text(activity, R.id.version_code));
        // The expected date goes through the same pattern and the test machine's zone, so the
        // check holds in any zone.
        assertEquals(DateFormat.format("yyyy/MM/dd kk:mm:ss z", 1717512907652L).toString(),
                text(activity, R.id.build_date));
        String licences = text(activity, R.id.license_text);
        assertTrue(licences.contains("OkHttp"));
        assertTrue(licences.contains("Apache License"));

        // Selecting android.R.id.home must finish the activity rather than navigate elsewhere.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    private static String text(AboutActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
