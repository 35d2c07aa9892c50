package com.google.android.material.datepicker;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

/** Kind 4: the exact-alarm alert text on the graph asks for the exact-alarm permission. */
public final class m_2 implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;

    public m_2(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
        intent.setData(Uri.parse("package:" + fragment.requireContext().getPackageName()));
        fragment.startActivity(intent);
    }
}
