package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 18); titled by its manifest label. */
public class AboutUsActivity extends AppCompatActivity {
}
