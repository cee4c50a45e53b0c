/*
 * Shows a grid of service tiles built from the signed-in user's session values and opens a screen
 * for the tile tapped. onCreate sets up the toolbar and grid, then setupGrid asks buildServiceList
 * for the tile list, hands it to a ServiceGridAdapter and installs a click listener. The listener
 * rebuilds the same list to turn the tapped position into a tile id. A chain of id checks then
 * picks the target activity, any extras and the transition animation. The session object, created
 * once in onCreate, is the shared state that both the list order and several click branches read.
 */
package com.velvelor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.velvelor.R;
import com.velvelor.secure.ForgotMpinActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import je.ApiClient;
import model.PageInfo;
import app.adapter.ServiceGridAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import md.UserSession;
import sd.AppConstants;

public class ReportServicesActivity extends AppCompatActivity {
    /**
     * Used as the Crashlytics log message when setupGrid or buildServiceList catches an exception.
     */
    public static final String TAG = "ReportServicesActivity";

    /**
     * Set to this activity in onCreate, which is why the click handler can cast it to Activity.
     */
    public Context context;
    /**
     * buildServiceList reads every flag from this object; if it were still null, the first read
     * would throw inside that method's try and an empty list would come back.
     */
    public UserSession session;
    public Toolbar toolbar;
    public GridView gridView;
    public ServiceGridAdapter adapter;
    public String defaultTab="Recharge",filter="";


    /**
     * Closes this screen outright; the toolbar's navigation icon routes here too, so both back
     * paths behave the same.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_reportservices);
        context = this;
        // Must come before setupGrid, which builds the tiles from this session.
        session = new UserSession(context);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.SERVICES));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { onBackPressed();
            }
        });

        gridView = findViewById(R.id.gridviewtabmore);
        // Runs after gridView is found, because setupGrid attaches the adapter and listener to it.
        setupGrid();


    }
    /**
     * Static accessor the click listener uses to read the profile flags for tile 14.
     */
    public static UserSession getSession(ReportServicesActivity activity) {
        return activity.session;
    }
    /**
     * Fills the grid only when buildServiceList returns at least one tile; with an empty list the
     * grid gets no adapter and no click listener.
     */
    public final void setupGrid() {
        try {

            if (buildServiceList().size() > 0) {
                // The list passed here is a separate build from the one sized above; the adapter
                // shows this copy, while each click makes its own fresh build.
                adapter = new ServiceGridAdapter(context, buildServiceList(),"");
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = null;
                        // Maps the tapped position back to a tile by rebuilding the list, so it
                        // relies on buildServiceList returning the same order as the adapter's
                        // copy, which holds while the session values stay unchanged. For example,
                        // a Dealer with credit "true", debit "false", vendor list "false" and user
                        // payment request "true" gets ids 101, 102, 106, 107, 0 and so on;
                        // position 4 gives id 0 and opens ReportActivity.
                        int index = buildServiceList().get(position).getId();
                        // Branches that only build an intent fall through to the shared start at
                        // the end, which uses the slide_right enter animation; branches that start
                        // their own screen and return use abc_anim_android_rl instead.
                        if (index == 0) {
                            intent = new Intent(context, ReportActivity.class);
                        }else if (index ==1) {
                            intent = new Intent(context, KycActivity.class);
                        } else if (index==2) {
                            intent = new Intent(context, HistoryActivity.class);
                        }   else if (index==3) {
                            intent = new Intent(context, DMRHistoryActivity.class);
                        } else if (index ==6) {
                            intent = new Intent(context, PaymentRequestActivity.class);
                        } else if (index ==7) {
                            intent = new Intent(context, AccountFillsActivity.class);
                        } else if (index==8) {
                            intent = new Intent(context, DMRAccountFillsActivity.class);
                        } else if (index==9) {
                            intent = new Intent(context, FundTransferActivity.class);
                        } else if (index==10) {
                            intent = new Intent(context, DMRFundTransferActivity.class);
                        } else if (index==11) {
                            intent = new Intent(context, FundReceivedActivity.class);
                        } else if (index==12) {
                            intent = new Intent(context, DMRFundReceivedActivity.class);
                        }  else if (index ==101) {
                            intent = new Intent(context, CreateUserActivity.class);
                        } else if (index==102) {
                            intent = new Intent(context, CreditandDebitActivity.class);
                        }
                        else if (index==103) {
                            // Ids 103 to 105 all open UserListActivity and differ only in the
                            // USER_TYPE extra, "MDealer", "Dealer" or "Vendor".
                            intent = new Intent(context, UserListActivity.class);
                            intent.putExtra(AppConstants.USER_TYPE, "MDealer");
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }  else if (index==104) {
                            intent = new Intent(context, UserListActivity.class);
                            intent.putExtra(AppConstants.USER_TYPE, "Dealer");
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (index==105) {
                            intent = new Intent(context, UserListActivity.class);
                            intent.putExtra(AppConstants.USER_TYPE, "Vendor");
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }else if (index==106) {
                            intent = new Intent(context, UserPaymentRequestActivity.class);
                        }else if (index==107) {
                            intent = new Intent(context, DownActivity.class);
                        }
                        else if (index ==4) {
                            intent = new Intent(context, ExpandableSocialListViewActivity.class);
                        } else if (index ==5) {
                            intent = new Intent(context, BankDetailsActivity.class);
                        }
                        else if (index ==13) {
                            intent = new Intent(context, NotificationsActivity.class);
                        }     else if (index==14) {
                            // Opens ProfileActivity only when both session values equal "true";
                            // any other mix, such as completed "true" with verified "false", leads
                            // to MainProfileActivity.
                            if(getSession(ReportServicesActivity.this).getProfileCompleted().equals("true") && getSession(ReportServicesActivity.this).getProfileVerified().equals("true")) {
                                startActivity(new Intent(ReportServicesActivity.this, ProfileActivity.class));
                            }else{
                                startActivity(new Intent(ReportServicesActivity.this, MainProfileActivity.class));
                            }
                            ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }  else if (index ==15) {
                            intent = new Intent(context, ChangePasswordActivity.class);
                        }
                        else if (index ==16) {
                            intent = new Intent(context, DthTollfreeActivity.class);
                        }
                        else if (index ==17) {
                            intent = new Intent(context, FeedbackActivity.class);
                        }
                        else if (index == 18) {
                            intent = new Intent(context, AboutUsActivity.class);
                        }      else if (index ==19) {
                            intent = new Intent(context, ContactUsActivity.class);
                        }      else if (index==20) {
                            // logout
                            final ApiClient client = AppConstants.apiClient;
                            // Logout needs the shared ApiClient held in AppConstants; when it is
                            // null the tap does nothing and this screen stays open.
                            if (client == null) return;
                            // Calls refresh with null for the first two arguments and "log" as the
                            // third, then finishes this activity so the user leaves the services
                            // grid.
                            client.refresh(null,null,"log", "");
                            ((Activity) context).finish();
                            ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }else if (index ==21) {
                            // Ids 21 to 24 all open PolicyActivity, passing a title string and a
                            // URL formed by appending a fixed path to AppConstants.BASE_URL, e.g.
                            // BASE_URL plus "/terms-conditions" for id 21.
                            intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.TITLE, context.getResources().getString(R.string.title_nav_term));
                            intent.putExtra(AppConstants.URL, AppConstants.BASE_URL+"/terms-conditions");
                            ((Activity)context).startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }      else if (index ==22) {
                            intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.TITLE, context.getResources().getString(R.string.title_nav_privacy_policy));
                            intent.putExtra(AppConstants.URL, AppConstants.BASE_URL+"/privacy-policy");
                            ((Activity)context).startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }      else if (index ==23) {
                            intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.TITLE, context.getResources().getString(R.string.title_nav_refund_policy));
                            intent.putExtra(AppConstants.URL, AppConstants.BASE_URL+"/refund-policy");
                            ((Activity)context).startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }      else if (index ==24) {
                            intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.TITLE, context.getResources().getString(R.string.title_nav_payment_terms));
                            intent.putExtra(AppConstants.URL, AppConstants.BASE_URL+"/payment-terms");
                            ((Activity)context).startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }    else if (index==25) {
                            startActivity(new Intent(ReportServicesActivity.this, ForgotMpinActivity.class));
                            ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }   else if (index==1001) {
                            startActivity(new Intent(ReportServicesActivity.this, TransactionActivity.class));
                            ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }
                        else {
                            // An id with no branch, e.g. 26, leaves intent null, so returning here
                            // keeps the shared start below from receiving a null intent.
                            return;
                        }
                        // Reached only by branches that set intent and did not return early.
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while wiring the grid is printed and reported to Crashlytics with TAG,
            // and the screen stays open with whatever was set before the failure.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }




    /**
     * Builds the ordered tile list from session values: role-specific tiles first, then tiles
     * shared by every user type, some behind "true" flags. List order is grid order, and the click
     * handler depends on that order, so inserting or moving an entry shifts which position maps to
     * which id. Each PageInfo gets the id, an icon, a label and the id again as text.
     */
    public List<PageInfo> buildServiceList() {
        List<PageInfo> serviceList = new ArrayList<>();
        // If any session read or resource lookup throws, the tiles added before that point are
        // returned and the error goes to Crashlytics.
        try {

            // Only "SDealer", "MDealer" and "Dealer" get role tiles; any other user type starts
            // straight with the shared tiles. Each block compares the user type to a different
            // string, so at most one of them runs.
            if (session.getUserType().equals("SDealer")) {
                serviceList.add(new PageInfo(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS)+"\n", "101"));
           // Tile 102 appears only when credit is "true"; its label is CR_DR when debit is also
           // "true", and CR otherwise. Debit "true" with credit off adds nothing.
           if(session.getCreditEnabled().equals("true")) {
               if (session.getDebitEnabled().equals("true")) {
                   serviceList.add(new PageInfo(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
               } else {
                   serviceList.add(new PageInfo(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
               }
           }
                // The MDealer list tile, id 103, is offered only in this SDealer block.
                if (session.getMDealerListEnabled().equals("true")) {
                    serviceList.add(new PageInfo(103, R.drawable.team, getResources().getString(R.string.MDEALER_LIST), "103"));
                }
                if (session.getDealerListEnabled().equals("true")) {
                    serviceList.add(new PageInfo(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                }
                if (session.getVendorListEnabled().equals("true")) {
                    serviceList.add(new PageInfo(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                }
                if (session.getUserPaymentRequestEnabled().equals("true")) {
                    serviceList.add(new PageInfo(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                }
                // The downline history tile, 107, is added for this role whatever the flags say.
                serviceList.add(new PageInfo(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));

            }

           // Same as the SDealer block except that no MDealer list tile (103) is added.
           if (session.getUserType().equals("MDealer")) {
               serviceList.add(new PageInfo(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS)+"\n", "101"));
               if(session.getCreditEnabled().equals("true")) {
                   if (session.getDebitEnabled().equals("true")) {
                       serviceList.add(new PageInfo(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                   } else {
                       serviceList.add(new PageInfo(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                   }
               }
               if (session.getDealerListEnabled().equals("true")) {
                   serviceList.add(new PageInfo(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
               }
               if (session.getVendorListEnabled().equals("true")) {
                   serviceList.add(new PageInfo(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
               }
               if (session.getUserPaymentRequestEnabled().equals("true")) {
                   serviceList.add(new PageInfo(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST),"106"));
               }
               serviceList.add(new PageInfo(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }
          // Drops both the MDealer and Dealer list tiles, keeping 101, the optional 102, 105 and
          // 106, and 107.
          if (session.getUserType().equals("Dealer")) {
              serviceList.add(new PageInfo(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS)+"\n", "101"));
              if(session.getCreditEnabled().equals("true")) {
                  if (session.getDebitEnabled().equals("true")) {
                      serviceList.add(new PageInfo(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                  } else {
                      serviceList.add(new PageInfo(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                  }
              }
              if (session.getVendorListEnabled().equals("true")) {
                  serviceList.add(new PageInfo(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
              }
              if (session.getUserPaymentRequestEnabled().equals("true")) {
                  serviceList.add(new PageInfo(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST),"106"));
              }
              serviceList.add(new PageInfo(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
          }
            // Shared tiles start here, so for a user type without role tiles position 0 holds this
            // account tile; ids 0, 25 and 1001 are added for every user.
            serviceList.add(new PageInfo(0, R.drawable.ic_clock, getResources().getString(R.string.title_nav_account)+"\n", "0"));
            serviceList.add(new PageInfo(25, R.drawable.ic_lock, getResources().getString(R.string.forgot_pin)+"\n", "25"));
            serviceList.add(new PageInfo(1001, R.drawable.ic_reporttab, getResources().getString(R.string.title_nav_search), "1001"));
            // From here on, ids 1, 3, 6, 8, 10 and 12 each depend on a session flag equal to
            // "true"; the rest are added for every user.
            if (session.getKycEnabled().equals("true")) {
                serviceList.add(new PageInfo(1, R.drawable.ic_identification_documents, getResources().getString(R.string.title_nav_kyc) + "\n", "1"));
            }
            serviceList.add(new PageInfo(2, R.drawable.ic_event_note, getResources().getString(R.string.title_nav_reports)+"\n", "2"));
            // The DMR flag gates four tiles, 3, 10, 12 and 8, each placed right after its non-DMR
            // counterpart (2, 9, 11 and 7).
            if (session.getDmrEnabled().equals("true")) {
                serviceList.add(new PageInfo(3, R.drawable.ic_money_four, getResources().getString(R.string.title_nav_dmr_history) + "\n", "3"));
            }
            if (session.getPaymentRequestEnabled().equals("true")) {
                serviceList.add(new PageInfo(6, R.drawable.ic_payment_request, getResources().getString(R.string.PAYMENT_REQUEST)+"\n", "6"));
            }
            serviceList.add(new PageInfo(9, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_fund_transfer)+"\n", "9"));
            if (session.getDmrEnabled().equals("true")) {
                serviceList.add(new PageInfo(10, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_dmr_fund_transfer) + "\n", "10"));
            }
            serviceList.add(new PageInfo(11, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_fund_recv)+"\n", "11"));
            if (session.getDmrEnabled().equals("true")) {
                serviceList.add(new PageInfo(12, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_dmr_fund_recv) + "\n", "12"));
            }
            serviceList.add(new PageInfo(7, R.drawable.trans_account_fill, getResources().getString(R.string.title_nav_account_fills)+"\n", "7"));
            if (session.getDmrEnabled().equals("true")) {
                serviceList.add(new PageInfo(8, R.drawable.trans_account_fill_dmr, getResources().getString(R.string.title_nav_dmr_account_fills) + "\n", "8"));
            }
            serviceList.add(new PageInfo(4, R.drawable.ic_insert_chart, getResources().getString(R.string.title_nav_comm)+"\n", "4"));
            serviceList.add(new PageInfo(5, R.drawable.ic_banksvg, getResources().getString(R.string.title_nav_bank)+"\n", "5"));
            serviceList.add(new PageInfo(13, R.drawable.ic_menu_notifications, getResources().getString(R.string.title_nav_notification)+"\n", "13"));
            serviceList.add(new PageInfo(14, R.drawable.ic_teacher, getResources().getString(R.string.title_nav_edit_profile)+"\n", "14"));
            serviceList.add(new PageInfo(15, R.drawable.ic_menu_password_red, getResources().getString(R.string.title_nav_change_password)+"\n", "15"));
            serviceList.add(new PageInfo(16, R.drawable.ic_customer_care, getResources().getString(R.string.title_nav_dth_tollfree)+"\n", "16"));
            serviceList.add(new PageInfo(19, R.drawable.ic_menu_contactus, getResources().getString(R.string.title_nav_contact_us)+"\n", "19"));
            serviceList.add(new PageInfo(21, R.drawable.ic_shield, getResources().getString(R.string.title_nav_term)+"\n", "21"));
            serviceList.add(new PageInfo(22, R.drawable.ic_shield, getResources().getString(R.string.title_nav_privacy_policy)+"\n", "22"));
            serviceList.add(new PageInfo(23, R.drawable.ic_shield, getResources().getString(R.string.title_nav_refund_policy)+"\n", "23"));
            serviceList.add(new PageInfo(18, R.drawable.ic_menu_aboutus, getResources().getString(R.string.title_nav_about_us)+"\n", "18"));
            serviceList.add(new PageInfo(17, R.drawable.ic_menu_feedback, getResources().getString(R.string.title_nav_share_feedback)+"\n", "17"));
            // Logout is added last, so it is the final tile whenever the build completes without
            // an exception.
            serviceList.add(new PageInfo(20, R.drawable.ic_logout, getResources().getString(R.string.title_nav_logout)+"\n", "20"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Never null; an empty list here makes setupGrid skip the adapter and listener.
        return serviceList;
    }
}
