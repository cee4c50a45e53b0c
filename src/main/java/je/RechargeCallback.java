package je;

import model.TicketRecord;

/** Receives a recharge or account-check result with its record. */
public interface RechargeCallback {
    /**
     * From TransferApi, record is null for every code but RVB0.
     */
    void onRechargeResult(String code, String message, TicketRecord record);
}
