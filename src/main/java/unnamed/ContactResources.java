package unnamed;

import java.util.Vector;

/** The presence of a contact: its available resources, show mode (presence) and pending subscription request (authorized). */
public final class ContactResources {
    public String jid;
    public int presence;
    public boolean authorized;
    private Vector resources = new Vector();

    public ContactResources(String jid) {
        this.jid = IMService.stripResource(jid);
    }

    public final boolean isOnline() {
        return !resources.isEmpty();
    }

    public final boolean setResourceAvailable(boolean available, String fullJid) {
        boolean wasOnline = isOnline();
        String resource = IMService.getResource(fullJid);
        if (available) {
            if (!resources.contains(resource)) {
                resources.addElement(resource);
            }
        } else {
            resources.removeElement(resource);
        }
        return wasOnline != isOnline();
    }

    public final void setAuthorized(boolean requested, String text) {
        authorized = requested;
        if (requested) {
            IMService service = IMService.getInstance();
            MethodInfo item = IMService.getRosterItemFor(service, jid);
            String nick = item != null && item.name != null ? item.name : text != null ? text : IMService.getLocalPart(jid);
            if (item == null) {
                IMService.addFakeRosterEntry(jid, nick);
            }
            IMService.showAuthRequest(jid, nick);
        }
    }

    public final void notifyPresenceChanged(boolean modeChange) {
        RosterWindow listener = IMService.getListener(IMService.getInstance());
        if (listener != null) {
            listener.onPresenceChange(this, modeChange);
        }
    }
}
