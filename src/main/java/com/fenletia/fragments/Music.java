/*
 * Shows the songs on the device as the first tab of the pager. After its views are set up, the
 * fragment checks storage permission: when it is granted, an AsyncTask queries MediaStore off the
 * UI thread and installs a fresh adapter. Otherwise it asks for the permission, or shows a view
 * with a retry button. Tapping a row opens the file in EditMp3. The play button drives
 * RingtonePlayerService through play, pause or replay actions. The fields
 * play_pause_clickedposition and play_pause carry playback state between the adapter and
 * setMenuVisibility, and RingtoneConstant flags keep this tab and the Ringtones tab from both
 * showing a pause icon.
 */
package com.fenletia.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenletia.data.RingtoneDataProvider;
import com.fenletia.editor.EditMp3;
import com.fenletia.mp3cutter.R;
import com.fenletia.player.RingtonePlayerService;
import com.fenletia.ringtonemaker.MainActivity;
import com.fenletia.ringtonemaker.RingtoneSettings;
import com.fenletia.utilities.RingtoneConstant;
import com.fenletia.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * First tab: the songs on the device, with a play/pause button per row; a tap on a row opens the
 * song in the editor.
 */
public class Music extends Fragment {
    /**
     * The argument key for the page index passed to newInstance.
     */
    public static final String ARG_MUSIC = "MUSIC";

    int mPage;
    LinearLayout permissionNotGrantedView;
    RecyclerView recyclerView;
    Typeface customFont, customFontLight;
    /**
     * Replaced as a whole by onPostExecute; the adapter reads rows from it by position.
     */
    List<RingtoneDataProvider> musicData = new ArrayList<>();
    MusicListAdapter adapter;
    // Row that was played last (-1: none) and whether it is playing now
    int play_pause_clickedposition = -1;
    boolean play_pause = false;

    /**
     * Every column read in doInBackground must be listed here, because getColumnIndexOrThrow
     * throws for any column the query did not return.
     */
    String[] PROJECTION_MUSIC = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM};

    /**
     * The page is stored in the arguments Bundle, which the framework restores when it recreates
     * the fragment.
     */
    public static Music newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_MUSIC, page);
        Music fragment = new Music();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clearing the row and state leaves every row with a play icon again once this page becomes
     * visible; the isResumed check keeps this from running before the views exist.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The Ringtones tab raises the flag when it plays a tone, which stops this tab's song.
        if (menuVisible && isResumed() && RingtoneConstant.needToRefreshMusicAdapter) {
            RingtoneConstant.needToRefreshMusicAdapter = false;
            play_pause_clickedposition = -1;
            play_pause = false;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This expects the arguments set by newInstance; a fragment created any other way has
        // none.
        mPage = getArguments().getInt(ARG_MUSIC);
        // Needed for onCreateOptionsMenu to be called and add the settings item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ringtone_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.langInit(getActivity());
        // This is the page shown first, so it asks for storage access as the app starts.
        initializeViews();
        // This runs after initializeViews because both outcomes use permissionNotGrantedView or
        // recyclerView, which that method looks up.
        checkRuntimePermission();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.setting_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item is passed on to the default handling.
        if (item.getItemId() == R.id.action_setting) {
            startActivity(new Intent(getActivity(), RingtoneSettings.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This needs getView, so it can only run after onCreateView. The no-permission view starts
     * hidden, and both fonts are loaded once here and applied by each view holder.
     */
    public void initializeViews() {
        permissionNotGrantedView = getView().findViewById(R.id.permissionNotGrantedView);
        permissionNotGrantedView.setVisibility(View.INVISIBLE);
        recyclerView = getView().findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        customFont = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Regular.otf");
        customFontLight = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Light.otf");
    }

    /**
     * Also the retry path from the no-permission button, so permission granted in the meantime
     * loads the list directly.
     */
    private void checkRuntimePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestReadWritePermission();
        } else {
            getMusicInfo();
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE; the result reaches MainActivity with
     * WRITE_EXTERNAL_STORAGE_MUSIC.
     */
    private void requestReadWritePermission() {
        // This is true when the user has refused before without choosing not to be asked again, so
        // the reason is shown first; cancelling it shows the no-permission view.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.need_permission_title)
                    .setMessage(R.string.need_permission_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MainActivity.WRITE_EXTERNAL_STORAGE_MUSIC);
                        }
                    })
                    .setCancelable(true)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            showViewPermissionNotGranted();
                            dialog.cancel();
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MainActivity.WRITE_EXTERNAL_STORAGE_MUSIC);
        }
    }

    /**
     * Its button runs the whole check again instead of requesting directly, so it also handles
     * permission granted outside the app.
     */
    public void showViewPermissionNotGranted() {
        permissionNotGrantedView.setVisibility(View.VISIBLE);
        Button no_permission_button = getView().findViewById(R.id.no_permission_button);
        no_permission_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRuntimePermission();
            }
        });
    }

    /**
     * Loads the songs from MediaStore off the UI thread and lists them.
     */
    public void getMusicInfo() {
        // Hidden again because this can follow a retry that succeeded while the view was showing.
        permissionNotGrantedView.setVisibility(View.INVISIBLE);
        // On the thread pool, the query does not wait behind other AsyncTasks on the default
        // serial executor.
        new RetriveMusicFromStorage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The service receives the file path and title as extras. ContextCompat uses
     * startForegroundService on platforms that require it and startService before them.
     */
    private void startPlayer(String action, RingtoneDataProvider song) {
        Intent intent = new Intent(getActivity(), RingtonePlayerService.class);
        intent.setAction(action);
        intent.putExtra(RingtonePlayerService.KEY_SONG_PATH, song.getSongPath());
        intent.putExtra(RingtonePlayerService.KEY_SONG_TITLE, song.getTitle());
        ContextCompat.startForegroundService(getActivity(), intent);
    }

    /**
     * The plain file path is parsed as the intent data, and EditMp3 turns it back into a path with
     * toString. Passing false for was_get_content_intent means the editor sets no result.
     */
    private void startRingdroidEditor(String path) {
        Intent intent = new Intent(getActivity(), EditMp3.class);
        intent.setAction(Intent.ACTION_EDIT);
        intent.setData(Uri.parse(path));
        intent.putExtra("was_get_content_intent", false);
        startActivity(intent);
    }

    private class RetriveMusicFromStorage extends AsyncTask<Void, Void, List<RingtoneDataProvider>> {
        @Override
        protected List<RingtoneDataProvider> doInBackground(Void... voids) {
            List<RingtoneDataProvider> songs = new ArrayList<>();
            // Only rows flagged as music, sorted by title; a null cursor leaves the list empty.
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION_MUSIC, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    RingtoneDataProvider song = new RingtoneDataProvider();
                    song.setSongId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
                    song.setSongPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                    song.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                    song.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                    song.setAlbum(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
                    song.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                    songs.add(song);
                }
                // The cursor is closed only after every row has been copied into plain objects.
                cursor.close();
            }
            return songs;
        }

        @Override
        protected void onPostExecute(List<RingtoneDataProvider> songs) {
            // The view may already be gone if the user left before the load finished; the result
            // is then dropped.
            if (getView() == null) {
                return;
            }
            musicData = songs;
            // Reset because a stored position refers to a row of the old list.
            play_pause_clickedposition = -1;
            adapter = new MusicListAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    class MusicListAdapter extends RecyclerView.Adapter<MusicViewHolder> {
        @Override
        public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ringtone_row, parent, false));
        }

        @Override
        public void onBindViewHolder(final MusicViewHolder holder, int position) {
            final RingtoneDataProvider song = musicData.get(position);
            holder.title.setText(song.getTitle());
            holder.artist.setText(song.getArtist());
            holder.icon.setImageResource(R.drawable.type_music);
            // Only the row played last shows pause, and only while play_pause is true.
            boolean playing = play_pause && play_pause_clickedposition == position;
            holder.play_pause.setBackgroundResource(playing ? R.drawable.pause : R.drawable.play);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRingdroidEditor(song.getSongPath());
                }
            });
            holder.play_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current position is read at click time, since a reused holder
                    // may now show a different row than when it was bound.
                    int clicked = holder.getAdapterPosition();
                    // The Ringtones tab drops its pause icon, since this playback replaces its own.
                    RingtoneConstant.needToRefreshRingtoneAdapter = true;
                    // Example: with nothing played (-1), tapping row 3 sends PLAY; tapping 3 again
                    // sends PAUSE, and a third tap sends REPLAY. Tapping row 5 while row 3 plays
                    // sends PLAY for row 5.
                    if (clicked != play_pause_clickedposition) {
                        startPlayer(RingtonePlayerService.ACTION_PLAY, song);
                        play_pause = true;
                    } else if (play_pause) {
                        startPlayer(RingtonePlayerService.ACTION_PAUSE, song);
                        play_pause = false;
                    } else {
                        startPlayer(RingtonePlayerService.ACTION_REPLAY, song);
                        play_pause = true;
                    }
                    play_pause_clickedposition = clicked;
                    // Every row is rebound so the previously playing row switches back to its play
                    // icon.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return musicData.size();
        }
    }

    /**
     * Looks up a row's views once and applies the fonts loaded in initializeViews, which must run
     * before any holder is created.
     */
    class MusicViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        final ImageView icon;
        final TextView title, artist;
        final Button play_pause;

        MusicViewHolder(View view) {
            super(view);
            rootView = view;
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
            title.setTypeface(customFont);
            artist = view.findViewById(R.id.artist);
            artist.setTypeface(customFontLight);
            play_pause = view.findViewById(R.id.play_pause);
        }
    }
}
