/*
 * Information screen for the navigation framework. It reports that the back stack is cleared
 * before it opens and that no main menu button is shown, and it takes its title from the
 * information string. Its button starts the demonstration activity. Its text shows the stored
 * service description using the same fallback as DemonstrationFragment: the stored text if it has
 * more than one character, otherwise service_descr_short.
 */
package com.lorritor.geosearch.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.helpers.ScreensHelper;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.navigation.PlaceholderFragment;

public class InformationFragment extends PlaceholderFragment
{
    @Override
    public int getMenuId() {
        return R.menu.menu;
    }

    @Override
    public void setupToolbar(Menu menu) {}

    @Override
    public boolean clearStackBeforeOpen() {
        return true;
    }

    @Override
    public boolean needsShowMainMenuButton() {
        return false;
    }

	@Override
	public void resumeFragment()
	{

	}

    @Override
    public String getTitle() {
        return getString(R.string.information);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_information;
    }

    @Override
    public void onCreateViewCustom(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View rootView) {
    	View show = rootView.findViewById(R.id.show_demonstration_button);
		// The demonstration is started with this fragment's context.
		show.setOnClickListener(view -> ScreensHelper.startDemonstrationActivity(getContext()));
		TextView tv = (TextView)rootView.findViewById(R.id.text1);
		// The text is filled only when the layout contains text1.
		if (tv != null)
		{
			if (SharedPreferencesHelper.getServiceDescription() != null && SharedPreferencesHelper.getServiceDescription().length() > 1)
			{
				tv.setText(SharedPreferencesHelper.getServiceDescription());
			} else
			{
				tv.setText(GeoSearchApplication.getS(R.string.service_descr_short));
			}
		}
    }
}
