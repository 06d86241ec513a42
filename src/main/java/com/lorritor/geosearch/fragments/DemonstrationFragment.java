/*
 * Shows one page of a demonstration, inflating the layout whose id is passed in the arguments.
 * Only the fragment_demonstration_2 page is filled in. Its text1 shows the stored service
 * description if that has more than one character, and otherwise the short description string.
 */
package com.lorritor.geosearch.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;

public class DemonstrationFragment extends Fragment
{
	public static final String ARG_LAYOUT_ID = "LayoutId";
	public static final String ARG_POSITION = "Position";

	/**
	 * The layout id and position are kept in the arguments, which the framework restores when it
	 * recreates the fragment.
	 */
	public static DemonstrationFragment newInstance(int layoutId, int position)
	{
		DemonstrationFragment candidateFragment = new DemonstrationFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_LAYOUT_ID, layoutId);
		args.putInt(ARG_POSITION, position);
		candidateFragment.setArguments(args);
		return candidateFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(getArguments().getInt(ARG_LAYOUT_ID), container, false);
		if (getArguments().getInt(ARG_LAYOUT_ID) != 0)
		{
			if (getArguments().getInt(ARG_LAYOUT_ID) == R.layout.fragment_demonstration_2)
			{
				TextView tv = (TextView)v.findViewById(R.id.text1);
				// A null, empty or one-character description falls back to service_descr_short.
				if (SharedPreferencesHelper.getServiceDescription() != null && SharedPreferencesHelper.getServiceDescription().length() > 1)
				{
					tv.setText(SharedPreferencesHelper.getServiceDescription());
				}
				else
				{
					tv.setText(GeoSearchApplication.getS(R.string.service_descr_short));
				}
			}
		}
		return v;
	}
}
