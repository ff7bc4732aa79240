package com.miretor.wings.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miretor.wings.utility.PreferenceUtils;

/**
 * First-run intro that WelcomeActivity opens when PreferenceUtils.shouldShowIntro() is set: it has
 * no pages of its own, marks the intro as seen and goes on to the start-up checks.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceUtils.setShowIntro(false);
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }
}
