package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 102) and UserListAdapter; titled by its manifest label. */
public class CreditandDebitActivity extends AppCompatActivity {
}
