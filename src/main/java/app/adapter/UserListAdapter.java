/*
 * Lists UserRecord rows in a RecyclerView with a search filter, a forgot-password request for each
 * row, and a link to a credit and debit screen. The adapter is its own PaymentResultListener:
 * sendForgotPassword passes callback, which is this adapter, to ApiClient, and onResult handles
 * both that request's outcome and pages of users read from AppState.userList. Row clicks go
 * through UserViewHolder.onClick, which reads users at the holder's adapter position. Session
 * flags, compared as strings, decide whether the DMR balance and the reverse link are shown and
 * how long a user name must be before a forgot-password request is offered.
 */
package app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvelor.R;
import com.velvelor.activity.CreditandDebitActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import sd.AppConstants;
import sd.NetworkHelper;
import listeners.AdapterListener;
import je.PaymentResultListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import model.UserRecord;
import network.ApiClient;
import md.UserSession;
import qf.AppState;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder>
        implements PaymentResultListener {
    public static final String TAG = UserListAdapter.class.getSimpleName();

    public final Context context;
    public LayoutInflater inflater;
    public List<UserRecord> users;
    public int position = 0;
    /**
     * Set to this adapter in the constructor, so ApiClient results come back to onResult.
     */
    public PaymentResultListener callback;
    /**
     * Read on every bind and in each new holder for the DMR, reverse and forgot-password flags.
     */
    public UserSession session;
    /**
     * Not cancelable, so once shown it stays up until onResult calls hideProgress.
     */
    public ProgressDialog progressDialog;
    public List<UserRecord> originalUsers;
    public List<UserRecord> copyUsers;


    /**
     * Both copies start as the list now, and originalUsers takes each later page too. filter()
     * reads originalUsers and clears the caller's list in place.
     */
    public UserListAdapter(Context mContext, List<UserRecord> users, AdapterListener listener) {
        this.context = mContext;
        this.users = users;
        callback = this;
        session = new UserSession(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        originalUsers = new ArrayList<>();
        originalUsers.addAll(this.users);

        copyUsers = new ArrayList<>();
        copyUsers.addAll(this.users);


    }


    @Override
    public int getItemCount() {
        // Counts the current, possibly filtered list, not originalUsers.
        return users.size();
    }

    public void filter(String text) {
        try {
            // Case-insensitive substring match in the default locale against user name, then
            // balance, then name; the else-if chain adds each user at most once.
            text = text.toLowerCase(Locale.getDefault());
            users.clear();
            // An empty query puts back every user seen so far, including pages that onResult
            // appended.
            if (text.length() == 0) {
                users.addAll(originalUsers);
            } else {
                for (UserRecord user : originalUsers) {
                    if (user.getUserName().toLowerCase(Locale.getDefault()).contains(text)) {
                        users.add(user);
                    } else if (user.getBalance()
                            .toLowerCase(Locale.getDefault()).contains(text)) {
                        users.add(user);
                    } else if (user.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                        users.add(user);
                    }
                }
            }
            // Skipped when a null field throws, which leaves users only partly rebuilt.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(final UserViewHolder holder, int position) {
        try {
            // Binding runs only for a nonempty list; exceptions are logged, and the row keeps
            // whatever text it showed before.
            if (users.size() > 0 && users != null) {

                holder.userName.setText(users.get(position).getUserName());
                holder.name.setText(users.get(position).getName());
                holder.balance.setText(users.get(position).getBalance());
                // Visibility is set in both branches on every bind, so a recycled row follows the
                // current flag; only the exact string "true" shows the DMR balance.
                if (session.isDmrAllowed().equals("true")) {
                    holder.dmrBalance.setVisibility(View.VISIBLE);
                    holder.dmrBalance.setText(users.get(position).getDmrBalance());
                } else {
                    holder.dmrBalance.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_user, parent, false);
        return new UserViewHolder(v);
    }

    public final void sendForgotPassword(String username) {
        try {
            // Without a connection, a dialog says so and no request is sent, so the progress
            // dialog is never opened.
            if (NetworkHelper.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                // The dialog stays up until onResult hides it, since it cannot be cancelled.
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USERNAME, username);
                params.put(AppConstants.KEY_ACTION, AppConstants.ACTION_FORGOT_PASSWORD);
                // The request carries the user name and the forgot-password action; its status
                // arrives in onResult, which turns SUCCESS, FAILED, ERROR or any other status into
                // a dialog.
                ApiClient.getInstance(context).request(callback, AppConstants.REQUEST_FORGOT_PASSWORD, params);
            } else {
                new SweetAlertDialog(context, 3)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showProgress() {
        // Checks the state first, so repeated calls never show the dialog twice.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        // Dismisses only a showing dialog, so calling this when nothing is open does nothing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onResult(String status, String message) {
        try {
            // Every result hides the progress dialog first, whatever its status.
            hideProgress();
            // USER delivers a page of users in AppState.userList; it is appended only when it has
            // at least MIN_USER_LIST_SIZE entries, and to both users and originalUsers so later
            // filters see it too.
            if (status.equals("USER")) {
                if (AppState.userList.size() >= AppConstants.MIN_USER_LIST_SIZE) {
                    users.addAll(AppState.userList);
                    originalUsers.addAll(AppState.userList);
                    // A page of exactly PAGE_SIZE means more may follow, and a shorter one ends
                    // paging; if PAGE_SIZE were 20, a page of 20 would set hasMoreUsers true and a
                    // page of 7 would set it false.
                    if (AppState.userList.size() == AppConstants.PAGE_SIZE) {
                        AppConstants.hasMoreUsers = true;
                    } else {
                        AppConstants.hasMoreUsers = false;
                    }
                    notifyDataSetChanged();
                }
            } else if (status.equals("ELSE")) {
                // ELSE only stops further paging; no dialog is shown.
                AppConstants.hasMoreUsers = false;
            } else {
                SweetAlertDialog confirmDialog;
                // SUCCESS, FAILED and ERROR show the server's message with dialog kinds 2, 1 and
                // 3; any other status shows the generic server string instead of the message.
                if (status.equals("SUCCESS")) {
                    confirmDialog = new SweetAlertDialog(context, 2)
                            .setTitleText(context.getString(R.string.success))
                            .setContentText(message);
                } else if (status.equals("FAILED")) {
                    confirmDialog = new SweetAlertDialog(context, 1)
                            .setTitleText(context.getString(R.string.oops))
                            .setContentText(message);
                } else if (status.equals("ERROR")) {
                    confirmDialog = new SweetAlertDialog(context, 3)
                            .setTitleText(context.getString(R.string.oops))
                            .setContentText(message);
                } else {
                    confirmDialog = new SweetAlertDialog(context, 3)
                            .setTitleText(context.getString(R.string.oops))
                            .setContentText(context.getString(R.string.server));
                }
                confirmDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so clicks can reach users, session and sendForgotPassword of the enclosing
     * adapter.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView userName, name, balance, dmrBalance, addReverse;
        public LinearLayout forgotLayout;

        public UserViewHolder(View v) {
            super(v);

            userName = (TextView) v.findViewById(R.id.list_username);
            name = (TextView) v.findViewById(R.id.list_name);
            balance = (TextView) v.findViewById(R.id.list_balance);
            dmrBalance = (TextView) v.findViewById(R.id.list_dmrbalance);
            addReverse = (TextView) v.findViewById(R.id.list_add_reverse);
            // Set once when the holder is created; only the exact string "false" hides the reverse
            // link, and the holder keeps that choice each time it is reused.
            if (session.isReverseAllowed().equals("false")) {
                addReverse.setVisibility(View.GONE);
            }
            forgotLayout = (LinearLayout) v.findViewById(R.id.liner_forgot);
            // Both the reverse link and the forgot area call onClick below, which tells them apart
            // by view id.
            v.findViewById(R.id.list_add_reverse).setOnClickListener(this);
            v.findViewById(R.id.liner_forgot).setOnClickListener(this);

        }

        @Override
        public void onClick(final View view) {
            try {

                switch (view.getId()) {
                    case R.id.liner_forgot: {
                        // getAdapterPosition gives the row's current position; while the list is
                        // being updated it can be -1, and get then throws, so the click is only
                        // logged.
                        final String username = users.get(getAdapterPosition()).getUserName();

                        // Minimum user name length depends on the forgot-password setting
                        if (session.isForgotAllowed() != null && session.isForgotAllowed().equals("false")) {
                            // A null setting takes the else branch, like any value other than
                            // "false"; a 3-character name such as "abc" passes this check but
                            // would be refused in the other branch, which needs 10 or more
                            // characters.
                            if (username.length() >= 1) {
                                new SweetAlertDialog(context, 3)
                                        .setTitleText(context.getResources().getString(R.string.are))
                                        .setContentText(context.getResources().getString(R.string.forgot_send))
                                        .setCancelText(context.getResources().getString(R.string.no))
                                        .setConfirmText(context.getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog dialog) {
                                                dialog.dismissWithAnimation();
                                            }
                                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        dialog.dismissWithAnimation();
                                        // The request is sent only after the user confirms;
                                        // cancelling just closes the dialog.
                                        sendForgotPassword(username);
                                    }
                                }).show();
                            } else {
                                new SweetAlertDialog(context, 3)
                                        .setTitleText(context.getResources().getString(R.string.oops))
                                        .setContentText("User Name Not Valid!")
                                        .show();
                            }
                        } else {
                            // Names shorter than 10 characters are refused here with the same
                            // invalid-name dialog.
                            if (username.length() >= 10) {
                                new SweetAlertDialog(context, 3)
                                        .setTitleText(context.getResources().getString(R.string.are))
                                        .setContentText(context.getResources().getString(R.string.forgot_send))
                                        .setCancelText(context.getResources().getString(R.string.no))
                                        .setConfirmText(context.getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog dialog) {
                                                dialog.dismissWithAnimation();
                                            }
                                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        dialog.dismissWithAnimation();
                                        sendForgotPassword(username);
                                    }
                                }).show();
                            } else {
                                new SweetAlertDialog(context, 3)
                                        .setTitleText(context.getResources().getString(R.string.oops))
                                        .setContentText("User Name Not Valid!")
                                        .show();
                            }


                        }

                        break;
                    }
                    case R.id.list_add_reverse: {
                        // The target screen receives the row's user name under EXTRA_USER_NAME;
                        // context must be an Activity for the casts below, or the exception is
                        // logged and nothing opens.
                        Intent intent = new Intent(context, CreditandDebitActivity.class);
                        intent.putExtra(AppConstants.EXTRA_USER_NAME, users.get(getAdapterPosition()).getUserName());
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        break;
                    }

                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
