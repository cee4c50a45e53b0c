package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 16); titled by its manifest label. */
public class DthTollfreeActivity extends AppCompatActivity {
}
