package listener;

/** Told by the request and payment lists when an action on a row has changed the data. */
public interface RequestActionListener {
    void onDataChanged(String code, String message, String value);
}
