/*
 * Lists the device's audio files flagged as ringtones, alarms or notifications in three sections
 * of one RecyclerView, and lets the user preview, edit, share, delete or assign them. Setup runs
 * initializeViews, then checkRuntimePermission, then loadSectionView, which builds the adapter and
 * three RingtoneSection objects and calls loadTones for each. loadTones posts a delayed AsyncTask
 * that queries MediaStore and hands the rows back to its section on the UI thread. A tap or long
 * press on a row stores clickedPosition, which every context-menu action converts into an index
 * inside the section. The play button drives RingtonePlayerService through intents, and the fields
 * play_pause, play_pause_clickedposition, selectedSongId and isRingtone/isAlarm/isNotification
 * decide which row draws the pause icon; static flags in RingtoneConstant and EditMp3 carry
 * refresh requests between screens.
 */
package com.fenletia.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenletia.data.AlarmDataProvider;
import com.fenletia.data.NotificationDataProvider;
import com.fenletia.data.RingtoneDataProvider;
import com.fenletia.editor.EditMp3;
import com.fenletia.listsection.Section;
import com.fenletia.listsection.SectionedRecyclerViewAdapter;
import com.fenletia.mp3cutter.R;
import com.fenletia.player.RingtonePlayerService;
import com.fenletia.ringtonemaker.MainActivity;
import com.fenletia.ringtonemaker.RingtoneSettings;
import com.fenletia.utilities.RingtoneConstant;
import com.fenletia.utilities.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A pager page fragment that is also its own context-menu listener. Newer platform calls
 * throughout are guarded at run time by Build.VERSION checks.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class Ringtones extends Fragment implements OnCreateContextMenuListener {

	// Used by the factory to communicate the page being viewed in this fragment
	public static final String ARG_RINGTONE = "RINGTONE";

	// Holds the read/write permission state
	SharedPreferences readWritePermission;

	/**
	 * Both fonts are set in initializeViews. On the paths in this class that runs before
	 * loadSectionView creates any view holder, so the holders never apply a null typeface.
	 */
	Typeface customFont;
	Typeface customFontLight;
	/**
	 * Rebuilt from scratch by each loadSectionView call and null before the first one. Every
	 * context action and click handler reads positions through it.
	 */
	SectionedRecyclerViewAdapter sectionAdapter;
	/**
	 * One section per topic, all of them created together in loadSectionView. setMenuVisibility
	 * checks them for null before reloading after an edit.
	 */
	RingtoneSection ringTone, alarm, notification;
	/**
	 * ringtoneData is replaced by a new list on every background load, and that same list object
	 * is then given to the ringtone section. The *Search lists are copies made by the section
	 * setters.
	 */
	List<RingtoneDataProvider> ringtoneData, ringtoneListSearch;
	/**
	 * Scratch reference reassigned for every matching cursor row while a list is being built.
	 */
	RingtoneDataProvider ringtoneDataProvider;
	List<AlarmDataProvider> alarmData, alarmListSearch;
	AlarmDataProvider alarmDataProvider;
	List<NotificationDataProvider> notificationData, notificationListSearch;
	NotificationDataProvider notificationDataProvider;
	/**
	 * Panel shown when storage permission is refused. It is hidden again by initializeViews and
	 * loadSectionView.
	 */
	LinearLayout permissionNotGrantedView;

	// Context menu item ids
	int clickedPosition;
	/**
	 * Context menu item ids. The values used in onCreateContextMenu must match the cases in
	 * onContextItemSelected.
	 */
	final int DEFAULT_RINGTONE = 11;
	final int DEFAULT_ALARM = 12;
	final int DEFAULT_NOTIFICATION = 13;
	final int ASSIGN_TO_CONTACT = 14;
	final int EDIT = 15;
	final int SHARE = 16;
	final int DELETE = 17;
	/**
	 * Request code for the contact picker, checked again in onActivityResult.
	 */
	final int CHOOSE_CONTACT = 18;

	// Passed on to the editor
	boolean mWasGetContentIntent = false;
	/**
	 * Holds the delayed loads posted by loadTones, so onDetach can cancel every pending load in
	 * one call.
	 */
	Handler mHandler = new Handler();

	// Empty view
	boolean isShowEmptyViewRingtone = false, isShowEmptyViewAlarm = false, isShowEmptyViewNotification = false;

	// Columns queried from the external audio table
	String[] PROJECTION_RINGTONE = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_MUSIC};

	// Used to remember which number page of the pager this fragment is.
	int mPage;
	// Whether the selected tone is currently playing
	boolean play_pause = false;
	/**
	 * Static, so it outlives this instance. It is set to true when the editor is launched from the
	 * context menu.
	 */
	public static boolean createbyringtone = false;
	/**
	 * Records which section owns the tone last started. Rows in the other two sections always draw
	 * the play icon.
	 */
	boolean isRingtone = false, isAlarm = false, isNotification = false;

	// Default constructor to instantiate the object.
	public Ringtones() {
	}

	/**
	 * The page goes into the argument Bundle rather than a field so it survives fragment
	 * recreation. onCreate reads it back.
	 */
	public static Ringtones newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt(ARG_RINGTONE, page);
		Ringtones fragmentFirst = new Ringtones();
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	// * Calling State *
	public void setMenuVisibility(boolean menuVisible) {
		// The pager calls this whenever the page's visibility changes. The body acts only when the
		// page becomes visible on a resumed fragment.
		super.setMenuVisibility(menuVisible);
		// If menu is visible and the fragment is fully initialized:
		if (menuVisible && isResumed()) {
			// Guards against a fragment that is resumed but no longer attached, since the steps
			// below need getActivity().
			if (!isAdded())
				return;

			if (RingtoneConstant.needToRefreshRingtoneAdapter) {

				// The flag is cleared before acting so one refresh request is handled once.
				// Clearing the position and topic flags makes every row redraw with the play icon.
				RingtoneConstant.needToRefreshRingtoneAdapter = false;
				play_pause_clickedposition = -1;
				if (sectionAdapter != null) {
					isRingtone = false;
					isAlarm = false;
					isNotification = false;
					sectionAdapter.notifyDataSetChanged();
				}
			}

			// After the editor saves, SAVING_TYPE_EDIT_VIEW picks the section to reload: 3 reloads
			// ringtones, 1 alarms and 2 notifications. For any other value the flag stays set and
			// nothing reloads.
			if (EditMp3.successfully_edited) {
				if (EditMp3.SAVING_TYPE_EDIT_VIEW == 3) {
					if (ringTone != null) {
						loadTones(ringTone);
					}
					EditMp3.successfully_edited = false;
				} else if (EditMp3.SAVING_TYPE_EDIT_VIEW == 1) {
					if (alarm != null) {
						loadTones(alarm);
					}
					EditMp3.successfully_edited = false;
				} else if (EditMp3.SAVING_TYPE_EDIT_VIEW == 2) {
					if (notification != null) {
						loadTones(notification);
					}
					EditMp3.successfully_edited = false;
				}
			}
			// On M and later, onActivityCreated skips setup while GET_PERMISSION is false, so
			// setup happens here when the page is shown. It runs again on every visibility change
			// for as long as the flag stays false.
			readWritePermission = getActivity().getSharedPreferences("Read_Write_Permission", Context.MODE_PRIVATE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!readWritePermission.getBoolean("GET_PERMISSION", false)) {
					initializeViews();
					checkRuntimePermission();
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflating before calling super adds the settings item to whatever menu the host has
		// already built.
		inflater.inflate(R.menu.setting_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_setting) {
			// The click returns true and is consumed even when the settings activity is not
			// started below HONEYCOMB.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				startActivity(new Intent(getActivity(), RingtoneSettings.class));
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * When creating, retrieve this instance's number from its arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a fragment built through newInstance carries this argument. Without arguments,
		// getArguments() returns null and this line throws.
		mPage = getArguments().getInt(ARG_RINGTONE);
		// Without this call the host never calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
	}

	/**
	 * attachToRoot is false because the fragment manager adds the returned view to the container
	 * itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The last two arguments ensure LayoutParams are inflated properly.
		return inflater.inflate(R.layout.ringtone_fragment, container, false);
	}

	/**
	 * The <code>onActivityCreated</code> method is called when the parent Activity's <code>onCreate</code> method has returned. Here we can safely
	 * update the GUI elements because we are sure that they exist.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Utils.langInit(getActivity());
		// On M and later, setup runs here only when GET_PERMISSION is already true; otherwise it
		// waits for setMenuVisibility. Below M, storage permission is granted at install, so setup
		// always runs at once.
		readWritePermission = getActivity().getSharedPreferences("Read_Write_Permission", Context.MODE_PRIVATE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (readWritePermission.getBoolean("GET_PERMISSION", false)) {
				initializeViews();
				checkRuntimePermission();
			}
		} else {
			initializeViews();
			checkRuntimePermission();
		}

	}

	/**
	 * Called when the fragment is detached; drops pending tone loads.
	 */
	@Override
	public void onDetach() {
		// Removes every pending delayed load. Otherwise a load could start after detach, when
		// getActivity() returns null inside the task.
		mHandler.removeCallbacksAndMessages(null);
		super.onDetach();
	}

	/**
	 * Initialize all views & widgets from layout
	 */
	public void initializeViews() {

		// Needs getView(), so this must run after onCreateView has returned.
		permissionNotGrantedView = getView().findViewById(R.id.permissionNotGrantedView);
		permissionNotGrantedView.setVisibility(View.INVISIBLE);
		// Loaded from the app's assets each time initializeViews runs, and later applied by the
		// view holders.
		customFont = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Regular.otf");
		customFontLight = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Light.otf");

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		String title = null;
		String defaultringtone = null;
		String defaultalarm = null;
		String defaultnotification = null;
		String assignContact = null;
		String edit = null;
		String share = null;
		String delete = null;

		// The code treats -1 as "not a content row" and then adds no title or items, so no menu
		// appears.
		int positiontofocus = sectionAdapter.getSectionPosition(clickedPosition);
		if (positiontofocus == -1)
			return;
		// The cast holds because loadSectionView adds nothing to the adapter except
		// RingtoneSection objects.
		RingtoneSection section = (RingtoneSection) sectionAdapter.getSectionForPosition(clickedPosition);

		// The menu header shows the tone's title, read from whichever list matches the section's
		// topic.
		if (section.getTopic() == RingtoneSection.RINGTONE) {
			title = section.getRingtoneList().get(positiontofocus).getTitle();
		} else if (section.getTopic() == RingtoneSection.ALARM) {
			title = section.getAlarmList().get(positiontofocus).getTitle();
		} else if (section.getTopic() == RingtoneSection.NOTIFICATION) {
			title = section.getNotificationList().get(positiontofocus).getTitle();
		}

		menu.setHeaderTitle(title);

		defaultringtone = getResources().getString(R.string.menu_default_ringtone);
		defaultalarm = getResources().getString(R.string.menu_default_alarm);
		defaultnotification = getResources().getString(R.string.menu_default_notification);
		assignContact = getResources().getString(R.string.menu_assign_contact);
		edit = getResources().getString(R.string.menu_edit);
		share = getResources().getString(R.string.menu_share);
		delete = getResources().getString(R.string.menu_delete);

		// Ringtones get five actions, while alarms and notifications get only "set as default" and
		// "delete". The action handlers rely on this, for example editRingtone reads only the
		// ringtone list.
		switch (section.getTopic()) {
			case RingtoneSection.RINGTONE:
				menu.add(0, DEFAULT_RINGTONE, 0, defaultringtone);
				menu.add(0, ASSIGN_TO_CONTACT, 0, assignContact);
				menu.add(0, EDIT, 0, edit);
				menu.add(0, SHARE, 0, share);
				menu.add(0, DELETE, 0, delete);
				break;

			case RingtoneSection.ALARM:
				menu.add(0, DEFAULT_ALARM, 0, defaultalarm);
				menu.add(0, DELETE, 0, delete);
				break;

			case RingtoneSection.NOTIFICATION:
				menu.add(0, DEFAULT_NOTIFICATION, 0, defaultnotification);
				menu.add(0, DELETE, 0, delete);
				break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Each handler returns true to consume the click. All of them read clickedPosition, which
		// the row listeners set before the menu opened.
		switch (item.getItemId()) {

			case DEFAULT_RINGTONE:
				// On M and later, changing a system default needs the special write-settings grant
				// that Settings.System.canWrite reports. Without it, a dialog offers the system
				// grant screen, and the user must choose the action again afterwards because
				// nothing retries it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (Settings.System.canWrite(getActivity())) {
						setAsDefaultRingtone();
					} else {
						LayoutInflater inflater = getActivity().getLayoutInflater();
						View dialogLayout = inflater.inflate(R.layout.system_setting_dialog, null);
						new AlertDialog.Builder(getActivity()).setTitle(R.string.title_write_settings).setView(dialogLayout).setPositiveButton(R.string.assign_permission, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent grantpermissions = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
								startActivity(grantpermissions);
							}
						}).setNegativeButton(R.string.no_thanks_btn, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).setCancelable(true).show();

					}
				} else {
					setAsDefaultRingtone();
				}
				return true;

			// Same grant check as for ringtones, but it writes the default alarm.
			case DEFAULT_ALARM:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (Settings.System.canWrite(getActivity())) {
						setAsDefaultAlarmtone();
					} else {
						LayoutInflater inflater = getActivity().getLayoutInflater();
						View dialogLayout = inflater.inflate(R.layout.system_setting_dialog, null);
						new AlertDialog.Builder(getActivity()).setTitle(R.string.title_write_settings).setView(dialogLayout).setPositiveButton(R.string.assign_permission, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent grantpermissions = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
								startActivity(grantpermissions);
							}
						}).setNegativeButton(R.string.no_thanks_btn, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).setCancelable(true).show();

					}
				} else {
					setAsDefaultAlarmtone();
				}
				return true;

			// Same grant check, but it writes the default notification sound.
			case DEFAULT_NOTIFICATION:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (Settings.System.canWrite(getActivity())) {
						setAsDefaultNotificationtone();
					} else {
						LayoutInflater inflater = getActivity().getLayoutInflater();
						View dialogLayout = inflater.inflate(R.layout.system_setting_dialog, null);
						new AlertDialog.Builder(getActivity()).setTitle(R.string.title_write_settings).setView(dialogLayout).setPositiveButton(R.string.assign_permission, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent grantpermissions = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
								startActivity(grantpermissions);
							}
						}).setNegativeButton(R.string.no_thanks_btn, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).setCancelable(true).show();

					}
				} else {
					setAsDefaultNotificationtone();
				}
				return true;

			case ASSIGN_TO_CONTACT:
				// Opens the contact picker. The ringtone is assigned later, in onActivityResult,
				// using the same clickedPosition.
				assignRingtoneToSpecificContact();

				return true;

			case EDIT:
				editRingtone();
				return true;

			case SHARE:
				shareRingtone();
				return true;

			case DELETE:
				deleteTone();
				return true;

		}
		// Ids that are not handled here go to the default handling.
		return super.onContextItemSelected(item);
	}

	/**
	 * check permission READ and WRITE for external storage
	 */
	private void checkRuntimePermission() {
		// Only WRITE_EXTERNAL_STORAGE is checked. If it is granted, or the device is below M, the
		// lists load at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean isWriteExternalStoragePermissionDenied = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
			if (isWriteExternalStoragePermissionDenied) {
				requestReadWritePermission();
			} else {
				loadSectionView();
			}
		} else {
			loadSectionView();
		}
	}

	/**
	 * Ask for the WRITE_EXTERNAL_STORAGE
	 */
	public void requestReadWritePermission() {
		// The rationale check is true after an earlier refusal that did not block further prompts,
		// so an explanation comes first. The request is made on the activity, so the result
		// reaches the activity's callback and not this fragment's.
		if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			String title = getResources().getString(R.string.need_permission_title);
			String message = getResources().getString(R.string.need_permission_message);
			String ok = getResources().getString(R.string.ok);
			String cancel = getResources().getString(R.string.cancel);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MainActivity.WRITE_EXTERNAL_STORAGE_RINGTONE);
				}
			});
			builder.setCancelable(true);
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Cancelling the explanation leaves the lists unloaded and shows the panel
					// with its retry button.
					showViewPermissionNotGranted();
					dialog.cancel();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MainActivity.WRITE_EXTERNAL_STORAGE_RINGTONE);
		}
	}

	/**
	 * show empty view when permission denied for external storage
	 */
	public void showViewPermissionNotGranted() {
		// The retry button repeats the whole permission check. Its listener is reassigned each
		// time the panel is shown.
		permissionNotGrantedView.setVisibility(View.VISIBLE);
		Button no_permission_button = getView().findViewById(R.id.no_permission_button);
		no_permission_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkRuntimePermission();
			}
		});
	}

	/**
	 * Load ringtone, alarm and notification view.
	 */
	public void loadSectionView() {

		// Each call builds a new adapter and new sections, which drops any lists loaded before.
		permissionNotGrantedView.setVisibility(View.INVISIBLE);
		sectionAdapter = new SectionedRecyclerViewAdapter();
		// HONEYCOMB and later use one row layout and older versions use another. All three
		// sections share the chosen layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ringTone = new RingtoneSection(RingtoneSection.RINGTONE, R.layout.ringtone_row);
			alarm = new RingtoneSection(RingtoneSection.ALARM, R.layout.ringtone_row);
			notification = new RingtoneSection(RingtoneSection.NOTIFICATION, R.layout.ringtone_row);

		} else {
			ringTone = new RingtoneSection(RingtoneSection.RINGTONE, R.layout.ringone_row_below_api);
			alarm = new RingtoneSection(RingtoneSection.ALARM, R.layout.ringone_row_below_api);
			notification = new RingtoneSection(RingtoneSection.NOTIFICATION, R.layout.ringone_row_below_api);
		}

		// The order of addSection sets the order on screen: ringtones, then alarms, then
		// notifications.
		sectionAdapter.addSection("ringtone", ringTone);
		sectionAdapter.addSection("alarm", alarm);
		sectionAdapter.addSection("notification", notification);
		// The loads start before the adapter is attached. That works because loadTones only needs
		// sectionAdapter, which is already assigned above.
		loadTones(ringTone);
		loadTones(alarm);
		loadTones(notification);
		RecyclerView recyclerView = getView().findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(sectionAdapter);

	}

	/**
	 * Retrieve tones from external storage and pass to Adapter
	 * 
	 * @param section
	 */
	private void loadTones(final RingtoneSection section) {
		// load after a random delay of 3 to 7 seconds
		int delay = new Random().nextInt(4001) + 3000;

		// The section shows its loading view and hides its footer during the wait, because
		// notifyDataSetChanged redraws it at once.
		section.setState(Section.State.LOADING);
		section.setHasFooter(false);

		sectionAdapter.notifyDataSetChanged();

		// The delay comes from nextInt(4001) + 3000, so a draw of 0 waits 3000 ms and a draw of
		// 4000 waits 7000 ms. Posting through mHandler lets onDetach cancel the load.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The section's topic picks which query task runs. The finished task writes its
				// results back into the same section object.
				switch (section.getTopic()) {
					case RingtoneSection.RINGTONE:
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// SDK 3.0 and above
							// THREAD_POOL_EXECUTOR lets the three section loads run in parallel
							// rather than queue on AsyncTask's serial default executor.
							new RetriveRingtoneFromStorage(section).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else { // SDK below 3.0
							new RetriveRingtoneFromStorage(section).execute();
						}

						break;

					case RingtoneSection.ALARM:
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// SDK 3.0 and above
							new RetriveAlarmFromStorage(section).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else { // SDK below 3.0
							new RetriveAlarmFromStorage(section).execute();
						}

						break;

					case RingtoneSection.NOTIFICATION:
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// SDK 3.0 and above
							new RetriveNotificationFromStorage(section).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else { // SDK below 3.0
							new RetriveNotificationFromStorage(section).execute();
						}

						break;

					default:
						// Cannot happen with the three topic constants used by loadSectionView.
						throw new IllegalStateException("Invalid Tones");
				}
			}
		}, delay);
	}

	/**
	 * Use to set Ringtone as Default ringtone setting
	 */
	private void setAsDefaultRingtone() {

		// clickedPosition is converted to an index inside the section. This action is offered only
		// for the ringtone section, so the ringtone list is the one to read.
		int positiontofocus = sectionAdapter.getSectionPosition(clickedPosition);
		RingtoneSection section = (RingtoneSection) sectionAdapter.getSectionForPosition(clickedPosition);
		List<RingtoneDataProvider> ringtoneList = section.getRingtoneList();


		// The MediaStore URI is built from the table that holds this path, with the tone's id
		// appended. An id of "42" gives that table's URI followed by "/42".
		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(ringtoneList.get(positiontofocus).getSongPath());
		Uri uri = Uri.withAppendedPath(contentUri, ringtoneList.get(positiontofocus).getSongId());
		System.out.println("contentUri : " + ringtoneList.get(positiontofocus).getSongPath());
		System.out.println("contentUri : " + uri);
		// This writes a system setting. On M and later, onContextItemSelected calls this method
		// only after Settings.System.canWrite has passed.
		RingtoneManager.setActualDefaultRingtoneUri(getActivity(),

				RingtoneManager.TYPE_RINGTONE,

				uri);
		String message = getResources().getString(R.string.set_default_ringtone);

		Toast toast = Toast.makeText(getActivity(), "\"" + ringtoneList.get(positiontofocus).getTitle() + "\" - " + message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();

		// Only the ringtone path and the contact assignment set this flag for other screens. The
		// alarm and notification setters do not.
		EditMp3.defaultRingtoneChanged = true;

	}

	/**
	 * Use to set Alarm as Default alarm setting
	 */
	private void setAsDefaultAlarmtone() {

		// Same steps as setAsDefaultRingtone, but reading the alarm list of the clicked section.
		int positiontofocus = sectionAdapter.getSectionPosition(clickedPosition);
		RingtoneSection section = (RingtoneSection) sectionAdapter.getSectionForPosition(clickedPosition);
		List<AlarmDataProvider> alarmList = section.getAlarmList();

		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(alarmList.get(positiontofocus).getSongPath());
		Uri uri = Uri.withAppendedPath(contentUri, alarmList.get(positiontofocus).getSongId());

		// TYPE_ALARM sets the system default alarm sound.
		RingtoneManager.setActualDefaultRingtoneUri(getActivity(),

				RingtoneManager.TYPE_ALARM,

				uri);

		String message = getResources().getString(R.string.set_default_alarm_tone);

		Toast toast = Toast.makeText(getActivity(), "\"" + alarmList.get(positiontofocus).getTitle() + "\" - " + message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();

	}

	/**
	 * Use to set Notification as Default notification setting
	 */
	private void setAsDefaultNotificationtone() {

		// Same steps, reading the notification list of the clicked section.
		int positiontofocus = sectionAdapter.getSectionPosition(clickedPosition);
		RingtoneSection section = (RingtoneSection) sectionAdapter.getSectionForPosition(clickedPosition);
		List<NotificationDataProvider> notificationList = section.getNotificationList();

		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(notificationList.get(positiontofocus).getSongPath());
		Uri uri = Uri.withAppendedPath(contentUri, notificationList.get(positiontofocus).getSongId());

		// TYPE_NOTIFICATION sets the system default notification sound.
		RingtoneManager.setActualDefaultRingtoneUri(getActivity(),

				RingtoneManager.TYPE_NOTIFICATION,

				uri);

		String message = getResources().getString(R.string.set_default_notification_tone);

		Toast toast = Toast.makeText(getActivity(), "\"" + notificationList.get(positiontofocus).getTitle() + "\" - " + message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();

	}

	/**
	 * Lets the user pick a contact from the phone book to assign the ringtone to
	 */
	private void assignRingtoneToSpecificContact() {
		// A pick on the contacts type returns a contact URI in the result Intent, which
		// onActivityResult handles under CHOOSE_CONTACT.
		Intent selectContactIntent = new Intent(Intent.ACTION_PICK);
		selectContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		startActivityForResult(selectContactIntent, CHOOSE_CONTACT);
	}

	/**
	 * Edit a Ringtone, invoked when Edit in context Menu is accessed
	 */
	private void editRingtone() {
		// Sets the static flag first, then pauses any preview before leaving. On O and later the
		// service is started with startForegroundService.
		createbyringtone = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Intent intent = new Intent(getActivity(), RingtonePlayerService.class);
			intent.setAction(RingtonePlayerService.ACTION_PAUSE);
			ContextCompat.startForegroundService(getActivity(), intent);
		} else {
			Intent intent = new Intent(getActivity(), RingtonePlayerService.class);
			intent.setAction(RingtonePlayerService.ACTION_PAUSE);
			getActivity().startService(intent);
		}

		// Clearing the playing position makes every row redraw with the play icon once playback is
		// paused.
		if (null != sectionAdapter) {
			play_pause_clickedposition = -1;
			sectionAdapter.notifyDataSetChanged();
		}
		int positiontofocus = sectionAdapter.getSectionPosition(clickedPosition);
		RingtoneSection section = (RingtoneSection) sectionAdapter.getSectionForPosition(clickedPosition);
		List<RingtoneDataProvider> ringtoneList = section.getRingtoneList();
		// The file path of the clicked ringtone is handed to the editor.
		startRingdroidEditor(ringtoneList.get(positiontofocus).getSongPath());
	}

	/**
	 * Use to share ringtone through apps that accept audio
	 */
	private void shareRingtone() {
		// The shared file is the clicked ringtone's path, converted to a URI that another app can
		// open.
		int positiontofocus = sectionAdapter.getSectionPosition(clickedPosition);
		RingtoneSection section = (RingtoneSection) sectionAdapter.getSectionForPosition(clickedPosition);
		List<RingtoneDataProvider> ringtoneList = section.getRingtoneList();
		Uri uri;
		File mediaFile = new File(ringtoneList.get(positiontofocus).getSongPath());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", mediaFile);
		} else {
			uri = Uri.fromFile(mediaFile);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("audio/*");
		PackageManager packageManager = getActivity().getPackageManager();
		// Read and write access is granted to every app that can handle the share, because the
		// Intent is started directly.
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resolveInfos) {
			String packageName = resolveInfo.activityInfo.packageName;
			getActivity().grantUriPermission(packageName, uri,
					Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		startActivity(intent);
	}

	/**
	 * Use to delete media file from External Storage
	 */
	private void deleteTone() {
		// Fetch title of dialog message
		String title = getResources().getString(R.string.dialog_delete_title);
		String message = getResources().getString(R.string.dialog_delete_message);
		String message_footer = getResources().getString(R.string.dialog_delete_message_footer);
		String delete = getResources().getString(R.string.delete);
		String cancel = getResources().getString(R.string.cancel);
		// Captured as final before the dialog opens, because the positive-button callback runs
		// later and needs the same index.
		final int position = sectionAdapter.getSectionPosition(clickedPosition);
		// section refered to ringtone, notification or alarm
		final RingtoneSection section = (RingtoneSection) sectionAdapter.getSectionForPosition(clickedPosition);
		String path = null;
		// switch on basis of subsection inside above section
		switch (section.getTopic()) {
			case RingtoneSection.RINGTONE:
				path = section.getRingtoneList().get(position).getSongPath();
				break;

			case RingtoneSection.ALARM:
				path = section.getAlarmList().get(position).getSongPath();
				break;

			case RingtoneSection.NOTIFICATION:
				path = section.getNotificationList().get(position).getSongPath();
				break;

		}

		// Dialog Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String filenamewithextension;
		if (path != null) {
			// Keeps only the part after the last "/": "/sdcard/Ringtones/a.mp3" gives "a.mp3", and
			// a path with no slash stays whole because lastIndexOf returns -1.
			filenamewithextension = path.substring(path.lastIndexOf("/") + 1, path.length());
		} else {
			filenamewithextension = null;
		}
		builder.setTitle(title);
		final String songPath = path;
		builder
				.setMessage(message + " " + filenamewithextension + "\n" + "\n" + message_footer)
				.setCancelable(true)
				.setPositiveButton(delete, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String songId = null;
						// The file goes first. The list entry and the MediaStore row are removed
						// only when File.delete succeeds, and nothing happens when the file is
						// already gone.
						File fl = new File(songPath);
						if (fl.exists()) {

							if (fl.delete()) {
								switch (section.getTopic()) {
									case RingtoneSection.RINGTONE:
										// The id is read before remove, because after removal the
										// same index would point at the next tone.
										songId = section.getRingtoneList().get(position).getSongId();
										section.getRingtoneList().remove(position);
										break;

									case RingtoneSection.ALARM:
										songId = section.getAlarmList().get(position).getSongId();
										section.getAlarmList().remove(position);
										break;

									case RingtoneSection.NOTIFICATION:
										songId = section.getNotificationList().get(position).getSongId();
										section.getNotificationList().remove(position);
										break;
								}

								if (sectionAdapter != null) {
									sectionAdapter.notifyDataSetChanged();
								}


								// remove from mediastore
								Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(songPath);
								Uri deleteUri = Uri.withAppendedPath(contentUri, songId);

								// The row is matched by id and also by its DATA path. The toast
								// appears only when exactly one row was deleted.
								int row = getActivity().getContentResolver().delete(deleteUri, MediaStore.MediaColumns.DATA + "=?", new String[]{songPath});
								if (row == 1) {
									String message = getResources().getString(R.string.file_deleted_header);
									Toast toast = Toast.makeText(getActivity(), message + songPath, Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
									toast.show();
								}
							}
						}
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode == CHOOSE_CONTACT represents that the Result as to change the ringtone to the specific contact from phonebook on context menu

		if (requestCode == CHOOSE_CONTACT) {
			// result is true when WRITE_CONTACTS is missing. This class never asks for that
			// permission; it only shows a toast and stops.
			boolean result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED;
			// Check for permission if permission is not granted then show toast and display message
			if (result) {
				Toast toast = Toast.makeText(getActivity(), "Please give WRITE_CONTACTS permission to do this.", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
				return;
			}
			// data is null when the user backs out of the picker, and then nothing changes.
			if (data != null) {
				Uri contactData = data.getData();
				// The last segment of the picked contact URI is used as the id value put into the
				// update below.
				String contact_id = contactData.getLastPathSegment();
				int positiontofocus = sectionAdapter.getSectionPosition(clickedPosition);
				RingtoneSection section = (RingtoneSection) sectionAdapter.getSectionForPosition(clickedPosition);
				if (section.getTopic() == RingtoneSection.RINGTONE) {
					List<RingtoneDataProvider> ringtonesdata = section.getRingtoneList();
					// contentUri starts as the bare audio table URI. The loop appends an id only
					// when it finds a title match, so with no match the bare table URI is what
					// gets stored.
					Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(ringtonesdata.get(positiontofocus).getSongPath());

					RingtoneManager manager = new RingtoneManager(getActivity().getApplicationContext());

					Cursor cursor = manager.getCursor();
					// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is
					// skipped.
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {

						// title of the selected ringtone, matched against the cursor titles
						String target = ringtonesdata.get(positiontofocus).getTitle();

						String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));

						// Titles match ignoring case, so "Bell" matches "bell". The first matching
						// row wins and its _ID is appended.
						if (target.compareToIgnoreCase(title) == 0) {

							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
							contentUri = Uri.withAppendedPath(contentUri, String.valueOf(id));
							break;
						}
						cursor.moveToNext();
					}
					cursor.close();
					// Assign ringtone which is based on uri to specific contact
					ContentValues values = new ContentValues();
					// The tone URI is stored as a string in the contact's custom ringtone column,
					// and the update is run against the picked contact URI.
					values.put(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE, contentUri.toString());
					values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, contact_id);
					// update the change in dataase
					getActivity().getContentResolver().update(contactData, values, null, null);

					String message = getResources().getString(R.string.success_choose_contact);

					Toast toast = Toast.makeText(getActivity(), ringtonesdata.get(positiontofocus).getTitle() + "  " + message, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
					// Set again as in setAsDefaultRingtone, for other screens to notice.
					EditMp3.defaultRingtoneChanged = true;
				}
			}

		}
	}

	/**
	 * Sending Intent to Editor
	 * 
	 * @param path
	 */
	private void startRingdroidEditor(String path) {
		try {
			Intent intent = new Intent(getActivity(), EditMp3.class);
			intent.setAction(Intent.ACTION_EDIT);
			// The file path is passed as the Intent data. Any failure to start the editor is
			// logged, and the user sees nothing.
			intent.setData(Uri.parse(path));

			intent.putExtra("was_get_content_intent", mWasGetContentIntent);
			startActivity(intent);
		}

		catch (Exception e) {
			Log.e("RingtoneMaker", "Couldn't start editor");
		}
	}

	/**
	 * Fetch Ringtone to dispay in RecyclerView
	 */
	private class RetriveRingtoneFromStorage extends AsyncTask<Void, Void, Void> {

		/**
		 * The section that started this load, and the one whose state and list are set in
		 * onPostExecute.
		 */
		private RingtoneSection section;

		public RetriveRingtoneFromStorage(RingtoneSection section) {
			this.setSection(section);
		}

		public RingtoneSection getSection() {
			return section;
		}

		public void setSection(RingtoneSection section) {
			this.section = section;
		}

		protected Void doInBackground(Void... voids) {
			// Runs on a worker thread. It asks for audio whose IS_RINGTONE is non-zero, newest
			// modified first, and the loop checks the flag again for each row.
			Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION_RINGTONE, MediaStore.Audio.Media.IS_RINGTONE + "!= 0", null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");

			// A new list is made on every run, and the finished list becomes the section's list.
			ringtoneData = new ArrayList<>();

			// retrive the indices of the columns where the ringtone, artist
			// etc, are given
			if (cursor != null) {
                // Both a null cursor and an empty result set the empty flag. onPostExecute then
                // shows the FAILED view, which is tapped to retry.
                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();

                    do {
                        int is_ringtone = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE));

                        if (is_ringtone != 0) {
                            String songId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                            String songTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                            String songArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                            String songAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                            int songDuration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                            String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                            // Every matching row makes a new provider holding the id, title,
                            // artist, album, duration and file path.
                            ringtoneDataProvider = new RingtoneDataProvider();
                            ringtoneDataProvider.setSongId(songId);
                            ringtoneDataProvider.setTitle(songTitle);
                            ringtoneDataProvider.setArtist(songArtist);
                            ringtoneDataProvider.setAlbum(songAlbum);
                            ringtoneDataProvider.setDuration(songDuration);
                            ringtoneDataProvider.setSongPath(filePath);
                            ringtoneData.add(ringtoneDataProvider);
                        }
                    } while (cursor.moveToNext());

                    cursor.close();
                    isShowEmptyViewRingtone = false;
                } else {
                    cursor.close();
                    isShowEmptyViewRingtone = true;
                }
            } else
                isShowEmptyViewRingtone = true;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so setting the section state and refreshing the adapter is
			// done here and not in doInBackground.
			if (isShowEmptyViewRingtone) {
				getSection().setState(Section.State.FAILED);
			} else {

				// setRingtoneList also copies the rows into ringtoneListSearch.
				getSection().setRingtoneList(ringtoneData);
				getSection().setState(Section.State.LOADED);
			}
			sectionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Retrieve Alarm to dispay in RecyclerView
	 */
	private class RetriveAlarmFromStorage extends AsyncTask<Void, Void, Void> {
		/**
		 * Same flow as the ringtone task, with IS_ALARM as the filter.
		 */
		private RingtoneSection section;

		public RetriveAlarmFromStorage(RingtoneSection section) {
			this.setSection(section);
		}

		public RingtoneSection getSection() {
			return section;
		}

		public void setSection(RingtoneSection section) {
			this.section = section;
		}

		protected Void doInBackground(Void... voids) {
			// Alarm rows, newest modified first. The result replaces alarmData.
			Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION_RINGTONE, MediaStore.Audio.Media.IS_ALARM + "!= 0", null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
			alarmData = new ArrayList<>();

			if (cursor != null) {
				if (cursor.getCount() > 0) {

					// moves the cursor to the first data
					cursor.moveToFirst();

					do {
						int is_alarm = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM));

						if (is_alarm != 0) {
							String songId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
							String songTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
							String songArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
							String songAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
							int songDuration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
							String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

							alarmDataProvider = new AlarmDataProvider();
							alarmDataProvider.setSongId(songId);
							alarmDataProvider.setTitle(songTitle);
							alarmDataProvider.setArtist(songArtist);
							alarmDataProvider.setAlbum(songAlbum);
							alarmDataProvider.setDuration(songDuration);
							alarmDataProvider.setSongPath(filePath);
							alarmData.add(alarmDataProvider);

						}

					} while (cursor.moveToNext());
					cursor.close();
					isShowEmptyViewAlarm = false;
				} else {
					cursor.close();
					isShowEmptyViewAlarm = true;
				}

			} else
				isShowEmptyViewAlarm = true;


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// An empty or failed query switches the section to FAILED, and the list it held before
			// is kept.
			if (isShowEmptyViewAlarm) {
				getSection().setState(Section.State.FAILED);
			} else {
				getSection().setAlarmList(alarmData);
				getSection().setState(Section.State.LOADED);
			}
			sectionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fetch Notification to disply in RecyclerView
	 */
	private class RetriveNotificationFromStorage extends AsyncTask<Void, Void, Void> {

		/**
		 * Same flow as the other two tasks, with IS_NOTIFICATION as the filter.
		 */
		private RingtoneSection section;

		public RetriveNotificationFromStorage(RingtoneSection section) {
			this.setSection(section);
		}

		public RingtoneSection getSection() {
			return section;
		}

		public void setSection(RingtoneSection section) {
			this.section = section;
		}

		protected Void doInBackground(Void... voids) {
			// Notification rows, newest modified first. The result replaces notificationData.
			Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION + "!= 0", null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
			notificationData = new ArrayList<>();

			if (cursor != null) {
				if (cursor.getCount() > 0) {

					cursor.moveToFirst();

					do {
						int is_notification = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION));

						if (is_notification != 0) {
							String songId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
							String songTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
							String songArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
							String songAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
							int songDuration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
							String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

							notificationDataProvider = new NotificationDataProvider();
							notificationDataProvider.setSongId(songId);
							notificationDataProvider.setTitle(songTitle);
							notificationDataProvider.setArtist(songArtist);
							notificationDataProvider.setAlbum(songAlbum);
							notificationDataProvider.setDuration(songDuration);
							notificationDataProvider.setSongPath(filePath);
							notificationData.add(notificationDataProvider);

						}


					} while (cursor.moveToNext());

					isShowEmptyViewNotification = false;
				} else
					isShowEmptyViewNotification = true;
				// Unlike the other two tasks, the cursor is closed once after both branches.
				cursor.close();
			} else
				isShowEmptyViewNotification = true;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// An empty or failed query switches the section to FAILED; otherwise the new list is
			// installed.
			if (isShowEmptyViewNotification) {
				getSection().setState(Section.State.FAILED);
			} else {
				getSection().setNotificationList(notificationData);
				getSection().setState(Section.State.LOADED);
			}
			sectionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * List section for one kind of tone
	 */
	class RingtoneSection extends Section {
		/**
		 * Topic ids. onCreateContextMenu, the load switch and every per-topic switch in this
		 * section compare against them.
		 */
		final static int RINGTONE = 0;
		final static int ALARM = 1;
		final static int NOTIFICATION = 2;
		/**
		 * Fixed when the section is built. It chooses which of the three lists below the section
		 * uses.
		 */
		final int topic;
		String title;
		/**
		 * Only the list for the section's own topic is ever set; the other two stay null. That is
		 * why every accessor path switches on topic first.
		 */
		List<RingtoneDataProvider> ringtoneList;
		List<AlarmDataProvider> alarmList;
		List<NotificationDataProvider> notificationList;
		Drawable imgPlaceholder;

		public RingtoneSection(int topic, int layoutResourceId) {
			// The row layout comes from the caller. The header, footer, loading and empty-view
			// layouts are the same for all three sections.
			super(R.layout.section_header, R.layout.section_footer, layoutResourceId, R.layout.section_loading, R.layout.section_empty_view);

			this.topic = topic;

			switch (topic) {
				case RINGTONE:
					this.title = getResources().getString(R.string.section_ringtone);
					this.imgPlaceholder = getResources().getDrawable(R.drawable.type_rington);
					// Starts as an empty list, so getContentItemsTotal returns 0 before the first
					// load finishes.
					ringtoneList = Collections.emptyList();
					break;

				case ALARM:
					this.title = getResources().getString(R.string.section_alarm);
					this.imgPlaceholder = getResources().getDrawable(R.drawable.type_alarms);
					alarmList = Collections.emptyList();
					break;

				case NOTIFICATION:
					this.title = getResources().getString(R.string.section_notification);
					this.imgPlaceholder = getResources().getDrawable(R.drawable.type_information);
					notificationList = Collections.emptyList();
					break;
			}
		}

		public int getTopic() {
			return topic;
		}

		public void setRingtoneList(List<RingtoneDataProvider> list) {
			this.ringtoneList = list;
			// The list passed in is kept by reference, and a separate copy goes to the outer
			// search field.
			ringtoneListSearch = new ArrayList<RingtoneDataProvider>(list);
		}

		public void setAlarmList(List<AlarmDataProvider> list) {
			this.alarmList = list;
			alarmListSearch = new ArrayList<AlarmDataProvider>(list);
		}

		public void setNotificationList(List<NotificationDataProvider> list) {
			this.notificationList = list;
			notificationListSearch = new ArrayList<NotificationDataProvider>(list);
		}

		public List<RingtoneDataProvider> getRingtoneList() {
			return ringtoneList;
		}

		public List<AlarmDataProvider> getAlarmList() {
			return alarmList;
		}

		public List<NotificationDataProvider> getNotificationList() {
			return notificationList;
		}

		@Override
		public int getContentItemsTotal() {
			// Counts only the topic's own list. -1 is returned for a topic outside the three
			// constants.
			switch (getTopic()) {
				case RINGTONE:
					return ringtoneList.size();

				case ALARM:
					return alarmList.size();

				case NOTIFICATION:
					return notificationList.size();

				default:
					return -1;
			}
		}

		@Override
		public RecyclerView.ViewHolder getItemViewHolder(View view) {

			return new ItemViewHolder(view);
		}

		@Override
		public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			// position is the in-section index. Text comes from the outer list, which is the same
			// object given to this section in onPostExecute, so removals in deleteTone show here
			// too.
			final ItemViewHolder itemHolder = (ItemViewHolder) holder;
			switch (getTopic()) {
				case RINGTONE:
					itemHolder.title.setText(ringtoneData.get(position).getTitle());
					itemHolder.artist.setText(ringtoneData.get(position).getArtist());

					itemHolder.icon.setBackgroundDrawable(imgPlaceholder);
					// While another section owns the current tone, this row always draws a tinted
					// play icon. Otherwise only the row at play_pause_clickedposition draws pause.
					if (isAlarm || isNotification) {
						Drawable playd = getResources().getDrawable(R.drawable.play);
						playd.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#60939596"), PorterDuff.Mode.MULTIPLY));

						itemHolder.play_pause.setBackgroundDrawable(playd);
					} else {
						if (play_pause_clickedposition == position) {
							Drawable pausedrawable = getResources().getDrawable(R.drawable.pause);
							pausedrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#272b2e"), PorterDuff.Mode.MULTIPLY));
							itemHolder.play_pause.setBackgroundDrawable(pausedrawable);
						} else {
							Drawable playd = getResources().getDrawable(R.drawable.play);
							playd.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#60939596"), PorterDuff.Mode.MULTIPLY));

							itemHolder.play_pause.setBackgroundDrawable(playd);
						}
					}

					break;

				case ALARM:
					// Same icon rule as for ringtones, with isRingtone or isNotification marking
					// another owner.
					itemHolder.title.setText(alarmData.get(position).getTitle());
					itemHolder.artist.setText(alarmData.get(position).getArtist());
					itemHolder.icon.setBackgroundDrawable(imgPlaceholder);
					if (isRingtone || isNotification) {
						Drawable playd = getResources().getDrawable(R.drawable.play);
						playd.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#60939596"), PorterDuff.Mode.MULTIPLY));

						itemHolder.play_pause.setBackgroundDrawable(playd);
					} else {
						if (play_pause_clickedposition == position) {
							Drawable pausedrawable = getResources().getDrawable(R.drawable.pause);
							pausedrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#272b2e"), PorterDuff.Mode.MULTIPLY));
							itemHolder.play_pause.setBackgroundDrawable(pausedrawable);
						} else {
							Drawable playd = getResources().getDrawable(R.drawable.play);
							playd.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#60939596"), PorterDuff.Mode.MULTIPLY));

							itemHolder.play_pause.setBackgroundDrawable(playd);
						}
					}

					break;

				case NOTIFICATION:
					// Same icon rule, with isRingtone or isAlarm marking another owner.
					itemHolder.title.setText(notificationData.get(position).getTitle());
					itemHolder.artist.setText(notificationData.get(position).getArtist());
					itemHolder.icon.setBackgroundDrawable(imgPlaceholder);
					if (isRingtone || isAlarm) {
						Drawable playd = getResources().getDrawable(R.drawable.play);
						playd.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#60939596"), PorterDuff.Mode.MULTIPLY));

						itemHolder.play_pause.setBackgroundDrawable(playd);
					} else {
						if (play_pause_clickedposition == position) {
							Drawable pausedrawable = getResources().getDrawable(R.drawable.pause);
							pausedrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#272b2e"), PorterDuff.Mode.MULTIPLY));
							itemHolder.play_pause.setBackgroundDrawable(pausedrawable);
						} else {
							Drawable playd = getResources().getDrawable(R.drawable.play);
							playd.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#60939596"), PorterDuff.Mode.MULTIPLY));

							itemHolder.play_pause.setBackgroundDrawable(playd);
						}
					}
					break;

			}
			// Registered on every bind, so recycled rows still open the context menu. A tap stores
			// the position before asking the activity to open the menu, because
			// onCreateContextMenu reads it.
			registerForContextMenu(itemHolder.rootView);
			itemHolder.rootView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickedPosition = itemHolder.getAdapterPosition();
					if (getActivity() != null && v != null) {
						getActivity().openContextMenu(v);
					}
				}
			});
			// Play-button handler. It converts the adapter position to an in-section index, marks
			// the music list for refresh, and records which topic now owns playback.
			View.OnClickListener onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					int positiontofocus = sectionAdapter.getSectionPosition(itemHolder.getAdapterPosition());

					RingtoneConstant.needToRefreshMusicAdapter = true;


					String path = null, songid = null, title = null;
					switch (getTopic()) {
						case RINGTONE:
							path = ringtoneData.get(positiontofocus).getSongPath();
							songid = ringtoneData.get(positiontofocus).getSongId();
							title = ringtoneData.get(positiontofocus).getTitle();
							isRingtone = true;
							isAlarm = false;
							isNotification = false;
							break;

						case ALARM:
							path = alarmData.get(positiontofocus).getSongPath();
							songid = alarmData.get(positiontofocus).getSongId();
							title = alarmData.get(positiontofocus).getTitle();
							isRingtone = false;
							isAlarm = true;
							isNotification = false;
							break;

						case NOTIFICATION:
							path = notificationData.get(positiontofocus).getSongPath();
							songid = notificationData.get(positiontofocus).getSongId();
							title = notificationData.get(positiontofocus).getTitle();
							isRingtone = false;
							isAlarm = false;
							isNotification = true;
							break;
					}

					// A new tone starts when either the index or the song id differs, since the
					// same index in another section holds a different tone. On the first tap the
					// stored index is -1, so the check stops there and never reads the null
					// selectedSongId.
					if (play_pause_clickedposition != positiontofocus || !selectedSongId.equalsIgnoreCase(songid)) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							Intent intent = new Intent(getActivity(), RingtonePlayerService.class);
							intent.setAction(RingtonePlayerService.ACTION_PLAY);
							intent.putExtra(RingtonePlayerService.KEY_SONG_PATH, path);
							intent.putExtra(RingtonePlayerService.KEY_SONG_TITLE, title);
							ContextCompat.startForegroundService(getActivity(), intent);
						} else {
							Intent intent = new Intent(getActivity(), RingtonePlayerService.class);
							intent.setAction(RingtonePlayerService.ACTION_PLAY);
							intent.putExtra(RingtonePlayerService.KEY_SONG_PATH, path);
							intent.putExtra(RingtonePlayerService.KEY_SONG_TITLE, title);
							getActivity().startService(intent);
						}

						// The plain pause resource is set at once. notifyDataSetChanged then
						// rebinds every row, and the tinted icons follow the rule in
						// onBindItemViewHolder.
						itemHolder.play_pause.setBackgroundResource(R.drawable.pause);
						play_pause = true;
						sectionAdapter.notifyDataSetChanged();
					} else {
						// Same tone again: if it is playing it pauses and shows play, and if it is
						// paused the service gets ACTION_REPLAY with the path and title.
						if (play_pause) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								Intent intent = new Intent(getActivity(), RingtonePlayerService.class);
								intent.setAction(RingtonePlayerService.ACTION_PAUSE);
								ContextCompat.startForegroundService(getActivity(), intent);
							} else {
								Intent intent = new Intent(getActivity(), RingtonePlayerService.class);
								intent.setAction(RingtonePlayerService.ACTION_PAUSE);
								getActivity().startService(intent);
							}
							Drawable play = getResources().getDrawable(R.drawable.play);
							play.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#60939596"), PorterDuff.Mode.MULTIPLY));
							itemHolder.play_pause.setBackgroundDrawable(play);
							play_pause = false;
						} else {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								Intent intent = new Intent(getActivity(), RingtonePlayerService.class);
								intent.setAction(RingtonePlayerService.ACTION_REPLAY);
								intent.putExtra(RingtonePlayerService.KEY_SONG_PATH, path);
								intent.putExtra(RingtonePlayerService.KEY_SONG_TITLE, title);
								ContextCompat.startForegroundService(getActivity(), intent);
							} else {
								Intent intent = new Intent(getActivity(), RingtonePlayerService.class);
								intent.setAction(RingtonePlayerService.ACTION_REPLAY);
								intent.putExtra(RingtonePlayerService.KEY_SONG_PATH, path);
								intent.putExtra(RingtonePlayerService.KEY_SONG_TITLE, title);
								getActivity().startService(intent);
							}

							Drawable pause = getResources().getDrawable(R.drawable.pause);
							pause.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#272b2e"), PorterDuff.Mode.MULTIPLY));
							itemHolder.play_pause.setBackgroundDrawable(pause);
							play_pause = true;
						}
					}
					// Stored after either branch, so the next tap can compare against this tone.
					play_pause_clickedposition = positiontofocus;
					selectedSongId = songid;
				}
			};
			View.OnLongClickListener onLongClickListener = new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves the long press unconsumed, so the registered context
					// menu still opens, and by then clickedPosition is already set.
					clickedPosition = itemHolder.getAdapterPosition();
					return false;
				}
			};

			itemHolder.play_pause.setOnClickListener(onClickListener);
			itemHolder.rootView.setOnLongClickListener(onLongClickListener);
		}

		@Override
		public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
			return new HeaderViewHolder(view);
		}

		@Override
		public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
			HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
			// Shows the topic title chosen in the constructor.
			headerHolder.tvTitle.setText(title);
		}

		@Override
		public RecyclerView.ViewHolder getFooterViewHolder(View view) {
			return new FooterViewHolder(view);
		}

		@Override
		public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
			FooterViewHolder footerHolder = (FooterViewHolder) holder;
			// The footer is hidden by setHasFooter(false) in loadTones. This listener acts only if
			// the footer is shown.
			footerHolder.rootView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getContext(), String.format("Clicked on footer of Section %s", title), Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public RecyclerView.ViewHolder getFailedViewHolder(View view) {
			return new FailedViewHolder(view);
		}

		@Override
		public void onBindFailedViewHolder(RecyclerView.ViewHolder holder) {
			FailedViewHolder failedHolder = (FailedViewHolder) holder;
			// Tapping the failed view runs loadTones again for this same section, with a new
			// random delay.
			failedHolder.rootView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// try again
					loadTones(RingtoneSection.this);
				}
			});
		}
	}

	/**
	 * Header holder that applies the regular font to the section title.
	 */
	class HeaderViewHolder extends RecyclerView.ViewHolder {
		private final TextView tvTitle;

		public HeaderViewHolder(View view) {
			super(view);
			tvTitle = view.findViewById(R.id.tvTitle);
			tvTitle.setTypeface(customFont);
		}
	}

	class FooterViewHolder extends RecyclerView.ViewHolder {
		private final View rootView;

		public FooterViewHolder(View view) {
			super(view);
			// The footer's whole view is the click target.
			this.rootView = view;
		}
	}

	class FailedViewHolder extends RecyclerView.ViewHolder {
		private final View rootView;

		public FailedViewHolder(View view) {
			super(view);
			// Unlike the footer, the click target is a child view with id rootView inside the
			// failed layout.
			rootView = view.findViewById(R.id.rootView);
		}
	}

	/**
	 * Row holder. The row root opens the context menu, and play_pause carries the preview toggle.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder {
		private final View rootView;
		private final ImageView icon;
		private final TextView title, artist;
		private final Button play_pause;

		public ItemViewHolder(View view) {
			super(view);
			this.rootView = view;
			icon = view.findViewById(R.id.icon);
			title = view.findViewById(R.id.title);
			title.setTypeface(customFont);
			artist = view.findViewById(R.id.artist);
			artist.setTypeface(customFontLight);
			play_pause = view.findViewById(R.id.play_pause);
		}
	}

    /**
     * In-section index of the row marked as playing, or -1 for none. setMenuVisibility and
     * editRingtone reset it, and the play handler sets it.
     */
    int play_pause_clickedposition = -1;
    /**
     * Id of the tone last started from this screen. It is null until the first play tap.
     */
    String selectedSongId;

}
