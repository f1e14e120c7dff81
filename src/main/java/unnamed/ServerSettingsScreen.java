/*
 * Lets the user edit the server host and port, each in a captioned text field inside its own
 * framed group. A third button restores the built-in defaults. The values loaded at construction
 * are kept as a baseline. On confirm, the edited text is compared with that baseline, and only a
 * real change stores the new values and closes the current connection, which makes the next
 * connection use them. Cancel and confirm both close the screen, with different result codes.
 */
package unnamed;

public final class ServerSettingsScreen extends BaseScreen
{
    /**
     * The values read from SettingsStore when the screen opened, used later to decide whether
     * anything changed.
     */
    private String   serverDefault;
    private String   portDefault;
    private TextItem serverField;
    private TextItem portField;
    
    public ServerSettingsScreen() {
        final Label serverLabel = ScreenFactory.createCaption("_server");
        this.serverDefault = SettingsStore.getServer();
        this.serverField = new TextItem(this.serverDefault);
        this.serverField.label = serverLabel;
        final Label portLabel = ScreenFactory.createCaption("_port");
        this.portDefault = SettingsStore.getPort();
        (this.portField = new TextItem(this.portDefault)).setConstraints(2);
        this.portField.label = portLabel;
        final Item2 defaultButton = ScreenFactory.createTextItem("_default", -2);
        // Both fields take 85% of the screen width, so a 240-pixel screen gives 204-pixel fields.
        final int fieldWidth = (int)(Lock.getScreenWidth() * 0.85);
        this.serverField.setWidth(fieldWidth);
        this.portField.setWidth(fieldWidth);
        serverLabel.setAlign(3);
        this.serverField.setAlign(3);
        portLabel.setAlign(3);
        this.portField.setAlign(3);
        defaultButton.setAlign(3);
        final LayoutContainer verticalBox = ScreenFactory.createVerticalBox();
        verticalBox.addChild((Item2)new GroupFrame((Item2[])new Item2[] { serverLabel, (Item2)this.serverField }));
        verticalBox.addChild((Item2)new GroupFrame((Item2[])new Item2[] { portLabel, (Item2)this.portField }));
        verticalBox.addChild(defaultButton);
        ScreenFactory.loadCachedIcon(-21);
        this.setPadding(1, 10, 1, 10);
        this.showWithLabel((Item2)verticalBox, "_srvr", 330, -21, true);
        this.wrapContentHeight();
    }
    
    protected final void onAction(final int n) {
    }
    
    public final void onAction(final int command, final Item2 sender, final Item2 item) {
        // The base class handles the command first, and then this screen reacts to the same
        // command.
        super.onAction(command, sender, item);
        switch (command) {
            case 8: {
                this.hide(0);
                break;
            }
            case 1: {
                // Only fills the fields with the default host and port 7670. Nothing is stored
                // until the user confirms with command 7.
                this.serverField.setValue(AppConfig.serverHost);
                this.portField.setValue("7670");
                break;
            }
            case 7: {
                // The comparison ignores surrounding whitespace and letter case, so " Host "
                // against "host" counts as unchanged and triggers no reconnect.
                final boolean unchanged = this.serverDefault.trim().equalsIgnoreCase(this.serverField.editor.getText().trim()) && this.portDefault.trim().equalsIgnoreCase(this.portField.editor.getText().trim());
                if (!unchanged) {
                    // The untrimmed editor text is what gets stored.
                    SettingsStore.setServer(this.serverField.editor.getText());
                    SettingsStore.setPort(this.portField.editor.getText());
                    // Closing the connection after storing the values means the next connection
                    // uses the new server and port.
                    ClientConnectionManager.closeConnection(true);
                }
                this.hide(1);
                break;
            }
        }
    }
}
