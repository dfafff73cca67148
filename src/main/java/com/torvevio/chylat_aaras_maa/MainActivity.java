/*
 * Launch screen whose open_player button starts musicplayer with an explicit intent; it sets up
 * nothing else.
 */
package com.torvevio.chylat_aaras_maa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The home screen and the app's start: its button opens the player.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.open_player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity.this is needed because inside the anonymous listener this is the
                // listener, not a Context.
                startActivity(new Intent(MainActivity.this, musicplayer.class));
            }
        });
    }
}
