package listeners;

/** Handed to the user list by its screen; the list calls nothing on it. */
public interface AdapterListener {
}
