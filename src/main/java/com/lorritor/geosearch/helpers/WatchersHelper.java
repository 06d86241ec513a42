/*
 * Null-tolerant display strings for a Watcher: the name falls back to an empty string, and the
 * phone is its msisdn rendered as digits through SubscribersHelper.
 */
package com.lorritor.geosearch.helpers;

import com.lorritor.geosearch.models.Watcher;

public class WatchersHelper
{
	public static String getFormattedName(Watcher watcher)
	{
		String nameString = watcher == null ? "" : watcher.getName();

		if(nameString == null)
		{
			nameString = "";
		}

		return nameString;
	}

	public static String getFormattedPhone(Watcher watcher)
	{
		return watcher == null ? "" : SubscribersHelper.get11PhoneFromMsisdn(watcher.getMsisdn());
	}
}
