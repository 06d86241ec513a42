/*
 * Turns integer event codes into localized text and sends that text to Yandex Metrica as an event.
 * Callers get the lazily created shared instance and pass one of the EVENT_ constants to
 * reportEvent(int). getEventText maps the code to a string resource and resolves it through the
 * application context. The private String overload then sends it while the compile-time switch is
 * on. Codes outside the six constants resolve to null and are dropped without being reported.
 */
package com.lorritor.geosearch.analytics;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.yandex.metrica.YandexMetrica;

public class AnalyticsManager
{
    private static final boolean ANALYTICS_ENABLED = true;

    private static AnalyticsManager instance;

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns that same object.
     */
    public static synchronized AnalyticsManager instance()
    {
        if (instance == null)
        {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public static final int EVENT_SERVICE_REGISTERED = 0;
    public static final int EVENT_ADD_USER_TAPPED = 1;
    public static final int EVENT_CONNECT_TO_SERVICE_WITH_PRICE_TAPPED = 2;
    public static final int EVENT_CONNECT_TO_SERVICE_FROM_PROFILE = 3;
    public static final int EVENT_CONNECT_TO_SERVICE_FROM_SETTINGS = 4;
    public static final int EVENT_WORK_WITHOUT_REGISTER_TAPPED = 5;

    public void reportEvent(int eventTypeId)
    {
        String eventText = getEventText(eventTypeId);
        // Unknown codes yield null here, so nothing is sent for them.
        if (eventText != null)
            reportEvent(eventText);
    }

    private void reportEvent(String eventText)
    {
        if(ANALYTICS_ENABLED)
        {
            YandexMetrica.reportEvent(eventText);
        }
    }

    private String getEventText(int eventTypeId)
    {
        String eventText = null;
        // Boxed so that null can mark a code no case matched; for example 7 leaves it null and the
        // method returns null.
        Integer eventStringId = null;
        switch (eventTypeId)
        {
            case (EVENT_SERVICE_REGISTERED):
                eventStringId = R.string.service_successfully_registered;
                break;
            case (EVENT_ADD_USER_TAPPED):
                eventStringId = R.string.map_add_button_tapped;
                break;
            case (EVENT_CONNECT_TO_SERVICE_WITH_PRICE_TAPPED):
                eventStringId = R.string.register_with_price_button_tapped;
                break;
            case (EVENT_CONNECT_TO_SERVICE_FROM_PROFILE):
                eventStringId = R.string.profile_register_button_tapped;
                break;
            case (EVENT_CONNECT_TO_SERVICE_FROM_SETTINGS):
                eventStringId = R.string.settings_register_button_tapped;
                break;
            case (EVENT_WORK_WITHOUT_REGISTER_TAPPED):
                eventStringId = R.string.register_cancel_with_price_button_tapped;
                break;
        }
        // Needs GeoSearchApplication.onCreate to have run, because getAppContext returns null
        // before then and getString would throw.
        if (eventStringId != null)
            eventText = GeoSearchApplication.getAppContext().getString(eventStringId);
        return eventText;
    }
}
