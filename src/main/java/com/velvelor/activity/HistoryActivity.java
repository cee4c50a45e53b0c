package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 2); titled by its manifest label. */
public class HistoryActivity extends AppCompatActivity {
}
