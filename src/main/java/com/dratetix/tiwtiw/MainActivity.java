/*
 * Lets the player set a name and start a Bluetooth game: onCreate fills the name field from the
 * stored preferences, and a tap on play stores the edited name before opening
 * GameBluetoothController.
 */
package com.dratetix.tiwtiw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dratetix.tiwtiw.animation.PreferenceHelper;
import com.dratetix.tiwtiw.controller.GameBluetoothController;

public class MainActivity extends Activity implements View.OnClickListener {
    private EditText nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        nameView = findViewById(R.id.name);
        nameView.setText(PreferenceHelper.getUserName(this));
        findViewById(R.id.play).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The name is written before startActivity, so it is saved even if the player never comes
        // back to this screen.
        PreferenceHelper.putString(this, "USER_NAME", nameView.getText().toString());
        startActivity(new Intent(this, GameBluetoothController.class));
    }
}
