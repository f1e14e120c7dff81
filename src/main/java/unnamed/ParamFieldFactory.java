/*
 * Builds form widgets from a Descriptor and records each one in a caller's Hashtable, mapped to a
 * Model holding its id, type and current value. The descriptor's minVersion is the data type (1
 * long, 2 int, 3 string, 4 boolean). For types 1 to 3, maxVersion picks a choice list (1) or a
 * text field (2). Initial values come from SettingsStore when the descriptor is marked persistent
 * and skipStored is false, otherwise from def.min, and the resolved value is written back into
 * def.min. The static helpers turn Values into strings or objects and later read or set a choice
 * by matching against the Model's children.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ParamFieldFactory implements Listener {
    public static int selectedIndex;


    /**
     * Returns null without touching the hashtable when def.indexed is TRUE. Types 1 to 3 return a
     * Container2, type 4 returns a CheckBox, and unknown types are logged and give null. For types
     * 1 to 3 the hashtable key is the inner control, not the returned container.
     */
    public static Item2 createParamField(Descriptor def, Hashtable hashtable, String storeName, String storeKey,
                                         boolean skipStored, String label) {
        Item2 item = null;
        Model model = new Model();
        model.id = def.name;
        model.tableIndex = def.minVersion;
        model.label = label;
        // A zero precision leaves Model.flags at its default.
        if (def.precision != 0)
            model.flags = def.precision;
        if (def.indexed != null && def.indexed.booleanValue())
            return null;
        // A missing nullable flag means enabled, and a missing unique flag means not persistent,
        // so a bare descriptor gives an editable field fed from def.min.
        boolean enabled = def.nullable == null ? true : def.nullable.booleanValue();
        boolean persistent = def.unique == null ? false : def.unique.booleanValue();
        model.dirty = persistent;

        // data type: 1 = long, 2 = int, 3 = string, 4 = boolean
        switch (def.minVersion) {
            // Long, int and string share one path; the type only changes how values are formatted,
            // parsed and stored in curValue.
            case 1: // fall through
            case 2: // fall through
            case 3: {
                item = new Container2();
                Item2 control = null;
                Label label1 = null;

                // choice from a list of values
                if (def.maxVersion == 1) {
                    String[] v;
                    // Visible labels come from aliases when there are any, otherwise from the
                    // formatted range values.
                    if (def.aliases != null && def.aliases.length > 0)
                        v = def.aliases;
                    else {
                        v = new String[def.ranges.length];
                        for (int i = 0; i < def.ranges.length; i++)
                            v[i] = valueToString(def.ranges[i], def.minVersion);
                    }
                    // add all children's
                    for (int i = 0; i < def.ranges.length; i++) {
                        // children holds the raw Values in range order, so a choice index maps
                        // straight to its Value.
                        model.children.addElement(def.ranges[i]);
                    }
                    // options mirrors the visible labels, falling back to formatted values past
                    // the end of aliases. For example, three ranges and two aliases give alias0,
                    // alias1 and the third formatted value. findSelectedValue matches the selected
                    // label against this list.
                    if (def.aliases != null && def.aliases.length > 0) {
                        model.options = new Vector();
                        for (int i = 0; i < def.ranges.length; i++) {
                            if (i >= def.aliases.length) {
                                Value value1 = def.ranges[i];
                                model.options.addElement(valueToString(value1, def.minVersion));
                            } else
                                model.options.addElement(def.aliases[i]);
                        }
                    }
                    ChoiceField selectOneComboBox = ScreenFactory.createMenuList(v);
                    control = selectOneComboBox;
                    selectOneComboBox.setAlign(33);
                    // The width is two thirds of the screen; a width of 240 gives (240<<1)/3 =
                    // 160.
                    control.setWidth((Lock.getScreenWidth() << 1) / 3);
                    String storedValue = readStoredValue(def, persistent, storeName, storeKey, skipStored);
                    // The stored value is matched by its string form against each range value. If
                    // none matches, the default from def.min is tried next. If both fail, the
                    // known values are logged and the first entry is used.
                    int index = -1;
                    for (int i = 0; i < def.ranges.length; i++) {
                        if (valueToString(def.ranges[i], def.minVersion).equals(storedValue)) {
                            index = i;
                            break;
                        }
                    }
                    if (index == -1) {
                        String defaultValue = def.min != null ? valueToString(def.min, def.minVersion) : "";
                        for (int i = 0; i < def.ranges.length; i++) {
                            if (valueToString(def.ranges[i], def.minVersion).equals(defaultValue)) {
                                index = i;
                                break;
                            }
                        }
                    }
                    if (index == -1) {
                        // no default set, use first value
                        Table.logError("Couldn't determine infex from default value = "
                                + valueToString(def.min, def.minVersion) +
                                " key = " + def.name
                                + " dataType = " + def.minVersion);
                        Table.logInfo("valuesSet = ");
                        for (int i = 0; i < def.ranges.length; i++) {
                            Table.logInfo(valueToString(def.ranges[i], def.minVersion) + "\n");
                        }
                        index = 0;
                    }

                    ((ChoiceField) control).setSelectedIndex(index);
                    // selectedIndex is static, so it reflects only the most recently built choice
                    // field.
                    selectedIndex = index;
                    // need to set value
                    if (def.minVersion == 2) {
                        // curValue takes the Value's wrapper field for the field's type, so here
                        // it holds the Integer from that range entry.
                        model.curValue =
                                ((Value) model.children.elementAt(index)).intValue;
                    } else if (def.minVersion == 1) {
                        model.curValue = ((Value) model.children.elementAt(index)).longValue;
                    } else {
                        model.curValue = ((Value) model.children.elementAt(index)).text;
                    }
                    if (def.description != null) {
                        Label caption = ScreenFactory.createCaption(def.description);
                        caption.setAlign(20);
                        ((Container2) item).addChild(caption);
                    }
                    ((Container2) item).addChild(control);
                } else if (def.maxVersion == 2) { // free text entry
                    if (def.description != null) {
                        Label caption = ScreenFactory.createCaption(def.description);
                        label1 = caption;
                        label1.setAlign(20);
                        ((Container2) item).addChild(label1);
                    }
                    String value0 = readStoredValue(def, persistent, storeName, storeKey, skipStored);
                    // MIN_VALUE is the marker toParamValue writes for an empty numeric entry, so
                    // it is shown as an empty field rather than as the number.
                    if (def.minVersion == 2) {
                        if (value0.length() > 0 && Integer.parseInt(value0) == Integer.MIN_VALUE)
                            value0 = "";
                    }
                    if (def.minVersion == 1) {
                        if (value0.length() > 0 && Long.parseLong(value0) == Long.MIN_VALUE)
                            value0 = "";
                    }

                    TextItem ttv = new TextItem(value0);
                    ttv.label = label1;
                    control = ttv;
                    // For a text field curValue is the editor text, a String, even for numeric
                    // types; toParamValue parses it.
                    model.curValue = ((TextItem) control).editor.getText();
                    control.setAlign(33);
                    control.setWidth((Lock.getScreenWidth() << 1) / 3);
                    // Numeric types get one input constraint, and ids starting with "password" get
                    // another constraint set after it.
                    if (def.minVersion == 2 || def.minVersion == 1)
                        ((TextItem) control).setConstraints(2);
                    if (model.id.startsWith("password")) {
                        ((TextItem) control).setConstraints(65536);
                    }
                    ((Container2) item).addChild(control);
                    if (def.max != null) {
                        String s = valueToString(def.max, def.minVersion);
                    }
                    if (def.step != null) {
                        String s = valueToString(def.step, def.minVersion);
                    }
                }
                // save 'default' value to descriptor
                def.min = toParamValue(model);
                // save item to map
                hashtable.put(control, model);
            }
            break;

            case 4: {
                CheckBox checkBox = new CheckBox(def.description, true);
                item = checkBox;
                checkBox.setAlign(6);
                boolean checked;
                // Only persistent fields read the store, falling back to def.min.flag; def.min and
                // its flag must be non-null, because the flag is unboxed on both paths.
                if (persistent && !skipStored) {
                    checked = SettingsStore.getBoolean(storeName, storeKey, def.name, def.min.flag, true);
                } else
                    checked = def.min.flag;

                checkBox.setChecked(checked);
                // save 'default' value to descriptor
                model.curValue = new Boolean(checked);
                def.min = toParamValue(model);
                // save item to map
                hashtable.put(checkBox, model);
                checkBox.setFocusable(true);
                checkBox.setSelectable(true);
            }
            break;
            default:
                Table.logError("Unknown params data type: " + def.minVersion);
        }
        // The enabled flag from nullable is applied to the outer item once it is fully built.
        if (item != null)
            item.setEnabled(enabled);
        return item;
    }


    /**
     * On the stored path this reads the typed setting keyed by store name, store key and def.name,
     * with def.min as the fallback (so def.min must be set), and returns it as a string; type 4
     * yields "" there. Otherwise it formats def.min, giving "" when def.min is null.
     */
    private static String readStoredValue(Descriptor def, boolean useStored, String storeName, String storeKey, boolean skipStored) {
        String value = "";

        if (useStored && !skipStored) {
            switch (def.minVersion) {
                case 1:
                    value = String.valueOf(SettingsStore.getLong(storeName, storeKey, def.name, def.min.longValue.longValue()));
                    Table.logInfo("load long: " + value);
                    break;
                case 2:
                    value = String.valueOf(SettingsStore.getInt(storeName, storeKey, def.name, def.min.intValue.intValue()));
                    Table.logInfo("load int: " + value);
                    break;
                case 3:
                    value = SettingsStore.getString(storeName, storeKey, def.name, def.min.text);
                    Table.logInfo("load String: " + value);
                    break;
            }
        } else {
            if (def.min != null)
                value = valueToString(def.min, def.minVersion);
        }
        return value;
    }


    /**
     * Returns "" for a null value, and for an unknown type returns a text naming the type. For
     * type 1, a Long of 42 gives "42".
     */
    public static String valueToString(Value value, int type) {
        Object objValue = "Unhandled dataType: " + type;
        if (value == null)
            return "";
        switch (type) {
            case 1:
                objValue = value.longValue;
                break;
            case 2:
                objValue = value.intValue;
                break;
            case 3:
                objValue = value.text;
                break;
        }
        return objValue.toString();
    }


    /**
     * Uses the same switch as valueToString but returns the wrapper object itself, so results can
     * be compared with equals against other Longs, Integers or Strings.
     */
    public static Object valueObject(Value value, int tableIndex) {
        Object objValue = "Unhandled dataType: " + tableIndex;
        switch (tableIndex) {
            case 1:
                objValue = value.longValue;
                break;
            case 2:
                objValue = value.intValue;
                break;
            case 3:
                objValue = value.text;
                break;
        }
        return objValue;
    }


    /**
     * Rebuilds the label list the way createParamField did (options, else the formatted children).
     * It returns the typed object for the first label equal to the choice's selected text. Label
     * index i must line up with children index i. Returns null when nothing is selected or nothing
     * matches.
     */
    public static Object findSelectedValue(ChoiceField choice, Model model) {
        Vector nameSet;
        if (model.options != null)
            nameSet = model.options;
        else {
            nameSet = new Vector();
            for (int i = 0; i < model.children.size(); i++) {
                Value value = (Value) model.children.elementAt(i);
                nameSet.addElement(valueToString(value, model.tableIndex));
            }
        }
        Label selItem = choice.getSelectedItem();
        String selectedName = selItem != null ? selItem.text : null;
        for (int i = 0; i < nameSet.size(); i++) {
            if (nameSet.elementAt(i).toString().equals(selectedName)) {
                Value value = (Value) model.children.elementAt(i);
                return valueObject(value, model.tableIndex);
            }
        }
        return null;
    }

    /**
     * A linear scan for the control whose Model id equals namekey; Hashtable key order is
     * unspecified, so with duplicate ids any one of them may be returned. Returns null when none
     * matches.
     */
    public static Item2 findFieldByKey(String namekey, Hashtable map) {
        Item2 key = null;
        for (Enumeration eKeys = map.keys(); eKeys.hasMoreElements(); ) {
            key = (Item2) eKeys.nextElement();
            Model model = (Model) map.get(key);
            if (model != null && model.id.equals(namekey))
                return key;
        }
        return null;
    }

    /**
     * Selects the first child whose typed object equals _value and leaves the selection unchanged
     * when none matches or model is null. _value must be non-null and use the field's wrapper
     * type: a Long 5 never equals an Integer 5.
     */
    public static void setComboBoxValue2(Object _value, ChoiceField choice, Model model) {
        Table.logInfo("setComboBoxValue(" + _value + ")");
        if (model == null)
            return;
        for (int i = 0; i < model.children.size(); i++) {
            Object value = valueObject((Value) model.children.elementAt(i), model.tableIndex);
            if (_value.equals(value)) {
                choice.setSelectedIndex(i);
                return;
            }
        }
    }


    /**
     * Converts curValue by type. For long and int an empty string becomes MIN_VALUE, so "" gives
     * Long.MIN_VALUE and "12" gives 12; a non-numeric string throws NumberFormatException. Text
     * and boolean values are cast as they are. Only the one field matching the type is set on the
     * new Value.
     */
    public static Value toParamValue(Model model) {
        Value value = new Value();
        switch (model.tableIndex) { // tableIndex is type
            case 1:
                value.longValue = new Long(model.curValue.toString().length() > 0 ? Long.parseLong(model.curValue.toString()) : Long.MIN_VALUE);
                break;
            case 2: {
                String iStr = model.curValue.toString();
                int i = Integer.MIN_VALUE;
                if (iStr.length() > 0)
                    i = Integer.parseInt(iStr);
                value.intValue = new Integer(i);
            }
            break;
            case 3:
                value.text = (String) model.curValue;
                break;
            case 4:
                value.flag = (Boolean) model.curValue;
                break;
        }
        return value;
    }

    /**
     * Command 2 from a BaseScreen in state 1 opens window 43 and shows it; par must be a
     * BaseScreen.
     */
    public final void onAction(int cmd, Item2 item, Item2 par) {
        if (cmd == 2) {
            if (((BaseScreen) par).state == 1) {
                WindowManager.showWindow(WindowManager.openWindow(43), true,
                        WindowManager.defaultShowMode, true);
            }
        }
    }
}
