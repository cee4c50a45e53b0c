package je;

import md.UserSession;
import model.TicketRecord;

/** Told when the session or the balances change, so a screen can show them again. */
public interface ApiClient {
    void refresh(UserSession session, TicketRecord record, String code, String message);
}
