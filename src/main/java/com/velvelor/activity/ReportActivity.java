package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 0); titled by its manifest label. */
public class ReportActivity extends AppCompatActivity {
}
