/*
 * Plays a fixed set of bundled audio tracks and shows AdMob banner and interstitial ads according
 * to the user's ad consent. onCreate reads track names from a string array, loads each raw
 * resource once to read its duration for the list, and wires up the buttons. play_music then swaps
 * in a MediaPlayer for the 1-based music_id and starts runnsound, which refreshes times, seek bar
 * and button icons every 500 ms while a track plays. Track changes come from the buttons, list
 * taps and the completion listener, and every play also rechecks consent, reloads ads and counts
 * toward the next interstitial.
 */
package com.torvevio.chylat_aaras_maa;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.net.MalformedURLException;
import java.net.URL;

public class musicplayer extends AppCompatActivity {

    /**
     * Runs the runnsound refresh loop on the main thread; onDestroy clears its pending posts.
     */
    Handler handler;

    /**
     * Raw resource id of the track last looked up; tracks are resolved by the names music_1,
     * music_2 and so on.
     */
    int soundId;

    TextView textview_current_position, textview_duration;

    /**
     * The current player; play_music releases it before creating the next one, so tracks do not
     * overlap.
     */
    MediaPlayer mp;


    /**
     * Mode flags held as strings: replay and random are on only when they hold "true", and any
     * other value counts as off. play becomes "pause" once pauseMedia pauses a track.
     */
    String replay,random,play;
    /**
     * Position in milliseconds saved by pauseMedia and restored by resumeMedia.
     */
    int resumePosition;

    String [] music_name ;
    String [] music_duration;
    /**
     * Row positions 0 to n-1, handed to the adapter alongside names and durations.
     */
    Integer [] row_id;

    /**
     * music_id is 1-based: track 1 is music_name[0] and raw resource music_1, and
     * music_name_length is the track count.
     */
    int music_name_length,music_id;


    ImageButton play_btn,next_btn,previous_btn,replay_btn,random_btn;

    ImageButton back_home_btn,sitings_btn;

    Runnable runnable;
    SeekBar seek_Bar;
    ListView list_view;

    CustomAdapter adapter;


    private InterstitialAd interstitial ;
    /**
     * Interstitial pacing: curent_ads counts play_music calls, and the ad is tried when the count
     * reaches ads_max_show.
     */
    int ads_max_show;
    int curent_ads;


    private AdView mAdView;
    private ConsentForm form;

    /**
     * The log tag is taken from MainActivity, so entries written here appear under that class
     * name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Runs when a track ends without looping and picks either a random track or the next one in
     * order.
     */
    MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {

            if (random=="true") {
                // Maps Math.random() in [0,1) to 1..n. With 10 tracks, 0.95 gives 9.5 + 1 = 10.5,
                // which is cast to 10. The track that just ended can be picked again.
                music_id=(int) ((Math.random() * music_name_length) + 1);
                play_music();
            } else {
                next_music();
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicplayer);

        textview_current_position = findViewById(R.id.current_music_position);

        textview_duration = findViewById(R.id.current_music_duration);

        play_btn = findViewById(R.id.play_btn);
        previous_btn = findViewById(R.id.previous_btn);
        next_btn = findViewById(R.id.next_btn);
        replay_btn = findViewById(R.id.replay_btn);
        random_btn = findViewById(R.id.random_btn);



        play_btn = findViewById(R.id.play_btn);

        seek_Bar = findViewById(R.id.seekBar);

        list_view = findViewById(R.id.list_view);

        handler = new Handler();


        // All modes start off, and nothing has been paused yet.
        replay="false";
        random="false";
        play="false";




        ads_max_show=5;
        curent_ads=0;

        // Starts the consent check as the screen opens so the banner and first interstitial begin
        // loading.
        checkForConsent();



        back_home_btn=findViewById(R.id.back_home_btn);

        back_home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(musicplayer.this, MainActivity.class);
                startActivity(i);
            }
        });


        // Offers the same consent entry as the settings menu item.
        sitings_btn=findViewById(R.id.sittings_btn);

        sitings_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsentInformation consentInformation = ConsentInformation.getInstance(getBaseContext());

                // The consent form is offered only where the SDK places the request in the EEA or
                // cannot tell the location.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    requestConsent();
                }else{
                    Toast.makeText(musicplayer.this, "This option is available only for European Users", Toast.LENGTH_LONG).show();
                }
            }
        });




        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases: a playing track pauses, a paused track resumes from the saved
                // position, and otherwise playback starts from track 1. Before any track is
                // played, mp is the player left by the duration loop below.
                if(mp.isPlaying()){
                    pauseMedia();
                } else if (play=="pause") {
                    resumeMedia();
                }else{
                    music_id=1;
                    play_music();
                }

            }
        });



        previous_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previous_music();
            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next_music();
            }
        });


        replay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replay and random exclude each other: turning one on turns the other off. Icons
                // and looping follow at the next runnsound tick.
                if (replay=="true"){
                    replay="felse";
                }else{
                    replay="true";
                    random="felse";
                }

            }
        });

        random_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (random=="true"){
                    random="felse";

                }else{
                    random="true";
                    replay="felse";
                }

            }
        });

        // Track names come from the string array named music_list, which is looked up by name at
        // runtime.
        int musicListResId = getResources().getIdentifier("music_list", "array", getPackageName());


        music_name = getResources().getStringArray(musicListResId);
        music_name_length=music_name.length;
        music_duration=new String[music_name_length];
        // Load each track once to read its duration for the list
        for(int x=0; x<music_name_length; x++){
            soundId = getResources().getIdentifier("music_" + (x+1), "raw", getPackageName());
            // The previous track's player was made only for its duration; the last one stays in mp.
            if (mp != null) {
                mp.release();
            }
            mp = MediaPlayer.create(this,soundId);

            // getTimeString turns, for example, 125000 ms into "2:05".
            music_duration[x] = ""+ getTimeString(mp.getDuration());
        }

        row_id =new Integer[music_name_length];
        for(int x=0; x<music_name_length; x++) {
            row_id[x] = x;
        }








        // The subclass only delegates to CustomAdapter's getView.
        adapter = new  CustomAdapter(musicplayer.this,music_name,music_duration,row_id){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                return super.getView(position, convertView, parent);
           }
        };
        list_view.setAdapter(adapter);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are 0-based while music_id is 1-based.
                music_id=(position+1);
                play_music();
            }
        });



    }

    /**
     * Shows the interstitial if it has finished loading and resets the counter; otherwise it
     * requests a fresh one at once. The listener set afterwards replaces the one from
     * newInterstitialAd, and either way closing the ad reloads through goToNextLevel.
     */
    private void showInterstitial() {

            if (interstitial != null && interstitial.isLoaded()) {
                curent_ads=0;
                interstitial.show();
            } else {
                goToNextLevel();
            }

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goToNextLevel();
            }
        });

    }

    /**
     * Replaces the interstitial. loadInterstitial then reruns the consent check, and its ad setup
     * assigns yet another interstitial if the check succeeds.
     */
    private void goToNextLevel() {

        interstitial = newInterstitialAd();
        loadInterstitial();
    }

    /**
     * Requests the banner and interstitial again in the form that the recorded consent allows.
     */
    private void loadInterstitial() {

        checkForConsent();

    }

    /**
     * Builds an unloaded interstitial, stores it in the field and returns it; closing it starts
     * another reload.
     */
    private InterstitialAd newInterstitialAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                goToNextLevel();
            }
        });
        return interstitial;
    }





    public void play_music(){
        checkForConsent();

        // With ads_max_show at 5, calls 1 to 4 only count, the 5th tries the interstitial, and
        // counting restarts at zero.
        curent_ads+=1;
        if (ads_max_show==curent_ads){
            curent_ads=0;

            showInterstitial();
        }

        // A playing player is stopped; the old player is released either way and then replaced
        // by the player for music_id.
        if(mp.isPlaying()){
            mp.stop();
        }
        mp.release();
        mp=null;



                // The lookup is by name, so music_id 3 resolves to raw resource music_3.
                soundId = getResources().getIdentifier("music_" + music_id, "raw", getPackageName());
                mp = MediaPlayer.create(musicplayer.this, soundId);

                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        seek_Bar.setMax(mp.getDuration());
                    }
                });
                // Playback starts before runnsound so that its isPlaying check sees a playing
                // track and keeps polling.
                mp.start();
                runnsound();
                mp.setOnCompletionListener(completeListener);


                 // The listener is registered again for every new player. Only drags by the user
                 // seek, because runnsound's own setProgress calls report fromUser as false.
                 seek_Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if(fromUser){
                            mp.seekTo(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });



    }


    private void pauseMedia()
    {
        if (mp.isPlaying())
        {
            mp.pause();
            // The position is saved for resumeMedia, and play="pause" lets the play button resume
            // instead of restarting at track 1.
            resumePosition = mp.getCurrentPosition();
            play="pause";
        }
    }

    private void resumeMedia() {
        if (!mp.isPlaying())
        {
            // runnsound is called again because its loop stopped re-posting while the player was
            // paused.
            mp.seekTo(resumePosition);
            mp.start();
            runnsound();
        }
    }

    public void next_music(){
        // Wraps around: from the last track it goes back to 1, so with 10 tracks, 10 becomes 1.
        if (music_name_length>music_id){
            music_id+=1;
        }else{
            music_id=1;
        }

        play_music();
    }

    public void previous_music(){
        // Wraps the other way: with 10 tracks, moving back from 1 gives 10.
        if (1<music_id){
            music_id-=1;
        }else{
            music_id=music_name_length;
        }

        play_music();
    }
    /**
     * Refreshes the screen from the current player state and, while playing, re-posts itself every
     * 500 ms. Once the player stops or pauses, the chain ends until play_music or resumeMedia
     * calls it again.
     */
    public void runnsound(){

        list_view.setItemChecked(music_id-1,true);
        View v = adapter.getView(music_id-1, null, list_view);
        v.setBackgroundColor(Color.parseColor("#ffffff"));


        textview_current_position.setText(""+ getTimeString( mp.getCurrentPosition()));
        textview_duration.setText(""+ getTimeString( mp.getDuration()));

        seek_Bar.setProgress(mp.getCurrentPosition());



            if (replay=="true"){
                replay_btn.setImageResource(R.drawable.replay_active);
                // Looping is applied here, so a toggled replay takes effect on the next tick.
                // While the player loops, its completion listener does not fire.
                mp.setLooping(true);
            }else{
                replay_btn.setImageResource(R.drawable.replay);
                mp.setLooping(false);
            }


            if (random=="true"){
                random_btn.setImageResource(R.drawable.playauto_active);

            }else{
                random_btn.setImageResource(R.drawable.playauto);
            }






        if(mp.isPlaying()){
            play_btn.setImageResource(R.drawable.pause);
        } else{
            play_btn.setImageResource(R.drawable.play);
        }

        if (mp.isPlaying()) {

            runnable = new Runnable() {
                @Override
                public void run() {
                    runnsound();
                }
            };

            // Each tick posts exactly one follow-up callback, which keeps the refresh running as a
            // single chain.
            handler.postDelayed(runnable, 500);
        }


    }

    /**
     * Counts whole seconds only: 125999 ms becomes 125 s, then min 2 and seconds 125 - 120 = 5,
     * formatted "05", giving "2:05". Minutes are never split into hours.
     */
    public static String getTimeString(long millis) {
        long sek = millis/1000;
        int min =(int) Math.floor(sek/60);
        String second = String.format("%02d", (int) (sek - min*60));
        return min+":"+second;
    }




    /**********************************     consent    ***********************************/

    // We need to check for consent to see if the user is in Europe
    // Also, in order to show the appropriate ad to the user
    private void checkForConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.admob_pub)};
        // The result arrives asynchronously. If the update fails, this call loads no ads.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(TAG, "Showing Personalized ads");
                        showPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        Log.d(TAG, "Showing Non-Personalized ads");
                        showNonPersonalizedAds();
                        break;
                    case UNKNOWN:

                        Log.d(TAG, "Requesting Consent");

                        // Outside the EEA, an unknown status is not asked about and personalized
                        // ads load.
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            //  Forget about consent- activate the usual ad show
                            showPersonalizedAds();
                        }

                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }
    // Request users' consent
    private void requestConsent() {
        // If the string is not a valid URL, the stack trace is printed and privacyUrl stays null
        // when passed to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(musicplayer.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        Log.d(TAG, "Requesting Consent: onConsentFormLoaded");
                        showForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                        Log.d(TAG, "Requesting Consent: onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d(TAG, "Requesting Consent: onConsentFormClosed");
                        // Choosing ad-free loads nothing here. Otherwise the chosen status decides
                        // the ads, with UNKNOWN treated as non-personalized.
                        if (userPrefersAdFree) {
                            Log.d(TAG, "Requesting Consent: User prefers AdFree");
                        } else {
                            Log.d(TAG, "Requesting Consent: Requesting consent again");

                            switch (consentStatus) {
                                case PERSONALIZED:
                                    showPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    showNonPersonalizedAds();
                                    break;
                                case UNKNOWN:
                                    showNonPersonalizedAds();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d(TAG, "Requesting Consent: onConsentFormError. Error - " + errorDescription);

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()

                .build();

        // Loading is asynchronous; the form is shown from onConsentFormLoaded.
        form.load();
    }

    // Show Personalized Ads
    private void showPersonalizedAds() {
        // Loads the banner and a fresh interstitial with no extras, so the requests are
        // personalized.
        mAdView = findViewById(R.id.adView);



        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mAdView.loadAd(adRequest);


        interstitial = new InterstitialAd(musicplayer.this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        if (!interstitial.isLoading() && !interstitial.isLoaded()) {
            AdRequest adrequest1 = new AdRequest.Builder()


                    .build();
            interstitial.loadAd(adrequest1);

        }


    }

    // Show Non-Personalized Ads
    private void showNonPersonalizedAds() {
        // Works like showPersonalizedAds, but each request carries the non-personalized extras
        // bundle.
        mAdView =findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
               .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
               .build();
       mAdView.loadAd(adRequest);

        interstitial = new InterstitialAd(musicplayer.this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        if (!interstitial.isLoading() && !interstitial.isLoaded()) {
            AdRequest adrequest1 = new AdRequest.Builder()

                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();
            interstitial.loadAd(adrequest1);

        }




    }
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        // AdMob reads "npa" set to "1" as a request for non-personalized ads.
        extras.putString("npa", "1");
        return extras;
    }

    // Helper method to show the consent form
    private void showForm() {
        if (form == null) {
            Log.d(TAG, "Consent form is null");
        }
        if (form != null) {
            Log.d(TAG, "Showing consent form");
            form.show();
        } else {
            Log.d(TAG, "Not Showing consent form");
        }
    }
    @Override
    protected void onDestroy() {
        // Pending refresh callbacks are removed before the player is released, so none of them
        // runs against a released player.
        handler.removeCallbacksAndMessages(null);
        mp.release();
        super.onDestroy();
    }

    // Settings and information menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.about:
                Toast.makeText(this, "copyright © 2018", Toast.LENGTH_LONG).show();
                return true;
            case R.id.settings:
                // Applies the same rule as the settings button: the form is offered only for EEA
                // or unknown locations.
                ConsentInformation consentInformation = ConsentInformation.getInstance(getBaseContext());

                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    requestConsent();
                }else{
                    Toast.makeText(this, "This option is available only for European Users", Toast.LENGTH_LONG).show();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    }
