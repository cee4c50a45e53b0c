package com.velvelor.ekodmr.eko;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from MoneyActivity after the customer lookup; titled by its manifest label. */
public class CreateCustomerActivity extends AppCompatActivity {
}
