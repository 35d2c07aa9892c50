/*
 * Opens the system screen where the user can allow this app exact alarms; the fragment supplies
 * both the context for the package name and the activity start.
 */
package jp.taltetia.belnerio;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

/** Kind 4: the exact-alarm alert text on the graph asks for the exact-alarm permission. */
public final class ExactAlarmClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;

    public ExactAlarmClickListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
        // The package: URI points the settings screen at this app; requireContext throws if the
        // fragment is not attached.
        intent.setData(Uri.parse("package:" + fragment.requireContext().getPackageName()));
        fragment.startActivity(intent);
    }
}
