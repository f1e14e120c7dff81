/*
 * Edits the table-list filter parameters and sends a new table-list request with them. Each filter
 * descriptor becomes a control through ParamFieldFactory, and the model behind each control is
 * kept in entries, keyed by the control. The edited values are serialized into filterData.
 * Rebuilds reuse that buffer, so unsaved edits survive, and only confirm writes it to
 * SettingsStore. Changing a choice re-serializes and rebuilds the whole list, because the game
 * type picks which dependent fields appear. Min and max player choices are also kept in order.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class TableFilterScreen extends BaseScreen
{
    /**
     * Maps each control item to its Model, which holds the model id, current value and table
     * index.
     */
    private Hashtable entries;
    private Catalog[] filters;
    private Container2 list;
    /**
     * Id of the last edited model, used to restore focus after a rebuild.
     */
    private String lastKey;
    private String gameType;
    /**
     * Serialized filter values: loaded from storage, replaced on every save, and cleared on
     * cancel.
     */
    private byte[] filterData;
    
    public TableFilterScreen(final int n, final int m, final String s, final Catalog[] groups) {
        super(n, m, s);
        this.gameType = TableManager.selectedGameType;
        this.setFilters(groups, false);
    }
    
    public final void applyTheme(final Style style) {
        this.setBackgroundColor(4491451);
        this.setBorderColor(-15713960);
        this.showTitle = false;
    }
    
    public final void setFilters(final Catalog[] filters, final boolean reuseData) {
        this.filters = filters;
        // With no descriptors, only a placeholder label is shown. entries and list keep their
        // earlier contents in this case.
        if (filters == null || filters.length == 0) {
            final Label label = new Label("NO PARAMETERS!!!");
            label.setAlign(3);
            ScreenFactory.loadCachedIcon(-14);
            this.showWithLabel((Item2)label, "_tablesfilter", 102, -14, true);
            return;
        }
        this.entries = new Hashtable();
        this.list = ScreenFactory.createVerticalBox();
        this.list.setFocusable(true);
        final FieldList fieldList = new FieldList();
        // A fresh open reads the stored filters. A rebuild with reuseData keeps the in-memory
        // buffer that saveFilters(false) just wrote.
        if (this.filterData == null || !reuseData) {
            this.filterData = SettingsStore.getBytes(AppConstants.gameFilterKey, "1.0.0", TableManager.getFilterStorageKey());
        }
        if (this.filterData != null) {
            try {
                fieldList.mergeFrom(this.filterData);
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        for (int i = 0; i < filters.length; ++i) {
            // Game type, blinds type and game money get no field of their own here.
            if (!"gametype".equals(filters[i].descriptor.name) && !"blindstype".equals(filters[i].descriptor.name) && !"gamemoney".equals(filters[i].descriptor.name)) {
                this.addParamField(this.filterData, fieldList, filters[i].descriptor, null);
                if (filters[i].groups.length > 0) {
                    // Only the group chosen by ParamFieldFactory.selectedIndex adds sub-fields,
                    // and they are registered with the parent descriptor's name.
                    final DescriptorList group = filters[i].groups[ParamFieldFactory.selectedIndex];
                    for (int j = 0; j < group.entries.length; ++j) {
                        this.addParamField(this.filterData, fieldList, group.entries[j], filters[i].descriptor.name);
                    }
                }
            }
        }
        // If a game type model exists, its current value replaces gameType.
        final Enumeration elements = this.entries.elements();
        while (elements.hasMoreElements()) {
            final Model model;
            if ((model = (Model) elements.nextElement()) != null && model.id.equals("gametype")) {
                this.gameType = model.curValue.toString();
            }
        }
        ScreenFactory.loadCachedIcon(-11);
        this.showWithLabel((Item2)this.list, "_tablesfilter", 102, -11, true);
        Item2 focused;
        // Focus returns to the last edited field when it still exists after the rebuild, and
        // otherwise goes to the list itself.
        if ((focused = this.findField(this.lastKey)) == null) {
            focused = (Item2)this.list;
        }
        Lock.setFocus(focused);
    }
    
    private Item2 addParamField(final byte[] data, final FieldList fieldList, final Descriptor descriptor, final String parentName) {
        // A stored value with the same name overrides the descriptor's default before the control
        // is built.
        if (data != null) {
            for (int i = 0; i < fieldList.fields.length; ++i) {
                if (fieldList.fields[i].name.equals(descriptor.name)) {
                    descriptor.min = fieldList.fields[i].type;
                    break;
                }
            }
        }
        final Descriptor descriptor2 = descriptor;
        // The game type field always shows the screen's current game type, whatever was stored for
        // it.
        if (descriptor2.name.equals("gametype")) {
            Table.logInfo("set Game Type to " + this.gameType);
            descriptor2.min = new Value(this.gameType);
        }
        final Item2 paramField;
        // The factory also registers the control's model in entries. A null result adds nothing to
        // the list.
        if ((paramField = ParamFieldFactory.createParamField(descriptor, this.entries, AppConstants.gameFilterKey, "1.0.0", false, parentName)) != null) {
            paramField.setAlign(2);
            this.list.addChild((Item2)new GroupFrame(paramField));
        }
        return paramField;
    }
    
    private Item2 findField(final String key) {
        return ParamFieldFactory.findFieldByKey(key, this.entries);
    }
    
    private Object selectedValue(final ChoiceField choiceField) {
        return ParamFieldFactory.findSelectedValue(choiceField, (Model)this.entries.get(choiceField));
    }
    
    public final void onAction(final int command, final Item2 sender, final Item2 item) {
        super.onAction(command, sender, item);
        switch (command) {
            case 8: {
                this.hide(0);
                // Dropping the buffer makes the next open reread storage, which discards any edits
                // that were not confirmed.
                this.filterData = null;
                break;
            }
            case 9: {
                final Model model;
                if ((model = (Model)this.entries.get(item)) != null) {
                    // Only events from registered controls are handled, so focus is restored to
                    // this model after a rebuild.
                    this.lastKey = model.id;
                    if (item instanceof CheckBox) {
                        // A checkbox stores its value without triggering a rebuild.
                        model.curValue = new Boolean(((CheckBox)item).isChecked());
                        break;
                    }
                    if (item instanceof ChoiceField) {
                        model.curValue = this.selectedValue((ChoiceField)item);
                        if (model.id.equals("gametype")) {
                            this.gameType = model.curValue.toString();
                            // A new game type can change which fields exist, so the list is
                            // rebuilt.
                            this.reloadFilters();
                            break;
                        }
                        if (model.id.equals("minplayers")) {
                            final int minPlayers;
                            // A value of -1 skips the range check. It also skips the rebuild,
                            // because control falls through to the final break.
                            if ((minPlayers = Integer.parseInt(model.curValue.toString())) != -1) {
                                final Item2 maxField = this.findField("maxplayers");
                                if (maxField != null && maxField instanceof ChoiceField) {
                                    final int maxPlayers = (int)this.selectedValue((ChoiceField)maxField);
                                    // Raises max to match min when min exceeds it, so min 6 with
                                    // max 4 sets max to 6. The case min 2 with max below 2 is left
                                    // alone.
                                    if (minPlayers > maxPlayers && (minPlayers != 2 || maxPlayers >= 2)) {
                                        this.setChoiceValue(model.curValue, (ChoiceField)maxField);
                                    }
                                }
                                this.reloadFilters();
                                break;
                            }
                        }
                        else if (model.id.equals("maxplayers")) {
                            final int maxPlayers;
                            if ((maxPlayers = Integer.parseInt(model.curValue.toString())) != -1) {
                                final Item2 minField = this.findField("minplayers");
                                // Lowers min to match a smaller max, so max 3 with min 5 sets min
                                // to 3. The selected values must be Integers for this unboxing
                                // cast.
                                if (minField != null && minField instanceof ChoiceField && (int)this.selectedValue((ChoiceField)minField) > maxPlayers) {
                                    this.setChoiceValue(model.curValue, (ChoiceField)minField);
                                }
                                this.reloadFilters();
                                break;
                            }
                        }
                        else {
                            this.reloadFilters();
                            break;
                        }
                    }
                    else if (item instanceof TextItem) {
                        // Text edits only update the model. Their editors are committed again in
                        // saveFilters.
                        model.curValue = ((TextItem)item).editor.getText();
                        break;
                    }
                }
                break;
            }
            case 7: {
                // The chosen game type becomes the global selection before the filters are saved
                // and the list request is sent.
                TableManager.selectedGameType = this.gameType;
                this.saveFilters(true);
                this.hide(0);
                final TablesWindow tablesWindow;
                // Window 8 is the table list. If it is open, it is cleared before the request.
                if ((tablesWindow = (TablesWindow)WindowManager.getWindowById(8)) != null) {
                    tablesWindow.reset();
                    tablesWindow.showMessageKey("");
                }
                final Integer listType = new Integer(6);
                final Param[] filterParams = TableManager.getTableListFilters();
                final Boolean flag = new Boolean(true);
                new Integer(TableManager.tlfVersion);
                // The request result sets the window message: loading on success, and game not
                // available on failure.
                if (GameServiceManager.sendTablesListRequest(listType, filterParams, flag)) {
                    if (tablesWindow != null) {
                        tablesWindow.showMessageKey("_loading");
                    }
                    break;
                }
                if (tablesWindow != null) {
                    tablesWindow.showMessageKey("_gamenotavailable");
                }
                break;
            }
        }
    }
    
    private void setChoiceValue(final Object o, final ChoiceField choiceField) {
        ParamFieldFactory.setComboBoxValue2(o, choiceField, (Model) this.entries.get(choiceField));
    }
    
    private void reloadFilters() {
        // Values are serialized into memory only, and then the form is rebuilt from them without
        // touching storage.
        this.saveFilters(false);
        this.setFilters(this.filters, true);
    }
    
    private void saveFilters(final boolean persist) {
        final Enumeration enumeration = this.entries.keys();
        final ObjectList params = new ObjectList();
        while (enumeration.hasMoreElements()) {
            final Object key;
            // Editors are committed first, so the model holds the text currently typed.
            if ((key = enumeration.nextElement()) instanceof TextItem) {
                ((TextItem)key).editor.commit();
            }
            final Model model;
            // The game type model is not serialized. It travels through gameType and
            // TableManager.selectedGameType instead.
            if ((model = (Model)this.entries.get(key)).id.equals("gametype")) {
                continue;
            }
            final Value value = ParamFieldFactory.toParamValue(model);
            params.addElement(new Param(model.id, value, model.tableIndex));
        }
        final FieldList fieldList;
        (fieldList = new FieldList()).fields = new Param[params.size()];
        for (int i = 0; i < params.size(); ++i) {
            fieldList.fields[i] = (Param)params.elementAt(i);
        }
        // The buffer always holds the latest values, whether or not they are persisted.
        this.filterData = fieldList.toBytes();
        if (persist) {
            SettingsStore.setBytes(AppConstants.gameFilterKey, "1.0.0", TableManager.getFilterStorageKey(), this.filterData);
            // The filter version is stored next to the filter bytes.
            SettingsStore.setInt(AppConstants.gameFilterKey, "1.0.0", "tlfversion", TableManager.tlfVersion);
        }
    }
    
    protected final void onAction(final int n) {
    }
}
