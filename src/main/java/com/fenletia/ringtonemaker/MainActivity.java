/*
 * Runs the app's main screen: it sets up the language, the ad SDK and a banner sized to the screen
 * width, a toolbar in a custom font, and a three-tab pager holding Music, Ringtones and Contacts
 * pages. The pagerFragment list mirrors the pages, either restored from the fragment manager or
 * appended as the adapter creates them, and onRequestPermissionsResult uses indices 0, 1 and 2 of
 * that list to tell the matching page to load or to show its denied view. setUpToolbarConstants
 * must run before SetUpPagerTab because it creates the list and loads the font the tabs use.
 * Leaving the screen stops RingtonePlayerService if it is running, and onRestart rebuilds the
 * screen after a language change made in settings.
 */
package com.fenletia.ringtonemaker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.fenletia.fragments.Contacts;
import com.fenletia.fragments.Music;
import com.fenletia.fragments.Ringtones;
import com.fenletia.mp3cutter.R;
import com.fenletia.player.RingtonePlayerService;
import com.fenletia.utilities.CustomDialog;
import com.fenletia.utilities.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private AdView adView;
    FrameLayout adsContainor;
    TabLayout tabLayout;
    Toolbar toolbar;
    Typeface customFont;
    SharedPreferences ratePref;
    SampleFragmentPagerAdapter pagerAdapter;
    /**
     * Request codes checked in onRequestPermissionsResult to decide which page to notify and which
     * preference store records the grant.
     */
    public static int WRITE_EXTERNAL_STORAGE_MUSIC = 1, WRITE_EXTERNAL_STORAGE_RINGTONE = 2, WRITE_CONTACTS = 3;
    SharedPreferences  readWritePermission, contact_permission_pref;
    List<Fragment> pagerFragment;
    SharedPreferences prefs;
    /**
     * Set by the settings screen when the language changes; checked and cleared in onRestart.
     */
    public static boolean LANGUAGE_CHANGED_FLAG= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Utils.langInit(this);
        // The completion listener is empty, so the banner request below does not wait for
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        showAdaptiveAds();
        setUpToolbarConstants();
        SetUpPagerTab();
    }

    private void showAdaptiveAds() {
        adsContainor = findViewById(R.id.adsContainor);
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adsContainor.addView(mAdView);
        // loadBanner reads the adView field, so it has to be assigned before that call.
        this.adView= mAdView;
        loadBanner();
    }
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The size is set before loadAd because the request uses the view's size.
        AdSize adSize = getAdSize();
        // Set the adSize in the AdView.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        // Converts the screen width from pixels to density-independent units, for example 1080 px
        // at density 3.0 gives 360.
        int adWidth = (int) (adWidthPixels / density);


        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing the flag before restarting keeps the relaunched screen from restarting again;
        // finishing and starting with the same intent rebuilds every view under the new language.
        if(LANGUAGE_CHANGED_FLAG){
            System.out.println("Language Changed MainActivity..");
            LANGUAGE_CHANGED_FLAG= false;
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    private void setUpToolbarConstants() {
        toolbar = findViewById(R.id.toolbar);
        customFont = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.otf");
        setSupportActionBar(toolbar);
        // The title view comes from a private toolbar field read by reflection; when that field is
        // missing null comes back and the default title font stays.
        TextView titleView = getActionBarTextView();
        if (titleView != null)
            titleView.setTypeface(customFont);
        pagerFragment = new ArrayList<>();
        // A recreated screen gets its pages back, in the order getItem made them, without getItem.
        pagerFragment.addAll(getSupportFragmentManager().getFragments());
        ratePref = getSharedPreferences("RATE", MODE_PRIVATE);
        contact_permission_pref = getSharedPreferences("Contact_Permission", MODE_PRIVATE);
        readWritePermission = getSharedPreferences("Read_Write_Permission", MODE_PRIVATE);
        // Default preferences, read in onBackPressed for the "locked" flag.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    private TextView getActionBarTextView() {
        TextView titleTextView = null;
        try {
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            titleTextView = (TextView) f.get(toolbar);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        return titleTextView;
    }


    private void SetUpPagerTab() {
        ViewPager viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new SampleFragmentPagerAdapter(getSupportFragmentManager());
        // A limit of 3 covers every page of the three-page adapter, so no page is destroyed when
        // the user swipes away from it.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        this.tabLayout = tabLayout;
        tabLayout.setupWithViewPager(viewPager);
        // Both arrays are indexed by tab position and hold three entries, matching PAGE_COUNT.
        int iconArray[] = {R.drawable.ic_headset,R.drawable.ringtone_icon_now, R.drawable.ic_contacts};
        String nameList[] = {getResources().getString(R.string.music),getResources().getString(R.string.ringtones), getResources().getString(R.string.contacts)};
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.custom_tab, null);
            tv.setTypeface(customFont);
            tv.setText(nameList[i]);
            // From API 17 the icon is placed at the start side; mutate() gives this tab its own
            // drawable state, so tinting it leaves other uses of the same resource unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Drawable dr = ContextCompat.getDrawable(this, iconArray[i]).mutate();
                // Tab 0 starts in the selected colour and the others in the dimmed colour,
                // matching the pager's first page.
                if (i == 0)
                    dr.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff00deff"), PorterDuff.Mode.MULTIPLY));
                else
                    dr.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#66ffffff"), PorterDuff.Mode.MULTIPLY));
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(dr, null, null, null);
            } else {
                // On older versions the icon is set by resource id and then tinted through the
                // left drawable slot.
                tv.setCompoundDrawablesWithIntrinsicBounds(iconArray[i], 0, 0, 0);
                if (i == 0)
                    tv.getCompoundDrawables()[0].setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff00deff"), PorterDuff.Mode.MULTIPLY));
                else
                    tv.getCompoundDrawables()[0].setColorFilter(new PorterDuffColorFilter(Color.parseColor("#66ffffff"), PorterDuff.Mode.MULTIPLY));
            }
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setCompoundDrawablePadding(5);
            if(i == 0)
                tv.setTextColor(Color.parseColor("#ff00deff"));
            else
                tv.setTextColor(Color.parseColor("#66ffffff"));
            // Assumes the tab count equals the array length, which holds because the tabs come
            // from the three-page adapter.
            tabLayout.getTabAt(i).setCustomView(tv);
        }
        // Selecting a tab repaints its text and icon in the selected colour and moves the pager;
        // unselecting repaints them in the dimmed colour, the same two colours used at setup.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabView = (TextView) tab.getCustomView();
                tabView.setTypeface(customFont);
                if (tabView != null) {
                    tabView.setTextColor(Color.parseColor("#ff00deff"));
                    Drawable dr = tabView.getCompoundDrawables()[0];
                    if (dr != null)
                        dr.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff00deff"), PorterDuff.Mode.MULTIPLY));
                }
                viewPager.setCurrentItem(tab.getPosition(), true);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabView = (TextView) tab.getCustomView();
                tabView.setTypeface(customFont);
                if (tabView != null) {
                    tabView.setTextColor(Color.parseColor("#66ffffff"));
                    Drawable dr = tabView.getCompoundDrawables()[0];
                    if (dr != null)
                        dr.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#66ffffff"), PorterDuff.Mode.MULTIPLY));
                }
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single result is expected. On grant, the flag is saved in the Read_Write_Permission
        // store and both the Music and Ringtones pages load, since both rely on this storage
        // permission; each instanceof check skips the call when the entry at that index is not the
        // expected page.
        if (requestCode == WRITE_EXTERNAL_STORAGE_MUSIC) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                System.out.println("Read Write Permissions Granted Music ..");
                SharedPreferences.Editor editor = readWritePermission.edit();
                editor.putBoolean("GET_PERMISSION", true);
                editor.commit();
                if ( pagerFragment.get(0) instanceof Music)
                    ((Music) pagerFragment.get(0)).getMusicInfo();
                if ( pagerFragment.get(1) instanceof Ringtones) {
                    ((Ringtones) pagerFragment.get(1)).initializeViews();
                    ((Ringtones) pagerFragment.get(1)).loadSectionView();
                }
            } else {
                if ( pagerFragment.get(0) instanceof Music)
                ((Music) pagerFragment.get(0)).showViewPermissionNotGranted();
                System.out.println("Read Write Permissions Denied Music ..");
            }
        }
        // Mirrors the music branch with the pages' roles swapped: Ringtones is the requester, and
        // Music is initialized and loaded alongside it.
        if (requestCode == WRITE_EXTERNAL_STORAGE_RINGTONE) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                System.out.println("Read Write Permissions Granted Ringtone ..");
                SharedPreferences.Editor editor = readWritePermission.edit();
                editor.putBoolean("GET_PERMISSION", true);
                editor.commit();
                if ( pagerFragment.get(1) instanceof Ringtones)
                    ((Ringtones) pagerFragment.get(1)) .loadSectionView();
                if ( pagerFragment.get(0) instanceof Music) {
                    ((Music) pagerFragment.get(0)).initializeViews();
                    ((Music) pagerFragment.get(0)).getMusicInfo();
                }
            } else  {
                if ( pagerFragment.get(1) instanceof Ringtones)
                ((Ringtones) pagerFragment.get(1)).showViewPermissionNotGranted();
                System.out.println("Read Write Permissions Denied Ringtone..");
            }
        }
        if (requestCode == WRITE_CONTACTS) {
            // Two results are expected and only the first decides the grant, which is saved in the
            // Contact_Permission store before the contact list is parsed.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                System.out.println("Contact Read Write Permissions Granted ..");
                SharedPreferences.Editor editor = contact_permission_pref.edit();
                editor.putBoolean("GET_PERMISSION", true);
                editor.commit();
                if ( pagerFragment.get(2) instanceof Contacts)
                    ((Contacts) pagerFragment.get(2)).parseContactList();
            } else {
                if ( pagerFragment.get(2) instanceof Contacts)
                    ((Contacts) pagerFragment.get(2)).showViewPermissionNotGranted();
                System.out.println("Contact Read Write  Permissions Denied  ..");
            }
        }

    }


    @Override
    public void onBackPressed() {
        // A null prefs or a set "locked" flag both stop the player service if it is running and
        // close the screen; otherwise back shows the rate popup and the screen stays open.
        if(prefs==null){
            if( RingtonePlayerService.isServiceStarted ) {
                // From API 26 the stop action is delivered with startForegroundService; older
                // versions use a plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = new Intent(this, RingtonePlayerService.class);
                    intent.setAction(RingtonePlayerService.STOP_SERVICE);
                    ContextCompat.startForegroundService(this, intent);
                }else{
                    Intent intent = new Intent(this, RingtonePlayerService.class);
                    intent.setAction(RingtonePlayerService.STOP_SERVICE);
                    startService(intent);
                }

            }
            finish();
        }
        else if(prefs.getBoolean("locked",false)){
            if( RingtonePlayerService.isServiceStarted ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = new Intent(this, RingtonePlayerService.class);
                    intent.setAction(RingtonePlayerService.STOP_SERVICE);
                    ContextCompat.startForegroundService(this, intent);
                }else{
                    Intent intent = new Intent(this, RingtonePlayerService.class);
                    intent.setAction(RingtonePlayerService.STOP_SERVICE);
                    startService(intent);
                }

            }
            finish();
       }else {
            CustomDialog cd = new CustomDialog(this);
            cd.showRatePopup(1);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the same stop action when the activity is destroyed while the service reports
        // itself started.
        if( RingtonePlayerService.isServiceStarted ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(this, RingtonePlayerService.class);
                intent.setAction(RingtonePlayerService.STOP_SERVICE);
                ContextCompat.startForegroundService(this, intent);
            }else{
                Intent intent = new Intent(this, RingtonePlayerService.class);
                intent.setAction(RingtonePlayerService.STOP_SERVICE);
                startService(intent);
            }

        }
    }

    /**
     * Supplies the three pages by position. Each page that getItem creates is appended to
     * pagerFragment, so on a fresh start the list order follows creation order; a position outside
     * 0 to 2 yields null, which the count of 3 never requests.
     */
    public class SampleFragmentPagerAdapter extends FragmentStatePagerAdapter {
        final int PAGE_COUNT = 3;

        public SampleFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    Music fragment= Music.newInstance(1);
                    pagerFragment.add(fragment);
                    return fragment;
                case 1:
                    Ringtones fragment2= Ringtones.newInstance(2);
                    pagerFragment.add(fragment2);
                    return fragment2;
                case 2:
                    Contacts fragment3= Contacts.newInstance(3);
                    pagerFragment.add(fragment3);
                    return fragment3;
            }
            return null;
        }


    }


}
