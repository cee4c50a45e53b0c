package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tiles 103-105); titled by its manifest label. */
public class UserListActivity extends AppCompatActivity {
}
