/*
 * Acts as the map screen's presenter: it holds the subscriber and service-status models, reacts to
 * their async callbacks and drives everything the user sees through the view interface V. On a
 * fresh view, onTakeView places the camera and picks the hello or subscribers screen from the
 * stored phone. The chain then runs refreshServiceStatus, setServiceStatus, showSubscribersScreen
 * and getSubscribers, which either restores the earlier selection or selects the first entry and
 * loads its coordinates. The selected subscriber, its list position, day index, info type and
 * single overlay slot are shared by every drawing method. They outlive view detachment, so
 * restore() can redraw them without a network call. setCurrentSubscriber must run before
 * getCurrentSubscriberInfo or getCurrentSubscriberTrack, which do nothing while no subscriber is
 * selected.
 */
package com.lorritor.geosearch.mvc.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.analytics.AnalyticsManager;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.helpers.ServiceHelper;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.helpers.SubscribersHelper;
import com.lorritor.geosearch.info_windows.SubscriberInfoWindow;
import com.lorritor.geosearch.models.Subscriber;
import com.lorritor.geosearch.models.SubscriberCoordinates;
import com.lorritor.geosearch.models.SubscriberDay;
import com.lorritor.geosearch.mvc.controller_interfaces.MapControllerOperation;
import com.lorritor.geosearch.mvc.model_interfaces.ServiceStatusModelOperations;
import com.lorritor.geosearch.mvc.model_interfaces.SubscribersModelOperations;
import com.lorritor.geosearch.mvc.models.ServiceStatusModel;
import com.lorritor.geosearch.mvc.models.SubscribersModel;
import com.lorritor.geosearch.mvc.view_interfaces.MapViewOperations;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.osmdroid.bonuspack.overlays.FolderOverlay;
import org.osmdroid.bonuspack.overlays.InfoWindow;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Overlay;

public class MapController<V extends MapViewOperations>
    extends MainController<V> implements MapControllerOperation<V> {

  private static final String TAG = "MapController ";

  /**
   * Fallback camera used in onTakeView when no last location is stored; START_ZOOM is used with
   * both the stored and the fallback position.
   */
  public static final int START_ZOOM = 13;
  public static final double START_LAT = 55.755833;
  public static final double START_LNG = 37.617778;
  /**
   * PERSON_LOCATION_ZOOM is the zoom used whenever the camera is centred on a subscriber, after
   * loading coordinates or on a marker tap.
   */
  public static final int MY_LOCATION_ZOOM = 16;
  public static final int PERSON_LOCATION_ZOOM = 16;

  // состояние камеры
  private int cameraState;

  // списки маркеров и кругов для цветного трекинга на карте
  private List<Integer> mMapPointersList;
  /**
   * Parallel to mMapPointersList: the same index picks the pin and the track circle, so a
   * subscriber's marker and path share one colour.
   */
  private List<Integer> mPositionCircleList;

  /**
   * Filled from a string resource in the constructor. Here only its size is read, as the modulus
   * for the pin and circle index.
   */
  private List<Integer> colorList = new ArrayList<>();

  /**
   * Both models are built with this controller and answer through lambdas, each taking a success,
   * service-status and error callback.
   */
  private SubscribersModelOperations subscribersModel;
  private ServiceStatusModelOperations serviceStatusModel;

  // данные о текущем пользователе
  private String lastPhone;
  // данные о текущем пользователе
  private Subscriber mainSubscriber;

  // текущее местоположение
  private Location location;

  // информация об остальных подписчиках, зарегистрированных сервисе
  private List<Subscriber> cachedAllSubscribers;
  /**
   * The list given to the view; it excludes the main subscriber at index 0 whenever more than one
   * entry came back.
   */
  private List<Subscriber> cachedSubscribers;
  // в случае остановки контроллера можно на него вернуться,
  // поэтому кэшируем текущий статус сервиса
  private int cachedServiceStatus;

  // текущий подписчик
  private Subscriber currentSubscriber;
  // текущая позиция
  private int currentSubscriberPosition;
  // текущий день
  private Integer currentDayIndex;
  // элементы карты для отображения текущего Локейшена и текущего трэкинга
  private Overlay myPositionOverlay;
  /**
   * Single slot for the selected subscriber's marker or day track; every redraw removes the old
   * overlay before storing the new one, so at most one is on the map.
   */
  private Overlay currentSubscriberOverlay;
  // инфо окна на карту
  private Set<InfoWindow> mInfoWindows = new HashSet<>();
  // тип данных для Инфо окна: 0 - координаты текущего местоположения,
  // 1 - данные пути за текущий день
  private int subscriberInfoType;

  /**
   * Only the first location fix draws the own-position marker; later fixes just update location
   * until an info window refresh clears this flag.
   */
  private boolean isLocationSet;

  /**
   * Camera position and zoom reported by the view through setMapLocation and setMapZoom; restore()
   * moves the camera back to them.
   */
  private double currentMapLatitude;
  private double currentMapLongitude;
  private int currentMapZoom;

  private AnalyticsManager analyticsManager;

  public MapController() {
    subscribersModel = new SubscribersModel(this);
    serviceStatusModel = new ServiceStatusModel(this);
    analyticsManager = AnalyticsManager.instance();

    // Long.decode accepts hex strings, and intValue keeps the low 32 bits, so an ARGB value above
    // Integer.MAX_VALUE still becomes the matching int colour.
    final String[] colors = GeoSearchApplication.getAppContext()
        .getResources().getStringArray(R.array.colors_promo);
    for (String color : colors) {
      colorList.add(Long.decode(color).intValue());
    }

    mMapPointersList = new ArrayList<>();
    // Eight pin drawables; their order must match the circle list below, since both are indexed by
    // the same colour position.
    Integer[] pins = new Integer[]{
        R.drawable.ic_pointer_blue,
        R.drawable.ic_pointer_violet,
        R.drawable.ic_pointer_pink,
        R.drawable.ic_pointer_orange,
        R.drawable.ic_pointer_green,
        R.drawable.ic_pointer_red,
        R.drawable.ic_pointer_aqua,
        R.drawable.ic_pointer_yellow
    };
    mMapPointersList.addAll(Arrays.asList(pins));

    mPositionCircleList = new ArrayList<>();
    Integer[] circles = new Integer[]{
        R.drawable.position_circle_blue,
        R.drawable.position_circle_violet,
        R.drawable.position_circle_pink,
        R.drawable.position_circle_orange,
        R.drawable.position_circle_green,
        R.drawable.position_circle_red,
        R.drawable.position_circle_aqua,
        R.drawable.position_circle_yellow
    };
    mPositionCircleList.addAll(Arrays.asList(circles));
  }

  @Override
  public void onTakeView(V view, boolean restoring) {
    super.onTakeView(view, restoring);

    // A fresh view starts from stored preferences; a restoring view replays the cached controller
    // state instead.
    if (!isRestoring()) {
      cameraState = CAMERA_MY_LOCATION;

      if (SharedPreferencesHelper.lastLocationSet()) {
        getView().moveCameraToPosition(
            SharedPreferencesHelper.getLastLatitude(),
            SharedPreferencesHelper.getLastLongitude(),
            START_ZOOM,
            false);
      } else {
        getView().moveCameraToPosition(START_LAT, START_LNG, START_ZOOM, false);
      }

      // lastPhone may already have been set through setLastPhone, so preferences are read only
      // when it is still null.
      if (lastPhone == null) {
        lastPhone = SharedPreferencesHelper.getUserPhone();
      }
      // With a known phone the subscribers screen is shown optimistically as connected, then
      // refreshServiceStatus asks the server and setServiceStatus switches the screen if the
      // status differs.
      if (lastPhone != null) {
        cachedServiceStatus = ServiceHelper.SERVICE_CONNECTED;
        getView().showSubscribersScreen();
        refreshServiceStatus();
      } else {
        cachedServiceStatus = ServiceHelper.SERVICE_NOT_CONNECTED;
        getView().showHelloScreen();
      }
    } else {
      restore();
    }
  }

  /**
   * Reached from setServiceStatus on a connected status; the screen and list load only appear once
   * the phone is confirmed in preferences, otherwise the hello screen is shown.
   */
  private void showSubscribersScreen() {
    if (SharedPreferencesHelper.isPhoneConfirmed(
        GeoSearchApplication.getAppContext())) {
      cachedServiceStatus = ServiceHelper.SERVICE_CONNECTED;
      getView().showSubscribersScreen();
      // загружаем Список доступных подписчиков
      getSubscribers(true);
    } else {
      cachedServiceStatus = ServiceHelper.SERVICE_NOT_CONNECTED;
      getView().showHelloScreen();
    }
  }

  @Override
  public void getSubscribers(final boolean selectFirst) {
    // загружаем Список доступных подписчиков
    getView().showSubscribersLoading();
    // Each callback closes the list loading indicator first; a status reply is routed through
    // setServiceStatus, which may switch the whole screen.
    subscribersModel.getSubscribers(
        subscribers -> {
          cachedAllSubscribers = subscribers;
          // subList returns a view over the model's list. With 3 entries, index 0 becomes
          // mainSubscriber and the view shows 2. With exactly 1 entry, that one is both the main
          // subscriber and the whole shown list.
          if (subscribers.size() > 1) {
            cachedSubscribers = subscribers.subList(1, subscribers.size());
          } else {
            cachedSubscribers = subscribers;
          }
          // self данные подписчика находится на позиции 0
          if (cachedAllSubscribers.size() > 0) {
            mainSubscriber = cachedAllSubscribers.get(0);
          }
          // A successful list reply implies the service is connected, so the cached status is
          // updated for later restores.
          cachedServiceStatus = ServiceHelper.SERVICE_CONNECTED;
          getView().closeSubscribersLoading();
          getView().showSubscribers();
          getView().setSubscribers(cachedSubscribers);
          // восстанавливаем состояние выбранного в прошлый раз подписчика
          restoreCurrentSubscriber();
          if (selectFirst && cachedSubscribers.size() > 0) {
            setCurrentSubscriber(cachedSubscribers.get(0), 0);
            getCurrentSubscriberInfo(false);
          }
        },
        serviceStatus -> {
          getView().closeSubscribersLoading();
          setServiceStatus(serviceStatus);
        },
        responseError -> {
          getView().closeSubscribersLoading();
          getView().showMessage(responseError.getText());
        });
  }

  @Override
  public void refreshServiceStatus() {
    // Both callbacks close this dialog; a status reply goes to setServiceStatus, an error only
    // shows its text.
    getView().showLoadingDialog();
    serviceStatusModel.getServiceStatus(lastPhone,
        serviceStatus -> {
          getView().closeLoadingDialog();
          setServiceStatus(serviceStatus);
        },
        responseError -> {
          getView().closeLoadingDialog();
          getView().showMessage(responseError.getText());
        }
    );
  }

  @Override
  public void setServiceStatus(int serviceStatus) {
    // Cached before branching so restore() replays the same screen; unknown values are cached but
    // leave the screen as it is.
    cachedServiceStatus = serviceStatus;

    switch (cachedServiceStatus) {
      case ServiceHelper.SERVICE_CONNECTED:
        showSubscribersScreen();
        break;
      case ServiceHelper.SERVICE_NOT_CONNECTED:
      case ServiceHelper.SERVICE_NOT_LOADED:
        getView().showHelloScreen();
        break;
      case ServiceHelper.SERVICE_BLOCKED:
        getView().showServiceStatusScreen(cachedServiceStatus);
        break;
      default:
        break;
    }
  }

  @Override
  public void onAddSubscriberWhileNotAuthorizedClicked() {
    // The event is reported even when no view is attached; only the navigation needs a view.
    analyticsManager.reportEvent(AnalyticsManager.EVENT_ADD_USER_TAPPED);
    if (isViewAttached()) {
      getView().showServiceConnectScreen();
    }
  }

  @Override
  public void onAddSubscriberWhileAuthorizedClicked() {
    analyticsManager.reportEvent(AnalyticsManager.EVENT_ADD_USER_TAPPED);
    if (isViewAttached()) {
      getView().showAddSubscriberScreen();
    }
  }

  @Override
  public void onConnectServiceClicked() {
    analyticsManager.reportEvent(AnalyticsManager.EVENT_CONNECT_TO_SERVICE_WITH_PRICE_TAPPED);
    if (isViewAttached()) {
      getView().showLoginScreen();
    }
  }

  @Override
  public void setLastPhone(String lastPhone) {
    this.lastPhone = lastPhone;
  }

  @Override
  public double getCurrentMapLatitude() {
    return currentMapLatitude;
  }

  @Override
  public double getCurrentMapLongitude() {
    return currentMapLongitude;
  }

  @Override
  public Location getMyLocation() {
    return location;
  }

  /**
   * After a list reload, finds the fresh instance of the selected subscriber and copies the loaded
   * position, radius, timestamp and days onto it, so the reload keeps that data. It then redraws
   * by subscriberInfoType, or clears the overlay and selection if the subscriber is gone.
   */
  private void restoreCurrentSubscriber() {
    if (currentSubscriber != null) {
      int index;
      Subscriber updatedSubscriber = null;
      Subscriber subscriber;

      // index survives the loop, so after break it is the match's position. A match at 2 becomes
      // currentSubscriberPosition 2 and picks the third pin colour.
      for (index = 0; index < cachedSubscribers.size(); index++) {
        subscriber = cachedSubscribers.get(index);
        if (subscriber.getMsisdn() == currentSubscriber.getMsisdn()) {
          updatedSubscriber = subscriber;
          updatedSubscriber.setLatitude(currentSubscriber.getLatitude());
          updatedSubscriber.setLongitude(currentSubscriber.getLongitude());
          updatedSubscriber.setRadius(currentSubscriber.getRadius());
          updatedSubscriber.setTimestamp(currentSubscriber.getTimestamp());
          updatedSubscriber.setDays(currentSubscriber.getDays());
          break;
        }
      }

      if (updatedSubscriber != null) {
        currentSubscriber = updatedSubscriber;
        currentSubscriberPosition = index;
        getView().checkSubscriber(currentSubscriberPosition);
        switch (subscriberInfoType) {
          case SUBSCRIBER_INFO_POSITION:
            showCurrentSubscriberInfo();
            break;
          case SUBSCRIBER_INFO_TRACKING:
            if (currentDayIndex != null) {
              showDay(currentDayIndex);
            }
            break;
          default:
            break;
        }
      } else {
        // Passing -1 to checkSubscriber clears the highlighted row, because the selected
        // subscriber is no longer in the list.
        getView().removeOverlayFromMap(currentSubscriberOverlay);
        getView().checkSubscriber(-1);
      }
    }
  }

  @Override
  public void setCameraState(int state) {
    cameraState = state;
  }

  @Override
  public void setMapLocation(double latitude, double longitude) {
    currentMapLatitude = latitude;
    currentMapLongitude = longitude;
  }

  @Override
  public void setMapZoom(int zoom) {
    currentMapZoom = zoom;
  }

  /**
   * showLoading is false when called right after the list loads, which has its own indicator.
   * closeLoadingDialog still runs in every callback either way.
   */
  @Override
  public void getCurrentSubscriberInfo(boolean showLoading) {
    if (currentSubscriber != null) {
      if (showLoading) {
        getView().showLoadingDialog();
      }

      subscribersModel.loadCoordinates(
          currentSubscriber.getMsisdn(),
          subscriberPosition -> {
            cachedServiceStatus = ServiceHelper.SERVICE_CONNECTED;
            getView().closeLoadingDialog();

            SubscriberCoordinates coords = subscriberPosition.getCoords();
            // When coords is null the dialog is closed but nothing on the subscriber or map
            // changes.
            if (coords != null) {
              cameraState = CAMERA_PERSON_LOCATION;
              subscriberInfoType = SUBSCRIBER_INFO_POSITION;
              currentSubscriber.setLatitude(coords.getLatitude());
              currentSubscriber.setLongitude(coords.getLongitude());
              currentSubscriber.setRadius(subscriberPosition.getRadius());
              // The timestamp is the device time at which the reply arrived, not a value from the
              // response.
              currentSubscriber.setTimestamp(new Date().getTime());
              // The marker is drawn before the camera moves, so the animated move ends on the new
              // marker.
              showCurrentSubscriberInfo();

              getView().moveCameraToPosition(
                  currentSubscriber.getLatitude(),
                  currentSubscriber.getLongitude(),
                  PERSON_LOCATION_ZOOM,
                  true);
            }
          },
          serviceStatus -> {
            getView().closeLoadingDialog();
            setServiceStatus(serviceStatus);
          },
          responseError -> {
            getView().closeLoadingDialog();
            getView().showMessage(responseError.getText());
          }
      );
    }
  }

  private void showCurrentSubscriberInfo() {
    if (currentSubscriber != null) {
      // выводим текущее местоположение абонента на экран
      getView().removeOverlayFromMap(currentSubscriberOverlay);
      currentSubscriberOverlay =
          getSubscriberIcon(currentSubscriber);
      getView().showOverlayOnMap(currentSubscriberOverlay);
      getView().checkSubscriber(currentSubscriberPosition);
      getView().showSubscribers();
    }
  }

  @Override
  public void getCurrentSubscriberTrack() {
    if (currentSubscriber != null) {
      getView().showLoadingDialog();
      subscribersModel.loadTrack(currentSubscriber.getMsisdn(),
          positions -> {
            cachedServiceStatus = ServiceHelper.SERVICE_CONNECTED;
            getView().closeLoadingDialog();
            if (positions == null || positions.size() <= 0) {
              getView().showMessage(GeoSearchApplication.getAppContext()
                  .getString(R.string.no_data));
              return;
            }

            cameraState = CAMERA_PERSON_LOCATION;
            currentSubscriber.setDays(SubscribersHelper.copyPositions(positions));
            currentDayIndex = 0;
            // The converted day list may still be empty, so drawing and fitting happen only when
            // it has at least one day.
            if (currentSubscriber.getDays().size() > 0) {
              showDay(currentDayIndex);
              getView().showZone(SubscribersHelper
                  .getBounds(currentSubscriber.getDays().get(currentDayIndex)), false);
            }
          },
          serviceStatus -> {
            getView().closeLoadingDialog();
            setServiceStatus(serviceStatus);
          },
          responseError -> {
            getView().closeLoadingDialog();
            getView().showMessage(responseError.getText());
          });
    }
  }

  /**
   * Stores the main subscriber's converted track on it without drawing anything; it only shows a
   * dialog and status or errors.
   */
  private void loadMainSubscriberTrack() {
    if (mainSubscriber != null) {
      getView().showLoadingDialog();
      subscribersModel.loadTrack(mainSubscriber.getMsisdn(),
          positions -> {
            getView().closeLoadingDialog();
            mainSubscriber.setDays(SubscribersHelper.copyPositions(positions));
          },
          serviceStatus -> {
            getView().closeLoadingDialog();
            setServiceStatus(serviceStatus);
          },
          responseError -> {
            getView().closeLoadingDialog();
            getView().showMessage(responseError.getText());
          });
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    this.location = location;

    // The flag is set after the check, so only the first call, or one after isLocationSet is
    // cleared, replaces the marker; the location field is updated on every call.
    if (!isLocationSet) {
      getView().removeOverlayFromMap(myPositionOverlay);
      myPositionOverlay = getMyLocationIcon(location);
      getView().showOverlayOnMap(myPositionOverlay);
    }
    isLocationSet = true;
  }

  @Override
  public void getNextDay() {
    if (currentDayIndex != null) {
      if (showDay(currentDayIndex + 1)) {
        currentDayIndex++;
        getView().showZone(SubscribersHelper
            .getBounds(currentSubscriber.getDays().get(currentDayIndex)), false);
      }
    }
  }

  @Override
  public void getPrevDay() {
    if (currentDayIndex != null) {
      if (showDay(currentDayIndex - 1)) {
        currentDayIndex--;
        getView().showZone(SubscribersHelper
            .getBounds(currentSubscriber.getDays().get(currentDayIndex)), false);
      }
    }
  }

  @Override
  public void setCurrentSubscriber(Subscriber subscriber, int position) {
    currentSubscriber = subscriber;
    currentSubscriberPosition = position;
  }

  /**
   * Builds the own-position marker, scaled to a square by screen width. For example, width 1080 px
   * at density 2.0 falls in the <1300 band, giving 220 × 2.0 = 440 px per side.
   */
  private Overlay getMyLocationIcon(Location location) {
    Context context = GeoSearchApplication.getAppContext();
    Bitmap originalMarker = BitmapFactory.decodeResource(
        GeoSearchApplication.getAppContext().getResources(),
        R.drawable.ic_black_pointer);
    Drawable dr;
    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    float density = context.getResources().getDisplayMetrics().density;

    // размер маркера подбирается по ширине экрана
    if (screenWidth < 800) {
      Bitmap pinBitmap = Bitmap.createScaledBitmap(originalMarker, (int) (density * 160f), (int) (density * 160f), false);
      dr = new BitmapDrawable(pinBitmap);
    } else {
      if (screenWidth < 1300) {
        Bitmap pinBitmap = Bitmap.createScaledBitmap(originalMarker, (int) (density * 220f), (int) (density * 220f), false);
        dr = new BitmapDrawable(pinBitmap);
      } else {
        Bitmap pinBitmap = Bitmap.createScaledBitmap(originalMarker, (int) (density * 260f), (int) (density * 260f), false);
        dr = new BitmapDrawable(pinBitmap);
      }
    }

    // Tapping the marker switches the camera state and, once the main subscriber is known,
    // attaches a fresh info window showing it. Returning false does not mark the tap as consumed.
    Overlay overlay = getView().createMarkerWithRadiusOverlay(new GeoPoint(location), 60.0, null, dr, (marker, mapView) -> {
      cameraState = CAMERA_MY_LOCATION;
      if (mainSubscriber != null) {
        InfoWindow infowindow = new SubscriberInfoWindow(mapView, mainSubscriber) {
          @Override
          public void refresh(Subscriber mainSubscriber) {
            // The latest stored fix, not the one this marker was drawn for.
            if (MapController.this.location != null) {
              // Clearing the flag lets onLocationChanged replace the own-position marker instead
              // of skipping it.
              isLocationSet = false;
              onLocationChanged(MapController.this.location);
            }
          }
        };
        Log.e(TAG, "onMainSubClick");
        // Every window created by a tap is kept, so onMapSingleTag can close all of them; each tap
        // adds a new one.
        mInfoWindows.add(infowindow);
        marker.setInfoWindow(infowindow);
      }
      final Handler handler = new Handler();
      // The Handler is bound to the calling thread's looper, and the window is shown 60 ms after
      // the tap handler has returned.
      handler.postDelayed(() -> marker.showInfoWindow(), 60);
      return false;
    });
    return overlay;
  }

  /**
   * Variant with an unscaled pin and a radius of 20.0; tapping it centres the camera on the stored
   * location at MY_LOCATION_ZOOM.
   */
  private Overlay getMyLocationIcon(int lat, int lng) {
    Context context = GeoSearchApplication.getAppContext();
    Drawable dr = new BitmapDrawable(BitmapFactory.decodeResource(context.
        getResources(), R.drawable.ic_black_pointer));
    Overlay overlay = getView().createMarkerWithRadiusOverlay(new GeoPoint(lat, lng), 20.0, null, dr, (marker, mapView) -> {
      cameraState = CAMERA_MY_LOCATION;
      getView().moveCameraToPosition(
          location.getLatitude(), location.getLongitude(), MY_LOCATION_ZOOM, true);
      return false;
    });
    return overlay;
  }

  /**
   * Marker for a subscriber, coloured by currentSubscriberPosition rather than by the argument.
   * Positions past the colour count wrap around: with 8 colours, position 10 uses index 2, the
   * pink pin.
   */
  private Overlay getSubscriberIcon(Subscriber subscriber) {
    Context context = GeoSearchApplication.getAppContext();
    int position;
    if (currentSubscriberPosition < colorList.size()) {
      position = currentSubscriberPosition;
    } else {
      position = currentSubscriberPosition % colorList.size();
    }

    Bitmap originalMarker = BitmapFactory.decodeResource(
        GeoSearchApplication.getAppContext().getResources(),
        mMapPointersList.get(position));
    Drawable dr;
    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    float density = context.getResources().getDisplayMetrics().density;

    // размер маркера подбирается по ширине экрана
    if (screenWidth < 500) {
      Bitmap pinBitmap = Bitmap.createScaledBitmap(originalMarker, (int) (density * 120f), (int) (density * 160f), false);
      dr = new BitmapDrawable(pinBitmap);
    } else {
      if (screenWidth < 800) {
        Bitmap pinBitmap = Bitmap.createScaledBitmap(originalMarker, (int) (density * 160f), (int) (density * 160f), false);
        dr = new BitmapDrawable(pinBitmap);
      } else {
        if (screenWidth < 1300) {
          Bitmap pinBitmap = Bitmap.createScaledBitmap(originalMarker, (int) (density * 220f), (int) (density * 220f), false);
          dr = new BitmapDrawable(pinBitmap);
        } else {
          Bitmap pinBitmap = Bitmap.createScaledBitmap(originalMarker, (int) (density * 260f), (int) (density * 260f), false);
          dr = new BitmapDrawable(pinBitmap);
        }
      }
    }

    // A tap builds a new info window, shows it at once and centres on the subscriber. Returning
    // true marks the tap as handled.
    Overlay overlay = getView().createMarkerWithRadiusOverlay(
        new GeoPoint(subscriber.getLatitude(), subscriber.getLongitude()),
        60.0,
        null,
        dr,
        (marker, mapView) -> {
          cameraState = CAMERA_PERSON_LOCATION;
          InfoWindow infowindow = new SubscriberInfoWindow(getView().getMap(), subscriber) {
            @Override
            public void refresh(Subscriber shownSubscriber) {
              // Refreshing the window reloads the selected subscriber's coordinates with a dialog,
              // and the result replaces the marker.
              getCurrentSubscriberInfo(true);
            }
          };
          mInfoWindows.add(infowindow);
          marker.setInfoWindow(infowindow);
          marker.showInfoWindow();
          getView().moveCameraToPosition(
              subscriber.getLatitude(),
              subscriber.getLongitude(),
              PERSON_LOCATION_ZOOM,
              true);
          return true;
        });
    return overlay;
  }

  /**
   * Builds one folder overlay: the day's path drawn with the circle drawable of the subscriber's
   * colour index, and the subscriber marker added last so it is on top.
   */
  private Overlay getSubscriberPath(Subscriber subscriber, int dayIndex) {
    Context context = GeoSearchApplication.getAppContext();
    int position;
    if (currentSubscriberPosition < colorList.size()) {
      position = currentSubscriberPosition;
    } else {
      position = currentSubscriberPosition % colorList.size();
    }
    SubscriberDay day = subscriber.getDays().get(dayIndex);

    FolderOverlay path = SubscribersHelper.getPath(
        context,
        getView().getMap(),
        day,
        ContextCompat.getDrawable(context, mPositionCircleList.get(position)));
    path.add(getSubscriberIcon(subscriber));
    return path;
  }

  /**
   * Returns false with no selection or an index outside the day list. Otherwise it swaps the
   * overlay for that day's path, passes the day to the view and sets the tracking info type, so
   * restores redraw the track.
   */
  private boolean showDay(int index) {
    if (currentSubscriber != null) {
      RealmList<SubscriberDay> days = currentSubscriber.getDays();
      if (index >= 0 && index < days.size()) {
        subscriberInfoType = SUBSCRIBER_INFO_TRACKING;
        // добавляем текущий трек абонента за день на экран
        getView().removeOverlayFromMap(currentSubscriberOverlay);
        currentSubscriberOverlay = getSubscriberPath(currentSubscriber, index);
        getView().showOverlayOnMap(currentSubscriberOverlay);
        getView().showDays(currentSubscriber.getDays().get(index));
        return true;
      }
    }
    return false;
  }

  /**
   * Sets the day index to 0 the first time it is asked. Returns true when index − 1 is still ≥ 0:
   * index 0 gives false and index 2 gives true. With no selection it returns true.
   */
  @Override
  public boolean isNextDayAvailible() {
    if (currentSubscriber != null) {
      if (currentDayIndex == null) {
        currentDayIndex = 0;
      }

      int prevIndex = currentDayIndex - 1;
      return prevIndex >= 0;
    }

    return true;
  }

  /**
   * True when the subscriber has no day list or index + 1 is inside it: with 3 days, index 1 gives
   * true and index 2 gives false. With no selection it returns true.
   */
  @Override
  public boolean isPrevDayAvailible() {
    if (currentSubscriber != null) {
      if (currentDayIndex == null) {
        currentDayIndex = 0;
      }

      int nextIndex = currentDayIndex + 1;
      RealmList<SubscriberDay> days = currentSubscriber.getDays();
      return days == null || (nextIndex >= 0 && nextIndex < days.size());
    }

    return true;
  }

  /**
   * Replays the cached state into a new view without network calls: the camera goes to the last
   * reported position and zoom, the own-position marker is redrawn, and the screen follows the
   * cached status.
   */
  private void restore() {
    getView().moveCameraToPosition(
        currentMapLatitude, currentMapLongitude, currentMapZoom, false);

    if (location != null) {
      getView().removeOverlayFromMap(myPositionOverlay);
      myPositionOverlay = getMyLocationIcon(location);
      getView().showOverlayOnMap(myPositionOverlay);
    }

    switch (cachedServiceStatus) {
      case ServiceHelper.SERVICE_CONNECTED:
        getView().showSubscribersScreen();
        // cachedSubscribers stays null until a list has loaded once; the subscribers screen is
        // then shown without a list.
        if (cachedSubscribers != null) {
          getView().closeLoadingDialog();
          getView().showSubscribers();
          getView().setSubscribers(cachedSubscribers);
        }
        // The selected subscriber is redrawn the same way restoreCurrentSubscriber does it: the
        // marker for position info, or the current day's track for tracking.
        if (currentSubscriber != null) {
          switch (subscriberInfoType) {
            case SUBSCRIBER_INFO_POSITION:
              showCurrentSubscriberInfo();
              break;
            case SUBSCRIBER_INFO_TRACKING:
              if (currentDayIndex != null) {
                showDay(currentDayIndex);
              }
              break;
            default:
              break;
          }
        }
        break;
      case ServiceHelper.SERVICE_NOT_CONNECTED:
      case ServiceHelper.SERVICE_NOT_LOADED:
        getView().showHelloScreen();
        break;
      case ServiceHelper.SERVICE_BLOCKED:
        getView().showServiceStatusScreen(cachedServiceStatus);
        break;
      default:
        break;
    }
  }

  @Override
  public void onMapSingleTag(GeoPoint geoPoint) {
    if (mInfoWindows != null) {
      for (InfoWindow infoWindow : mInfoWindows) {
        infoWindow.close();
      }
    }
  }
}
