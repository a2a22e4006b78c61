package com.dalladex.ghosthorror;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Launcher screen. Each of the three choices opens ChooseOption with its category in "Selected":
 * "start" leads to SelectGhost, "ghost" to Imageselection and "backgrounds" to BackgrooundsActivity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        choice(R.id.start, "start");
        choice(R.id.ghost_photo, "ghost");
        choice(R.id.backgrounds, "backgrounds");
    }

    private void choice(int id, final String selected) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ChooseOption.class);
                intent.putExtra("Selected", selected);
                startActivity(intent);
            }
        });
    }
}
