package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 13); titled by its manifest label. */
public class NotificationsActivity extends AppCompatActivity {
}
