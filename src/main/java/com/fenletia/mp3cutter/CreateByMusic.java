/*
 * Lists the audio tracks in the device media store so the user can open one in the editor, delete
 * it, or open help. onCreate checks external storage and builds a merged cursor over external and
 * internal audio with createCursor. The ScaledImage task then turns the music rows of that cursor
 * into a title-sorted list of Entry objects, which a MusicAdapter shows. A tap or long-press
 * stores the row index in position, and the context menu handlers read that row from the static
 * arrayList. Play-state flags in Globalclass and the shared player PlayMusic.mp1 are read and
 * reset in onResume, onListItemClick, onBackPressed and onDestroy.
 */
package com.fenletia.mp3cutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenletia.mp3cutter.Adapter.Entry;
import com.fenletia.mp3cutter.Adapter.Globalclass;
import com.fenletia.mp3cutter.Adapter.MusicAdapter;
import com.fenletia.mp3cutter.soundfile.CheapSoundFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CreateByMusic extends ListActivity implements  TextWatcher{
	private static final int REQUEST_CODE_EDIT=1;

	private ProgressDialog pDialog;

	private EditText mFilter;
	/**
	 * Sent to the editor as the was_get_content_intent extra; nothing in this class assigns it, so
	 * it keeps the boolean default of false.
	 */
	private boolean mWasGetContentIntent;
	/**
	 * Set only to false in this class, so createCursor always takes its extension-filter branch.
	 */
	private boolean mShowAll;
	private static final int CMD_ABOUT = 1;
	private static final int CMD_EDIT = 3;
	private static final int CMD_DELETE = 4;
	private static final int REFRESH_LIST=5;
	private static final int RATE_US=2;
	private static final int FEEDBACK=7;
	private static final int CMD_HELP=9;
	ViewFlipper viewFlipper;
	/**
	 * Holds the rows on screen and is indexed by position in the context menu handlers. It is
	 * static, so it outlives the activity, and onPostExecute replaces it with a new list on every
	 * load.
	 */
	public static List<Entry> arrayList = new ArrayList<Entry>();
	/**
	 * Appended to for each music row by ScaledImage. Nothing in this class clears it, so it grows
	 * with each load.
	 */
	public static List<Integer> Album_id = new ArrayList<Integer>();
	public static List<Uri> Album_uri = new ArrayList<Uri>();
	ArrayList<String> arrayList2 = new ArrayList<String>();
	/**
	 * Default decode options, shared by every getArtwork call.
	 */
	private static final BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
	private static Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
	public static MusicAdapter ad;
	public MusicAdapter adapter;
	public static int height;
	public static int width;
	private SimpleCursorAdapter mAdapter;

	/**
	 * Scratch values overwritten for each cursor row. They are shared by showListByCursor and the
	 * background task.
	 */
	private static String ALBUM ;
	private static String ARTIST ;
	private static String TITLE ;
	private static Integer ALBUM_ID ;
	private static String FILENAME ;
	private static String ID ;
	ConnectionDetector cd;
	Cursor cursor;
	Uri u;
	Entry entry;
	String itemUri;
	String itemUri1;
	public static int os;
	public static String model;
	public static String product ;
	ListView lv;
	boolean createbymusic = false;
	/**
	 * The last entry is a quoted string literal, so each row carries its table's content URI as a
	 * column value. Both row readers look that column up by the same quoted name.
	 */
	private static final String[] INTERNAL_COLUMNS = new String[] {
		MediaStore.Audio.Media._ID,MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.IS_RINGTONE,
		MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_MUSIC,
		"\""+MediaStore.Audio.Media.INTERNAL_CONTENT_URI+"\""
	};
	private static final String[] EXTERNAL_COLUMNS = new String[] {
		MediaStore.Audio.Media._ID,MediaStore.Audio.Media.DATA,MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.IS_RINGTONE,
		MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_MUSIC,
		"\""+MediaStore.Audio.Media.EXTERNAL_CONTENT_URI+"\""
	};

	ImageLoader imageLoader;

	/**
	 * Reacts to the message broadcast registered in onCreate by taking a wake lock through
	 * WakeLocker and releasing it at once.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString("message");
			WakeLocker.acquire(CreateByMusic.this.getApplicationContext());
			WakeLocker.release();
		}
	};


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Registered before the storage checks, so the unregister in onDestroy always has a
		// receiver to match, even when an alert ends the screen.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
		mShowAll=false;
		this.imageLoader = ImageLoader.getInstance();

		final String status = Environment.getExternalStorageState();
		// Any state other than mounted ends in an alert whose OK button finishes the activity.
		// Only the mounted case builds the list.
		if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			showFinalAlert(getResources().getText(R.string.sdcard_readonly));
		} else if (status.equals(Environment.MEDIA_SHARED)) {
			showFinalAlert(getResources().getText(R.string.sdcard_shared));
		} else if (!status.equals(Environment.MEDIA_MOUNTED)) {
			showFinalAlert(getResources().getText(R.string.no_sdcard));
		} else {
			setContentView(R.layout.media_select);
			cd=new ConnectionDetector(CreateByMusic.this);

			// An empty filter adds no title, artist or album clause to the query.
			cursor = createCursor("");
			mFilter = findViewById(R.id.search_filter);
			mFilter.clearFocus();
			mFilter.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) 
				{  
					try
					{ 
						// Lower-cased text goes to the adapter's filter; the cursor is not queried
						// again. Exceptions are printed and the list stays as it was.
						text = mFilter.getText().toString().toLowerCase();
						if(ad != null)
							ad.filter(text); 
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});

			String ad= Build.MANUFACTURER.toString();
			System.out.println("Manufacturer of the product : "+ad);
			model = Build.MODEL.toString();
			System.out.println("Product Name : "+model);
			product = Build.PRODUCT.toString();
			System.out.println("Model Number of the product : "+product);
			os=Build.VERSION.SDK_INT;
			System.out.println("Os installed on a phone : "+os);

			// Fills the list off the UI thread from the cursor just created. The activity is
			// passed in and comes back as the context for registering the context menu.
			new ScaledImage().execute(this);
		}
	}
	/**
	 * Builds the album-art content URI for album_id and returns it whether or not art exists for
	 * that album. For example, id 7 gives the art URI with /7 appended.
	 */
	public Uri getArtWork(Context context, int album_id) {
		context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
		if (uri == null) {
			System.out.println("Uri is null os I am appending and return default Uri of the image : "+Uri.parse("android.resource://com.fenletia.mp3cutter/" + R.drawable.type_music_new));
			uri=Uri.parse("android.resource://com.fenletia.mp3cutter/" + R.drawable.type_music_new);
		} else {
			System.out.println("Uri of the Album Art : ");
		}
		return uri;
	}
	/**
	 * Opens the album-art stream and returns a 50 by 50 bitmap. It returns null when no art file
	 * exists, because FileNotFoundException is caught and control reaches the final return. The
	 * finally block closes the stream on every path.
	 */
	public static Bitmap getArtwork(Context context, int album_id) {
		ContentResolver res = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
		InputStream in = null;
		Bitmap bm=null;
		if (uri == null) {
			return null;
		}
		try {
			in = res.openInputStream(uri);
			bm = BitmapFactory.decodeStream(in, null, sBitmapOptions);
			if(bm!=null)
				bm=getResizedBitmap(bm, 50,50);
			return bm;

		} catch (FileNotFoundException e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	/**
	 * Scales independently on each axis, so the aspect ratio is not kept. A 200 by 100 image asked
	 * for 50 by 50 gets scaleWidth 0.25 and scaleHeight 0.5. The height comes before the width in
	 * the parameter list.
	 */
	public static Bitmap getResizedBitmap(Bitmap image, int new_height, int new_width)
	{
		Matrix matrix = new Matrix();
		int width = image.getWidth();
		int height = image.getHeight();
		float scaleWidth = ((float) new_width) / width;
		float scaleHeight = ((float) new_height) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(image, 0, 0,
				width, height, matrix, false);
		return resizedBitmap;
	}

	// Show the music rows of the cursor in the list view
	private void showListByCursor(final Cursor cursor) {
		// Cleared first so that a refresh does not append to the old rows. Unlike ScaledImage,
		// this runs on the calling thread and decodes each bitmap there.
		arrayList.clear();		
		if (cursor.moveToFirst()) {

			do {
				// Rows that the media store does not flag as music are skipped, so ringtone-only
				// or alarm-only files never appear.
				if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0) {

					// After a merge, a row from the internal table has the internal-URI column and
					// an external row has the other, so the external name is tried when the first
					// lookup returns -1.
					int uriIndex = cursor.getColumnIndex("\""+MediaStore.Audio.Media.INTERNAL_CONTENT_URI+"\"");
					if (uriIndex == -1) {
						uriIndex = cursor.getColumnIndex("\""+MediaStore.Audio.Media.EXTERNAL_CONTENT_URI+"\"");
					}
					// For example, a row with _ID 42 yields its table URI followed by /42, which
					// the delete handler later passes to the content resolver.
					itemUri = cursor.getString(uriIndex) + "/" + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));

					entry = new Entry();
					ARTIST = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					ALBUM = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
					TITLE = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
					ALBUM_ID = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
					FILENAME = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					System.out.println(ALBUM_ID);
					Bitmap bm=getArtwork(CreateByMusic.this, ALBUM_ID);	
					// Albums without art fall back to the bundled music icon.
					if(bm==null)
						bm=BitmapFactory.decodeResource(getResources(), R.drawable.type_music_new);
					entry.setTITLE(TITLE);
					entry.setFILENAME(FILENAME);
					entry.setARTIST(ARTIST);
					entry.setIcon(bm);
					entry.setURI_INDEX(uriIndex);
					entry.setITEM_URI(itemUri);
					arrayList.add(entry);	
					arrayList2.add(TITLE);
				}
			} while (cursor.moveToNext());
		}		

		// Case-insensitive title order, so that "abc" and "ABC" sort together regardless of the
		// media store's own order.
		Collections.sort(arrayList, new Comparator<Entry>() {
			@Override
			public int compare(Entry entry1, Entry entry2) {
				return entry1.getTITLE().compareToIgnoreCase(entry2.getTITLE());

			}
		});		
		adapter = new MusicAdapter(CreateByMusic.this, R.layout.media_select_row1,arrayList,imageLoader);			

		ad=adapter;
		Display display=getWindowManager().getDefaultDisplay();
		width=display.getWidth();
		height=display.getHeight();
		System.out.println("Height and Width of a Device : "+height+","+width);
		setListAdapter(adapter);

		getListView().setFastScrollEnabled(true);  
		lv=getListView();
		registerForContextMenu(lv);
		// Returning false lets the long-press go on to open the registered context menu. The
		// stored position tells the menu handlers which row was pressed.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> l, View v,
					int position_now, long thisID) {
				position=position_now;
				return false;
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}


	@Override
	protected void onStop(){
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	@Override
	public void onBackPressed(){

		// Stops and frees the shared player, and clears the static field so that other code sees
		// no player.
		if(PlayMusic.mp1!=null)
		{
			PlayMusic.mp1.release();
			PlayMusic.mp1=null;
		}

		SharedPreferences sharedPref_rate = PreferenceManager.getDefaultSharedPreferences(CreateByMusic.this);

		boolean isDont_show_rate_again=sharedPref_rate.getBoolean("key", false);
		
		finish();
		onDestroy();
	}


	@Override
	protected void onResume()
	{
		super.onResume();

		try
		{
			// When all three flags are true and any of rt, at or nt is set, only the music row
			// icon is reset. Otherwise the icon is reset and the three flags are forced back to
			// true.
			if(Globalclass.notification1==true && Globalclass.ringtone1==true && Globalclass.alarm1==true )
			{
				if(Globalclass.rt==true || Globalclass.at==true || Globalclass.nt==true)
				{
					// A Globalclass.playingMusicRow of -1 means no row is marked. Otherwise that
					// row's icon is set back to play.
					if(Globalclass.playingMusicRow!=-1)
					{
						try
						{
							adapter.playButton.setBackgroundResource(adapter.playIcons.set(Globalclass.playingMusicRow, R.drawable.play));
							adapter.notifyDataSetChanged();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}

					// Sets the adapter's tap count to 3, the same value used after a list tap in
					// onListItemClick.
					ad.tapCount=3;
				}
			}
			else
			{
				if(Globalclass.playingMusicRow!=-1)
				{
					try
					{
						adapter.playButton.setBackgroundResource(adapter.playIcons.set(Globalclass.playingMusicRow, R.drawable.play));
						adapter.notifyDataSetChanged();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				
				Globalclass.notification1=true;
				Globalclass.ringtone1=true;
				Globalclass.alarm1=true;
				if(adapter!=null)
					adapter.tapCount=3;

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
		// Passes the editor's result intent straight through to whoever started this screen, then
		// closes it. Any other request code or result is ignored.
		if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK)
		{
			setResult(RESULT_OK, dataIntent);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);


		menu.add(0, CMD_ABOUT, 0, R.string.help).setIcon(R.drawable.help); 
		menu.add(0, RATE_US, 0, R.string.rate_us).setIcon(R.drawable.staricon);
		menu.add(0, FEEDBACK, 0, R.string.feedback).setIcon(R.drawable.email);
		menu.add(0,REFRESH_LIST,0,R.string.refresh_list).setIcon(R.drawable.menu_show_all_audio);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(CMD_ABOUT).setVisible(true); 
		menu.findItem(REFRESH_LIST).setVisible(true);
		menu.findItem(RATE_US).setVisible(true); 
		menu.findItem(FEEDBACK).setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The help page opens only when ConnectionDetector reports a connection; otherwise the tap
		// does nothing but is still reported as handled.
		case CMD_ABOUT:
		{
			if(cd.isConnectingToInternet())
			{
				String helpUrl="http://www.help-site.example/android/ringtonemaker/help.htm";
				Intent help_intent=new Intent(Intent.ACTION_VIEW,Uri.parse(helpUrl));
				startActivity(help_intent);
			}

			return true;
		}

		case REFRESH_LIST:
		{
			// Queries again with no filter and reloads the list in the background. The box's
			// current text is not applied to the new cursor.
			cursor = createCursor("");
			new ScaledImage().execute(this);
			mFilter = findViewById(R.id.search_filter);
			if (mFilter != null) 
			{
				mFilter.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void afterTextChanged(Editable s) {                   
						text = mFilter.getText().toString().toLowerCase();
						if(text!=null && text.length()!=0)
							adapter.filter(text); 
					}
				});
			}
		}
		// Returns false for this item, unlike the others, after the refresh has already been
		// started.
		return false;

		case RATE_US:
		{
			Intent i= new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id="+getPackageName()));
			// A phone with no app for store links leaves the tap without effect.
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
			}

			return true;
		}
		case FEEDBACK:
		{
			// The message/rfc822 type narrows the chooser to mail apps. The body carries the model
			// and SDK level saved in onCreate.
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			String[] tos = { "support@mail.example" };
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Ringtone Maker Feedback");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, "Your feedback is important to us for further improvements. Data below is required by us to resolve issues related to your device. \nPhone Model : "+model+"\nAndroid Version : "+os +"\n\n\n\n");
			intent.setType("message/rfc822");
			String Emailclient=getResources().getString(R.string.email);
			startActivity(Intent.createChooser(intent, Emailclient));      	
		}
		return true;
		default:
			return false;
		}
	}

	@Override    
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {        
		String selectopt=getResources().getString(R.string.Select_Option);
		menu.setHeaderTitle(selectopt);        
		menu.add(0, CMD_EDIT, 0, R.string.context_menu_edit);         
		menu.add(0, CMD_DELETE, 0, R.string.context_menu_delete);
		menu.add(0,CMD_HELP,0,R.string.help);
	}    

	@Override    
	public boolean onContextItemSelected(MenuItem item) {        
		// The row comes from the position field rather than from this menu info.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); 

		switch (item.getItemId()) {            
		case CMD_EDIT:
			// Opens the editor with the file path as the intent data, not the content URI.
			String fileedit = arrayList.get(position).getFILENAME();
			startRingdroidEditor(fileedit);
			return true;    

		case CMD_DELETE: 
			try
			{

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle("Are You Sure ?");
				alertDialogBuilder
				.setMessage("")
				.setCancelable(false)
				.setPositiveButton("Delete",new DialogInterface.OnClickListener() {
					// Runs only when the user confirms, which is after the rest of this case has
					// already finished.
					public void onClick(DialogInterface dialog,int id) {
						Entry entry;
						entry=arrayList.get(position);
						final String	title =entry.getTITLE();
						Uri ur=MediaStore.Audio.Media.getContentUriForPath(entry.getITEM_URI() );

						// Deletes by the row's content URI, narrowed to the matching _data path. A
						// count of 1 means exactly that row went; 0 or more than one is shown as
						// an error.
						int a =getContentResolver().delete(Uri.parse(entry.getITEM_URI()),"_data=?",new String[] { entry.getFILENAME() });

						if(a==1)
						{
							// Removes the entry through the adapter so that the visible list
							// updates without a new query.
							adapter.remove(arrayList.get(position));
							Toast toast=Toast.makeText(getApplicationContext(), "Successfully deleted ."+title,	Toast.LENGTH_LONG);
							toast.show();
						}
						else
						{
							Toast toast=Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT);
							toast.show();
						}
					}
				})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();
				// show returns at once, so the lines below run before the user picks Delete or
				// Cancel.
				alertDialog.show();

				// The returned cursor is not kept, so the list shown is not rebuilt from it.
				createCursor("");

				mFilter = findViewById(R.id.search_filter);
				if (mFilter != null) 
				{
					mFilter.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {}
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
						@Override
						public void afterTextChanged(Editable s) {                   
							text = mFilter.getText().toString().toLowerCase();
							if(text!=null && text.length()!=0)
								adapter.filter(text); 
						}
					});
				}

			}
			catch(Exception e)
			{

			}
			return true;

		case CMD_HELP:
		{

			if(cd.isConnectingToInternet())
			{
				String helpUrl="http://www.help-site.example/android/ringtonemaker/help.htm";
				Intent help_intent=new Intent(Intent.ACTION_VIEW,Uri.parse(helpUrl));
				startActivity(help_intent);
			}

		}
		return true;
		default:
			return super.onContextItemSelected(item);        
		}    
	}

	private void showFinalAlert(CharSequence message) {
		// Not cancelable, so the only way out is the OK button, which finishes the activity.
		new AlertDialog.Builder(CreateByMusic.this)
		.setTitle(getResources().getText(R.string.alert_title_failure))
		.setMessage(message)
		.setPositiveButton(
				R.string.alert_ok_button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				})
				.setCancelable(false)
				.show();
	}

	/**
	 * Opens the editor with the literal record URI and expects a result, which onActivityResult
	 * handles under REQUEST_CODE_EDIT.
	 */
	private void onRecord() {

		try {
			Intent queryintent = new Intent(Intent.ACTION_EDIT, Uri.parse("record"));
			queryintent.putExtra("was_get_content_intent",mWasGetContentIntent);
			queryintent.setClassName("com.fenletia.mp3cutter","com.fenletia.mp3cutter.EditMp3");
			startActivityForResult(queryintent, REQUEST_CODE_EDIT);
		} catch (Exception e) {
			Log.e("Ringdroid", "Couldn't start editor");
		}
	}

	/**
	 * Started without requesting a result, so an edit made this way never reaches
	 * onActivityResult. A failure to start is logged and the list stays open.
	 */
	private void startRingdroidEditor(String fileedit) {
		try {
			Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(fileedit));
			intent.putExtra("was_get_content_intent",mWasGetContentIntent);
			intent.setClassName("com.fenletia.mp3cutter","com.fenletia.mp3cutter.EditMp3");
			startActivity(intent);
		} catch (Exception e) {
			Log.e("Ringdroid", "Couldn't start editor");
		}
	}

	/**
	 * managedQuery ties the cursor's lifetime to this activity.
	 */
	private Cursor getInternalAudioCursor(String selection, String[] selectionArgs) {
		return managedQuery(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,INTERNAL_COLUMNS,selection,selectionArgs,MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
	}

	private Cursor getExternalAudioCursor(String selection, String[] selectionArgs) {
		return managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,EXTERNAL_COLUMNS,selection,selectionArgs,MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
	}    

	/**
	 * Builds one LIKE clause per supported extension, joined by OR. The scratch-path exclusion is
	 * added with AND, and an optional text match on title, artist or album is added on top. For
	 * example, with extensions mp3 and wav the selection becomes (((_data LIKE ?) OR (_data LIKE
	 * ?))) AND (_data NOT LIKE ?), with arguments %.mp3, %.wav and %espeak-data/scratch%.
	 */
	Cursor createCursor(String filter) {

		String selection = "";
		ArrayList<String> selectionArgs = new ArrayList<String>();

		if (!mShowAll) {
			selection = "(";


			String[] mimeTypes = CheapSoundFile.getSupportedExtensions();
			for (String mimeType : mimeTypes) {
				selectionArgs.add("%."+mimeType);
				// The selection starts as "(" with length 1, so the first extension gets no OR and
				// every later one does.
				if (selection.length() > 1) {
					selection += " OR ";
				}
				selection += "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
			}
			selection += ")";
			selection = "("+ selection + ") AND (" + MediaStore.Audio.Media.DATA + " NOT LIKE ?)";
			selectionArgs.add("%espeak-data/scratch%");
		} else {
			// The single % argument matches every path.
			selection = "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
			selectionArgs.add("%");
		}

		if (filter != null && filter.length() > 0) {
			// A filter of rock becomes %rock%, added three times to match the three placeholders.
			String catmatch = "%" + filter + "%";
			selection = "("+selection+" AND ((" +MediaStore.Audio.Media.TITLE+" LIKE ?) " + "OR (" +MediaStore.Audio.Media.ARTIST+" LIKE ?) " + "OR (" +MediaStore.Audio.Media.ALBUM+" LIKE ?)" +"))";
			selectionArgs.add(catmatch);
			selectionArgs.add(catmatch);
			selectionArgs.add(catmatch);
		}

		String[] selectionArgsArray = selectionArgs.toArray(new String[selectionArgs.size()]);
		getExternalAudioCursor(selection, selectionArgsArray);
		getInternalAudioCursor(selection, selectionArgsArray);
		// External rows come first, then internal ones; the display order is decided later by the
		// title sort.
		Cursor c = new MergeCursor(new Cursor[] {   getExternalAudioCursor(selection, selectionArgsArray),
				getInternalAudioCursor(selection, selectionArgsArray)
		});
		startManagingCursor(c);

		return c;
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	String text;
	@Override
	public void afterTextChanged(Editable s) {
		// Each edit queries again with the box's text and rebuilds the list through
		// showListByCursor on the UI thread.
		refreshListView();
	}

	private void refreshListView() {
		String filterStr = mFilter.getText().toString();
		Cursor c = createCursor(filterStr);	
		showListByCursor(c);
	}
	/**
	 * Row index of the last tapped or long-pressed item, read by the context menu handlers to pick
	 * from arrayList.
	 */
	int position;
	SharedPreferences mPref_first;
	Button button;
	boolean first;
	SharedPreferences.Editor editor_first;

	/**
	 * Loads the list behind a progress dialog. onPreExecute shows the dialog, doInBackground
	 * builds and sorts the entries, and onPostExecute installs the adapter and dismisses the
	 * dialog.
	 */
	public class ScaledImage extends AsyncTask<Object, String, Context> {
		List<Entry> list = new ArrayList<Entry>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(CreateByMusic.this);
			pDialog.setMessage("Please wait while list is being populated..");
			pDialog.setIndeterminate(true);
			// Not cancelable, so the user cannot dismiss it and use the list before onPostExecute
			// dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();


		}

		@Override
		protected Context doInBackground(Object... params) {
			// Runs off the UI thread and only fills its own list; onPostExecute hands it to
			// arrayList and the new adapter, so the list on screen is not changed meanwhile. It
			// reads the cursor field set in onCreate or by Refresh list.
			Context c1=(Context)params[0];
			try
			{
				if (cursor.moveToFirst()) {

					do {
						if(cursor==null)
						{
							cursor=createCursor("");
						}
						if(cursor!=null)
						{
							if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0) {
								// A row that throws is printed and skipped, so one bad row does
								// not stop the rest from loading.
								try
								{
									int uriIndex = cursor.getColumnIndex("\""+MediaStore.Audio.Media.INTERNAL_CONTENT_URI+"\"");
									if (uriIndex == -1) {
										uriIndex = cursor.getColumnIndex("\""+MediaStore.Audio.Media.EXTERNAL_CONTENT_URI+"\"");
									}
									itemUri = cursor.getString(uriIndex) + "/" + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
									entry = new Entry();
									ARTIST = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
									ALBUM = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
									TITLE = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
									ALBUM_ID = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
									FILENAME = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
									Album_id.add(ALBUM_ID);
									// Stores only the art URI rather than a decoded bitmap;
									// MusicAdapter receives the image loader and the entry's URI.
									u=getArtWork(c1, ALBUM_ID);	

									Album_uri.add(u);

									entry.setTITLE(TITLE);
									entry.setFILENAME(FILENAME);
									entry.setARTIST(ARTIST);
									entry.setAlbumArt(u);
									entry.setURI_INDEX(uriIndex);
									entry.setITEM_URI(itemUri);
									list.add(entry);	
									arrayList2.add(TITLE);
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					} while (cursor.moveToNext());
				}		

				Collections.sort(list, new Comparator<Entry>() {
					@Override
					public int compare(Entry entry1, Entry entry2) {
						return entry1.getTITLE().compareToIgnoreCase(entry2.getTITLE());

					}
				});		
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return c1;
		}


		@Override
		protected void onPostExecute(Context result) {
			super.onPostExecute(result);
			// Swaps in the new list on the UI thread, so a handler that indexes arrayList never
			// sees a list that is half built.
			arrayList = list;
			adapter = new MusicAdapter(CreateByMusic.this, R.layout.media_select_row1,arrayList,imageLoader);			

			ad=adapter;
			Display display=getWindowManager().getDefaultDisplay();
			width=display.getWidth();
			height=display.getHeight();
			System.out.println("Height and Width of a Device : "+height+","+width);
			setListAdapter(adapter);

			getListView().setFastScrollEnabled(true);  
			ListView lv=getListView();
			((Activity) result).registerForContextMenu(lv);
			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

				@Override
				public boolean onItemLongClick(AdapterView<?> l, View v,
						int position_now, long thisID) {

					position=position_now;

					return false;
				}
			});

			// Dismissed only here, so an exception earlier in this method would leave the dialog
			// on screen.
			pDialog.dismiss();
		}	
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position_now, long thisID) {
		super.onListItemClick(l, v, position_now, thisID);

		// Marks music as the active kind and clears the ringtone, alarm and notification flags
		// that onResume checks.
		Globalclass.music1=false;
		Globalclass.mt=true;
		Globalclass.rt=false;
		Globalclass.at=false;
		Globalclass.nt=false;


		// Pauses the shared player. When another row was playing, that row's icon goes back to
		// play; when the same row is tapped again, its own icon is reset.
		if(PlayMusic.mp1!=null)
		{
			PlayMusic.mp1.pause();
			if(Globalclass.playingMusicRow!=position_now)
			{

				if(Globalclass.playingMusicRow!=-1)
				{

					adapter.playButton.setBackgroundResource(adapter.playIcons.set(Globalclass.playingMusicRow, R.drawable.play));
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				adapter.playButton.setBackgroundResource(adapter.playIcons.set(position_now, R.drawable.play));
				adapter.notifyDataSetChanged();
			}
		}


		adapter.tapCount=3;
		// Opens the same context menu that a long-press opens. The item callback comes later on
		// the UI thread, after position has been set below.
		l.showContextMenuForChild(v);

		position=position_now;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onBackPressed calls onDestroy itself before the system does, so the second call finds
		// the receiver gone.
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (IllegalArgumentException e) {
		}

		// Resets all four playing-row markers to -1, the value that means no row is marked, so
		// that a new instance starts with no play icon set.
		Globalclass.playingMusicRow=-1;
		Globalclass.playingRingtoneRow=-1;
		Globalclass.playingAlarmRow=-1;
		Globalclass.playingNotificationRow=-1;

		if(adapter!=null)
			adapter.tapCount=2;
		// Closes the cursor the activity still holds, which the background task read from.
		if(cursor!=null)
			cursor.close();
	}
}
