package com.velvelor.ipaydmr.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from AddBeneficiaryFragment with the "beneficiary_id" extra; titled by its manifest label. */
public class IPayOTPActivity extends AppCompatActivity {
}
