package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 14) when the profile is not completed and verified; titled by its manifest label. */
public class MainProfileActivity extends AppCompatActivity {
}
