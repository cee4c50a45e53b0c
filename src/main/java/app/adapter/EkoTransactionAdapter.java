/*
 * Binds a list of EkoTransaction objects into rows of a sticky-header list, one row per
 * transaction, and opens a resend screen when a row's refund label is tapped. getView inflates or
 * reuses a row, keeps its TextViews in an EkoViewHolder, fills them from transactions at that
 * position, and stores the position as the refund label's tag. onClick reads that tag back to pick
 * an entry in AppState.ekoTransactions, so that list has to hold the same transactions in the same
 * order as this adapter's list. Failures in binding or clicking are logged to Crashlytics instead
 * of being thrown.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvelor.R;
import com.velvelor.ekodmr.eko.ResendRf;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import base.BaseGridAdapter;
import sd.AppConstants;
import ekomodel.EkoTransaction;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import qf.AppState;

public class EkoTransactionAdapter extends BaseGridAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener {

    public static final String TAG = EkoTransactionAdapter.class.getSimpleName();

    public int position = 0;
    public final Context context;
    /**
     * Held by reference, so changes the owner makes to this list show up on the next getCount or
     * getView call.
     */
    public List<EkoTransaction> transactions;
    public LayoutInflater inflater;

    public EkoTransactionAdapter(Context mContext, List<EkoTransaction> transactions) {
        this.context = mContext;
        this.transactions = transactions;
        // Used only by getView; getHeaderView inflates through LayoutInflater.from instead.
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Header rows get an empty HeaderViewHolder and no text is bound, so each header shows
        // only what list_header lays out.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            convertView.setTag(new HeaderViewHolder());
        } else {
            HeaderViewHolder holder = (HeaderViewHolder) convertView.getTag();
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Integer division puts each run of 100 rows under one header: positions 0 to 99 give id
        // 0, and positions 100 to 199 give id 1.
        return position / 100;
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EkoViewHolder holder;
        // A new row is inflated only when there is none to recycle; the holder keeps the
        // findViewById results so reused rows skip those lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_ekotransactions, parent, false);
            holder = new EkoViewHolder();
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.opTxn = (TextView) convertView.findViewById(R.id.optxn);
            holder.bank = (TextView) convertView.findViewById(R.id.bank);
            holder.accountNo = (TextView) convertView.findViewById(R.id.acno);
            holder.ifsc = (TextView) convertView.findViewById(R.id.ifsc);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            holder.refund = (TextView) convertView.findViewById(R.id.refund);

            // The adapter itself is the click listener for every refund label; rows are told apart
            // only by the tag set during binding.
            holder.refund.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (EkoViewHolder) convertView.getTag();
        }

        try {
            // Rows are filled only while the list has entries; any exception is caught below, and
            // a recycled row then keeps the text of the row it last showed.
            if (transactions.size() > 0 && transactions != null) {
                // SUCCESS and every status other than FAILED get the same text color; only FAILED
                // is red. The status string itself is shown unchanged in all three branches.
                if ("SUCCESS".equals(transactions.get(position).getStatus())) {
                    holder.status.setText("Status : " + transactions.get(position).getStatus());
                    holder.status.setTextColor(Color.parseColor("#ff007700"));
                } else if ("FAILED".equals(transactions.get(position).getStatus())) {
                    holder.status.setText("Status : " + transactions.get(position).getStatus());
                    holder.status.setTextColor(Color.RED);
                } else {
                    holder.status.setText("Status : " + transactions.get(position).getStatus());
                    holder.status.setTextColor(Color.parseColor("#ff007700"));
                }

                holder.opTxn.setText("OP Txn. : " + transactions.get(position).getOpTxnId());
                holder.bank.setText("Bank : " + transactions.get(position).getBank());
                holder.ifsc.setText("IFSC : " + transactions.get(position).getIfsc());
                holder.accountNo.setText("Account No. : " + transactions.get(position).getAccountNo());
                holder.amount.setText("Amount : " + AppConstants.CURRENCY_SYMBOL + transactions.get(position).getAmount());
                // The tag is set again on each bind because recycled rows move to new positions;
                // onClick unboxes it back to an int.
                holder.refund.setTag(position);
                try {
                    // The literal string "null" marks a missing timestamp, which is shown as is.
                    // Other values are shown on a 24-hour clock, so 14:30 stays 14:30.
                    if (!transactions.get(position).getTimestamp().equals("null")) {
                        // Input has to match yyyy-MM-dd'T'HH:mm:ss; a value without the T
                        // separator fails to parse and goes to the catch below, which shows the
                        // raw string.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = sdf.parse(transactions.get(position).getTimestamp());
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String text = formatter.format(date);
                        holder.timestamp.setText("Time : " + text);
                    } else {
                        holder.timestamp.setText("Time : " + transactions.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.timestamp.setText("Time : " + transactions.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return convertView;
    }

    @Override
    public void onClick(View v) {
        final int index;
        try {
            // The tag is the int position stored during binding; a view without a tag fails to
            // unbox, and that exception is logged below.
            index = (int) v.getTag();
            switch (v.getId()) {
                case R.id.refund: {
                    // context must be an Activity for the casts below; otherwise the
                    // ClassCastException is logged and no screen opens.
                    Intent intent = new Intent(context, ResendRf.class);
                    // The extras come from AppState.ekoTransactions at the tagged index, not from
                    // this adapter's list: the txn id goes under EXTRA_TOKEN and the operator txn
                    // id under EXTRA_REFERENCE_ID.
                    intent.putExtra(AppConstants.EXTRA_TOKEN, AppState.ekoTransactions.get(index).getTxnId());
                    intent.putExtra(AppConstants.EXTRA_REFERENCE_ID, AppState.ekoTransactions.get(index).getOpTxnId());
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static class HeaderViewHolder {

    }

    public static class EkoViewHolder {
        /**
         * Views of one row, filled by getView; refund also carries the row position as its tag.
         */
        public TextView opTxn, status, bank, accountNo, ifsc, amount, timestamp, refund;
    }
}
