package jp.taltetia.belnerio;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b1.v_2;

import com.google.android.gms.internal.ads.qj0;
import com.google.firebase.analytics.FirebaseAnalytics;

import d7.q0_2;

import app.core.h0_2;

import app.ui.HistoryHost;
import app.ui.HistoryAdapter;

/**
 * Lists stored readings in a RecyclerView. A local receiver listens for the two refresh broadcasts
 * while the fragment is resumed.
 */
public class HistoryFragment extends v_2
    {
    public static HistoryFragment instance;
    public HistoryHost listener;
    public h0_2 refreshReceiver;

    public HistoryFragment()
        {
        }

    @Override
    public final void w(Bundle savedInstanceState)
        {
        super.w(savedInstanceState);
        FirebaseAnalytics.getInstance(k());
        }

    @Override
    public final View x(LayoutInflater inflater, ViewGroup container)
        {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        // The adapter is attached only when the layout root is a RecyclerView. It gets the
        // listener as it stands at this point.
        if(view instanceof RecyclerView)
            {
            view.getContext();
            RecyclerView recyclerView = (RecyclerView)view;
            recyclerView.setLayoutManager(new LinearLayoutManager(1));

            qj0 pressureStore = new qj0(k(), 1);
            recyclerView.setAdapter(new HistoryAdapter(listener, pressureStore));
            }
        return view;
        }

    @Override
    public final void v(Context context)
        {
        super.v(context);
        // The host context must implement HistoryHost, or a RuntimeException is thrown.
        if(context instanceof HistoryHost)
            {
            listener = (HistoryHost)context;
            }
        else
            {
            String message = context.toString() + " must implement OnListFragmentInteractionListener";
            throw new RuntimeException(message);
            }
        }

    @Override
    public final void A()
        {
        e0 = true;
        listener = null;
        }

    @Override
    public final void D()
        {
        e0 = true;
        q0_2.C(k(), "history_fragment");
        // Any earlier receiver is unregistered first so only one stays registered.
        if(null != refreshReceiver)
            {
            h1.b_2.a(k()).d(refreshReceiver);
            refreshReceiver = null;
            }
        refreshReceiver = new h0_2(10, this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BELNERIO_REFRESH");
        intentFilter.addAction("BELNERIO_SEA_REFRESH");
        h1.b_2.a(k()).b(refreshReceiver, intentFilter);
        }

    @Override
    public final void C()
        {
        e0 = true;
        if(refreshReceiver != null)
            {
            h1.b_2.a(k()).d(refreshReceiver);
            refreshReceiver = null;
            }
        }
    }
