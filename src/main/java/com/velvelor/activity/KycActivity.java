package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 1); titled by its manifest label. */
public class KycActivity extends AppCompatActivity {
}
