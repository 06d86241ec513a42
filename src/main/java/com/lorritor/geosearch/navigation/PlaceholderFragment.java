package com.lorritor.geosearch.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * Base of every screen that NavigationActivity opens. It inflates getFragmentLayoutId() and tells
 * the activity how the toolbar and the back stack should look while it is on top.
 */
public abstract class PlaceholderFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getFragmentLayoutId(), container, false);
        onCreateViewCustom(inflater, container, savedInstanceState, rootView);
        return rootView;
    }

    public abstract int getFragmentLayoutId();

    /**
     * Called with the inflated layout before it is returned from onCreateView.
     */
    public abstract void onCreateViewCustom(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View rootView);

    public abstract String getTitle();

    /**
     * Menu resource inflated into the toolbar while this fragment is on top.
     */
    public abstract int getMenuId();

    /**
     * Called right after getMenuId() is inflated.
     */
    public abstract void setupToolbar(Menu menu);

    /**
     * True to pop every screen above the main one before this fragment opens.
     */
    public abstract boolean clearStackBeforeOpen();

    /**
     * True to show the drawer button; otherwise the toolbar shows a back arrow.
     */
    public abstract boolean needsShowMainMenuButton();

    /**
     * Called when the fragment comes back on top after the one above it was closed.
     */
    public abstract void resumeFragment();

    /**
     * Receives what other screens sent with sendMessage, keyed by message name.
     */
    public void onMessagesReceived(HashMap<String, Object> messages) {
    }

    /**
     * Hands {key: data} to every other screen of the activity. The code does not route the
     * message: every sender uses 0.
     */
    public void sendMessage(int code, String key, Object data) {
        HashMap<String, Object> messages = new HashMap<>();
        messages.put(key, data);
        ((NavigationActivity) getActivity()).sendMessages(this, messages);
    }
}
