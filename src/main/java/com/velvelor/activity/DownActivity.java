package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 107); titled by its manifest label. */
public class DownActivity extends AppCompatActivity {
}
