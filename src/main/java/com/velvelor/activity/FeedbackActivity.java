package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 17); titled by its manifest label. */
public class FeedbackActivity extends AppCompatActivity {
}
