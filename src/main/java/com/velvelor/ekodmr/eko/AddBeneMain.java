package com.velvelor.ekodmr.eko;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from MoneyActivity, OTCActivity and ResendRf; titled by its manifest label. */
public class AddBeneMain extends AppCompatActivity {
}
