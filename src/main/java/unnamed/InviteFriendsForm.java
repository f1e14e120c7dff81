/*
 * Screen for inviting friends by SMS. In list mode it shows a filter field, a scrolling contact
 * list, a selected-count label and, on pointer devices, an invite button. Contacts arrive after
 * the screen becomes visible: onShowing either starts a PIM loader or passes an empty vector to
 * loadContacts, which builds, sorts and adds the rows. Selection lives in each row's check box.
 * sendInvites gathers the checked rows into a confirmation dialog whose listener sends the
 * messages.
 */
package unnamed;

public final class InviteFriendsForm extends BaseScreen implements Listener
{

    /**
     * Holds the ContactItem rows; its filter model narrows what the list view shows.
     */
    private FilterableList contactListModel;
    String senderAccount;
    private TextItem phoneField;
    /**
     * Rows sorted by name, and null until loadContacts runs. Each row's content id equals its
     * index here.
     */
    private ContactItem contacts[];
    private boolean multiSelect;
    private Label countLabel;
    private TextItem filterField;
    /**
     * Filter model of the list, given the filter field's text whenever event 13 comes from that
     * field.
     */
    private SelectionList selectionList;

    public InviteFriendsForm(String senderAccount)
    {
        contactListModel = new ContactListModel();
        multiSelect = false;
        this.senderAccount = senderAccount;
        multiSelect = true;
        ScreenFactory.loadCachedIcon(-11);
        Item2 view;
        if(!multiSelect)
        {
            contacts = new ContactItem[0];
            Container2 vbox = ScreenFactory.createVerticalBox();
            phoneField = GameForms.buildLabeledField(vbox, "_invfriendsinfotextmanualenter", null, 0);
            phoneField.setId(-10);
            phoneField.setValue("");
            vbox.addChild(createInviteButton());
            view = UiHelper.applyLayout(vbox);
        } else
        {
            countLabel = new MultilineText();
            countLabel.color = 0xFFFF00;
            countLabel.setFont(MixedFont.getSmall());
            // Runs before any contacts are loaded, so contacts is still null and the label shows a
            // count of 0.
            updateSelectedCount();
            MultilineText infoText = new MultilineText("_invfriendsinfotext");
            infoText.setAlign(1);
            filterField = new TextItem();
            // A Russian locale selects input mode 3 for the filter field; any other locale selects
            // mode 1.
            boolean russian = "ru".equalsIgnoreCase(AppInfo.getLocale());
            filterField.setInputMode(russian ? 3 : 1);
            filterField.setLabel("_filtercaption");
            ((Item2)filterField).setFillWidth(true);
            ((Item2)filterField).setAlign(2);
            ((Item2)filterField).setListener(this);
            Item2 filterRow = new GroupFrame(filterField);
            filterRow.setMinHeight(AppConfig.getButtonHeight());
            filterRow.setDrawBorder(false);
            selectionList = contactListModel.getFilterModel();
            addItemListener((ItemActionListener)filterField);
            ListFrame listView;
            (listView = new ListFrame(contactListModel)).setVertical(true);
            listView.backgroundColor = -15713960;
            listView.setItemHeight(AppConfig.getButtonHeight());
            Motion scrollPane = new Motion(listView, -1, -1);
            Form2 layout;
            (layout = new Form2(new int[]{
                    -200
                }, new int[]{
                    -201, -201, -200, -201, -201
                })).drawBackground = false;
            layout.addCell(infoText, 0, 0);
            layout.addCell(filterRow, 0, 1);
            layout.addCell(scrollPane, 0, 2);
            layout.addCell(countLabel, 0, 3);
            // The invite button is only added on pointer devices; otherwise event 7 in onAction is
            // the remaining route to sendInvites.
            if(GameShell.hasPointerEvents())
                layout.addCell(createInviteButton(), 0, 4);
            view = layout;
        }
        showWithLabel(view, "_invfriendscapt", 230, -11, true);
    }

    /**
     * Counts checked rows by scanning every contact's check box. For example, 2 of 5 checked gives
     * "_selectedcontactscount: 2". Does nothing when there is no count label.
     */
    private void updateSelectedCount()
    {
        if(countLabel == null)
            return;
        int j = 0;
        if(contacts != null)
        {
            for(int k = 0; k < contacts.length; k++)
                if(contacts[k].checkBox.isChecked())
                    j++;

        }
        countLabel.setText((new StringBuffer("_selectedcontactscount")).append(": ").append(String.valueOf(j)).toString());
    }

    private static Button createInviteButton()
    {
        return ScreenFactory.createAlignedItem("_invite", -2, 3);
    }

    /**
     * Event 8 hides the screen. Events 7 and 1 (the latter only from an item with id -2, the value
     * createInviteButton passes) send invites. Event 9 from a check box refreshes the count. Event
     * 13 from the filter field reapplies the filter with its current text.
     */
    public void onAction(int event, Item2 source, Item2 target)
    {
        switch(event)
        {
        case 8:
            hide(0);
            break;

        case 7:
            sendInvites();
            break;

        case 9:
            if(target instanceof CheckBox)
            {
                updateSelectedCount();
            }
            break;

        case 11:
        case 12:
        default:
            break;

        case 13:
            if(target == filterField && selectionList != null)
                selectionList.applyFilter(filterField.editor.getText());

            break;

        case 1:
            if(target.getId() == -2)
                sendInvites();
            break;

        case 4:
        case 5:
        case 6:
        case 10:
            break;
        }
    }

    /**
     * Sends nothing itself: it only builds the confirmation text and the number list, and sending
     * waits for the dialog's listener.
     */
    private void sendInvites()
    {
        if(!multiSelect)
        {
            // The confirmation shows the typed number with a "+" prefix, while the number passed
            // on for sending is the unprefixed text.
            if(phoneField.hasText())
            {
                StringBuffer logInfo = new StringBuffer("sending request to the server for the given contact:");
                logInfo.append('\n');
                logInfo.append(phoneField.editor.getText());
                GameShell.getLogger().debug(logInfo.toString());
                String message = Strings.formatArgs("_invfriendsconfirmsingle", new String[] {
                    (new StringBuffer()).append("+").append(phoneField.editor.getText()).toString()
                });
                String numbers[] = {
                    phoneField.editor.getText()
                };
                confirmInvite(message, numbers);
            } else
            {
                Lock.setFocus(phoneField);
                WindowManager.showMessageDialog("_err", "_invfriendsphonenumempty", null);
            }
            return;
        }
        ContactVector selectedContacts = new ContactVector();
        // Checked rows are collected in the order of contacts, which is sorted by name, so the
        // dialog and the numbers array follow that order.
        for(int i = 0; i < contacts.length; i++)
            if(contacts[i].checkBox.isChecked())
                selectedContacts.addElement(contacts[i]);

        // With nothing checked, an info dialog is shown and no confirmation opens.
        if(selectedContacts.isEmpty())
        {
            WindowManager.showMessageDialog("_info", "_invfriendsneedselectcntcts", null);
            return;
        }
        // The confirmation text is the prompt key followed by one "name: number" line per selected
        // contact.
        StringBuffer message = new StringBuffer("_invfriendsconfirm");
        for(int j = 0; j < selectedContacts.size(); j++)
        {
            message.append('\n');
            message.append(((ContactItem)selectedContacts.elementAt(j)).toDisplayString());
        }

        // numbers[k] holds the value of the k-th selected row, matching the k-th line of the
        // dialog.
        String numbers[] = new String[selectedContacts.size()];
        StringBuffer logInfo = new StringBuffer("sending request to the server for the given contacts:");
        for(int k = 0; k < selectedContacts.size(); k++)
        {
            ContactItem item = (ContactItem)selectedContacts.elementAt(k);
            logInfo.append('\n');
            logInfo.append(item.toDisplayString());
            numbers[k] = item.contact.value;
        }

        GameShell.getLogger().debug(logInfo.toString());
        confirmInvite(message.toString(), numbers);
    }

    /**
     * Offers send with code 1 and cancel with code 2; only code 1 makes InviteConfirmListener
     * send.
     */
    private void confirmInvite(String message, String numbers[])
    {
        WindowManager.showOptionDialogDefault("_info", message, new String[] {
            "_invfriendssendinvite", "_cancel"
        }, new int[] {
            1, 2
        }, new InviteConfirmListener(this, numbers), 1, 2, -14, 0);
    }

    /**
     * Toggles the check box of the row at the given position in contacts; negative indexes are
     * ignored.
     */
    protected void onAction(int index)
    {
        if(index >= 0)
        {
            ContactItem item = contacts[index];
            StringBuffer logInfo = new StringBuffer("selected contact: ");
            logInfo.append(item.contact.value);
            System.out.println(logInfo.toString());
            item.checkBox.toggle();
        }
    }

    /**
     * Filters the vector, wraps the surviving entries in rows, sorts them by name, and appends
     * them to the list model under the shared lock. The caller's vector is changed in place by the
     * removals.
     */
    public void loadContacts(ContactVector contactArray)
    {
        synchronized(Lock.getLock())
        {
            //Removing contacts without phone number
            for(int i = 0; i < contactArray.size();)
            {
                ContactEntry contact = (ContactEntry) contactArray.elementAt(i);
                if (contact.value == null || contact.value.length() <= 8)
                    contactArray.removeElementAt(i);
                else
                    i++;
            }
            contacts = new ContactItem[contactArray.size()];
            for(int i = 0; i < contacts.length; i++)
            {
                contacts[i] = new ContactItem((ContactEntry)contactArray.elementAt(i));
                // Each check box reports to this form, so a check box event reaching onAction can
                // refresh the count.
                contacts[i].checkBox.setListener(this);
            }

            // Sorting happens before ids are assigned, so each row's content id becomes its sorted
            // index, matching what onAction(int) indexes into contacts.
            GameSorter.sort(contacts, new ContactNameComparator());
            for(int i = 0; i < contacts.length; i++)
            {
                ((GroupFrame)contacts[i].view).content.setId(i);
                contactListModel.addItem(contacts[i]);
            }
            super.refresh();
        }
    }

    /**
     * Each time the screen becomes visible in list mode, a new empty vector is used. With PIM
     * support, a ContactListLoader is started with it after a blank window is shown. Without PIM
     * support, loadContacts is called at once with the empty vector, so no rows are added.
     */
    public void onShowing(boolean visible)
    {
        super.onShowing(visible);
        if(visible && multiSelect)
        {
            Logger logger = GameShell.getLogger();
            ContactVector contacts = new ContactVector();
            Listener contactsConsumer = this;
            if(contactsConsumer != null)
            {
                if(Features.isPimSupported())
                {
                    WindowManager.showSimpleWindow("", null);
                    ContactListLoader contactLoader = new ContactListLoader(logger, contacts, contactsConsumer);
                    contactLoader.start();
                } else
                {
                    logger.debug("PIM service not available!");
                    contactsConsumer.loadContacts(contacts);
                }
            }
        }
    }

}
