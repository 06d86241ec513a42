/*
 * Turns subscriber records into display text and osmdroid map overlays, and regroups raw position
 * reports into per-day tracks. copyPositions takes the raw data: it filters and converts
 * SubscriberPosition items, groups them into SubscriberDay objects by client-formatted date, thins
 * each day's points and returns the days in reverse of the order they were built. Those days then
 * go to getBounds to frame the map, to getPath or addPathToOverlay to draw them, and to the
 * getFormatted methods for labels. Date and time text comes from the shared formats in
 * DatesHelper.
 */
package com.lorritor.geosearch.helpers;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.v4.content.ContextCompat;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.fragments.MainFragment;
import com.lorritor.geosearch.models.Subscriber;
import com.lorritor.geosearch.models.SubscriberCoordinates;
import com.lorritor.geosearch.models.SubscriberDay;
import com.lorritor.geosearch.models.SubscriberDayPosition;
import com.lorritor.geosearch.models.SubscriberPosition;

import io.realm.RealmList;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.osmdroid.bonuspack.overlays.FolderOverlay;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.bonuspack.overlays.Polygon;
import org.osmdroid.bonuspack.overlays.Polyline;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class SubscribersHelper
{
	/**
	 * Distance threshold for copyPositions: a point closer than this to a point already kept for
	 * the same day is dropped, e.g. one 30 m away is dropped and one 60 m away is kept.
	 */
	public static final float MIN_POSITION_DIFFERENCE_IN_METERS = 50;

	/**
	 * Never returns null: a null subscriber and a null name both give an empty string.
	 */
	public static String getFormattedName(Subscriber subscriber)
	{
		String nameString = subscriber == null ? "" : subscriber.getName();

		if(nameString == null)
		{
			nameString = "";
		}

		return nameString;
	}

	public static String getFormattedPhone(Subscriber subscriber)
	{
		// The phone is the msisdn number printed as plain decimal digits, with no grouping or
		// prefix added.
		return subscriber == null ? "" : SubscribersHelper.get11PhoneFromMsisdn(subscriber.getMsisdn());
	}

	public static String getFormattedDate(SubscriberDay subscriberDay)
	{
		// Stays "-" when the day has no date or the server string fails to parse, so the label is
		// never empty.
		String formattedDate = "-";
		String date = subscriberDay.getDate();
		if(date != null)
		{
			try
			{
				// Converts from wire to display form by parsing with the server pattern and
				// reformatting with the client pattern.
				formattedDate = DatesHelper.clientDateFormat.format(DatesHelper.serverDateFormat.parse(date));
			}
			catch(ParseException e)
			{
				e.printStackTrace();
			}
		}

		return formattedDate;
	}

	/**
	 * Takes the first character of at most the first two space-separated words, e.g. "Anna Maria
	 * Lee" gives "AM"; leading, trailing and repeated spaces are skipped.
	 */
	public static String getShortName(Subscriber subscriber)
	{
		String shortName = "";
		String name = subscriber.getName();

		if(name == null)
		{
			return shortName;
		}

		if(name.trim().length() == 0)
		{
			return shortName;
		}

		StringBuilder shortNameBuilder = new StringBuilder("");
		// Trimming first means splitting on runs of spaces yields no empty token, so charAt(0)
		// always has a character to read.
		String[] names = name.trim().split(" +");

		for(int i = 0; i < 2; i++)
		{
			if(i >= names.length)
			{
				break;
			}

			shortNameBuilder.append(names[i].charAt(0));
		}

		return shortNameBuilder.toString();
	}

	/**
	 * Shows a day's span as "<first time> - <last time>" from the first and last stored positions;
	 * a null or empty list gives an empty string, and a single position gives the same time on
	 * both sides.
	 */
	public static String getFormattedTime(SubscriberDay subscriberDay)
	{
		RealmList<SubscriberDayPosition> subscriberDayPositions = subscriberDay.getCoordinates();

		String period = "";

		if(subscriberDayPositions != null && subscriberDayPositions.size() > 0)
		{
			SubscriberDayPosition first = subscriberDayPositions.get(0);
			SubscriberDayPosition last = subscriberDayPositions.get(subscriberDayPositions.size() - 1);
			period = String.format(Locale.US, "%s - %s", getFormattedTime(first), getFormattedTime(last));
		}

		return period;
	}

	public static String getFormattedTime(SubscriberDayPosition subscriberDayPosition)
	{
		Date date = subscriberDayPosition.getDateTime();

		if(date == null)
		{
			return "";
		}
		else
		{
			return DatesHelper.clientTimeFormat.format(date);
		}
	}

	/**
	 * copyPositions uses this string to group positions into days, so two positions share a day
	 * exactly when their client-formatted dates match.
	 */
	public static String getFormattedDate(SubscriberDayPosition subscriberDayPosition)
	{
		Date date = subscriberDayPosition.getDateTime();

		if(date == null)
		{
			return "";
		}
		else
		{
			return DatesHelper.clientDateFormat.format(date);
		}
	}

	/**
	 * Returns 0 for null input and for any text Long.valueOf rejects, so callers must read 0 as no
	 * number; e.g. "1234567890" becomes 71234567890.
	 */
	public static long getMsisdnFrom10Phone(String phone)
	{
		long msisdn = 0;

		if(phone == null)
		{
			return msisdn;
		}

		try
		{
			msisdn = Long.valueOf(get11PhoneFrom10Phone(phone));
		}
		catch(Exception e)
		{

		}

		return msisdn;
	}

	/**
	 * Prepends "7" only when the input has exactly 10 characters, e.g. "1234567890" gives
	 * "71234567890"; any other length is returned unchanged and null becomes an empty string.
	 */
	public static String get11PhoneFrom10Phone(String phone)
	{
		String formattedPhone = phone;

		if(phone == null)
		{
			formattedPhone = "";
		}
		else
		{
			if(phone.length() == 10)
			{
				formattedPhone = "7" + formattedPhone;
			}
		}

		return formattedPhone;
	}

	public static String get11PhoneFromMsisdn(long msisdn)
	{
		return String.valueOf(msisdn);
	}

	public static String getLastUpdatePeriod(Context context, Subscriber subscriber)
	{
		if(subscriber.getTimestamp() == null)
		{
			return context.getResources().getString(R.string.not_refreshed);
		}

		// Elapsed milliseconds are cut to whole minutes by two integer divisions, e.g. 150000 ms
		// gives 150 s and then 2, so the text reads as 2 minutes ago; a timestamp in the future
		// gives a negative count.
		long timeDiff = new Date().getTime() - new Date(subscriber.getTimestamp()).getTime();
		timeDiff = timeDiff / 1000;

		timeDiff = timeDiff / 60;

		return String.format(Locale.US, "%d %s %s", timeDiff, context.getString(R.string.min), context.getString(R.string.ago));
	}

	public static BoundingBoxE6 getBounds(SubscriberDay subscriberDay)
	{
		if(subscriberDay == null)
		{
			return null;
		}

		RealmList<SubscriberDayPosition> coordinates = subscriberDay.getCoordinates();

		if(coordinates == null)
		{
			return null;
		}

		// The extremes start at integer limits so the first position replaces all four; a single
		// position yields a box of zero size.
		double minLat = Integer.MAX_VALUE;
		double maxLat = Integer.MIN_VALUE;
		double minLng = Integer.MAX_VALUE;
		double maxLng = Integer.MIN_VALUE;

		for(int i = 0; i < coordinates.size(); i++)
		{
			SubscriberDayPosition subscriberDayPosition = coordinates.get(i);

			if(subscriberDayPosition.getLatitude() < minLat)
			{
				minLat = subscriberDayPosition.getLatitude();
			}

			if(subscriberDayPosition.getLatitude() > maxLat)
			{
				maxLat = subscriberDayPosition.getLatitude();
			}

			if(subscriberDayPosition.getLongitude() < minLng)
			{
				minLng = subscriberDayPosition.getLongitude();
			}

			if(subscriberDayPosition.getLongitude() > maxLng)
			{
				maxLng = subscriberDayPosition.getLongitude();
			}
		}

		// BoundingBoxE6 takes north, east, south, west, hence max latitude, max longitude, min
		// latitude, min longitude in that order.
		return new BoundingBoxE6(maxLat, maxLng, minLat, minLng);
	}

	/**
	 * Builds a fresh folder for the whole day: one dashed polyline through all positions in list
	 * order, then for each position a circle of its radius from MainFragment.createMarkerCircle
	 * and a centred marker with the given icon. A null position list gives an empty folder.
	 */
	public static FolderOverlay getPath(Context context, MapView mapView, SubscriberDay subscriberDay, Drawable drawable)
	{
		FolderOverlay folderOverlay = new FolderOverlay(context);
		Polyline polyline = new Polyline(context);
		ArrayList<GeoPoint> geoPoints = new ArrayList<>();
		RealmList<SubscriberDayPosition> subscriberDayPositions = subscriberDay.getCoordinates();

		if(subscriberDayPositions != null)
		{
			for(int i = 0; i < subscriberDayPositions.size(); i++)
			{
				SubscriberDayPosition subscriberDayPosition = subscriberDayPositions.get(i);
				geoPoints.add(new GeoPoint(subscriberDayPosition.getLatitude(), subscriberDayPosition.getLongitude()));
			}

			// Width 6 with a dash pattern of 15 on and 4 off; the paint is set to STROKE so the
			// dash effect applies to the line outline.
			polyline.setWidth(6);
			polyline.setPoints(geoPoints);
			polyline.setColor(ContextCompat.getColor(context, R.color.black35));

			Paint paint = polyline.getPaint();

			paint.setStyle(Paint.Style.STROKE);
			paint.setPathEffect(new DashPathEffect(new float[]{15, 4}, 0));

			folderOverlay.add(polyline);

			for(int i = 0; i < subscriberDayPositions.size(); i++)
			{
				SubscriberDayPosition subscriberDayPosition = subscriberDayPositions.get(i);
				Marker marker = new Marker(mapView);
				// A null info window keeps a tap on the marker from opening a bubble.
				marker.setInfoWindow(null);
				marker.setPosition(new GeoPoint(subscriberDayPosition.getLatitude(), subscriberDayPosition.getLongitude()));
				marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
				marker.setIcon(drawable);

				Polygon polygon = MainFragment.createMarkerCircle(context, new GeoPoint(subscriberDayPosition.getLatitude(), subscriberDayPosition.getLongitude()), subscriberDayPosition.getRadius());

				folderOverlay.add(polygon);
				folderOverlay.add(marker);
			}
		}

		return folderOverlay;
	}

	/**
	 * Draws the same line, circles and markers as getPath but appends them to the caller's folder
	 * and returns that folder, so several days can share one overlay while its earlier contents
	 * stay.
	 */
	public static Overlay addPathToOverlay(Context context, MapView mapView, FolderOverlay folderOverlay, Drawable drawable, SubscriberDay subscriberDay)
	{
		Polyline polyline = new Polyline(context);
		ArrayList<GeoPoint> geoPoints = new ArrayList<>();
		RealmList<SubscriberDayPosition> subscriberDayPositions = subscriberDay.getCoordinates();

		if(subscriberDayPositions != null)
		{
			for(int i = 0; i < subscriberDayPositions.size(); i++)
			{
				SubscriberDayPosition subscriberDayPosition = subscriberDayPositions.get(i);
				geoPoints.add(new GeoPoint(subscriberDayPosition.getLatitude(), subscriberDayPosition.getLongitude()));
			}

			polyline.setWidth(6);
			polyline.setPoints(geoPoints);
			polyline.setColor(ContextCompat.getColor(context, R.color.black35));

			Paint paint = polyline.getPaint();

			paint.setStyle(Paint.Style.STROKE);
			paint.setPathEffect(new DashPathEffect(new float[]{15, 4}, 0));

			folderOverlay.add(polyline);

			for(int i = 0; i < subscriberDayPositions.size(); i++)
			{
				SubscriberDayPosition subscriberDayPosition = subscriberDayPositions.get(i);
				Marker marker = new Marker(mapView);
				marker.setInfoWindow(null);
				marker.setPosition(new GeoPoint(subscriberDayPosition.getLatitude(), subscriberDayPosition.getLongitude()));
				marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
				marker.setIcon(drawable);

				Polygon polygon = MainFragment.createMarkerCircle(context, new GeoPoint(subscriberDayPosition.getLatitude(), subscriberDayPosition.getLongitude()), subscriberDayPosition.getRadius());

				folderOverlay.add(polygon);
				folderOverlay.add(marker);
			}
		}

		return folderOverlay;
	}

	/**
	 * Runs in four passes: filter and convert raw positions, split them into days, thin each day,
	 * then reverse the day order.
	 */
	public static RealmList<SubscriberDay> copyPositions(ArrayList<SubscriberPosition> subscriberPositions)
	{
		RealmList<SubscriberDayPosition> subscriberDayPositions = new RealmList<>();

		if(subscriberPositions != null)
		{
			for(int i = 0; i < subscriberPositions.size(); i++)
			{
				SubscriberPosition subscriberPosition = subscriberPositions.get(i);
				SubscriberCoordinates subscriberCoordinates = subscriberPosition.getCoords();

				// A position is skipped when it has no coordinates or when its latitude or
				// longitude is exactly 0, which also drops points lying on the equator or the
				// prime meridian.
				if(subscriberCoordinates != null && subscriberCoordinates.getLatitude() != 0 && subscriberCoordinates.getLongitude() != 0)
				{
					SubscriberDayPosition subscriberDayPosition = new SubscriberDayPosition();
					subscriberDayPosition.setLatitude(subscriberCoordinates.getLatitude());
					subscriberDayPosition.setLongitude(subscriberCoordinates.getLongitude());

					// The time from datetimeStart, converted by DatesHelper.getDateFromMills,
					// decides which day the point joins.
					Date date = DatesHelper.getDateFromMills(subscriberPosition.getDatetimeStart());

					subscriberDayPosition.setDateTime(date);
					subscriberDayPosition.setRadius(subscriberPosition.getRadius());

					subscriberDayPositions.add(subscriberDayPosition);
				}
			}
		}

		RealmList<SubscriberDay> days = new RealmList<>();
		SubscriberDay subscriberDay = null;

		// Grouping compares only with the current day, so a new day starts at every change of
		// date; input dated D1, D1, D2, D1 yields three days of 2, 1 and 1 points, not two.
		for(int i = 0; i < subscriberDayPositions.size(); i++)
		{
			SubscriberDayPosition subscriberDayPosition = subscriberDayPositions.get(i);

			String dateString = getFormattedDate(subscriberDayPosition);

			if(dateString == null)
			{
				continue;
			}

			if(subscriberDay == null)
			{
				subscriberDay = new SubscriberDay();
				subscriberDay.setDate(dateString);
				subscriberDay.setCoordinates(new RealmList<SubscriberDayPosition>());
			}

			// On a date change the finished day is stored before a new one is opened for this
			// position.
			if(!dateString.equals(subscriberDay.getDate()))
			{
				days.add(subscriberDay);

				subscriberDay = new SubscriberDay();
				subscriberDay.setDate(dateString);
				subscriberDay.setCoordinates(new RealmList<SubscriberDayPosition>());
			}

			subscriberDay.getCoordinates().add(subscriberDayPosition);
		}

		// The last open day is stored only here; with no usable positions subscriberDay stays null
		// and an empty list is returned.
		if(subscriberDay != null)
		{
			days.add(subscriberDay);
		}

		// Thins each day: a point is kept only if it is at least 50 m from every point kept so
		// far, so for A, then B 30 m from A, then C 200 m away, A and C remain.
		for(int i = 0; i < days.size(); i++)
		{
			SubscriberDay day = days.get(i);
			RealmList<SubscriberDayPosition> dayPositions = day.getCoordinates();
			RealmList<SubscriberDayPosition> keptPositions = new RealmList<>();

			for(int j = 0; j < dayPositions.size(); j++)
			{
				SubscriberDayPosition subscriberDayPosition = dayPositions.get(j);

				// These Location objects serve only for distanceTo, which gives the distance in
				// metres.
				Location location = new Location("");
				location.setLatitude(subscriberDayPosition.getLatitude());
				location.setLongitude(subscriberDayPosition.getLongitude());

				boolean positionExists = false;

				for(int k = 0; k < keptPositions.size(); k++)
				{
					SubscriberDayPosition keptPosition = keptPositions.get(k);
					Location keptLocation = new Location("");
					keptLocation.setLatitude(keptPosition.getLatitude());
					keptLocation.setLongitude(keptPosition.getLongitude());

					if(location.distanceTo(keptLocation) < MIN_POSITION_DIFFERENCE_IN_METERS)
					{
						positionExists = true;
						break;
					}
				}

				// The day's last point is always kept even when it lies near an earlier one, so
				// the track ends at the final reported place and getFormattedTime still shows the
				// last time.
				if(!positionExists || j == dayPositions.size()-1)
				{
					keptPositions.add(subscriberDayPosition);
				}
			}

			day.setCoordinates(keptPositions);
		}

		// The day built from the last input positions comes first in the result.
		RealmList<SubscriberDay> reversedList = new RealmList<>();

		for(int i = days.size() - 1; i >= 0; i--)
		{
			reversedList.add(days.get(i));
		}

		return reversedList;
	}
}
