package sd;

import android.content.Context;

/** Local store the screens create with their context; nothing is read from or written to it yet. */
public class LocalStore {
    private final Context context;

    /**
     * The context is kept as given for as long as this store exists.
     */
    public LocalStore(Context context) {
        this.context = context;
    }
}
