/*
 * Hosts the main screen: a navigation drawer that swaps fragments into content_frame or opens
 * other activities, an interstitial ad that reloads after each close, and a mini audio bar that
 * mirrors playback run by ForegroundService. Playback state is shared through YourPreference keys
 * such as file_pos, count, cur_pos and audio_status, and through the service's static
 * IS_SERVICE_RUNNING flag. onResume must run before any bar button is used, because it assigns
 * yourPreference. While audio is active, onResume also starts the once-a-second Timer that onPause
 * cancels. Fragments call back through FragmenetCommunicator and UpdateController to change the
 * bar or switch to the video list.
 */
package com.brinedor.islamicvideoplayer;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Drawer extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, FragmenetCommunicator, UpdateController{
    /**
     * Drives the per-second bar refresh; each update_cur_time call makes a new one, and it is
     * cancelled in onPause and when the bar is tapped.
     */
    Timer timer;
    ProgressDialog progressDialog;
    LinearLayout touch_layout;
    YourPreference yourPreference;
    Intent service;
    ForegroundService foregroundService;
    /**
     * Last playback position in milliseconds read from the service; it keeps its old value while
     * the player is null, so the time text goes on showing that value.
     */
    int cur_poss = 0;
    RoundCornerProgressBar progress1;
    TextView file_name_txt, time_txt;
    String file_title;
    ImageView image_title, play_pause_btn, next_file_btn;
    LinearLayout aud_cont_layout;
    boolean check_play = false;
    Button fire;
    /**
     * Set to 1 while the video list (First_Fragment) is shown and 0 on the top screen;
     * onBackPressed uses it to return to Top_Fragment instead of leaving.
     */
    int check_fragment = 0;
    InterstitialAd mInterstitialAd;
    private Cursor videoCursor;
    private int videoColumnIndex;
    /**
     * Columns for the queries in next_file and onResume, which read only _ID, for the thumbnail,
     * and TITLE, for the bar's name text.
     */
    String[] videoProjection = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.TITLE
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /*******************************ads*****************************/
        this.mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intertitialads));
        // Loading the next ad as soon as one closes keeps one ready for the next isLoaded check in
        // displaySelectedScreen.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        /*****************************************************************/

        // for progress bar

        progress1 = findViewById(R.id.progress_1);
        progress1.setProgressColor(Color.parseColor("#0f97b9"));
        progress1.setProgressBackgroundColor(Color.parseColor("#095163"));
        progress1.setRadius(0);
        // A maximum of 100 makes progress a percentage, matching the per value computed in
        // update_cur_time.
        progress1.setMax(100);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Brings the toggle icon in line with the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Shows Top_Fragment as the first screen through the same path as a menu tap, so it also
        // closes the drawer and shows the interstitial if one has already loaded.
        displaySelectedScreen(R.id.nav_menu1);
        aud_cont_layout = findViewById(R.id.aud_cont_layout);
        file_name_txt = findViewById(R.id.file_name_txt);
        image_title = findViewById(R.id.image_title);
        time_txt = findViewById(R.id.time_txt);
        play_pause_btn = findViewById(R.id.play_pause_btn);
        next_file_btn = findViewById(R.id.next_file_btn);
        touch_layout = findViewById(R.id.touch_layout);
        play_pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               play_pause_cont();
            }
        });
        next_file_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next_file();
            }
        });
        // Tapping the bar hands playback over to MainActivity. The current position is read and
        // saved before resetPlayer runs and the service is stopped. Setting audio_status to false
        // makes the next onResume hide the bar.
        touch_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent player_intent;
                yourPreference.set_cur_pos("cur_pos", foregroundService.get_cur_t());
                if (timer != null) {
                    timer.cancel();
                }
                foregroundService.resetPlayer();
                service = new Intent(Drawer.this, ForegroundService.class);
                if (ForegroundService.IS_SERVICE_RUNNING) {
                    stopService(service);
                    foregroundService.IS_SERVICE_RUNNING = false;
                }
                yourPreference.set_audio_player("audio_status", false);
                player_intent = new Intent(Drawer.this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("check_gal", "no");
                player_intent.putExtras(bundle);
                startActivity(player_intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Otherwise, from the list (check_fragment 1) it returns
        // to Top_Fragment and resets the flag; only from the top screen (0) does the default back
        // behaviour run.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (check_fragment == 1) {
            Fragment fragment = new Top_Fragment();
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.commit();
                check_fragment=0;
            }
        } else if (check_fragment == 0) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent settings = new Intent(this, SettingsTimer.class);
            startActivity(settings);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        displaySelectedScreen(item.getItemId());
        return true;
    }

    /**
     * Only nav_menu1 yields a fragment. nav_menu2 opens the store listing, and nav_menu3 and
     * nav_menu4 start activities, so for them fragment stays null and nothing is replaced. The
     * drawer is closed in every case, including for ids not listed.
     */
    private void displaySelectedScreen(int itemId) {
        Fragment fragment = null;
        //initializing the fragment object which is selected
        switch (itemId) {
            case R.id.nav_menu1:
                fragment = new Top_Fragment();
                break;
            case R.id.nav_menu2:
                 Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // To count with Play market backstack, After pressing back button,
                    // to taken back to our application, we need to add following flags to intent.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }

                break;
            case R.id.nav_menu3:
                Intent intent_about = new Intent(Drawer.this,About_Us.class);
                startActivity(intent_about);
                break;

            case R.id.nav_menu4:
                Intent set_int = new Intent(Drawer.this, SettingsTimer.class);
                startActivity(set_int);
                // The ad is shown over the started SettingsTimer only if one has finished loading;
                // otherwise nothing is shown and no new load is started here.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
        }

        //replacing the fragment
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.commit();
            // This interstitial is shown only when a fragment is swapped in, which in this switch
            // means nav_menu1.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }

        //closing the drawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }
    /**
     * Toggles the service's player and keeps the icon, check_play and the play preference in step;
     * with no player nothing changes, the icon included.
     */
    public void play_pause_cont(){
        if (foregroundService.mediaPlayer != null) {
            if (foregroundService.mediaPlayer.isPlaying()) {
                foregroundService.mediaPlayer.pause();
                play_pause_btn.setImageResource(R.drawable.ic_media_play);
                check_play = false;
                yourPreference.set_play("play", false);
            } else {
                foregroundService.mediaPlayer.start();
                play_pause_btn.setImageResource(R.drawable.ic_media_pause);
                check_play = true;
                yourPreference.set_play("play", true);
            }
        }
    }
    /**
     * Advances to the next video while one remains. With count 5, file_pos 3 moves to 4, but
     * file_pos 4 gives 4 + 1 = 5, which is not below 5, so only the toast appears. count is
     * written by First_Fragment.getSongsList.
     */
    public void next_file(){
        if(yourPreference.get_position("file_pos") + 1 < yourPreference.get_count("count")) {
            int cur_pos =  yourPreference.get_position("file_pos");
            int new_pos = cur_pos + 1;
            // The old player is reset and the service stopped before a fresh service is started.
            // The new service gets cur_file new_pos and cur_pos 0 in its extras.
            foregroundService.resetPlayer();
            yourPreference.set_position("file_pos", new_pos);
            yourPreference.set_cur_pos("cur_pos", 0);
            service = new Intent(Drawer.this, ForegroundService.class);
            if (ForegroundService.IS_SERVICE_RUNNING) {
                stopService(service);
                foregroundService.IS_SERVICE_RUNNING = false;
            }
            // IS_SERVICE_RUNNING was cleared just above, so this branch runs every time, and the
            // flag is set true before startService.
            if (!foregroundService.IS_SERVICE_RUNNING) {
                // Start the service
                service.setAction("com.marothiatechs.foregroundservice.action.startforeground");
                foregroundService.IS_SERVICE_RUNNING = true;
                Bundle bundle = new Bundle();
                bundle.putInt("cur_pos", 0);
                bundle.putInt("cur_file", new_pos);
                bundle.putString("gal_path", "adasd");
                bundle.putInt("check_for_gal", 2);
                service.putExtras(bundle);
                startService(service);
            }
            // The bar's thumbnail and title come from a new MediaStore query moved to the new
            // index, so that index must match the row order of the list the user picked from.
            videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, null);
            videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int title_colmn =  videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            videoCursor.moveToPosition(new_pos);
            long video_id = videoCursor.getLong(videoColumnIndex);
            String file_title = videoCursor.getString(title_colmn);
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                    getApplicationContext().getContentResolver(), video_id,
                    MediaStore.Images.Thumbnails.MICRO_KIND, null
            );
            image_title.setImageBitmap(bitmap);
            file_name_txt.setText(file_title);
        } else {
            Toast.makeText(Drawer.this, "No More Vid Files", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Interface callbacks that let other components set the bar's name, thumbnail, play icon or
     * visibility.
     */
    @Override
    public void callback_name(String file_name) {
        file_name_txt.setText( file_name);
    }

    @Override
    public void call_back_thumb_id(long id_for_thumb) {
        Bitmap vid_thumb = get_thumb(id_for_thumb);
        image_title.setImageBitmap(vid_thumb);
    }

    @Override
    public void set_pause() {
        play_pause_btn.setImageResource(R.drawable.ic_media_play);
    }

    @Override
    public void set_play() {
        play_pause_btn.setImageResource(R.drawable.ic_media_pause);
    }

    @Override
    public void hide_cont() {
        aud_cont_layout.setVisibility(View.GONE);
    }


     /**
      * Returns MediaStore's micro-size thumbnail for a video; callers pass MediaStore _ID values.
      */
     public Bitmap get_thumb(long video_id) {
         return MediaStore.Video.Thumbnails.getThumbnail(
                 getApplicationContext().getContentResolver(), video_id,
                 MediaStore.Images.Thumbnails.MICRO_KIND, null
         );
     }

     @Override
     protected void onResume() {
         super.onResume();
         // yourPreference is first assigned here, not in onCreate, so the click listeners set up
         // in onCreate depend on onResume having run.
         yourPreference = YourPreference.getInstance(this);
         // audio_status_two is consumed once: it is cleared at once, then the bar is hidden and
         // playback stopped.
         if (yourPreference.get_audio_status_two("audio_status_two")) {
             yourPreference.set_audio_status_two("audio_status_two", false);
             aud_cont_layout.setVisibility(View.GONE);
             foregroundService.resetPlayer();
             service = new Intent(Drawer.this, ForegroundService.class);
             if (ForegroundService.IS_SERVICE_RUNNING) {
                 stopService(service);
                 foregroundService.IS_SERVICE_RUNNING = false;
             }
         } else {
             boolean check_audio = yourPreference.get_audio_player("audio_status");
             Log.d("getcurpos", String.valueOf(yourPreference.get_position("file_pos")));
             if (check_audio) {
                 aud_cont_layout.setVisibility(View.VISIBLE);
                 // While audio is active, the bar is shown, the service is given this activity
                 // through update_fnc, and the bar is refilled from the stored file_pos.
                 foregroundService.check = false;
                 foregroundService.update_fnc(this);
                 yourPreference.get_cur_pos("cur_pos");
                 int cur_file = yourPreference.get_position("file_pos");


                 videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, null);
                 videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                 int title_colmn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
                 // A row that is gone, as after its video was deleted, leaves the title and
                 // thumbnail as they were.
                 if (videoCursor.moveToPosition(cur_file)) {
                     long video_id = videoCursor.getLong(videoColumnIndex);
                     file_title = videoCursor.getString(title_colmn);
                     Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                             getApplicationContext().getContentResolver(), video_id,
                             MediaStore.Images.Thumbnails.MICRO_KIND, null
                     );
                     image_title.setImageBitmap(bitmap);
                     file_name_txt.setText(file_title);
                 }
                 // The icon shows what the player is doing, which may have been paused elsewhere.
                 play_pause_btn.setImageResource(foregroundService.mediaPlayer == null || foregroundService.mediaPlayer.isPlaying()
                         ? R.drawable.ic_media_pause : R.drawable.ic_media_play);
                 // Starts the per-second refresh; because onPause cancels it, each resume starts a
                 // fresh Timer.
                 update_cur_time();
             } else if (!check_audio) {
                 aud_cont_layout.setVisibility(View.GONE);
             }
         }

     }

    /**
     * Stops the time display while the screen is away; onResume starts a new one while audio is
     * active.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Refreshes the bar once a second, starting at once. TimerTask runs on a background thread, so
     * the view updates are posted through runOnUiThread.
     */
    public void update_cur_time() {
        timer  = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Drawer.this.runOnUiThread(new TimerTask() {
                    @Override
                    public void run() {
                        if (foregroundService.mediaPlayer != null) {
                            cur_poss = foregroundService.get_cur_t();
                            // The 1.0f makes the division floating point: 30000 ms of 120000 gives
                            // 0.25, times 100 = 25, where integer division would give 0.
                            float per = 1.0f * foregroundService.get_cur_t() / foregroundService.mediaPlayer.getDuration() * 100;
                            progress1.setProgress((int) per);
                            Log.d("adasdasdasdadsa", String.valueOf(per));
                            Log.d("adasdasdasdadsa", foregroundService.mediaPlayer.getDuration() + "com");
                            Log.d("adasdasdasdadsa", String.valueOf(foregroundService.get_cur_t()) + "cur");
                        }
                        // Splits milliseconds into minutes and leftover seconds: 125000 ms gives 2
                        // minutes and 125 - 120 = 5 seconds, shown as "02:05 ".
                        time_txt.setText(String.format("%02d:%02d ",
                                TimeUnit.MILLISECONDS.toMinutes(cur_poss),
                                TimeUnit.MILLISECONDS.toSeconds(cur_poss) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(cur_poss))
                                )
                        );
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Switches to the video list and sets check_fragment to 1 so that back returns to
     * Top_Fragment.
     */
    @Override
    public void to_list_fragmnt() {
        check_fragment = 1;
        Fragment fragment = new First_Fragment();
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.commit();
        }
    }

    /**
     * Starts loading the next interstitial; isLoaded stays false until the load finishes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
}
