// Stand-in for the profile installer's delayed write (library internal, TaskRunnable's kind 4):
// writes the profile through the served library.
package profile;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

public final class DelayedInstaller implements Runnable {
    public final Context context;

    public DelayedInstaller(Context context, int kind) {
        this.context = context;
    }

    @Override
    public void run() {
        ProfileInstaller.writeProfile(context);
    }
}
