/*
 * Shows stored barometer readings as a list by giving a RecyclerView an adapter built from the
 * host activity and a BelnerioDbHelper. The hosting context must implement HistoryHost, or
 * onAttach throws; the host is held from attach to detach and passed to the adapter. A local
 * broadcast receiver for the two refresh actions is registered in onResume and unregistered in
 * onPause, so it is active only while the screen is in the foreground.
 */
package jp.taltetia.belnerio;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;


import app.core.RefreshReceiver;

import app.ui.HistoryHost;
import app.ui.HistoryAdapter;

import util.AppHelper;

public class HistoryFragment extends Fragment
    {
    public static HistoryFragment instance;
    /**
     * Set in onAttach, which runs before onCreateView, so the adapter receives the host; cleared
     * in onDetach.
     */
    public HistoryHost listener;
    public RefreshReceiver refreshReceiver;

    public HistoryFragment()
        {
        }

    @Override
    public final void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        // Obtains the analytics instance without keeping the returned object.
        FirebaseAnalytics.getInstance(requireContext());
        }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        // The adapter is attached only when the inflated root is itself a RecyclerView; any other
        // root is returned without a list.
        if(view instanceof RecyclerView)
            {
            view.getContext();
            RecyclerView recyclerView = (RecyclerView)view;
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

            BelnerioDbHelper pressureStore = new BelnerioDbHelper(requireContext(), 1);
            recyclerView.setAdapter(new HistoryAdapter(listener, pressureStore));
            }
        return view;
        }

    @Override
    public final void onAttach(Context context)
        {
        super.onAttach(context);
        // Attaching to a context that does not implement HistoryHost fails at once with a
        // RuntimeException, not later when the list needs the host.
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
    public final void onDetach()
        {
        super.onDetach();
        listener = null;
        }

    @Override
    public final void onResume()
        {
        super.onResume();
        AppHelper.logScreen(requireContext(), "history_fragment");
        // Any receiver still held is unregistered first, so only one receiver is ever registered
        // from this fragment.
        if(null != refreshReceiver)
            {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
            }
        refreshReceiver = new RefreshReceiver(10, this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BELNERIO_REFRESH");
        intentFilter.addAction("BELNERIO_SEA_REFRESH");
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(refreshReceiver, intentFilter);
        }

    @Override
    public final void onPause()
        {
        super.onPause();
        // Clearing the field after unregistering keeps this in step with the check in onResume.
        if(refreshReceiver != null)
            {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
            }
        }
    }
