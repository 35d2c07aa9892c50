/*
 * Builds a new MultiTypeHolder from a Context and a VersionInfo on every h() call, reading both
 * from the two stored providers each time and caching nothing.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.fo1;
import com.google.android.gms.internal.ads.lz;
import com.google.android.gms.internal.ads.rz;
import com.google.android.gms.internal.ads.xn1;

import app.core.MultiTypeHolder;

import versioninfo.VersionInfo;

public final class ClientFactory implements xn1 {
    public final fo1 contextProvider;
    public final fo1 settingsProvider;

    public ClientFactory(lz contextProvider, rz settingsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final Object h() {
        // These casts throw ClassCastException unless contextProvider yields a Context and
        // settingsProvider yields a VersionInfo.
        Context context = (Context) contextProvider.h();
        VersionInfo connection = (VersionInfo) settingsProvider.h();
        return new MultiTypeHolder(context, connection);
    }
}
