/*
 * Shows a plan list for a recharge operator and circle, picking the plan type from the launching
 * intent's extras. onCreate reads the title, operator and circle values, then fills a one-entry
 * spinner through one of the three show methods. The spinner's selection handler matches the
 * entry's title against string resources and places the matching fragment in container_mplan,
 * passing along the operator and circle codes. The simple and R-offer branches also reset the
 * shared PlanCache list before their fragment loads.
 */
package com.velvelor.plan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velvelor.R;

import java.util.ArrayList;

import md.UserSession;

import pe.PlanAdapter;

import qe.DthPlanFragment;
import qe.ROfferPlanFragment;
import qe.SimplePlanFragment;

import re.PlanItem;

import sd.AppConstants;

import te.PlanCache;

public class PlanActivity extends AppCompatActivity{

    public static final String TAG = PlanActivity.class.getSimpleName();
    public Spinner typeSpinner;
    public Toolbar toolbar ;
    public Context context;
    public UserSession userSession;
    public ProgressDialog progressDialog;
    /**
     * The empty defaults are replaced, possibly by null, whenever extras exist, and are then
     * forwarded to the plan fragments.
     */
    public String operatorCode = "" ;
    public String circleCode = "" ;
    public String operatorName = "";
    public String circleName = "";
    /**
     * First holds the screen type from the extras, then is overwritten by the title of the
     * selected spinner entry.
     */
    public String planTitle = "Mobile Plans";
    /**
     * Backs the spinner; onItemSelected indexes into it, and each show method replaces it.
     */
    public ArrayList<PlanItem> planItems ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the keyboard to stay hidden before super.onCreate and before the layout is set.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);

        context = this;
        userSession = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        //===== SET TOOLBAR PROPERTIES =====
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Each missing extra becomes null, replacing the empty default, so
                // the checks below compare the constants with them.
                planTitle = (String) extras.get(AppConstants.TITLE);
                operatorCode = (String) extras.get(AppConstants.OPERATOR_CODE);
                circleCode = (String) extras.get(AppConstants.CIRCLE_CODE);
                operatorName = (String) extras.get(AppConstants.OPERATOR_NAME);
                circleName = (String) extras.get(AppConstants.CIRCLE_NAME);
            }
            typeSpinner = (Spinner)findViewById(R.id.Spinner_type);
            // The constant comes first, so a null title just fails the match. If the title matches
            // neither TYPE_MOBILE nor TYPE_DTH, no adapter is set, nothing is ever selected and no
            // fragment loads.
            if(AppConstants.TYPE_MOBILE.equals(planTitle)){
                // The circle-name extra also chooses between the simple and R-offer lists; any
                // other value, null included, gets the simple list.
                if(AppConstants.SIMPLE.equals(circleName)){
                    showSimplePlanTitle();
                }else if(AppConstants.ROFFER.equals(circleName)){
                    showRofferPlanTitle();
                }else{
                    showSimplePlanTitle();
                }
            }else if(AppConstants.TYPE_DTH.equals(planTitle)){
                showDthPlanTitle();
            }
            // A Spinner reports its initial selection once it is laid out with an adapter, so the
            // fragment for the single entry loads without a tap.
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try{
                        // Each list holds one entry, so i is 0 in practice, and its title is
                        // compared with the same string resources used to build it.
                        planTitle = planItems.get(i).getTitle();
                        if(planTitle.equals(getResources().getString(R.string.plan_simple))){
                            // The shared cache is emptied before the simple or R-offer fragment
                            // loads; the DTH branch leaves it unchanged.
                            PlanCache.items = new ArrayList<>();
                            Fragment fragment = SimplePlanFragment.newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConstants.OPERATOR_CODE,operatorCode);
                            bundle.putString(AppConstants.CIRCLE_CODE, circleCode);
                            fragment.setArguments(bundle);
                            // replace removes any fragment already in the container before adding
                            // the new one.
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.container_mplan, fragment)
                                    .commit();
                        }else if(planTitle.equals(getResources().getString(R.string.plan_roffer))){
                            PlanCache.items = new ArrayList<>();
                            Fragment fragment = ROfferPlanFragment.newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConstants.OPERATOR_CODE,operatorCode);
                            bundle.putString(AppConstants.CIRCLE_CODE, circleCode);
                            // Only the R-offer fragment also receives the operator name.
                            bundle.putString(AppConstants.OPERATOR_NAME, operatorName);
                            fragment.setArguments(bundle);
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.container_mplan, fragment)
                                    .commit();
                        }else if(planTitle.equals(getResources().getString(R.string.plan_dth))){
                            Fragment fragment = DthPlanFragment.newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConstants.OPERATOR_CODE,operatorCode);
                            bundle.putString(AppConstants.CIRCLE_CODE, circleCode);
                            fragment.setArguments(bundle);
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.container_mplan, fragment)
                                    .commit();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showRofferPlanTitle(){
        try{
            // Builds a fresh one-entry list and a new adapter, so onItemSelected always reads from
            // the list now shown.
            planItems = new ArrayList<PlanItem>();
            planItems.add(
                    0, new PlanItem(
                            getResources().getString(R.string.plan_roffer),
                            R.drawable.ic_finger_right_direction));
            PlanAdapter adapter = new PlanAdapter(context, R.id.custome_txt, planItems,0,0,0);
            typeSpinner.setAdapter(adapter);
        }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void showSimplePlanTitle(){
        try{
            planItems = new ArrayList<PlanItem>();
            planItems.add(
                    0, new PlanItem(
                            getResources().getString(R.string.plan_simple),
                            R.drawable.ic_finger_right_direction));
            PlanAdapter adapter = new PlanAdapter(context, R.id.custome_txt, planItems,0,0,0);
            typeSpinner.setAdapter(adapter);
        }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void showDthPlanTitle(){
        try{
            planItems = new ArrayList<PlanItem>();
            planItems.add(
                    0, new PlanItem(
                            getResources().getString(R.string.plan_dth),
                            R.drawable.ic_finger_right_direction));
            PlanAdapter adapter = new PlanAdapter(context, R.id.custome_txt, planItems,0,0,0);
            typeSpinner.setAdapter(adapter);
        }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
