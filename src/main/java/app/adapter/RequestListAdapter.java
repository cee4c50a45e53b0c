/*
 * Shows a searchable list of request rows built from Address entries, each with accept and reject
 * actions. Binding turns entry fields into labelled rows, and filter narrows items using the
 * originalItems copy. Accepting takes two requests in a row: submitPayment posts the transfer,
 * then a CRDR answer in onResult sends the status update for pendingId through sendRequestAction.
 * Rejecting sends a single status update through sendAction. Each request shows a non-cancelable
 * progress dialog that onResult closes. Binding, filtering, request and result methods log their
 * failures to Crashlytics instead of throwing.
 */
package app.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvelor.R;

import cn.pedant.SweetAlert.SweetAlertDialog;
import je.PaymentResultListener;
import listener.RequestActionListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import model.Address;
import app.net.responses.CreditApi;
import app.net.responses.DebitApi;
import app.net.responses.PaymentSubmitApi;
import md.UserSession;
import sd.AppConstants;
import sd.NetworkHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RequestListAdapter extends RecyclerView.Adapter<RequestListAdapter.RequestViewHolder> implements PaymentResultListener {

    public final Context context;
    public static final String TAG = RequestListAdapter.class.getSimpleName();
    /**
     * items is the caller's own list, and filter clears and refills it, so the caller sees the
     * filtered contents. originalItems is the fixed copy taken at construction that filter
     * searches. snapshotItems is another copy of that same starting content.
     */
    public List<Address> items, originalItems, snapshotItems;
    public ProgressDialog progressDialog;
    public LayoutInflater inflater;
    public int index = 0;
    // Id of the request being accepted, sent with status "1" once the transfer answers "CRDR"
    public String pendingId = null;
    /**
     * Provides the user name sent with each of the three request kinds.
     */
    public UserSession session;

    public PaymentResultListener resultListener;
    public RequestActionListener actionListener;

    /**
     * resultListener is set to this adapter, so answers to submitPayment, sendRequestAction and
     * sendAction all arrive in onResult. They are told apart only by their result text.
     */
    public
    RequestListAdapter(Context context, List<Address> items,
                       RequestActionListener listener) {
        this.context = context;
        this.items = items;
        this.resultListener = this;
        this.actionListener = listener;
        session = new UserSession(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        originalItems = new ArrayList<>();
        originalItems.addAll(items);
        snapshotItems = new ArrayList<>();
        snapshotItems.addAll(items);
    }

    /**
     * Calls show only when the dialog is not already showing. Each of the three request methods
     * calls this before sending.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * onResult calls this first. In the CRDR case, sendRequestAction then shows the dialog again
     * for the follow-up request.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onBindViewHolder(RequestViewHolder holder, final int position) {
        try {
            if (items.size() > 0 && items != null) {

                holder.usernameText.setText("User Name : " + items.get(position).getEmail());
                holder.nameText.setText("Name : " + items.get(position).getStreet());
                holder.modeText.setText("Payment Mode : " + items.get(position).getCity());
                holder.amountText.setText("Amount : " + items.get(position).getCountry());
                holder.typeText.setText("Type : " + items.get(position).getState());
                holder.bankText.setText("Bank : " + items.get(position).getHouseNo());
                holder.accountNumberText.setText("Account No. : " + items.get(position).getPostalCode());

                try {

                    // The time comes from getPincode, and the text "null" is shown as it is. Any
                    // other value must begin with year-month-day, a T and hours:minutes:seconds.
                    // It is shown as short weekday, day, full month, year and time in the default
                    // locale and time zone. A value that does not parse, or a real null, goes to
                    // the catch and is shown raw; a real null appears as the word null.
                    if (!items.get(position).getPincode().equals("null")) {
                        SimpleDateFormat input = new SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss");
                        Date d = input.parse(items.get(position).getPincode());
                        SimpleDateFormat output = new SimpleDateFormat(
                                "EE dd MMMM yyyy HH:mm:ss");
                        holder.timeText.setText("Time : " + output.format(d));
                    } else {
                        holder.timeText.setText("Time : " + items.get(position).getPincode());
                    }
                } catch (Exception e) {

                    // Unparsable time: show the raw value
                    holder.timeText.setText("Time : " + items.get(position).getPincode());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }


            }

        } catch (Exception e) {
            // Failures outside the time block, such as a stale position, are logged here and leave
            // the row partly showing its earlier binding.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /**
     * Rebuilds items from originalItems for a search text, keeping originalItems' order. Empty
     * text restores every original entry; otherwise an entry is kept when one of six fields
     * contains the lowercased text. Example: the query "AB" becomes "ab", and an entry whose
     * country reads "Xab1" lowercases to "xab1", matches on the first test and is added.
     */
    public void filter(String charText) {

        try {
            // A null query throws here, before items is touched, so the list stays as it was.
            charText = charText.toLowerCase(Locale.getDefault());

            // Clearing happens before matching. If a null field throws partway through, the catch
            // leaves items holding only the matches found so far and notifyDataSetChanged is not
            // called.
            items.clear();
            if (charText.length() == 0) {
                items.addAll(originalItems);
            } else {
                for (Address item : originalItems) {


                    // The else-if chain stops at the first matching field, so an entry that
                    // matches in several fields is added once. The fields searched are the ones
                    // shown as amount, account number, type, bank, user name and name; payment
                    // mode and time are not searched.
                    if (item.getCountry().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(item);
                    } else if (item.getPostalCode().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(item);
                    } else if (item.getState().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(item);
                    } else if (item.getHouseNo().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(item);
                    } else if (item.getEmail().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(item);
                    } else if (item.getStreet().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(item);
                    }


                }
            }
            // Redraws all rows, because positions can shift in any way after filtering.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }

    }


    @Override
    public RequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_request, parent,
                        false);

        return new RequestViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Dispatches on the result text of whichever request answered. CRDR sends a follow-up status
     * change and shows a success-titled alert. ACCEPT only asks actionListener to reload and
     * returns without an alert. REJECT reloads and shows a success-titled alert. FAILED, ERROR and
     * any other text show the oops title. The body of each alert is the server message.
     */
    @Override
    public void onResult(String result, String message) {
        try {
            // Closing the progress dialog first means that a null result, which makes equals
            // throw, still leaves it hidden.
            hideProgress();
            Dialog mAlert;
            if (result.equals("CRDR")) {
                // The accept confirmation sets pendingId before calling submitPayment. When
                // pendingId is still null, the id "0" is sent instead. Status "1" goes through
                // sendRequestAction, whereas reject sends "2" through sendAction.
                if (pendingId == null) {
                    sendRequestAction("0", "1");
                } else {
                    sendRequestAction(pendingId, "1");
                }


                // This alert is built right after sendRequestAction returns. If that call found no
                // network and showed its own alert, both dialogs appear.
                mAlert = new SweetAlertDialog(context,
                        2)
                        .setTitleText(context.getString(R.string.success)).setContentText(
                                message);

            } else if (result.equals("ACCEPT")) {
                // A null actionListener is skipped. The early return means mAlert.show below is
                // not reached for ACCEPT.
                if (actionListener != null) {
                    actionListener
                            .onDataChanged(
                                    null,
                                    null, null);
                }

                return;
            } else if (result.equals("REJECT")) {
                if (actionListener != null) {
                    actionListener
                            .onDataChanged(
                                    null,
                                    null, null);
                }

                mAlert = new SweetAlertDialog(context,
                        2)
                        .setTitleText(context.getString(R.string.success)).setContentText(
                                message);

            } else if (result.equals("FAILED")) {

                mAlert = new SweetAlertDialog(context,
                        3)
                        .setTitleText(context.getString(R.string.oops)).setContentText(
                                message);
            } else if (result.equals("ERROR")) {

                mAlert = new SweetAlertDialog(context,
                        3)
                        .setTitleText(context.getString(R.string.oops)).setContentText(
                                message);
            } else {
                mAlert = new SweetAlertDialog(context,
                        3)
                        .setTitleText(context.getString(R.string.oops)).setContentText(
                                message);
            }

            mAlert.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }

    }


    /**
     * The holder is an inner class so its click handler can read items and call the adapter's
     * request methods.
     */
    public class RequestViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {


        public TextView usernameText, nameText, amountText, modeText, typeText, timeText, bankText, accountNumberText;
        public TextView acceptButton, rejectButton;

        public RequestViewHolder(View v) {
            super(v);


            usernameText = (TextView) v.findViewById(R.id.username);
            nameText = (TextView) v.findViewById(R.id.name);
            amountText = (TextView) v.findViewById(R.id.amt);
            modeText = (TextView) v.findViewById(R.id.mode);
            typeText = (TextView) v.findViewById(R.id.type);
            timeText = (TextView) v.findViewById(R.id.time);
            bankText = (TextView) v.findViewById(R.id.bank);
            accountNumberText = (TextView) v.findViewById(R.id.accountnumber);
            acceptButton = (TextView) v.findViewById(R.id.accept);

            rejectButton = (TextView) v.findViewById(R.id.reject);


            // The accept and reject views share this holder as their listener, and onClick tells
            // them apart by view id.
            v.findViewById(R.id.accept)
                    .setOnClickListener(this);

            v.findViewById(R.id.reject)
                    .setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            try {
                final Dialog mAlert;


                // Each case only builds the confirm dialog, and the single show call after the
                // switch displays it. The default case returns, so an unassigned mAlert is never
                // shown.
                switch (view.getId()) {
                    case R.id.accept:
                        mAlert = new SweetAlertDialog(context,
                                3)
                                .setTitleText(context
                                        .getResources()
                                        .getString(
                                                R.string.are))
                                .setContentText(context
                                        .getResources()
                                        .getString(
                                                R.string.accept_my))
                                .setCancelText(context
                                        .getResources()
                                        .getString(
                                                R.string.no))
                                .setConfirmText(context
                                        .getResources()
                                        .getString(
                                                R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(
                                        new SweetAlertDialog.OnSweetClickListener() {

                                            @Override
                                            public void onClick(SweetAlertDialog mAlert) {
                                                mAlert.dismissWithAnimation();
                                            }
                                        })
                                .setConfirmClickListener(
                                        new SweetAlertDialog.OnSweetClickListener() {

                                            @Override
                                            public void onClick(SweetAlertDialog mAlert) {
                                                mAlert.dismissWithAnimation();
                                                // The row's full name is kept as the request id for
                                                // the status update that onResult sends once the
                                                // transfer answers CRDR. It is read through
                                                // getAdapterPosition when confirm is tapped.
                                                pendingId = items.get(getAdapterPosition()).getFullName();
                                                // Argument trace into submitPayment: member is the
                                                // email shown as user name, amount is the country
                                                // shown as amount, remark is the fixed word Accept,
                                                // reference is the district, which the row does not
                                                // show, and type is the state shown as type.
                                                submitPayment(items.get(getAdapterPosition()).getEmail(), items.get(getAdapterPosition()).getCountry(), "Accept", items.get(getAdapterPosition()).getDistrict(), items.get(getAdapterPosition()).getState());

                                            }
                                        });


                        break;

                    case R.id.reject:
                        mAlert = new SweetAlertDialog(context,
                                3)
                                .setTitleText(context
                                        .getResources()
                                        .getString(
                                                R.string.are))
                                .setContentText(context
                                        .getResources()
                                        .getString(
                                                R.string.reject_my))
                                .setCancelText(context
                                        .getResources()
                                        .getString(
                                                R.string.no))
                                .setConfirmText(context
                                        .getResources()
                                        .getString(
                                                R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(
                                        new SweetAlertDialog.OnSweetClickListener() {

                                            @Override
                                            public void onClick(SweetAlertDialog mAlert) {
                                                mAlert.dismissWithAnimation();
                                            }
                                        })
                                .setConfirmClickListener(
                                        new SweetAlertDialog.OnSweetClickListener() {

                                            @Override
                                            public void onClick(SweetAlertDialog mAlert) {
                                                mAlert.dismissWithAnimation();

                                                // Reject skips the transfer step and sends the
                                                // status request directly, with status "2" and the
                                                // row's full name as id. A REJECT answer in onResult
                                                // then refreshes the list.
                                                sendAction(items.get(getAdapterPosition()).getFullName(), "2");

                                            }
                                        });


                        break;

                    default:
                        return;
                }


                mAlert.show();

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();

            }

        }
    }


    /**
     * Sets the status of request id ("1" on accept) through CreditApi. It uses the same
     * URL as sendAction but a different requester.
     */
    public final void sendRequestAction(String id, String status) {
        try {
            // Without a network, no progress dialog shows and nothing is sent; only the network
            // alert appears.
            if (NetworkHelper.NetworkChecker.isConnected(context)) {

                progressDialog
                        .setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                // Fields sent: the user name, the request id, the status and the fixed format
                // value.
                Map<String, String> params = new HashMap<>();

                params.put(
                        AppConstants.PARAM_USER_NAME,
                        session.getUserName());
                params.put(
                        AppConstants.PARAM_REQUEST_ID,
                        id);
                params.put(
                        AppConstants.PARAM_STATUS,
                        status);
                params.put(
                        AppConstants.PARAM_FORMAT,
                        AppConstants.FORMAT_VALUE);
                CreditApi.getInstance(context).sendRequest(resultListener,
                        AppConstants.REQUEST_STATUS_URL, params);

            } else {
                new SweetAlertDialog(context,
                        3)
                        .setTitleText(context.getString(R.string.oops)).setContentText(
                                context.getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Sends the same fields to the same URL as sendRequestAction, but through DebitApi. The reject
     * confirmation calls it with status "2".
     */
    public final void sendAction(String id, String status) {

        try {
            if (NetworkHelper.NetworkChecker.isConnected(context)) {

                progressDialog
                        .setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<>();

                params.put(
                        AppConstants.PARAM_USER_NAME,
                        session.getUserName());


                params.put(
                        AppConstants.PARAM_REQUEST_ID,
                        id);
                params.put(
                        AppConstants.PARAM_STATUS,
                        status);
                params.put(
                        AppConstants.PARAM_FORMAT,
                        AppConstants.FORMAT_VALUE);
                DebitApi.getInstance(context).sendRequest(resultListener,
                        AppConstants.REQUEST_STATUS_URL, params);

            } else {
                new SweetAlertDialog(context,
                        3)
                        .setTitleText(context.getString(R.string.oops)).setContentText(
                                context.getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Each parameter fills the key of its name: PARAM_MEMBER, PARAM_AMOUNT, PARAM_REMARK,
     * PARAM_REFERENCE and PARAM_TYPE.
     */
    public final void submitPayment(String member, String amount, String
            remark, String reference, String type) {

        try {
            // When offline, the network alert appears and no payment is submitted, so pendingId
            // keeps the value set by the accept tap.
            if (NetworkHelper.NetworkChecker.isConnected(context)) {

                progressDialog
                        .setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                // Seven fields go out: the user name, the five arguments and the format value. The
                // target is CREDIT_DEBIT_URL through PaymentSubmitApi.
                Map<String, String> params = new HashMap<>();

                params.put(
                        AppConstants.PARAM_USER_NAME,
                        session.getUserName());
                params.put(
                        AppConstants.PARAM_MEMBER,
                        member);

                params.put(
                        AppConstants.PARAM_AMOUNT,
                        amount);

                params.put(
                        AppConstants.PARAM_REFERENCE,
                        reference);

                params.put(
                        AppConstants.PARAM_REMARK,
                        remark);

                params.put(
                        AppConstants.PARAM_TYPE,
                        type);

                params.put(
                        AppConstants.PARAM_FORMAT,
                        AppConstants.FORMAT_VALUE);
                PaymentSubmitApi.getInstance(context).sendRequest(resultListener,
                        AppConstants.CREDIT_DEBIT_URL, params);

            } else {
                new SweetAlertDialog(context,
                        3)
                        .setTitleText(context.getString(R.string.oops)).setContentText(
                                context.getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


}
