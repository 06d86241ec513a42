/*
 * Drives the main map screen: it is the view half of a controller pair, forwarding user input and
 * map events to a MapController and showing whatever state the controller asks for. onCreate
 * builds the controller and may seed it with a phone number from the launching intent.
 * onCreateViewCustom finds and wires the views, then hands the fragment to the controller.
 * onDetach saves the map center to preferences and releases the view. The show* callbacks switch
 * which panels are visible (hello text, service status, subscriber list, day navigation), while
 * results from launched screens and broadcast messages become controller calls.
 */
package com.lorritor.geosearch.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.activities.MainActivity;
import com.lorritor.geosearch.activities.NewSubscriberActivity;
import com.lorritor.geosearch.adapters.SubscribersAdapter;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.dialogs.LockDescriptionDialog;
import com.lorritor.geosearch.helpers.DrawableHelper;
import com.lorritor.geosearch.helpers.RequestCodes;
import com.lorritor.geosearch.helpers.ScreensHelper;
import com.lorritor.geosearch.helpers.ServiceHelper;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.helpers.SubscribersHelper;
import com.lorritor.geosearch.models.Subscriber;
import com.lorritor.geosearch.models.SubscriberDay;
import com.lorritor.geosearch.mvc.controller_interfaces.MapControllerOperation;
import com.lorritor.geosearch.mvc.controllers.MapController;
import com.lorritor.geosearch.mvc.view_interfaces.MapViewOperations;
import com.lorritor.geosearch.view_holders.SubscriberViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.bonuspack.overlays.MapEventsOverlay;
import org.osmdroid.bonuspack.overlays.MapEventsReceiver;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class MainFragment extends MapFragment implements MapViewOperations, SubscriberViewHolder.OnSubscriberClickListener{

    private View serviceStatusContainer;
    private TextView serviceStatus;

    private View subscribersContainer;
    private View helloText;

    private View infoTypeButtons;
    private View showTrackButton;
    private View showInfoButton;

    /**
     * Day navigation panel for a subscriber's track. showDays shows it and hides the subscriber
     * list, and showSubscribers does the reverse, so only one of the two is visible at a time.
     */
    private View daysContainer;
    private RecyclerView subscribersList;
    private View subscribersListContainer;
    private View subscribersLoading;
    private View noSubscribersMessage;
    private TextView trackDate;
    private TextView trackTime;
    private ImageView nextDayButton;
    private ImageView prevDayButton;

    private View zoomInButton;
    private View zoomOutButton;
    private View myLocationButton;

    private View connectServiceButton;
    private View addSubscriberButton;
    private View updateServiceStatusButton;

    /**
     * Typed against MapViewOperations because this fragment is handed to it as that view in
     * onTakeView.
     */
    private MapControllerOperation<MapViewOperations> mapController;

    private SubscribersAdapter subscribersAdapter;

    /**
     * False while the view is being built and handed to the controller, true afterwards. The map
     * listeners check it so scroll and zoom events raised before setup ends are not forwarded.
     */
    private boolean created;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller is built once per fragment instance, not per view, so values set here,
        // such as the last phone, outlive a recreated view.
        mapController = new MapController<>();

        Intent intent = getActivity().getIntent();
        // The phone extra is optional; without it the controller's last phone is not touched.
        if (intent != null && intent.hasExtra(MainActivity.ARG_PHONE_FOR_SERVICE_CHECK)) {
            mapController.setLastPhone(intent.getStringExtra(MainActivity.ARG_PHONE_FOR_SERVICE_CHECK));
        }
    }

    @Override
    public void onCreateViewCustom(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View view) {
        super.onCreateViewCustom(inflater, container, savedInstanceState, view);

        // Reset on every view creation, since the view can be rebuilt while the fragment instance
        // lives on.
        created = false;
        initViews(view);
        bindViews();
        // A non-null saved state tells the controller the view is being restored rather than shown
        // for the first time.
        mapController.onTakeView(this, savedInstanceState != null);
        created = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The controller's double coordinates are narrowed to floats for storage. This runs before
        // onLossView, while the controller still holds the view's last map position.
        SharedPreferencesHelper.setLastLocation((float)mapController.getCurrentMapLatitude(),
                (float)mapController.getCurrentMapLongitude());

        mapController.onLossView();
    }

    /**
     * Looks up every view the screen uses; several are searched inside their container rather than
     * the whole layout. The add-subscriber and connect-service icons are only tinted here, not
     * kept in fields.
     */
    private void initViews(View view) {
        serviceStatusContainer = view.findViewById(R.id.service_status_container);
        serviceStatus = (TextView) serviceStatusContainer.findViewById(R.id.service_status);
        updateServiceStatusButton = view.findViewById(R.id.update_service_status_button);

        infoTypeButtons = view.findViewById(R.id.info_type_buttons);
        showTrackButton = infoTypeButtons.findViewById(R.id.show_track_button);
        showInfoButton = infoTypeButtons.findViewById(R.id.show_info_button);

        zoomInButton = view.findViewById(R.id.zoom_in_button);
        zoomOutButton = view.findViewById(R.id.zoom_out_button);
        myLocationButton = view.findViewById(R.id.my_location_button);

        helloText = view.findViewById(R.id.hello_text);
        connectServiceButton = view.findViewById(R.id.connect_service_button);
        ImageView connectServiceButtonIcon = (ImageView) view.findViewById(R.id.connect_service_button_icon);

        subscribersContainer = view.findViewById(R.id.subscribers_container);
        subscribersListContainer = subscribersContainer.findViewById(R.id.subscribers_list_container);
        addSubscriberButton = subscribersListContainer.findViewById(R.id.add_subscriber_button);
        ImageView addSubscriberButtonIcon = (ImageView) subscribersListContainer.findViewById(R.id.add_subscriber_button_icon);

        subscribersLoading = view.findViewById(R.id.subscribers_loading);
        noSubscribersMessage = subscribersListContainer.findViewById(R.id.no_subscribers);

        daysContainer = subscribersContainer.findViewById(R.id.days_container);
        prevDayButton = (ImageView) daysContainer.findViewById(R.id.prev_day_button);
        nextDayButton = (ImageView) daysContainer.findViewById(R.id.next_day_button);
        trackDate = (TextView) daysContainer.findViewById(R.id.track_date);
        trackTime = (TextView) daysContainer.findViewById(R.id.track_time);

        subscribersList = (RecyclerView) subscribersContainer.findViewById(R.id.subscribers);

        // Tells RecyclerView that item changes do not alter its own size, so it can skip relayout
        // of itself.
        subscribersList.setHasFixedSize(true);

        // Subscribers scroll side by side, left to right, in a non-reversed horizontal list.
        RecyclerView.LayoutManager subscribersLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(),
                LinearLayoutManager.HORIZONTAL,
                false);

        subscribersList.setLayoutManager(subscribersLayoutManager);

        // All four icons start in the main color; the two chevrons are later recolored by
        // setActive as day availability changes.
        DrawableHelper.setBackgroundDrawableColor(addSubscriberButtonIcon, R.color.main_icon_color);
        DrawableHelper.setBackgroundDrawableColor(connectServiceButtonIcon, R.color.main_icon_color);
        DrawableHelper.setBackgroundDrawableColor(nextDayButton, R.color.main_icon_color);
        DrawableHelper.setBackgroundDrawableColor(prevDayButton, R.color.main_icon_color);
    }

    /**
     * The adapter starts with an empty list until setSubscribers fills it. This fragment is passed
     * in as its click listener, so subscriber taps arrive in onSubscriberClick.
     */
    private void bindViews() {
        subscribersAdapter = new SubscribersAdapter(
                this,
                getActivity().getLayoutInflater(),
                new ArrayList<>());
        subscribersList.setAdapter(subscribersAdapter);

        connectServiceButton.setOnClickListener(view -> mapController.onAddSubscriberWhileNotAuthorizedClicked());
        addSubscriberButton.setOnClickListener(view -> mapController.onAddSubscriberWhileAuthorizedClicked());
        showInfoButton.setOnClickListener(view -> mapController.getCurrentSubscriberInfo(true));
        updateServiceStatusButton.setOnClickListener(view -> mapController.refreshServiceStatus());
        zoomInButton.setOnClickListener(view -> zoomIn());
        zoomOutButton.setOnClickListener(view -> zoomOut());
        // Each day button asks the controller for another day and then recolors both chevrons from
        // its availability flags, so a chevron turns gray once no further day exists in that
        // direction.
        prevDayButton.setOnClickListener(view -> {
            mapController.getNextDay();
            setActive(nextDayButton, mapController.isNextDayAvailible());
            setActive(prevDayButton, mapController.isPrevDayAvailible());
        });
        nextDayButton.setOnClickListener(view -> {
            mapController.getPrevDay();
            setActive(nextDayButton, mapController.isNextDayAvailible());
            setActive(prevDayButton, mapController.isPrevDayAvailible());
        });
        // Requesting a track can also change which days are available, so the chevrons are
        // recolored here too.
        showTrackButton.setOnClickListener(view -> {
            mapController.getCurrentSubscriberTrack();
            setActive(nextDayButton, mapController.isNextDayAvailible());
            setActive(prevDayButton, mapController.isPrevDayAvailible());
        });
        myLocationButton.setOnClickListener(view -> {
            // Centers on the device location at the controller's fixed zoom with animation.
            if (mapController.getMyLocation() != null) {
                // Without a known location, a toast is shown instead.
                moveCameraToPosition(mapController.getMyLocation().getLatitude(), mapController.getMyLocation().getLongitude(), MapController.MY_LOCATION_ZOOM, true);
            }
            else {
                Toast.makeText(GeoSearchApplication.getAppContext(), getString(R.string.my_location_not_defined), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Only the tint changes; the click listener stays attached, so a gray chevron still reaches
     * the controller when tapped.
     */
    private void setActive(ImageView view, boolean active) {
        DrawableHelper.setBackgroundDrawableColor(view, active ? R.color.main_icon_color : R.color.chevron_gray);
    }

    @Override
    public void showServiceConnectScreen() {
        ScreensHelper.startServiceConnectDialog(this);
    }

    @Override
    public void showAddSubscriberScreen() {
        ScreensHelper.startNewSubscriberActivity(this);
    }

    @Override
    public void showLoginScreen() {
        // The screenshot can only be taken from MainActivity. If the host is another activity the
        // cast fails, and the login screen is not shown; only the stack trace is printed.
        try {
            MainActivity activity = (MainActivity)getActivity();
            ScreensHelper.startLoginActivityWithOverlay(this, activity.getActivityScreenshot());
        }
        catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showHelloScreen() {
        // Hides everything but the greeting: status panel, refresh button, info/track buttons and
        // the subscriber area.
        helloText.setVisibility(View.VISIBLE);
        serviceStatusContainer.setVisibility(View.GONE);

        updateServiceStatusButton.setVisibility(View.GONE);

        infoTypeButtons.setVisibility(View.GONE);
        subscribersContainer.setVisibility(View.GONE);
    }

    @Override
    public void showSubscribersScreen() {
        // Enters the subscriber list in its empty state, with the list hidden and the "no
        // subscribers" message shown, until setSubscribers or showSubscribersLoading changes it.
        // Track mode is off, so only the track button is offered.
        subscribersContainer.setVisibility(View.VISIBLE);

        infoTypeButtons.setVisibility(View.VISIBLE);
        showInfoButton.setVisibility(View.GONE);
        showTrackButton.setVisibility(View.VISIBLE);
        subscribersListContainer.setVisibility(View.VISIBLE);
        daysContainer.setVisibility(View.GONE);

        subscribersLoading.setVisibility(View.GONE);
        subscribersList.setVisibility(View.GONE);
        noSubscribersMessage.setVisibility(View.VISIBLE);

        helloText.setVisibility(View.GONE);
        serviceStatusContainer.setVisibility(View.GONE);
        updateServiceStatusButton.setVisibility(View.GONE);
    }

    @Override
    public void showServiceStatusScreen(int status) {
        serviceStatusContainer.setVisibility(View.VISIBLE);
        updateServiceStatusButton.setVisibility(View.VISIBLE);

        // The status code is turned into display text by the helper using the application context.
        serviceStatus.setText(ServiceHelper.getFullServiceStatusName(GeoSearchApplication.getAppContext(), status));

        subscribersContainer.setVisibility(View.GONE);
        helloText.setVisibility(View.GONE);

        infoTypeButtons.setVisibility(View.GONE);

        // Only a blocked status also opens the lock dialog on top of the status panel.
        if (status == ServiceHelper.SERVICE_BLOCKED) {
            showLockDialog();
        }
    }

    @Override
    public void showSubscribersLoading() {
        // Hides both the list and the empty message so only the spinner shows.
        // closeSubscribersLoading hides just the spinner, so both stay hidden until setSubscribers
        // picks one.
        subscribersListContainer.setVisibility(View.VISIBLE);
        subscribersLoading.setVisibility(View.VISIBLE);
        subscribersList.setVisibility(View.GONE);
        noSubscribersMessage.setVisibility(View.GONE);
    }

    @Override
    public void closeSubscribersLoading() {
        subscribersLoading.setVisibility(View.GONE);
    }

    @Override
    public void showSubscribers() {
        // Returns from track mode to the list without touching list contents or the empty message.
        daysContainer.setVisibility(View.GONE);
        subscribersListContainer.setVisibility(View.VISIBLE);

        showTrackButton.setVisibility(View.VISIBLE);
        showInfoButton.setVisibility(View.GONE);
    }

    @Override
    public void setSubscribers(List<Subscriber> subscribers) {
        // An empty list shows the message and hides the list. The adapter still receives the empty
        // list and a full refresh, so items from an earlier load are cleared.
        if (subscribers.size() == 0) {
            noSubscribersMessage.setVisibility(View.VISIBLE);
            subscribersList.setVisibility(View.GONE);
        } else {
            subscribersList.setVisibility(View.VISIBLE);
            noSubscribersMessage.setVisibility(View.GONE);
        }
        subscribersAdapter.setItems(subscribers);
        subscribersAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDays(SubscriberDay day) {
        // Switches to track mode: the list gives way to the day panel, and the info button
        // replaces the track button so the user can go back to subscriber info.
        daysContainer.setVisibility(View.VISIBLE);
        subscribersListContainer.setVisibility(View.GONE);

        showTrackButton.setVisibility(View.GONE);
        showInfoButton.setVisibility(View.VISIBLE);

        trackDate.setText(SubscribersHelper.getFormattedDate(day));
        trackTime.setText(SubscribersHelper.getFormattedTime(day));
    }

    @Override
    public void checkSubscriber(int index) {
        // Marks the subscriber at this adapter position as selected.
        subscribersAdapter.setChecked(index);
    }

    @Override
    public void showOverlayOnMap(Overlay overlay) {
        // The map is redrawn right after adding so the overlay appears without waiting for another
        // map event.
        addOverlay(overlay);
        updateMap();
    }

    @Override
    public void removeOverlayFromMap(Overlay overlay) {
        // Open info windows are closed before removal, so none is left showing once its marker's
        // overlay is gone.
        closeInfoWindows();
        removeOverlay(overlay);
        updateMap();
    }

    @Override
    public void moveCameraToPosition(double latitude, double longitude, int zoom, boolean animate) {
        moveCamera(latitude, longitude, zoom, animate);
    }

    @Override
    public void showZone(BoundingBoxE6 box, boolean animate) {
        // Fits the whole box into the visible map, choosing the zoom itself rather than using a
        // fixed level.
        map.zoomToBoundingBox(box, animate);
    }

    @Override
    public Overlay createMarkerWithRadiusOverlay(GeoPoint point, double radius, MarkerInfoWindow infoWindow, Drawable icon, Marker.OnMarkerClickListener click) {
        // Delegates marker and radius drawing to the base map fragment so the controller never
        // builds osmdroid overlays directly.
        return createMarkerWithRadius(point, radius, infoWindow, icon, click);
    }

    @Override
    public void onSubscriberClick(Subscriber subscriber, int index) {
        // Selecting a subscriber stores it and its list position in the controller, then requests
        // its info the same way the info button does.
        mapController.setCurrentSubscriber(subscriber, index);
        mapController.getCurrentSubscriberInfo(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes handled on success: login relaunches, connect service connects it, the lock
        // dialog refreshes the status, new subscriber reloads subscribers. Any other code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCodes.CODE_LOGIN : {
                    // After a successful login, MainActivity is restarted with new-task and
                    // clear-task flags, which remove the task's existing activities. Then the main
                    // screen and the new-subscriber screen are started as one stack, with the
                    // new-subscriber screen on top.
                    Intent mainActivityIntent = new Intent(getActivity(), MainActivity.class);
                    mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Intent newSubscriberIntent = new Intent(getActivity(), NewSubscriberActivity.class);

                    getActivity().startActivity(mainActivityIntent);

                    getActivity().startActivities(
                            new Intent[] {
                                    mainActivityIntent, newSubscriberIntent
                            }
                    );
                    break;
                }
                case RequestCodes.CODE_CONNECT_SERVICE :
                    mapController.onConnectServiceClicked();
                    break;
                case RequestCodes.CODE_LOCK_DIALOG :
                    mapController.refreshServiceStatus();
                    break;
                case RequestCodes.CODE_NEW_SUBSCRIBER :
                    // Reloads subscribers so one just added on the new-subscriber screen shows up.
                    mapController.getSubscribers(false);
                    break;
                default:
                    break;
            }
        }
        else {
            // "More" from the lock dialog is the only non-OK result acted on; it opens the
            // payments screen.
            if (resultCode == LockDescriptionDialog.RESULT_MORE && requestCode == RequestCodes.CODE_LOCK_DIALOG) {
                ScreensHelper.openPaymentsScreen(getActivity());
            }
        }
    }

    @Override
    public void onMessagesReceived(HashMap<String, Object> messages) {
        super.onMessagesReceived(messages);

        // At most one branch runs per delivery. If a message set holds both a subscriber change
        // and a service change, only the subscriber reload happens.
        if (messages.containsKey(RequestCodes.MESSAGE_SUBSCRIBER_REMOVED)
                || messages.containsKey(RequestCodes.MESSAGE_SUBSCRIBER_ADDED)) {
            mapController.getSubscribers(false);
        }
        else if (messages.containsKey(RequestCodes.MESSAGE_SERVICE_DISCONNECTED)
                || messages.containsKey(RequestCodes.MESSAGE_LOGGED_OUT)) {
            // Logging out and disconnecting the service lead to the same not-connected status.
            mapController.setServiceStatus(ServiceHelper.SERVICE_NOT_CONNECTED);
        }
        else if (messages.containsKey(RequestCodes.MESSAGE_SERVICE_BLOCKED)) {
            mapController.setServiceStatus(ServiceHelper.SERVICE_BLOCKED);
        }
    }

    @Override
    protected void initMap(LayoutInflater inflater, View view) {
        super.initMap(inflater, view);

        // Both handlers return false, so scroll and zoom events are not consumed here and other
        // listeners still see them.
        map.setMapListener(new MapListener() {
            @Override
            public boolean onScroll(ScrollEvent event) {
                if (created) {
                    // The controller keeps the current center, which onDetach later reads back to
                    // save the last location.
                    mapController.setMapLocation(map.getMapCenter().getLatitude(), map.getMapCenter().getLongitude());
                }
                return false;
            }

            @Override
            public boolean onZoom(ZoomEvent event) {
                if (created) {
                    // Records the zoom the user reached so the controller can reuse it.
                    mapController.setMapZoom(map.getZoomLevel());
                }
                return false;
            }
        });
        // Invisible overlay that reports any touch on the map to the controller
        addOverlay(new Overlay(getActivity().getApplicationContext()) {
            // Draws nothing; the overlay exists only for its touch hook.
            @Override
            protected void draw(Canvas c, MapView osmv, boolean shadow) {

            }

            @Override
            public boolean onTouchEvent(MotionEvent e, MapView mapView) {
                // Any touch frees the controller's camera. Returning the base result leaves the
                // touch unconsumed, so the map and other overlays still receive it.
                mapController.setCameraState(MapControllerOperation.CAMERA_FREE);
                return super.onTouchEvent(e, mapView);
            }
        });

        // A confirmed single tap goes to the controller and is consumed by returning true. Long
        // presses return false and fall through to the rest of the map.
        MapEventsOverlay mapEventsOverlay = new MapEventsOverlay(getActivity(), new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                mapController.onMapSingleTag(p);
                return true;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;
            }
        });

        addOverlay(mapEventsOverlay);
    }

    @Override
    public MapView getMap() {
        // Exposes the map built by the base fragment so the controller can query it directly.
        return map;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Location updates received by the base fragment are passed on unchanged to the
        // controller.
        mapController.onLocationChanged(location);
    }

    @Override
    public int getMapContainerId() {
        // Id of the container in fragment_main where the base fragment places the map.
        return R.id.map;
    }

    @Override
    public void setupToolbar(Menu menu) {

    }

    @Override
    public boolean clearStackBeforeOpen() {
        // Opening this screen leaves the existing back stack in place.
        return false;
    }

    @Override
    public boolean needsShowMainMenuButton() {
        return true;
    }

    @Override
    public void resumeFragment() {

    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public String getTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public int getMenuId() {
        return R.menu.menu;
    }
}
