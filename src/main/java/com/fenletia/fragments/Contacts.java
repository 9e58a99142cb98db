/*
 * Lists the device's contacts that have a phone number, shows the ringtone each one uses, and lets
 * the user pick a ringtone from the media store and save it as that contact's custom ringtone.
 * Setup runs from onActivityCreated or setMenuVisibility through initializeViews and
 * checkRuntimePermission, which either asks for contact permission or starts QueryContactList.
 * That task fills the shared data list on the UI thread, shows partial lists along the way, and at
 * the end copies the list into the adapter's search snapshot. A row click runs parseRintoneList,
 * which queries ringtones and opens a picker that previews through the static defaultRingtonePlay
 * and, on OK, writes the choice to the contact and updates both lists. The search box filters data
 * in place, rebuilding it from that snapshot.
 */
package com.fenletia.fragments;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.fenletia.data.ContactDataProvider;
import com.fenletia.data.ContactRingtoneListData;
import com.fenletia.data.RingtoneDataProvider;
import com.fenletia.editor.EditMp3;
import com.fenletia.mp3cutter.R;
import com.fenletia.ringtonemaker.MainActivity;
import com.fenletia.ringtonemaker.RingtoneSettings;
import com.fenletia.utilities.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own list listener: scrolling to the end can show the loading footer, and a
 * click opens the ringtone picker for that row.
 */
public class Contacts extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Bundle key for the page number that newInstance stores and onCreate reads back.
     */
    public static final String ARG_CONTACTS = "CONTACTS";
    int mPage;
    LinearLayout permissionNotGrantedView;
    ProgressBar progressBar;
    RelativeLayout footerContainor;
    ListView contactList;
    /**
     * Rows the adapter shows, indexed by list position. QueryContactList appends to it only on the
     * UI thread, filter empties and refills it in place, and initializeViews swaps in a new empty
     * list.
     */
    List<ContactDataProvider> data;
    ContactDataProvider dataProvider;
    ContactListAdapter adapter;
    /**
     * Static, so it is shared by every instance. It becomes true when a contact query finishes and
     * stops onScroll from showing the footer after that.
     */
    public static boolean IS_FULL_LIST_SHOWN = false;
    Typeface customFont, customFontLight;
    /**
     * Contacts column names and the query URI. QueryContactList.onPreExecute assigns them before
     * its background step reads them.
     */
    String DISPLAY_NAME = null, CUSTOM_RINGTONE=null, _ID=null, LOOKUP_KEY=null;
    Uri CONTENT_URI=null;
    /**
     * Its GET_PERMISSION boolean, false by default, decides on API 23+ whether views are set up
     * when the activity is created or only when this page becomes visible.
     */
    SharedPreferences contact_permission_pref;
    /**
     * Last end-of-list position that showed the footer, so the footer is shown once per new list
     * end and not on every scroll event.
     */
    private int preLast;
    /**
     * Static, so a preview started from one picker can be stopped by any later tap, OK or Cancel,
     * even in another instance.
     */
    private static Ringtone defaultRingtonePlay;
    RingtoneDataProvider ringtoneDataProvider;
    /**
     * Columns asked for in each ringtone query; the loop reads only IS_RINGTONE, TITLE and DATA
     * from them.
     */
    String PROJECTION_RINGTONE[] = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_MUSIC
    };

    // newInstance constructor for creating fragment with arguments
    public static Contacts newInstance(int page) {
        // Fragments must be built here, because onCreate reads the page from the arguments without
        // checking that they exist.
        Bundle args = new Bundle();
        args.putInt(ARG_CONTACTS, page);
        Contacts fragment = new Contacts();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible){
            // initializeViews needs getView(), so a reload is tried only while the fragment is
            // resumed and attached.
            if(isResumed()) {
                if (!isAdded()) {
                    return;
                }

                if(EditMp3.defaultRingtoneChanged){
                    // The flag is cleared first so that one change triggers only one reload.
                    EditMp3.defaultRingtoneChanged = false;
                    initializeViews(); // setting up the view visibility, listeners etc
                    checkRuntimePermission(); // checking runtime permission
                }else{
                    contact_permission_pref = getActivity().getSharedPreferences("Contact_Permission", Context.MODE_PRIVATE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!contact_permission_pref.getBoolean("GET_PERMISSION", false)) {
                            initializeViews(); // setting up the view visibility, listeners etc
                            checkRuntimePermission(); // checking runtime permission
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was not built through newInstance, because then there are no
        // arguments.
        mPage = getArguments().getInt(ARG_CONTACTS);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_fragment, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ringtone_menu, menu);

        //SEARCH TEXT CODE
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The search action view is also where filtering starts: each text change goes to the
        // adapter below.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        AutoCompleteTextView searchTextView = searchView.findViewById(R.id.search_src_text);

        // Sets the private TextView field mCursorDrawableRes by reflection to change the search
        // caret. Any failure, such as the field not existing, is only printed, so the menu still
        // builds.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.cursor); // sets a custom cursor drawable on the search field
        } catch (Exception e) {
            e.printStackTrace();
        }
        //END OF SEARCH TEXT CODE

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // false leaves submit to the SearchView's default handling; the list is already
                // filtered on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter exists only after the first partial list or the end of the query, so
                // typing before then does nothing.
                if (adapter != null) {
                    // Outer spaces are dropped, so "  ann " filters the same as "ann".
                    adapter.filter(newText.toString().trim());
                    contactList.invalidate();
                }

                return true;
            }
        });

        // Both callbacks return true, so the search item may always expand and collapse.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Return true to allow the action view to expand
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Return true to allow the action view to collapse
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the settings item; any other id returns false and is left to other
        // handlers.
        int id = item.getItemId();
        boolean selected = false;
        switch (id) {
            case R.id.action_setting:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    Intent settingsActivity = new Intent(getActivity(), RingtoneSettings.class);
                    startActivity(settingsActivity);
                }
                selected = true;
                break;
            default:
                break;
        }

        return selected;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.langInit(getActivity());

        contact_permission_pref = getActivity().getSharedPreferences("Contact_Permission", Context.MODE_PRIVATE);

        // Below API 23 permissions are granted at install time, so the list always loads. On API
        // 23+ it loads here only once GET_PERMISSION is true; otherwise setMenuVisibility does it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (contact_permission_pref.getBoolean("GET_PERMISSION", false)) {
                initializeViews(); // setting up the view visibility, listeners etc
                checkRuntimePermission(); // checking runtime permission
            }
        } else {
            initializeViews(); // setting up the view visibility, listeners etc
            checkRuntimePermission(); // checking runtime permission
        }
    }

    /* setting up the view visibility, listeners etc*/
    private void initializeViews() {
        // Needs a created view, because every lookup goes through getView().
        permissionNotGrantedView = getView().findViewById(R.id.permissionNotGrantedView);
        permissionNotGrantedView.setVisibility(View.INVISIBLE);
        contactList = getView().findViewById(R.id.contactList);
        contactList.setOnScrollListener(this);
        contactList.setOnItemClickListener(this);
        footerContainor = getView().findViewById(R.id.footerContainor);
        // Hidden until onScroll finds the end of a list that is still loading.
        footerContainor.setVisibility(View.GONE);
        // A new empty list on each setup. An existing adapter reads this field on each call, so it
        // follows the new list, but its search snapshot keeps the old rows until the next
        // setTempData.
        data = new ArrayList<ContactDataProvider>();
        progressBar = getView().findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        // Both fonts are set on each new row view in getView.
        customFont = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Regular.otf");
        customFontLight = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Light.otf");
    }

    /* checking Runtime permission to write contacts */
    private void checkRuntimePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only WRITE_CONTACTS is checked, but requestWriteContactPermission asks for
            // READ_CONTACTS and WRITE_CONTACTS together.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestWriteContactPermission();
            } else {
                parseContactList();
            }
        } else {
            parseContactList();
        }
    }

    /* Setting up alert msg for enabling WRITE_CONTACTS permission */
    private void requestWriteContactPermission() {
        // The request goes through the activity, so the result reaches the activity's permission
        // callback with this code, not this fragment.
        int PERMISSION_REQUEST_CODE = MainActivity.WRITE_CONTACTS;
        // True after an earlier denial without "don't ask again", so an explanation dialog comes
        // before the system prompt.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_CONTACTS)) {
            String message_title = getResources().getString(R.string.need_permission_title);
            String message_contact = getResources().getString(R.string.need_permission_contact_msg);
            String button_ok_txt = getResources().getString(R.string.ok);
            String button_cancel_txt = getResources().getString(R.string.cancel);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(message_title);
            builder.setMessage(message_contact);
            builder.setPositiveButton(button_ok_txt,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, PERMISSION_REQUEST_CODE);
                        }
                    });

            // Closing the dialog with back or by tapping outside runs neither button, so the
            // current views stay as they are.
            builder.setCancelable(true);

            builder.setNegativeButton(button_cancel_txt,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel shows the retry view instead of the list.
                            showViewPermissionNotGranted();
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // No explanation needed, so the system prompt is shown at once.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Hides the list and footer and shows the retry view. Its button runs the permission check
     * again. Needs initializeViews to have run, since it uses the fields it sets.
     */
    public void showViewPermissionNotGranted() {
        contactList.setVisibility(View.INVISIBLE);
        footerContainor.setVisibility(View.INVISIBLE);
        permissionNotGrantedView.setVisibility(View.VISIBLE);
        Button retryButton = getView().findViewById(R.id.no_permission_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRuntimePermission();
            }
        });
    }

    /* execute a parallel thread handler to parse the contacts */
    public void parseContactList() {
        // Undoes showViewPermissionNotGranted before loading starts.
        permissionNotGrantedView.setVisibility(View.INVISIBLE);
        contactList.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
            // AsyncTasks on the default serial executor.
            new QueryContactList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new QueryContactList().execute();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getId() == R.id.contactList) {
            // This is the index just past the last visible row, not a first item. With first 30,
            // visible 10 and total 40 it is 40, which equals total, so the end is reached.
            final int currentFirstVisibleItem = firstVisibleItem + visibleItemCount;

            if (currentFirstVisibleItem == totalItemCount) {
                if (preLast != currentFirstVisibleItem) { //to avoid multiple calls for last item
                    preLast = currentFirstVisibleItem;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The footer means more rows are coming, so it stays hidden once the
                            // full list has loaded.
                            if (!IS_FULL_LIST_SHOWN) {
                                footerContainor.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean flag = false;
        // Without external storage write permission only a toast is shown, and no ringtone query
        // runs.
        flag = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);

        if (flag) {
            Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.need_read_write_permission), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // position refers to the list as shown, which is the filtered data if a search is
                // active.
                new parseRintoneList(position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new parseRintoneList(position).execute();
            }
        }
    }

    /**
     * Collects ringtone titles and file paths in the background, then on the UI thread opens a
     * single-choice picker for the clicked contact and saves the choice.
     */
    public class parseRintoneList extends AsyncTask<Void, Void, List<ContactRingtoneListData>> {
        /**
         * Index into data of the clicked contact; every read of that contact goes through it.
         */
        int clickedPosition = -1;

        public parseRintoneList(int clickedPosition) {
            this.clickedPosition = clickedPosition;
        }

        @Override
        protected List<ContactRingtoneListData> doInBackground(Void... voids) {
            Cursor ringtoneCursor, ringtoneCursor2;
            // Ringtones on external storage, then on internal storage, each oldest first by date
            // added. MergeCursor joins the two into one pass.
            ringtoneCursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION_RINGTONE, "is_ringtone!= 0", null, MediaStore.Audio.Media.DATE_ADDED + " ASC");
            ringtoneCursor2 = getActivity().getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, PROJECTION_RINGTONE, "is_ringtone!= 0", null, MediaStore.Audio.Media.DATE_ADDED + " ASC");
            MergeCursor rCursror = new MergeCursor(new Cursor[]{ringtoneCursor, ringtoneCursor2});

            List<ContactRingtoneListData> dataRingtone = new ArrayList<ContactRingtoneListData>();
            // Rows from external storage come first, then internal ones; the is_ringtone test
            // repeats the query's own selection. With no rows the picker opens empty.
            if (rCursror.moveToFirst()) do {
                int is_ringtone = rCursror.getInt(rCursror.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE));
                if (is_ringtone != 0) {
                    String title = rCursror.getString(rCursror.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    // DATA holds the file path. It is later wrapped with Uri.fromFile for the
                    // preview and passed to getContentUriForPath when saving.
                    String contentUri = rCursror.getString(rCursror.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    ContactRingtoneListData ringtoneData = new ContactRingtoneListData(title, contentUri);
                    dataRingtone.add(ringtoneData);
                }

            } while (rCursror.moveToNext());
            rCursror.close();
            return dataRingtone;
        }

        @Override
        protected void onPostExecute(List<ContactRingtoneListData> dataRingtone) {
            super.onPostExecute(dataRingtone);
            // Case-insensitive title order in the default locale. Dialog indexes refer to this
            // sorted list, not to query order.
            Collections.sort(dataRingtone, new Comparator<ContactRingtoneListData>() {
                @Override
                public int compare(ContactRingtoneListData lhs, ContactRingtoneListData rhs) {
                    return lhs.getRingtoneTitle().toLowerCase(Locale.getDefault()).compareTo(rhs.getRingtoneTitle().toLowerCase(Locale.getDefault()));
                }
            });

            // rings[i] is the title of dataRingtone.get(i), so an index picked in the dialog maps
            // directly back to a path.
            CharSequence[] rings = new CharSequence[dataRingtone.size()];
            for (int i = 0; i < dataRingtone.size(); i++) {
                rings[i] = dataRingtone.get(i).getRingtoneTitle();
            }

            String contact_name = data.get(clickedPosition).getContactName();

            String dialog_title = contact_name + " : " + data.get(clickedPosition).getPhoneNumber();
            String dialog_ok_txt = getResources().getString(R.string.ok);
            String dialog_cancel_txt = getResources().getString(R.string.cancel);
            // The contact's current ringtone name, used to preselect a matching entry.
            String titleName = data.get(clickedPosition).getRingtoneName();

            // Reduces a bracketed name to the bare title, e.g. "Default (Tone.ogg)" becomes
            // "Tone". A name without a ")" after its "(" is kept whole.
            if (titleName.contains("(") && titleName.indexOf(")") > titleName.indexOf("(")) {
                titleName = titleName.substring(titleName.indexOf("(") + 1, titleName.indexOf(")"));
                if (titleName.contains(".")) {
                    titleName = titleName.split("\\.")[0];
                }
            }

            System.out.println("titleName : " + titleName);
            // -1 means nothing is preselected. The first title that contains the name wins, so
            // "Beep" selects "Beep Beep" if that sorts ahead of "Beep".
            int lastSelected = -1;
            int len = rings.length;
            for (int i = 0; i < len; i++) {
                if (rings[i].toString().contains(titleName)) {
                    lastSelected = i;
                    break;
                }
            }

            new AlertDialog.Builder(getActivity())
                    .setTitle(dialog_title)

                    .setSingleChoiceItems(rings, lastSelected, new DialogInterface.OnClickListener() {
                        // Each tap stops a preview that is still playing, then plays the tapped
                        // ringtone from its file, so only one preview sounds at a time.
                        public void onClick(DialogInterface dialog, int item) {
                            if (defaultRingtonePlay != null && defaultRingtonePlay.isPlaying()) {
                                defaultRingtonePlay.stop();
                                defaultRingtonePlay = null;
                            }
                            defaultRingtonePlay = RingtoneManager.getRingtone(getActivity(), Uri.fromFile(new File(dataRingtone.get(item).getRingtoneContentUri())));
                            // The music stream is used, so preview volume follows the media
                            // volume.
                            defaultRingtonePlay.setStreamType(AudioManager.STREAM_MUSIC);
                            defaultRingtonePlay.play();

                        }
                    })
                    .setPositiveButton(dialog_ok_txt, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // User clicked OK: assign the selected ringtone to the contact
                            if (defaultRingtonePlay != null && defaultRingtonePlay.isPlaying()) {
                                defaultRingtonePlay.stop();
                                defaultRingtonePlay = null;
                            }
                            dialog.dismiss();
                            // The dialog object still holds its list after dismiss, so the choice
                            // can be read afterwards.
                            ListView lw = ((AlertDialog) dialog).getListView();
                            // -1 when OK is pressed with nothing tapped and nothing preselected.
                            final int checkedItem = lw.getCheckedItemPosition();
                            if (checkedItem == -1) {
                                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.need_to_select_ringtone), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.show();
                            } else {
                                // Builds the contact's lookup URI from its id and lookup key. If
                                // it is null, nothing is saved and no toast appears.
                                Uri lookupUri1 = ContactsContract.Contacts.getLookupUri(Long.valueOf(data.get(clickedPosition).getContactId()), data.get(clickedPosition).getLookUpKey());
                                if (lookupUri1 != null) {
                                    ContentValues values = new ContentValues();
                                    // Base content URI for the volume that holds this path, either
                                    // internal or external.
                                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(dataRingtone.get(checkedItem).getRingtoneContentUri());
                                    RingtoneManager ringtoneManager = new RingtoneManager(getActivity().getApplicationContext());
                                    // Looks for the first RingtoneManager row whose title matches
                                    // the chosen one, ignoring case, and adds its _ID to the URI.
                                    // With no match the base volume URI is saved as is.
                                    Cursor cursor = ringtoneManager.getCursor();
                                    cursor.moveToFirst();
                                    while (cursor.isAfterLast() == false) {
                                        if (dataRingtone.get(checkedItem).getRingtoneTitle().compareToIgnoreCase(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE))) == 0) {
                                            uri = Uri.withAppendedPath(uri, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID))));
                                            break;
                                        }
                                        cursor.moveToNext();
                                    }
                                    cursor.close();
                                    values.put(ContactsContract.RawContacts.CUSTOM_RINGTONE, uri.toString());
                                    values.put(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, Long.valueOf(data.get(clickedPosition).getContactId()));
                                    // Writes the ringtone URI string onto the contact found
                                    // through the lookup URI.
                                    getActivity().getContentResolver().update(lookupUri1, values, null, null);
                                    String ringtone_assigned = getResources().getString(R.string.ringtone_assigned);
                                    Toast.makeText(getActivity(), ringtone_assigned + data.get(clickedPosition).getContactName(), Toast.LENGTH_LONG).show();
                                    String ringtoneName = dataRingtone.get(checkedItem).getRingtoneTitle();
                                    String custom_ringtone_label = getResources().getString(R.string.custom_ringtone_label);
                                    // A rebuilt row with the new title and the custom label
                                    // replaces the clicked row in data. adapter.update then
                                    // replaces the row with the same phone number in the search
                                    // snapshot, so later filters show the new ringtone too.
                                    ContactDataProvider provider = new ContactDataProvider(data.get(clickedPosition).getContactId(), data.get(clickedPosition).getContactName(), ringtoneName, custom_ringtone_label, data.get(clickedPosition).getPhoneNumber(), data.get(clickedPosition).getLookUpKey());
                                    data.set(clickedPosition, provider);
                                    if (adapter != null) {
                                        adapter.update(data.get(clickedPosition).getPhoneNumber(), provider);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    })
                    .setNegativeButton(dialog_cancel_txt, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            dialog.cancel();
                            // Cancel also stops a preview that is still playing.
                            if (defaultRingtonePlay != null && defaultRingtonePlay.isPlaying()) {
                                defaultRingtonePlay.stop();
                                defaultRingtonePlay = null;
                            }
                        }
                    })
                    .show();
        }
    }

    // taking asynctask to parse contact data from the content resolver
    private class QueryContactList extends AsyncTask<Void, List<ContactDataProvider>, Void> {
        private volatile boolean running = true;

        // run on UI thread with initialization
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            _ID = "_id";
            CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
            DISPLAY_NAME = "display_name";
            CUSTOM_RINGTONE = "custom_ringtone";
            LOOKUP_KEY = "lookup";
            // The progress bar stays up until the first partial list or the end of the query.
            progressBar.setVisibility(View.VISIBLE);
        }

        // run on background thread/worker thread
        @Override
        protected Void doInBackground(Void... voids) {
            // Asks for every column of every contact, most-contacted first, so the list starts
            // with frequent contacts.
            Cursor phones = getActivity().getContentResolver().query(CONTENT_URI, null, null, null, "times_contacted DESC");
            // With no contacts the task ends at once; onPostExecute still runs and sets up an
            // empty adapter.
            if (phones == null || phones.getCount() <= 0) {
                if (phones != null)
                    phones.close();
                return null;
            }

            phones.moveToFirst();
            do {
                // has_phone_number is read as text and compared with "1"; contacts without a
                // number are skipped.
                if (phones.getString(phones.getColumnIndex("has_phone_number")).equalsIgnoreCase("1")) {
                    final String contactId = phones.getString(phones.getColumnIndex(_ID));
                    final String contactName = phones.getString(phones.getColumnIndex(DISPLAY_NAME));
                    final String customRingtone = phones.getString(phones.getColumnIndex(CUSTOM_RINGTONE));
                    final String lookUpKey = phones.getString(phones.getColumnIndex(LOOKUP_KEY));
                    // A null activity means the fragment was detached; the scan stops and the
                    // cursor is closed after the loop.
                    if (getActivity() == null) {
                        break;
                    }

                    // getting contact number
                    Cursor contactNoCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=?", new String[]{contactId}, null);
                    String contactNumber = null;
                    if (contactNoCursor != null) {
                        if (contactNoCursor.getCount() > 0) {
                            contactNoCursor.moveToFirst();
                            contactNumber = contactNoCursor.getString(contactNoCursor.getColumnIndex("data1"));
                        }
                        contactNoCursor.close();
                    }

                    // getting ringtone name and label
                    final String ringtoneLabel;
                    String ringtoneName;
                    // A custom ringtone is shown by its own title with the custom label. Otherwise
                    // the row shows the title of the system default ringtone.
                    if (customRingtone != null) {
                        System.out.println("customRingtone : " + customRingtone);
                        Uri ring = Uri.parse(customRingtone);
                        Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), ring);
                        ringtoneName = ringtone.getTitle(getActivity());
                        System.out.println("customRingtone Title : " + ringtoneName);
                        ringtoneLabel = getResources().getString(R.string.custom_ringtone_label);
                    } else {
                        if (getActivity() == null && !isAdded()) {
                            break;
                        }
                        Uri notification = Settings.System.DEFAULT_RINGTONE_URI;
                        Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), notification);
                        // A break here stops the scan for all remaining contacts, not just this
                        // one.
                        if (ringtone == null || getActivity() == null) {
                            break;
                        }
                        ringtoneName = ringtone.getTitle(getActivity());
                        // The default ringtone gets an empty label while attached, so only its
                        // name shows in the row.
                        if(isAdded()) {
                            ringtoneLabel = "";
                        }else{
                            ringtoneLabel = null;
                        }
                    }

                    if (getActivity() != null) {
                        final String contactNumber1 = contactNumber;
                        // data is changed only on the UI thread. The size test below therefore
                        // sees only adds that have already run, which can trail the rows read so
                        // far.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dataProvider = new ContactDataProvider(contactId, contactName, ringtoneName, ringtoneLabel, contactNumber1, lookUpKey);
                                data.add(dataProvider);
                            }
                        });
                    }

                    // Partial lists are published at these sizes. Because adds land later on the
                    // UI thread, a size can be seen on several passes or never, so a threshold may
                    // publish more than once or not at all.
                    if (data.size() == 20 || data.size() == 50 || data.size() == 100 || data.size() == 150 || data.size() == 200 || data.size() == 250 || data.size() == 300 || data.size() == 400 || data.size() == 500 || data.size() == 600 || data.size() == 700) {
                        this.publishProgress(data);
                    }
                }

            } while (phones.moveToNext());
            phones.close();
            return null;
        }

        // runs on UI thread with the partial list to show something in listView
        @Override
        protected void onProgressUpdate(List<ContactDataProvider>... values) {
            super.onProgressUpdate(values);
            contactList.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first partial list creates and attaches the adapter. Later ones
                        // refresh it, hide the footer, and scroll to one row past the first
                        // visible row.
                        if (adapter == null) {
                            adapter = new ContactListAdapter();
                            contactList.setAdapter(adapter);
                        } else {
                            footerContainor.setVisibility(View.GONE);
                            int index = contactList.getFirstVisiblePosition();
                            adapter.notifyDataSetChanged();
                            contactList.setSelectionFromTop(index + 1, 0);
                        }
                    }
                });
            }
        }

        // runs on UI thread after the background work has finished
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // After this, onScroll no longer shows the footer.
            IS_FULL_LIST_SHOWN = true;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // Gives the adapter its search snapshot; filter rebuilds data from it, and refuses
                // to run until it exists.
                adapter.setTempData(data);
            } else {
                adapter = new ContactListAdapter();
                contactList.setAdapter(adapter);
                adapter.setTempData(data);
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        footerContainor.setVisibility(View.GONE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Holds a row's text views in its tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView contactName, defaultRingtone;
        ImageView albumArt;
    }

    /**
     * Reads the outer data list directly, so count and rows follow whatever data holds. searchData
     * is a separate copy that filter rebuilds data from.
     */
    public class ContactListAdapter extends BaseAdapter {
        ViewHolder holder;
        ArrayList<ContactDataProvider> searchData;

        public void setTempData(List<ContactDataProvider> tempData) {
            // Copies into a new list, so clearing data in filter leaves the snapshot whole.
            searchData = new ArrayList<ContactDataProvider>(tempData);
        }

        public ContactListAdapter() {
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int pos) {
            return data.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Row ids are just positions, so they change when a filter changes the list.
            return pos;
        }

        /**
         * Creates the snapshot from data if it does not exist yet, then replaces the first row
         * with the same phone number, ignoring case. If no row matches, the snapshot is left
         * unchanged.
         */
        public void update(String phoneNumber, ContactDataProvider dataProvider) {
            if (searchData == null) {
                searchData = new ArrayList<ContactDataProvider>(data);
            }
            int index = -1;
            int i = 0;
            while (i < (searchData.size())) {
                if (searchData.get(i).getPhoneNumber().equalsIgnoreCase(phoneNumber)) {
                    index = i;
                    break;
                }
                i++;
            }
            if (index != -1) {
                searchData.set(index, dataProvider);
            }
        }

        /**
         * Rebuilds data from the snapshot by a case-insensitive substring match on the contact
         * name; "an" keeps both "Anna" and "Dan". An empty query brings back every row.
         */
        public void filter(String textValue) {
            String charText = textValue.toLowerCase(Locale.getDefault());

            if (data == null) {
                return;
            } else if (searchData == null) {
                return;
            }

            // data is emptied in place, so the adapter and later click positions both use the
            // filtered rows.
            data.clear();

            if (charText.length() == 0) {
                data.addAll(searchData);
            } else if (searchData != null) {
                for (ContactDataProvider contactDataProvider : searchData) {
                    if (charText.length() != 0 && contactDataProvider.getContactName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        data.add(contactDataProvider);
                    }
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {
            // A new row view is inflated only when none is recycled; recycled views reuse the
            // holder kept in their tag.
            if (convertView == null) {
/** if it's not recycled, initialize some attributes */
                holder = new ViewHolder();
                // API 11 and later use contact_list_item; older versions use
                // contact_list_item_below_api.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.contact_list_item, viewGroup, false);
                } else {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.contact_list_item_below_api, viewGroup, false);
                }

                holder.contactName = convertView.findViewById(R.id.contactName);
                holder.contactName.setTypeface(customFont);
                holder.defaultRingtone = convertView.findViewById(R.id.defaultRingtone);
                holder.defaultRingtone.setTypeface(customFontLight);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.contactName.setText(data.get(pos).getContactName());
            // The label comes first and the name follows. With the empty default label a row shows
            // just the ringtone title; a custom ringtone shows the custom label text followed by
            // the title.
            holder.defaultRingtone.setText(data.get(pos).getRingtoneLabel() + data.get(pos).getRingtoneName());

            return convertView;
        }

    }
}
