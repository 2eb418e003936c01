/*
 * Holds one process-wide session state, created on first getInstance call: a pending-message
 * marker and a logged-in flag. BaseActivity sets the marker to 1 when it sends a message that
 * expects a reply, and treats any non-null value as a reply still outstanding.
 */
package us.pelvalix.record;

public class SessionDataManager {
    private static SessionDataManager _instance;
    private Integer pendingMessages;
    private boolean logged;

    public static SessionDataManager getInstance() {
        if( _instance != null) {
            return _instance;
        } else {
            _instance = new SessionDataManager();
            return _instance;
        }
    }

    public Integer getPendingMessages() {
        return pendingMessages;
    }

    public void setPendingMessages(Integer pendingMessages) {
        this.pendingMessages = pendingMessages;
    }

    public boolean isLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }
}
