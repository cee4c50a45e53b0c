package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 3); titled by its manifest label. */
public class DMRHistoryActivity extends AppCompatActivity {
}
