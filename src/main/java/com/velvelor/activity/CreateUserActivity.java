package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 101); titled by its manifest label. */
public class CreateUserActivity extends AppCompatActivity {
}
