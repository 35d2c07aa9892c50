package app.ui;

import java.io.File;
import java.io.FilenameFilter;

public final class CsvFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        // Matches names such as belnerio_x.csv; the test is case-sensitive, so ".CSV" does not
        // match.
        return name.startsWith("belnerio_") && name.endsWith(".csv");
    }
}
