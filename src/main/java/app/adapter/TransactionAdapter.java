/*
 * Shows EventRecord objects in a RecyclerView, one list_transaction row each, and narrows them
 * with a text search. The constructor keeps the caller's list as transactions and copies its
 * current contents into originalTransactions. filter rebuilds transactions from that copy, and
 * onBindViewHolder reads transactions by position. Because transactions is the caller's own list
 * object, filtering clears and refills that same list. Records added to the caller's list after
 * construction are not in the copy, so the next filter call drops them.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvelor.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import model.EventRecord;
import md.UserSession;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    public static final String TAG = TransactionAdapter.class.getSimpleName();

    public final Context context;
    public LayoutInflater inflater;
    public List<EventRecord> transactions;
    public ProgressDialog progressDialog;
    public UserSession session;

    // Unfiltered copy of the records, used as the source when filtering
    public List<EventRecord> originalTransactions;


    public TransactionAdapter(Context mContext, List<EventRecord> transactions) {
        this.context = mContext;
        this.transactions = transactions;
        // The session is read on every bind to choose how the time is shown.
        session = new UserSession(context);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        originalTransactions = new ArrayList<>();
        // Snapshot taken once, here; it is the only source filter reads from.
        originalTransactions.addAll(this.transactions);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
    }


    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public void filter(String text) {
        try {
            // Matching is a case-insensitive substring test in the default locale; for the query
            // "ab", a record named "Cab" matches.
            text = text.toLowerCase(Locale.getDefault());
            transactions.clear();
            // An empty query puts every record from the snapshot back.
            if (text.length() == 0) {
                transactions.addAll(originalTransactions);
            } else {
                for (EventRecord record : originalTransactions) {
                    // The else-if chain adds a record at most once, at its first matching field,
                    // checked in the order name, amount, category, notes, start date, end date.
                    if (record.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                        transactions.add(record);
                    } else if (record.getAmount()
                            .toLowerCase(Locale.getDefault()).contains(text)) {
                        transactions.add(record);
                    } else if (record.getCategory().toLowerCase(Locale.getDefault()).contains(text)) {
                        transactions.add(record);
                    } else if (record.getNotes()
                            .toLowerCase(Locale.getDefault()).contains(text)) {
                        transactions.add(record);
                    } else if (record.getStartDate().toLowerCase(Locale.getDefault()).contains(text)) {
                        transactions.add(record);
                    } else if (record.getEndDate().toLowerCase(Locale.getDefault())
                            .contains(text)) {
                        transactions.add(record);
                    }
                }
            }
            // Reached only when the whole pass succeeds; a null field throws partway through,
            // leaving transactions with only the records matched so far and the view not told of
            // the change.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onBindViewHolder(final TransactionViewHolder holder, int position) {
        try {
            // Binding runs only for a nonempty list; exceptions are logged, and the row then keeps
            // whatever text it showed before.
            if (transactions.size() > 0 && transactions != null) {
                // Labels pair with getters as written: category as provider, amount as mobile
                // number, name as recharge amount, code as OP trans id, notes as status, start
                // date as request id, end date as trans id.
                holder.providerName.setText("Provider Name : " + transactions.get(position).getCategory());
                holder.mobileNumber.setText("Mobile Number : " + transactions.get(position).getAmount());
                holder.amount.setText("Recharge Amount : " + transactions.get(position).getName());
                holder.opTransId.setText("OP Trans. ID : " + transactions.get(position).getCode());
                holder.transStatus.setText("Transaction Status : " + transactions.get(position).getNotes());
                holder.reqId.setText("Req. ID : " + transactions.get(position).getStartDate());
                holder.transId.setText("Trans. ID : " + transactions.get(position).getEndDate());

                try {
                    // The branch depends on the session date, not on the record: unless it is the
                    // string "null", the record's title is parsed as yyyy-MM-dd'T'HH:mm:ss and
                    // shown again with a short weekday and full month name in the default locale;
                    // otherwise the title is shown raw.
                    if (!session.getSessionDate().equals("null")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = sdf.parse(transactions.get(position).getTitle());
                        DateFormat formatter = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        String text = formatter.format(date);
                        holder.time.setText("Time : " + text);
                    } else {
                        holder.time.setText("Time : " + transactions.get(position).getTitle());
                    }
                } catch (Exception e) {
                    holder.time.setText("Time : " + transactions.get(position).getTitle());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the parent's context rather than through the stored inflater field.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_transaction, parent, false);
        return new TransactionViewHolder(v);
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView providerName, mobileNumber, amount, opTransId, transStatus, reqId, transId, time;

        public TransactionViewHolder(View v) {
            super(v);

            providerName = (TextView) v.findViewById(R.id.provider_name);
            mobileNumber = (TextView) v.findViewById(R.id.mobile_no);
            amount = (TextView) v.findViewById(R.id.amount);
            opTransId = (TextView) v.findViewById(R.id.op_transid);
            transStatus = (TextView) v.findViewById(R.id.trans_status);
            reqId = (TextView) v.findViewById(R.id.reqid);
            transId = (TextView) v.findViewById(R.id.tranid);
            time = (TextView) v.findViewById(R.id.time);

        }

        @Override
        public void onClick(final View view) {

        }
    }
}
