package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/** The table-creation form (window 101): a field for each parameter catalog of the server; OK sends the chosen parameters. */
final class GameCreationForm extends BaseScreen {
    private Hashtable entries;
    private Container2 list;

    GameCreationForm(Catalog[] catalogs, int gameMode, int viewMode) {
        super(Lock.getScreenWidth(), Lock.getScreenHeight(), "_createtable");
        build(catalogs, gameMode, viewMode == 2);
    }

    final void build(Catalog[] catalogs, int gameMode, boolean update) {
        entries = new Hashtable();
        list = ScreenFactory.createVerticalBox();
        for (int i = 0; i < catalogs.length; i++) {
            addField(catalogs[i].descriptor, null, update);
            if (catalogs[i].groups.length > 0) {
                DescriptorList group = catalogs[i].groups[ParamFieldFactory.selectedIndex];
                for (int j = 0; j < group.entries.length; j++) {
                    addField(group.entries[j], catalogs[i].descriptor.name, update);
                }
            }
        }
        ScreenFactory.loadCachedIcon(-11);
        showWithLabel(list, "_createtable", 101, -11, false);
    }

    private void addField(Descriptor descriptor, String parentName, boolean update) {
        Item2 field = ParamFieldFactory.createParamField(descriptor, entries, AppConstants.gameParamsKey, "1.0.0", update, parentName);
        if (field != null) {
            field.setAlign(2);
            list.addChild(new GroupFrame(field));
        }
    }

    public final void onAction(int command, Item2 sender, Item2 item) {
        if (command == 7) {
            create();
        } else if (command == 8) {
            hide(0);
        } else if (command == 9 && item instanceof ChoiceField && entries.get(item) != null) {
            Model model = (Model) entries.get(item);
            model.curValue = ParamFieldFactory.findSelectedValue((ChoiceField) item, model);
        }
    }

    private void create() {
        Param[] params = new Param[entries.size()];
        int count = 0;
        for (Enumeration keys = entries.keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            if (key instanceof TextItem) {
                ((TextItem) key).editor.commit();
                ((Model) entries.get(key)).curValue = ((TextItem) key).editor.getText();
            }
            Model model = (Model) entries.get(key);
            params[count++] = new Param(model.id, ParamFieldFactory.toParamValue(model), model.tableIndex);
        }
        Bundle bundle = new Bundle();
        bundle.header = new Param("gametype", new Value(TableManager.selectedGameType), 3);
        bundle.items = params;
        GameServiceManager.sendGameParams(new Integer(6), bundle);
        hide(1);
    }

    protected final void onAction(int itemId) {
    }
}
