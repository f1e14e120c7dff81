package unnamed;

/** The list of the server's public chat rooms: choosing one joins it and opens its chat. */
public final class PublicRoomList extends BaseScreen implements Listener {
    private final Container2 list = new Container2();
    private String[] jids = new String[0];
    private String[] names = new String[0];

    public PublicRoomList() {
        showWithLabel(list, "_publicrooms", 212, -11, true);
        IMService.requestHostedRooms(this);
    }

    public static String buildRoomInfo(String jid, String name, Integer numUsers) {
        StringBuffer sb = new StringBuffer();
        sb.append(name != null ? name : IMService.getLocalPart(jid)).append('\n').append(jid);
        if (numUsers != null) {
            sb.append('\n').append(numUsers.intValue());
        }
        return sb.toString();
    }

    public final void onHostedRooms(Descriptor2 error, String[] jids, String[] names) {
        if (error != null || jids == null) {
            WindowManager.showErrorDialog("_reqhostedrooms", (Listener) null);
            return;
        }
        this.jids = jids;
        this.names = names;
        list.removeAllChildren();
        for (int i = 0; i < jids.length; i++) {
            Label label = new Label(names != null && names[i] != null ? names[i] : IMService.getLocalPart(jids[i]));
            label.setId(i);
            GroupFrame frame = new GroupFrame(label);
            frame.setVisible(true);
            list.addChild(frame);
        }
        rebuildChildren();
        restoreFocus();
    }

    public final void onAction(int event, Item2 source, Item2 target) {
        if (event == 7) {
            onAction(getFocusedId());
        } else if (event == 8) {
            hide(0);
        }
    }

    protected final void onAction(int action) {
        int index = getFocusedId();
        if (index >= 0 && index < jids.length) {
            IMService.joinRoom(jids[index]);
            ChatForm.openChatWith(jids[index], names != null && names[index] != null ? names[index] : IMService.getLocalPart(jids[index]));
        }
    }
}
