package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 4); titled by its manifest label. */
public class ExpandableSocialListViewActivity extends AppCompatActivity {
}
