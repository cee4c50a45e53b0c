/*
 * Collects a beneficiary's name, account number and IFSC, checks each field as it is typed, and
 * sends one of three requests depending on the button pressed: add beneficiary, a confirmed
 * transfer used to validate the account, or an IFSC search. Replies come back to this same
 * fragment through onResult and onRechargeResult, which hide the shared progress dialog and then
 * show a result dialog, move to another activity or refresh other screens. The bank picker builds
 * its list from BankRepository.banks. listBank is shared by loadBankNames, the search filter and
 * the item click, so row positions match the names on screen. AppConstants.CURRENT_IFSC is reset
 * when the fragment is created and overwritten when an add request goes out.
 */
package ipay.beneficiary;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.velvelor.R;
import com.velvelor.ipaydmr.activity.IPayOTPActivity;
import com.velvelor.ipaydmr.activity.IPayTabsActivity;

import ge.BeneficiaryApi;
import ge.IfscSearchApi;
import ge.RemitterApi;
import ge.TransferApi;

import ie.BankRepository;

import je.ApiClient;
import je.PaymentResultListener;
import je.RechargeCallback;

import model.TicketRecord;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import md.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sd.AppConstants;
import sd.LocalStore;
import sd.NetworkHelper;
import sd.StatusFormatter;

/**
 * Implements both callback interfaces itself, so the API singletons hand their replies straight
 * back into this fragment's onResult and onRechargeResult.
 */
public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, PaymentResultListener, RechargeCallback {
    /**
     * Used as the Crashlytics log message in the catch blocks below.
     */
    public static final String TAG = AddBeneficiaryFragment.class.getSimpleName();
    public UserSession session;
    public LocalStore localStore;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Both listener fields hold this fragment (assigned in onCreate) and are passed to the API
     * classes as the reply targets.
     */
    public PaymentResultListener responseListener;
    public RechargeCallback transferListener;
    public EditText nameInput, accountInput, ifscInput;
    /**
     * ifscText lives inside the bank picker dialog and is rebound each time that dialog is built.
     */
    public TextView nameError, accountError, ifscError, ifscText;

    public ImageView search_btn;
    public View view;
    public EditText inputSearch;
    public ListView bankList;
    public ArrayAdapter<String> adapter;
    /**
     * Names shown in the bank picker. Each call to loadBankNames replaces it, and the search
     * filter swaps in a filtered list, so list positions track the rows most recently set on
     * bankList.
     */
    public ArrayList<String> listBank;
    public AlertDialog.Builder ifscdialog;
    /**
     * Fixed values sent with every validate transfer request; the method parameters of the same
     * names shadow them.
     */
    public String senderCode = "504", transfertype = "1";
    /**
     * Copied from AppConstants in onCreate; any that are non-null are refreshed after a TXN reply.
     */
    public ApiClient balanceListener, txnHandlerB, txnHandlerC, txnHandlerD;

    /**
     * Inflates the form, binds the fields, attaches a FieldWatcher to each input and routes the
     * three buttons to onClick. The keyboard starts hidden; focusView later switches it to always
     * visible when a field fails validation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_ipay_createbene, container, false);
        coordinatorLayout = view.findViewById(R.id.coordinator);
        nameInput = view.findViewById(R.id.input_name);
        nameError = view.findViewById(R.id.errorinputName);
        ifscInput = view.findViewById(R.id.input_ifsc);
        search_btn = view.findViewById(R.id.search);
        search_btn.setVisibility(View.VISIBLE);
        ifscError = view.findViewById(R.id.errorinputIfsc);
        accountInput = view.findViewById(R.id.input_number);
        accountError = view.findViewById(R.id.errorinputNumber);

        // Each watcher keeps its own field so afterTextChanged can tell by view id which validator
        // to run.
        nameInput.addTextChangedListener(new AddBeneficiaryFragment.FieldWatcher(nameInput));
        accountInput.addTextChangedListener(new AddBeneficiaryFragment.FieldWatcher(accountInput));
        ifscInput.addTextChangedListener(new AddBeneficiaryFragment.FieldWatcher(ifscInput));

        // The search icon bound above as search_btn has the same id, so this registers its click
        // on that view.
        view.findViewById(R.id.search).setOnClickListener(this);
        view.findViewById(R.id.btn_validate).setOnClickListener(this);
        view.findViewById(R.id.btn_add).setOnClickListener(this);

        return view;
    }

    /**
     * Runs before onCreateView, so the listeners, session, store and progress dialog exist before
     * any view can trigger a request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        responseListener = this;
        transferListener = this;
        balanceListener = AppConstants.balanceListener;
        txnHandlerB = AppConstants.TXN_HANDLER_B;
        txnHandlerC = AppConstants.TXN_HANDLER_C;
        txnHandlerD = AppConstants.TXN_HANDLER_D;
        // Reset to the literal "IFSC" on every creation; createBeneficiary replaces it with the
        // entered code when an add request is sent.
        AppConstants.CURRENT_IFSC = "IFSC";
        session = new UserSession(requireActivity());
        localStore = new LocalStore(requireActivity());
        progressDialog = new ProgressDialog(requireActivity());
        // Not cancelable, so the dialog stays up until a reply callback calls hideProgress.
        progressDialog.setCancelable(false);
    }

    /**
     * Dispatches the three buttons. The outer catch records failures to Crashlytics, while the
     * inner per-case catches only print them.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.btn_add:
                    try {
                        // The empty branches chain the checks in order: account, then IFSC, then
                        // name. Only the first failing check runs, so only its error is shown and
                        // focused. For example, a three-character account with an empty name shows
                        // just the account error.
                        if (!isAccountValid()) {
                        } else if (!isIfscValid()) {
                        } else if (!isNameValid()) {
                        } else {
                            // The mobile stored in the session is sent as the beneficiary's mobile
                            // number.
                            createBeneficiary(nameInput.getText().toString().trim(), session.getMobile(), accountInput.getText().toString().trim(), ifscInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_validate:
                    try {
                        if (!isAccountValid()) {
                        } else if (!isIfscValid()) {
                        } else if (!isNameValid()) {
                        } else {
                            // A confirmation dialog of type 3 (the library's warning style) is
                            // shown first. The transfer request is sent only when the user
                            // confirms, and cancelling just closes the dialog.
                            new SweetAlertDialog(requireActivity(), 3)
                                    .setTitleText(requireActivity().getResources().getString(R.string.title))
                                    .setContentText(AppConstants.CONFIRM_MESSAGE)
                                    .setCancelText(requireActivity().getResources().getString(R.string.no))
                                    .setConfirmText(requireActivity().getResources().getString(R.string.yes))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog confirmDialog) {
                                            confirmDialog.dismissWithAnimation();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog confirmDialog) {
                                            confirmDialog.dismissWithAnimation();
                                            // The request id is the current time in milliseconds
                                            // turned into text, giving each request a time-based
                                            // id.
                                            submitBeneficiaryTransfer(session.getMobile(),
                                                    senderCode,
                                                    transfertype,
                                                    System.currentTimeMillis() + "",
                                                    accountInput.getText().toString().trim(),
                                                    ifscInput.getText().toString().trim());

                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Search needs only a valid account. If bank data is already held, the picker
                // opens at once. Otherwise an IFSC search request is sent, and its LOAD reply
                // makes onResult open the same picker.
                case R.id.search:
                    try {
                        if (!isAccountValid()) {
                        } else {

                            if (BankRepository.banks != null && BankRepository.banks.size() > 0) {
                                showBankDialog(requireActivity());
                            } else
                                searchIfsc(accountInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    break;

                default:

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }

    }

    /**
     * The isShowing guards make showProgress and hideProgress harmless to call twice, so every
     * reply path can call hideProgress even when nothing was shown.
     */
    public final void showProgress() {

        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Handles the reply to submitBeneficiaryTransfer. The record's status is read only when the
     * code is "RVB0" and a record is present. Every other combination shows the message text in a
     * warning dialog.
     */
    @Override
    public void onRechargeResult(String code, String message, TicketRecord dmrRecord) {
        try {
            hideProgress();
            Dialog dialog;
            if (code.equals("RVB0") && dmrRecord != null) {
                // On SUCCESS, the name field is filled with the name carried in the record, and a
                // success-style dialog (type 2) shows the formatted status code and the record's
                // message.
                if (dmrRecord.getStatus().equals("SUCCESS")) {
                    // Sends a separate request whose reply arrives later through onResult; no
                    // progress dialog is shown for it.
                    registerRemitter();
                    nameInput.setText(dmrRecord.getName());
                    dialog = new SweetAlertDialog(requireActivity(), 2).setTitleText(StatusFormatter.format(requireActivity(), dmrRecord.getStatusCode())).setContentText(dmrRecord.getMessage());
                } else if (dmrRecord.getStatus().equals("PENDING")) {
                    // PENDING uses the success style but an "Accepted" title instead of a
                    // formatted status code.
                    dialog = new SweetAlertDialog(requireActivity(), 2).setTitleText(getString(R.string.Accepted)).setContentText(dmrRecord.getMessage());
                } else if (dmrRecord.getStatus().equals("FAILED")) {
                    // FAILED and any unrecognised status both use type 1 (the error style) with
                    // the formatted status code as the title.
                    dialog = new SweetAlertDialog(requireActivity(), 1).setTitleText(StatusFormatter.format(requireActivity(), dmrRecord.getStatusCode())).setContentText(dmrRecord.getMessage());
                } else {
                    dialog = new SweetAlertDialog(requireActivity(), 1).setTitleText(StatusFormatter.format(requireActivity(), dmrRecord.getStatusCode())).setContentText(dmrRecord.getMessage());
                }
            } else if (code.equals("ERROR")) {
                dialog = new SweetAlertDialog(requireActivity(), 3).setTitleText(getString(R.string.oops)).setContentText(message);
            } else {
                dialog = new SweetAlertDialog(requireActivity(), 3).setTitleText(getString(R.string.oops)).setContentText(message);
            }
            // Every branch above assigns dialog before this line, so it is never shown unset.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Sends the add-beneficiary request with the fragment as the listener, so the reply is handled
     * in onResult. When offline, only the network alert is shown and no progress dialog opens.
     */
    public final void createBeneficiary(String name, String mobile, String accountNumber, String ifsc) {
        try {
            if (NetworkHelper.NetworkChecker.isConnected(requireActivity())) {
                // Stored globally before the request goes out, so it holds this code even if the
                // request then fails.
                AppConstants.CURRENT_IFSC = ifsc;
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, this.session.getUserId());
                params.put("remitter_id", this.session.getRemitterId());
                // These keys are literal strings rather than AppConstants keys, so they must match
                // the server's field names exactly as spelled here.
                params.put("benificiary_name", name);
                params.put("benificiary_mobile", mobile);
                params.put("benificiary_account_no", accountNumber);
                params.put("benificiary_ifsc", ifsc);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_VALUE);
                BeneficiaryApi.getInstance(requireActivity()).sendRequest(responseListener, AppConstants.ENDPOINT_ADD_BENEFICIARY, params);
            } else {
                new SweetAlertDialog(requireActivity(), 3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Builds a new picker dialog on every call. loadBankNames runs first so the adapter starts
     * with the full bank list. The search box filters the list as the user types, and tapping a
     * row copies that bank's IFSC into the form.
     */
    public void showBankDialog(Context context) {
        try {
            final View textEntryView = View.inflate(context, R.layout.abc_dialog, null);
            loadBankNames();
            ifscText = textEntryView.findViewById(R.id.ifsc_select);
            bankList = textEntryView.findViewById(R.id.banklist);
            adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, listBank);
            inputSearch = textEntryView.findViewById(R.id.search_field);
            inputSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {
                    // An empty query rebuilds the full list and shows it again, for example after
                    // the user deletes the search text.
                    if (cs.length() == 0) {
                        loadBankNames();
                        bankList.setAdapter(new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_list_item_1, listBank));
                    } else {
                        // Filter the full bank list, not the previous filter result
                        loadBankNames();
                        // Sized to the full list, the most the filter can keep.
                        ArrayList<String> filteredArrayNames = new ArrayList<>(listBank.size());
                        for (int i = 0; i < listBank.size(); i++) {
                            String tempBankName = listBank.get(i);
                            // Case-insensitive substring match; typing "nat" keeps both "National
                            // Bank" and "International Bank".
                            if (tempBankName.toLowerCase().contains(cs.toString().toLowerCase())) {
                                filteredArrayNames.add(tempBankName);
                            }
                        }
                        // listBank now points at the filtered list, so a tapped row's position
                        // indexes the same list the rows were built from.
                        listBank.clear();
                        listBank = filteredArrayNames;
                        bankList.setAdapter(new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_list_item_1, listBank));
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            bankList.setAdapter(adapter);
            // Finds the bank whose name equals the tapped row's text and stops at the first match.
            // Its IFSC is written to both the form field and the dialog label. Writing to
            // ifscInput fires its FieldWatcher, which clears any IFSC error.
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
                    if (BankRepository.banks != null && BankRepository.banks.size() > 0) {
                        for (int j = 0; j < BankRepository.banks.size(); j++) {
                            if (BankRepository.banks.get(j).getBankName().equals(listBank.get(pos))) {
                                ifscInput.setText(BankRepository.banks.get(j).getIfsc());
                                ifscText.setText(BankRepository.banks.get(j).getIfsc());
                                break;
                            }
                        }
                    }
                }
            });
            // Both buttons have empty handlers, so either one just closes the dialog. A tapped
            // IFSC is already in the form, so Cancel does not undo it.
            ifscdialog = new AlertDialog.Builder(context);
            ifscdialog = ifscdialog.setView(textEntryView).setPositiveButton("Done", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            ifscdialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Always allocates a new list, so a previously filtered list is not changed. The result is
     * empty when the repository has no banks.
     */
    public final void loadBankNames() {
        listBank = new ArrayList<String>();
        if (BankRepository.banks != null && BankRepository.banks.size() > 0) {
            for (int i = 0; i < BankRepository.banks.size(); i++) {
                listBank.add(i, BankRepository.banks.get(i).getBankName());
            }
        }
    }

    /**
     * Sends the entered account number under the KEY_IFSC key, and the reply is handled by
     * onResult. When offline, only the network alert is shown.
     */
    public final void searchIfsc(String account) {
        try {
            if (NetworkHelper.NetworkChecker.isConnected(requireActivity())) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, session.getUserId());
                params.put(AppConstants.KEY_IFSC, account);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_VALUE);
                IfscSearchApi.getInstance(requireActivity()).sendRequest(responseListener, AppConstants.ENDPOINT_IFSC_SEARCH, params);

            } else {
                new SweetAlertDialog(requireActivity(), 3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Uses transferListener, so the reply arrives in onRechargeResult rather than onResult. Apart
     * from the user id and channel, all request values come from the arguments.
     */
    public final void submitBeneficiaryTransfer(String mobile, String senderCode, String transfertype,
                                                String requestId, String accountNumber, String ifscNumber) {
        try {
            if (NetworkHelper.NetworkChecker.isConnected(requireActivity())) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, this.session.getUserId());
                params.put(AppConstants.KEY_MOBILE, mobile);
                params.put(AppConstants.KEY_SENDER_CODE, senderCode);
                params.put(AppConstants.KEY_TRANSFER_TYPE, transfertype);
                params.put(AppConstants.KEY_REQUEST_ID, requestId);
                params.put(AppConstants.KEY_ACCOUNT_NUMBER, accountNumber);
                params.put(AppConstants.KEY_IFSC_CODE, ifscNumber);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_VALUE);
                TransferApi.getInstance(requireActivity()).sendRequest(transferListener, AppConstants.ENDPOINT_TRANSFER, params);
            } else {
                new SweetAlertDialog(requireActivity(), 3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Handles replies to the add, IFSC search and remitter requests by action type. The ADD, TXN
     * and LOAD branches that return early skip the dialog.show at the end.
     */
    @Override
    public void onResult(String actionType, String message) {
        try {
            hideProgress();
            Dialog dialog;

            if (actionType.equals("ADD")) {
                // Clearing the inputs fires each FieldWatcher with empty text, which hides the
                // field errors instead of showing them.
                nameInput.setText("");
                accountInput.setText("");
                ifscInput.setText("");
                // A message other than "1" is treated as the new beneficiary's id: it is passed to
                // the OTP screen and this activity is finished. A message of "1" shows a success
                // dialog whose OK button opens the tabs screen.
                if (!message.equals("1")) {
                    Intent intentotp = new Intent(requireActivity(), IPayOTPActivity.class);
                    intentotp.putExtra("beneficiary_id", message);
                    // Both the extra's key and its value are the literal "false".
                    intentotp.putExtra("false", "false");
                    requireActivity().startActivity(intentotp);
                    requireActivity().finish();
                    requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    return;
                } else {
                    dialog = new SweetAlertDialog(requireActivity(), 2).setTitleText(requireActivity().getResources().getString(R.string.success)).setContentText("Transaction Successful").setConfirmText(requireActivity().getResources().getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog confirmDialog) {
                            confirmDialog.dismiss();
                            Intent intent = new Intent(requireActivity(), IPayTabsActivity.class);
                            startActivity(intent);
                            requireActivity().finish();

                        }
                    });
                }
            } else if (actionType.equals("TXN")) {
                // Each stored handler that is non-null gets the same refresh call with the same
                // arguments. No dialog follows.
                if (txnHandlerD != null) txnHandlerD.refresh(session, null, "1", "2");
                if (txnHandlerC != null) txnHandlerC.refresh(session, null, "1", "2");
                if (balanceListener != null) balanceListener.refresh(session, null, "1", "2");
                if (txnHandlerB != null) txnHandlerB.refresh(session, null, "1", "2");
                return;
            } else if (actionType.equals("LOAD")) {
                // Re-checks the account before opening the picker, because the field may have
                // changed while the search was running.
                if (isAccountValid()) {
                    showBankDialog(requireActivity());
                }
                return;
            } else dialog = new SweetAlertDialog(requireActivity(), 3).setTitleText(getString(R.string.oops)).setContentText(message);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Registers the session's mobile as a remitter after a successful validation. No progress
     * dialog is shown, but when offline the network alert still appears.
     */
    public final void registerRemitter() {
        try {
            if (NetworkHelper.NetworkChecker.isConnected(requireActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, session.getUserId());
                params.put("mobile", session.getMobile());
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_VALUE);
                RemitterApi.getInstance(requireActivity()).sendRequest(responseListener, AppConstants.ENDPOINT_REGISTER_REMITTER, params);
            } else {
                new SweetAlertDialog(requireActivity(), 3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Needs at least one non-space character. It returns false if an exception is thrown, so a
     * failure blocks submission.
     */
    public final boolean isNameValid() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                nameError.setText(getString(R.string.err_msg_rbl_acount_name));
                nameError.setVisibility(View.VISIBLE);
                focusView(nameInput);
                return false;
            } else {
                nameError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        return false;
    }

    /**
     * Needs at least five characters after trimming, with no check on what they are: "1234" fails
     * and "12345" passes. Failure shows the error and moves focus to this field.
     */
    public final boolean isAccountValid() {
        try {
            if (accountInput.getText().toString().trim().length() < 5) {
                accountError.setText(getString(R.string.err_msg_rbl_acount_number));
                accountError.setVisibility(View.VISIBLE);
                focusView(accountInput);
                return false;
            } else {
                accountError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        return false;
    }

    /**
     * Checks only that the IFSC is non-empty after trimming; its length and format are not
     * checked.
     */
    public final boolean isIfscValid() {
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscError.setText(getString(R.string.err_msg_ifsc));
                ifscError.setVisibility(View.VISIBLE);
                focusView(ifscInput);
                return false;
            } else {
                ifscError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        return false;
    }

    /**
     * The keyboard is forced visible only when the view actually takes focus. That mode then stays
     * until onCreate or onCreateView sets it back to hidden.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Validates a field after each edit. An empty field has its error hidden rather than flagged,
     * so clearing a field never shows an error. A non-empty field runs the full validator, which
     * can move focus and show the keyboard.
     */
    public class FieldWatcher implements TextWatcher {
        public View view;

        public FieldWatcher(View view) {
            this.view = view;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_name:
                        if (!nameInput.getText().toString().trim().isEmpty()) {
                            isNameValid();
                        } else {
                            nameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_number:
                        if (!accountInput.getText().toString().trim().isEmpty()) {
                            isAccountValid();
                        } else {
                            accountError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_ifsc:
                        if (!ifscInput.getText().toString().trim().isEmpty()) {
                            isIfscValid();
                        } else {
                            ifscError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the fragment's other catch blocks, this one records the exception without
                // first logging TAG.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
