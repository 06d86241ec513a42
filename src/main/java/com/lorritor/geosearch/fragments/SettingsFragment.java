/*
 * Runs the settings screen: a single RecyclerView shows the user's subscribers, the people allowed
 * to watch the phone and the tracking-period choices, built as one mixed list of headers, models
 * and action rows. The controller is created in onCreate, receives this view once the widgets and
 * adapter are ready, and is released in onDestroy. It fills the screen back through showData,
 * showDaysTrack and the loading methods. Removals first raise a yes/no prompt tagged with a
 * request code, and onActivityResult acts on those codes only for RESULT_OK. The clicked row index
 * is kept in a field until that result arrives.
 */
package com.lorritor.geosearch.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.adapters.SettingsAdapter;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.helpers.DrawableHelper;
import com.lorritor.geosearch.helpers.RequestCodes;
import com.lorritor.geosearch.helpers.ScreensHelper;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.models.AddSubscriberInfo;
import com.lorritor.geosearch.models.DenyAllInfo;
import com.lorritor.geosearch.models.ListTitle;
import com.lorritor.geosearch.models.PlaceHolderItem;
import com.lorritor.geosearch.models.Subscriber;
import com.lorritor.geosearch.models.TrackInfo;
import com.lorritor.geosearch.models.Watcher;
import com.lorritor.geosearch.mvc.controllers.SettingsController;
import com.lorritor.geosearch.mvc.view_interfaces.SettingsViewOperations;

import java.util.ArrayList;
import java.util.List;

/**
 * Класс фрагмента настроек
 *
 * @see AppFragment
 * @see SettingsViewOperations
 */
public class SettingsFragment extends AppFragment implements SettingsViewOperations {
	private static final String TAG=SettingsFragment.class.getSimpleName()+" ";
	private SettingsController<SettingsFragment> controller;
	private RecyclerView settingsRecyclerView;
	private ProgressBar progressBar;
	private SettingsAdapter adapter;
	/**
	 * Set by the remove click before the prompt opens and read back in onActivityResult, because
	 * only the request code comes back with the answer.
	 */
	private int clickedSubscriberIndex;//индекс отписываемого подписчика
	/**
	 * Kept the same way as clickedSubscriberIndex, from the watcher click until the
	 * CODE_REMOVE_WATCHER result.
	 */
	private int clickedWatcherIndex;//индекс блокируемого пользователя, который следит за телефоном
	private Button mSubmitButton;
	private TextView mSubmitLabel;

	public SettingsFragment() {
	}

	/**
	 * The controller is created here, before any view exists, so onCreateViewCustom can hand it
	 * this fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Создаем контроллер
		controller=new SettingsController<>();
	}

	@Override
	public void onCreateViewCustom(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View view) {

		// initViews must run first because initAdapter attaches the adapter to
		// settingsRecyclerView. Both must finish before the controller gets the view, since
		// showData and showDaysTrack use the adapter. The flag passed to the controller is true
		// when the fragment is restored from saved state.
		initViews(view);
		initAdapter();

		//запоминаем, что наш вид инициализирован
		controller.onTakeView(this,savedInstanceState!=null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		//теряем вид
		controller.onLossView();
	}

	/**
	 * Метод для инициализации View объектов
	 */
	private void initViews(View view) {
		DrawableHelper.setColorToDrawableWithoutMutate(ContextCompat.getDrawable(getActivity(),R.drawable.ic_checkbox_outline_24dp),R.color.button_color);

		settingsRecyclerView =view.findViewById(R.id.settings_recycler_view);
		// The list stays hidden until showData or closeSettingsLoading reveals it.
		settingsRecyclerView.setVisibility(View.GONE);
		RecyclerView.LayoutManager subscribersLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
		settingsRecyclerView.setLayoutManager(subscribersLayoutManager);
		progressBar = view.findViewById(R.id.progress);

		mSubmitButton = view.findViewById(R.id.submit_button);
		// The submit button and its label start hidden and appear only when showMessage gets the
		// service-not-connected text.
		mSubmitButton.setVisibility(View.GONE);
		mSubmitButton.setOnClickListener(v->controller.onSubmitClicked());
		mSubmitLabel = view.findViewById(R.id.submit_label);
		mSubmitLabel.setVisibility(View.GONE);
	}

	/**
	 * Метод для отображения данных, полученных от сервиса
	 *
	 * @param subscribers список подписчиков
	 * @param watchers список пользователей, которые могут следить за телефоном
	 * @param days доступные дни отслеживания
	 * @param currentDays текуший период отслеживания телефона
	 */
	@Override
	public void showData(List<Subscriber> subscribers,
						 List<Watcher> watchers,
						 List<TrackInfo> days,
						 int currentDays) {
		//формируем список,  содержащий информацию для отображения
		ArrayList<Object> items = new ArrayList<>();
		// Order of rows: subscribers header, the subscribers or a placeholder, the add-subscriber
		// row, watchers header, the watchers plus a deny-all row or a placeholder, then the days
		// header and the day options. For example, 2 subscribers, 0 watchers and 3 day options
		// give 10 items, and no deny-all row.
		Context ctx = GeoSearchApplication.getAppContext();
		items.add(new ListTitle(ctx.getString(R.string.my_subscribers)));

		if(subscribers.size()>0){
			items.addAll(subscribers);
		}
		else {
			items.add(new PlaceHolderItem(ctx.getString(R.string.no_spies)));
		}
		items.add(new AddSubscriberInfo());
		items.add(new ListTitle(ctx.getString(R.string.subscribers_with_permissions)));

		if(watchers.size()>0){
			items.addAll(watchers);
			items.add(new DenyAllInfo());
		}
		else {
			items.add(new PlaceHolderItem(ctx.getString(R.string.no_subscribers)));
		}
		items.add(new ListTitle(ctx.getString(R.string.tracks_days)));
		items.addAll(days);

		//отображаем полученную информацию
		settingsRecyclerView.setVisibility(View.VISIBLE);
		// The whole list is replaced and redrawn, and the current period is set before the redraw
		// so the matching day option shows as chosen.
		adapter.setItems(items);
		adapter.setCurrentTrackDaysCount(currentDays);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showSubscribers(ArrayList<Subscriber> subscribers) {

	}

	@Override
	public void showWatchers(ArrayList<Watcher> watchers) {

	}

	/**
	 * Метод для изменения значения периода отслеживания телефона
	 *
	 * @param days период отслеживания(дни)
	 */
	@Override
	public void showDaysTrack(int days) {
		// Only the chosen period changes. The items stay as they are, but the full redraw
		// refreshes every row.
		adapter.setCurrentTrackDaysCount(days);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Метод для отображения экрана загрузки
	 */
	@Override
	public void showSettingsLoading() {
		progressBar.setVisibility(View.VISIBLE);
		settingsRecyclerView.setVisibility(View.GONE);
	}

	/**
	 * Метод для скрытия экрана загрузки
	 */
	@Override
	public void closeSettingsLoading() {
		progressBar.setVisibility(View.GONE);
		settingsRecyclerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Метод для перехода к экрану авторизации
	 */
	@Override
	public void showLoginScreen() {
		// The login screen is launched from the fragment found under the stored main-fragment tag,
		// and the "settingsFragment" flag is saved to the default preferences. If no such fragment
		// is found, it is launched from this fragment and the flag is not written.
		Fragment fr = getActivity().getSupportFragmentManager().findFragmentByTag(SharedPreferencesHelper.getMainFragmentTag());
		if (fr != null) {
			ScreensHelper.startLoginActivityWithOverlay(fr,getActivityScreenshot());
			PreferenceManager
					.getDefaultSharedPreferences(getActivity())
					.edit()
					.putBoolean("settingsFragment", true)
					.apply();
		}
		else {
			ScreensHelper.startLoginActivityWithOverlay(this,getActivityScreenshot());
		}
	}

	/**
	 * Метод для настройки адаптера,предоставляющего данные для recyclerview
	 */
	private void initAdapter(){
		adapter = new SettingsAdapter(getActivity().getLayoutInflater());

		//задаем ф-ции, вызываемые при нажатии на соответствующие пункты списка
		adapter.onSubscriberRemoveClick((subscriber, index) -> {
			// The position is saved before the prompt so the CODE_REMOVE_SUBSCRIBER result can
			// find the subscriber again.
			clickedSubscriberIndex=index;
			showYesNoMessage(String.format(getString(R.string.remove_subscriber_question),subscriber.getName()),RequestCodes.CODE_REMOVE_SUBSCRIBER);
		});

		adapter.onWatcherClick((watcher, position) -> {
			clickedWatcherIndex=position;
			showYesNoMessage(String.format(getString(R.string.deny_watcher_question),watcher.getName()),RequestCodes.CODE_REMOVE_WATCHER);
		});

		// Deny-all needs no index, because its result handler removes every watcher.
		adapter.onDenyAllClick(() -> showYesNoMessage(getString(R.string.deny_all_watchers_question),RequestCodes.CODE_REMOVE_ALL_WATCHERS));

		adapter.onAddSubscriberClick(() -> ScreensHelper.startNewSubscriberActivity(this));

		// A tracking period is applied at once with its day count, with no confirmation prompt.
		adapter.onTrackDaysClick(trackInfo -> controller.setDaysTrack(trackInfo.getCount()));
		settingsRecyclerView.setAdapter(adapter);
	}

	/**
	 * Метод, вызываемый при возврате от другого активити
	 *
	 * @param requestCode код запроса, с что был запущен новый экран
	 * @param resultCode код результата
	 * @param data новый интент
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A removal happens only on RESULT_OK, so any other answer leaves the data unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode){
				case RequestCodes.CODE_REMOVE_SUBSCRIBER:{//удаление подписчика
					// The adapter may return null for the saved index, and then nothing is
					// removed. Removal goes by the subscriber's msisdn, not by position.
					Subscriber subscriber = adapter.getSubscriber(clickedSubscriberIndex);
					if(subscriber!=null) {
						controller.removeSubscriber(subscriber.getMsisdn());
					}
				}
				break;
				case RequestCodes.CODE_REMOVE_WATCHER:{//блокировка пользователя
					Watcher watcher = adapter.getWatcher(clickedWatcherIndex);
					if(watcher!=null) {
						controller.removeWatcher(watcher.getMsisdn());
					}
				}
				break;
				case RequestCodes.CODE_REMOVE_ALL_WATCHERS://блокировка всех пользователей
					controller.removeAllWatchers();
					break;

				case RequestCodes.CODE_NEW_SUBSCRIBER://добавлен новый подписчик
					// A newly added subscriber is passed on as MESSAGE_SUBSCRIBER_ADDED rather
					// than handled here.
					sendMessage(0, RequestCodes.MESSAGE_SUBSCRIBER_ADDED, null);
					break;
				// The login screen closes this fragment whether it returns RESULT_OK or
				// RESULT_CANCELED.
				case RequestCodes.CODE_CONNECT_SERVICE://возврат с экрана авторизации
					close();
					break;
			}
		}
		else if (resultCode == Activity.RESULT_CANCELED) {
			switch (requestCode){
				case RequestCodes.CODE_CONNECT_SERVICE:
					close();
					break;
			}
		}
	}

	@Override
	public void setupToolbar(Menu menu) {
	}

	@Override
	public boolean needsShowMainMenuButton() {
		return false;
	}

	@Override
	public void resumeFragment() {
	}

	@Override
	public int getFragmentLayoutId() {
		return R.layout.fragment_settings;
	}

	@Override
	public String getTitle() {
		return getString(R.string.settings);
	}

	@Override
	public int getMenuId() {
		return R.menu.menu;
	}

	@Override
	public void showMessage(final String text, int messageId) {
		// The text is matched against the service-not-connected string, ignoring case. That
		// message is not shown; instead the submit button and label appear so the user can start
		// connecting. Every other message goes to the base class.
		if(text.equalsIgnoreCase(GeoSearchApplication.getS(R.string.service_not_connected))){
			mSubmitButton.setVisibility(View.VISIBLE);
			mSubmitLabel.setVisibility(View.VISIBLE);
		}else {
			super.showMessage(text,messageId);
		}
	}

	@Override
	public boolean clearStackBeforeOpen() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Settings are loaded only once the phone is confirmed, and the submit controls are hidden
		// then. Otherwise the screen keeps its current state.
		if(SharedPreferencesHelper.isPhoneConfirmed(getContext())){
			controller.getSettings();
			mSubmitButton.setVisibility(View.GONE);
			mSubmitLabel.setVisibility(View.GONE);
		}
	}
}
