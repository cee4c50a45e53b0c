/*
 * Shows past payment rows from FormData entries in a RecyclerView and lets the user delete each
 * one. Tapping a row's delete view opens a confirmation. Confirming calls requestDelete, which
 * posts the user name and the row's title while a non-cancelable progress dialog shows. The answer
 * comes back to onResult on this same adapter, which closes the progress dialog, asks
 * actionListener to reload on success and shows the server message in an alert.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import je.PaymentResultListener;
import listener.RequestActionListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import model.FormData;
import app.net.responses.StatusRequester;
import md.UserSession;
import sd.AppConstants;
import sd.NetworkHelper;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.PaymentViewHolder> implements PaymentResultListener {
    public final Context context;
    public static final String TAG = PaymentHistoryAdapter.class.getSimpleName();
    /**
     * items is the same list object the caller passed, so changes the caller makes to it show up
     * in getItemCount and binding. originalItems and snapshotItems are separate lists filled with
     * the entries present at construction.
     */
    public List<FormData> items, originalItems, snapshotItems;
    public ProgressDialog progressDialog;
    public LayoutInflater inflater;
    public int index = 0;

    /**
     * Supplies the user name sent with each delete request.
     */
    public UserSession session;

    public PaymentResultListener resultListener;
    public RequestActionListener actionListener;


    public PaymentHistoryAdapter(Context context, List<FormData> items,
                                 RequestActionListener listener) {
        this.context = context;
        this.items = items;
        // Requests from this adapter pass resultListener to the requester, so their answers arrive
        // back in onResult here.
        this.resultListener = this;
        this.actionListener = listener;
        session = new UserSession(context);
        progressDialog = new ProgressDialog(context);
        // The progress dialog cannot be dismissed by the user. It closes only through
        // hideProgress, which onResult calls first.
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalItems = new ArrayList<>();
        originalItems.addAll(items);
        snapshotItems = new ArrayList<>();
        snapshotItems.addAll(items);
    }

    /**
     * Calls show only when the dialog is not already up, so a second request while one is pending
     * does not show it twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Dismisses only when showing. onResult calls this before reading the result, so the progress
     * dialog closes even when the answer cannot be handled.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        try {
            if (items.size() > 0 && items != null) {
                holder.amountText.setText("Amount : " + items.get(position).getSubject());
                holder.modeText.setText("Payment Mode : " + items.get(position).getState());
                holder.typeText.setText("Type : " + items.get(position).getRemarks());
                holder.statusText.setText("Status : " + items.get(position).getCategory());
                try {

                    // A due date stored as the text "null" is shown unchanged. Any other value
                    // must begin with year-month-day, a literal T, then hours:minutes:seconds. It
                    // is reshown as abbreviated weekday, day, full month name, year and time,
                    // using the default locale and time zone, and text after the seconds is
                    // ignored by parse. If getDueDate returns a real null, equals throws and the
                    // catch shows "Time : null".
                    if (!items.get(position).getDueDate().equals("null")) {
                        SimpleDateFormat input = new SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss");
                        Date d = input.parse(items.get(position).getDueDate());
                        SimpleDateFormat output = new SimpleDateFormat(
                                "EE dd MMMM yyyy HH:mm:ss");
                        holder.timeText.setText("Time : " + output.format(d));
                    } else {
                        holder.timeText.setText("Time : " + items.get(position).getDueDate());
                    }
                } catch (Exception e) {

                    // Unparsable time: show the raw value
                    holder.timeText.setText("Time : " + items.get(position).getDueDate());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                holder.infoText.setText("Payment Info : " + items.get(position).getAmount());
                // The row position is stored on the delete view's tag. onClick below reads the row
                // through getAdapterPosition() instead.
                holder.deleteButton.setTag(position);

            }

        } catch (Exception e) {
            // Failures outside the time block, such as a position past the end of items, are
            // logged here and leave the row partly showing its earlier binding.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates list_myreq against the parent without attaching it, so that RecyclerView adds
        // it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_myreq, parent,
                        false);

        return new PaymentViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Handles answers to delete requests. SUCCESS asks actionListener to reload, with all three
     * arguments null, and shows dialog type 2 with the success title. FAILED, ERROR and any other
     * text share dialog type 3 with the oops title. The body of each alert is the server message.
     */
    @Override
    public void onResult(String result, String message) {
        try {
            // This runs before the string checks, so the progress dialog closes even when result
            // is null and equals throws into the catch.
            hideProgress();
            Dialog mAlert;
            if (result.equals("SUCCESS")) {
                // If actionListener is null, this call throws into the catch, which logs the
                // error, and no alert is shown.
                actionListener
                        .onDataChanged(

                                null,
                                null, null);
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
     * The holder is an inner, non-static class so its click handler can reach the adapter's items,
     * context and requestDelete.
     */
    public class PaymentViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {


        public TextView amountText, timeText, typeText, modeText, statusText, infoText, deleteButton;

        public PaymentViewHolder(View v) {
            super(v);

            amountText = (TextView) v.findViewById(R.id.amt);
            modeText = (TextView) v.findViewById(R.id.mode);
            typeText = (TextView) v.findViewById(R.id.type);
            statusText = (TextView) v.findViewById(R.id.status);
            timeText = (TextView) v.findViewById(R.id.time);
            infoText = (TextView) v.findViewById(R.id.info);
            deleteButton = (TextView) v.findViewById(R.id.delete);


            // Only the delete view gets this listener, so onClick's switch has a single real case.
            v.findViewById(R.id.delete)
                    .setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            try {
                final Dialog mAlert;


                switch (view.getId()) {

                    // Builds a confirm dialog. Nothing is sent unless the user taps the confirm
                    // text, and the cancel button only dismisses the dialog.
                    case R.id.delete:
                        mAlert = new SweetAlertDialog(context,
                                3)
                                .setTitleText(context
                                        .getResources()
                                        .getString(
                                                R.string.are))
                                .setContentText(context
                                        .getResources()
                                        .getString(
                                                R.string.delete_my))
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
                                                // The row is looked up through getAdapterPosition
                                                // when confirm is tapped, not when the dialog
                                                // opened. Its title is the id that requestDelete
                                                // sends.
                                                requestDelete(items.get(getAdapterPosition()).getTitle());

                                            }
                                        });


                        mAlert.show();
                        break;


                    default:
                        break;
                }


            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();

            }

        }
    }

    /**
     * Sends the delete for one request id. The answer arrives in onResult because
     * resultListener is this adapter.
     */
    public final void requestDelete(String id) {

        try {
            // With no network, no progress dialog shows and no request is made. A dialog with the
            // network message appears instead.
            if (NetworkHelper.NetworkChecker.isConnected(context)) {

                progressDialog
                        .setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                // The request carries three fields: the current user name, the id and the fixed
                // format value.
                Map<String, String> params = new HashMap<>();

                params.put(
                        AppConstants.PARAM_USER_NAME,
                        session.getUserName());


                params.put(
                        AppConstants.PARAM_REQUEST_ID,
                        id);
                params.put(
                        AppConstants.PARAM_FORMAT,
                        AppConstants.FORMAT_VALUE);
                StatusRequester.getInstance(context)
                        .sendRequest(resultListener,
                                AppConstants.DELETE_REQUEST_URL, params);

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
