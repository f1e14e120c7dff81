/*
 * Builds and runs the profile editing screen for nick, gender, birthday and an about-me text. The
 * constructor lays out the rows and subscribes to AppInfo; onShowing asks UserProfileService for
 * the profile, whose reply arrives in onScreenIndex and fills the fields. saveChanges compares
 * each field with the value in AppInfo, or with the loaded slogan, and sends one request per
 * changed field, each with its own callback that reports the outcome. onDestroy drops the AppInfo
 * subscription.
 */
package unnamed;

public final class ProfileEditForm extends BaseScreen implements Listener, ProfileListener {
    private TextItem nickField = null;
    ChoiceField genderField = null;
    private DateField birthdayField = null;
    private TextItem sloganField = null;
    private boolean firstRun = true;
    private String savedSlogan = null;

    public ProfileEditForm(String title) {
        super(title);
        ScreenFactory.loadCachedIcon(-11);
        ProfileEditForm form = this;
        Container content = ScreenFactory.createVerticalBox();
        form.nickField = createTextField(content, "_nick:");
        Form2 genderRow = new Form2();
        Label genderLabel;
        (genderLabel = new Label("_gender:")).setAlign(20);
        genderRow.addChild(genderLabel);
        form.genderField = ScreenFactory.createMenuList(AppInfo.genders);
        form.genderField.setSelectedIndex(0);
        form.genderField.setAlign(33);
        // Four fifths of the screen width, computed as (w << 2) / 5: a 240-pixel screen gives 960
        // / 5 = 192.
        form.genderField.setWidth((SyncLock.getScreenWidth() << 2) / 5);
        genderRow.addChild(form.genderField);
        content.addChild(new Container2(genderRow));
        Form2 birthdayRow = new Form2();
        Label birthdayLabel;
        (birthdayLabel = new Label("_bday:")).setAlign(20);
        birthdayRow.addChild(birthdayLabel);
        // preset to about 18 years before now
        form.birthdayField = new DateField(System.currentTimeMillis() - 568052352000L);
        form.birthdayField.label = birthdayLabel;
        form.birthdayField.setAlign(33);
        form.birthdayField.setWidth((SyncLock.getScreenWidth() << 2) / 5);
        birthdayRow.addChild(form.birthdayField);
        // This item gets id 3, which onAction uses to clear the date.
        birthdayRow.addChild(ScreenFactory.createAlignedItem("_clearbirthday", 3, 3));
        content.addChild(birthdayRow);
        AppInfo.addListener(form);
        form.sloganField = createTextField(content, "_abtme:");
        if (!form.firstRun) {
            content.addChild(ScreenFactory.createAlignedItem("_ok", 0, 3));
        }

        showWithLabel(content, title, 13, -11, true);
    }

    /**
     * Adds a labelled text row to the container and sizes it like the other inputs, to four fifths
     * of the screen width.
     */
    private static TextItem createTextField(ContainerInterface container, String label) {
        TextItem field = ScreenFactory.addButtonRow(container, label, null, true);
        field.setWidth((SyncLock.getScreenWidth() << 2) / 5);
        return field;
    }

    protected final void onAction(int keyCode) {

    }

    /**
     * Requests the profile each time the screen becomes visible, keyed by the login time; the
     * reply comes back through onScreenIndex.
     */
    public final void onShowing(boolean visible) {
        super.onShowing(visible);
        if (visible) {
            UserProfileService.registerProfileListener(AppInfo.getLoginTime(), this);
        }

    }

    public final void onAction(int event, Item2 source, Item2 target) {
        super.onAction(event, source, target);
        int id;
        switch (event) {
            case 1:
                // Target id 0 saves and id 3 clears the birthday, matching the ids given to the
                // items built in the constructor.
                if ((id = target.getId()) == 0) {
                    saveChanges();
                } else if (id == 3) {
                    this.birthdayField.clear();
                }
                break;
            case 2:
                if (target.getId() != 36 && target.getId() != 37) {
                    if (target.getId() == 2) {
                        if (((SelectionScreen) target).userData == "profile_updated") {
                            hide(1);
                        }
                    }
                }
                break;
            case 7:
                saveChanges();
                break;
            case 8:
                hide(0);
        }

    }

    /**
     * Sends up to four independent requests, so one save can produce several notices or errors.
     * The nick is compared case-sensitively with AppInfo, the gender index with AppInfo, and the
     * slogan ignoring case with the text last loaded, which is null before the profile arrives and
     * so counts as changed.
     */
    private void saveChanges() {
        if (!AppInfo.getNick().equals(this.nickField.editor.getText())) {
            UserProfileService.requestUserMessages(new NickChangeCallback(), this.nickField.editor.getText());
        }

        if (AppInfo.getGender() != this.genderField.selectedIndex) {
            UserProfileService.requestAccountAction(new GenderChangeCallback(this), this.genderField.selectedIndex);
        }

        long birthday;
        // An empty date field gives 0; a 0 value is sent every time, any other value only when it
        // differs from the stored birthday.
        if ((birthday = this.birthdayField.date != null ? this.birthdayField.date.getTime() : 0L) == 0L || AppInfo.getBirthday() != birthday) {
            UserProfileService.requestUserPages(new BirthdayChangeCallback(birthday), birthday);
        }

        if (!this.sloganField.editor.getText().equalsIgnoreCase(this.savedSlogan)) {
            UserProfileService.requestUserPhotos(this.sloganField.editor.getText(), new SloganChangeCallback());
        }

    }

    /**
     * Status 1 fills the fields, clearing the date when no birthday comes back, and keeps the
     * slogan as the baseline for saveChanges; any other status is shown as a not-found error.
     * AppInfo is not updated here.
     */
    public final void onScreenIndex(TournamentInfo user, int status) {
        synchronized (SyncLock.getLock()) {
            if (status == 1) {
                if (user != null) {
                    this.nickField.setValue(user.label);
                    if (user.id != null) {
                        this.birthdayField.setValue(user.id.longValue());
                    } else {
                        this.birthdayField.clear();
                    }

                    this.genderField.setSelectedIndex(user.count);
                    this.sloganField.setValue(user.description);
                    this.savedSlogan = user.description;
                }
            } else {
                UserProfileService.showNotFoundError(status, user != null ? user.label : null, null);
            }
        }
    }

    public final void onPropertyChanged(String property, Object value) {
        if (property == "country") {
            Profile country;
            if ((country = (Profile) value) != null) {
                new Profile(country.name, country.email, country.password, country.rank);
            }
        }

    }

    protected final void onDestroy() {
        AppInfo.removeListener(this);
    }

    public final void onOperationBound(Class operation) {

    }

    public final void onOperationRejected(Class operation, boolean flag) {

    }
}
