/*
 * Shows editable tournament filters built from descriptors, prefilled from settings saved under
 * storageKey. Each descriptor adds one framed field, plus the fields of its group at
 * ParamFieldFactory.selectedIndex, and every field is given the shared filters table. On command 7
 * it turns each entry of that table into a Param, saves them, closes, and reloads the open
 * tournament list with them.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class TournamentFilterScreen extends BaseScreen {
  private Hashtable filters;
  private Container2 list;
  /**
   * Evaluates to tournament_filter6, the settings key for the saved filters.
   */
  private static String storageKey = "tournament_filter"
    + 6;

  public TournamentFilterScreen(int id, int x,
    final String caption,
    final Catalog[] descriptors) {
    super(id, x, caption);
    // Without descriptors only a placeholder label is shown, and filters and list stay null.
    if (descriptors == null || descriptors.length == 0) {
      Label lab = new Label("NO PARAMETERS!!!");
      lab.setAlign(3);
      ScreenFactory.loadCachedIcon(-14);
      showWithLabel(lab, "_tablesfilter", 122, -14, true);
      return;
    }
    filters = new Hashtable();
    list = ScreenFactory.createVerticalBox();
    list.setChildrenFocusable(true);
    int i = 0;
    byte[] data = null;
    data = SettingsStore.getBytes(storageKey, "1.0.0",
      "tournamentlistfilters");
    FieldList fields = new FieldList();
    // A parse failure is only logged; construction continues with fields as the merge left them.
    if (data != null) {
      try {
        fields.mergeFrom(data);
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }
    for (i = 0; i < descriptors.length; i++) {
      addFilter(data, fields, descriptors[i].descriptor, null);
      // Only the group chosen by ParamFieldFactory.selectedIndex is added, and its entries get the
      // descriptor's name as their parent.
      if (descriptors[i].groups.length > 0) {
        int idx = ParamFieldFactory.selectedIndex;
        final DescriptorList group = descriptors[i].groups[idx];
        for (int j = 0; j < group.entries.length; j++) {
          addFilter(data, fields,
            group.entries[j],
            descriptors[i].descriptor.name);
        }
      }
    }
    ScreenFactory.loadCachedIcon(-11);
    showWithLabel(list, "_tablesfilter", 122, -11,
      true);
  }

  private Item2 addFilter(
    byte[] data, FieldList fields, Descriptor descr, String parentName) {
    Item2 field = null;
    // A saved field with the same name overwrites descr.min with its stored type before the field
    // is built; the first match wins.
    if (data != null) {
      for (int j = 0; j < fields.fields.length; j++) {
        if (fields.fields[j].name.equals(descr.name)) {
          descr.min = fields.fields[j].type;
          break;
        }
      }
    }
    field = ParamFieldFactory.createParamField(descr,
      filters, AppConstants.gameFilterKey, "1.0.0", false,
      parentName);
    // A null field adds no row but is still returned.
    if (field != null) {
      field.setAlign(2);
      Item2 i = new GroupFrame(field);
      list.addChild(i);
    }
    return field;
  }

  protected void onAction(int index) {
  }

  public void onAction(int code, Item2 source, Item2 parent) {
    super.onAction(code, source, parent);
    switch (code) {
      case 7:
        BaseScreen screen = this;

        TournamentFilterScreen tfscreen = this;
        final ObjectList paramVector = new ObjectList();
        final Enumeration k = tfscreen.filters.keys();
        while (k.hasMoreElements()) {
          Object key = k.nextElement();
          Object obj = key;

          // Text keys commit their editor first so the value read next includes pending input.
          if (obj instanceof TextItem) {
            ((TextItem) obj).editor.commit();
          }
          final Model value = (Model) tfscreen.filters.get(key);
          final Value pv = ParamFieldFactory.toParamValue(value);
          final Param ip = new Param(value.id, pv, value.tableIndex);
          paramVector.addElement(ip);
        }
        final Param[] params = new Param[paramVector.size()];
        for (int j = 0; j < paramVector.size(); j++) {
          params[j] = (Param) paramVector.elementAt(j);
        }
        // The saved list is built from the same ObjectList as params, so the stored filters and
        // the applied filters match.
        FieldList prms = new FieldList(paramVector);
        SettingsStore.setBytes(storageKey, "1.0.0",
          "tournamentlistfilters", prms.toBytes());
        SettingsStore.setInt(storageKey, "1.0.0",
          "tournamentlistfilterversion",
          1);
        screen.dismiss(0);
        // The list window is looked up by id 114, then by 119; if neither is open, the filters are
        // only saved.
        TournamentListScreen tl =
          (TournamentListScreen) WindowManager.getWindowById(
            114);
        if (tl == null) {
          tl =
            (TournamentListScreen) WindowManager.
            getWindowById(
            119);
        }
        if (tl != null) {
          tl.clearTables();
          tl.loadTables(params);
        }
        break;
      case 8:
        dismiss(0);
        break;
    }
  }
}
