/*
 * Shows a screen whose whole content is one AddBeneficiaryFragment.
 */
package com.velvelor.ipaydmr.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ipay.beneficiary.AddBeneficiaryFragment;

/** Hosts AddBeneficiaryFragment, which restarts this screen after a beneficiary is added. */
public class IPayTabsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AddBeneficiaryFragment()).commit();
        }
    }
}
