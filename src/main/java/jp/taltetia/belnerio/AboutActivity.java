/*
 * Shows an about screen with a fixed version name and code, a build time formatted from a fixed
 * millisecond value, and the full text of a raw license resource read line by line. The toolbar's
 * up arrow is routed to the back action.
 */
package jp.taltetia.belnerio;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.ActionBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        // The action bar is only touched when one exists after installing the toolbar, so a
        // missing bar does not crash the screen.
        ActionBar actbar = getSupportActionBar();
        if (actbar != null) {
            actbar.setDisplayHomeAsUpEnabled(true);
        }

        ((TextView)findViewById(R.id.version_name)).setText("1.3.6");
        ((TextView)findViewById(R.id.version_code)).setText("(1030600)");

        TextView tv_build = (TextView)findViewById(R.id.build_date);
        // Any formatting failure leaves the build field empty instead of stopping the screen.
        try {
            tv_build.setText(DateFormat.format("yyyy/MM/dd kk:mm:ss z", 1717512907652L));
        } catch (Exception e) {
            tv_build.setText("");
        }

        TextView tv = (TextView)findViewById(R.id.license_text);
        StringBuilder sb = new StringBuilder();
        // Declared outside the try so the finally block can close it; it stays null if the stream
        // was never wrapped.
        BufferedReader reader = null;
        try {
            InputStream input = getResources().openRawResource(R.raw.lib_licenses);
            reader = new BufferedReader(new InputStreamReader(input));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends, so each line gets a newline back; the text therefore
                // ends with one newline when the resource has content.
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            // The marker goes after any lines already read, so partial license text is still
            // shown.
            sb.append("...READ ERROR...");
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    // Ignore...
                }
            }
        }
        tv.setText(sb);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
