package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 8); titled by its manifest label. */
public class DMRAccountFillsActivity extends AppCompatActivity {
}
