package unnamed;

/** Applies a roster item exchange entry (add, delete or rename a contact) once the user agrees. */
final class ContactActionListener implements Listener {
    private final TypeInfo entry;

    ContactActionListener(TypeInfo entry) {
        this.entry = entry;
    }

    public final void onAction(int event, Item2 source, Item2 dialog) {
        if (event == 2 && ((PopupWindow) dialog).resultCode == 1) {
            if (entry.kind == 2) {
                IMService.reAddContact(entry.descriptor);
            } else {
                IMService.sendContactAdd(entry.descriptor, entry.name);
            }
        }
    }
}
