package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// A date input: shows the date as dd.mm.yyyy (or "-" when there is none) and edits it on the phone's date form.
public class DateField extends Label implements CommandListener {
    public Date date;
    public Item2 label;
    private Command okCommand;
    private javax.microedition.lcdui.DateField input;

    public DateField(long millis) {
        super("", false);
        setFocusable(true);
        setPadding(4, 4, 4, 4);
        setValue(millis);
    }

    public final void setValue(long millis) {
        date = new Date(millis);
        show();
    }

    public final void clear() {
        date = null;
        show();
    }

    private void show() {
        if (date == null) {
            setText("-");
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int d = c.get(Calendar.DAY_OF_MONTH);
        int m = c.get(Calendar.MONTH) + 1;
        setText((d < 10 ? "0" : "") + d + (m < 10 ? ".0" : ".") + m + "." + c.get(Calendar.YEAR));
    }

    public boolean onKeyPressed(int key) {
        if (key == 8) {
            activate();
            return true;
        }
        return super.onKeyPressed(key);
    }

    public boolean onPointerReleased(PointerEvent e) {
        if (hitTest(e)) {
            activate();
            return true;
        }
        return super.onPointerReleased(e);
    }

    public void activate() {
        String title = label instanceof Label ? ((Label) label).localizedLabel : "";
        Form form = new Form(title);
        input = new javax.microedition.lcdui.DateField(title, javax.microedition.lcdui.DateField.DATE);
        input.setDate(date != null ? date : new Date());
        form.append(input);
        okCommand = new Command(Localizer.translate("_ok"), Command.OK, 1);
        form.addCommand(okCommand);
        form.addCommand(new Command(Localizer.translate("_bck"), Command.BACK, 1));
        form.setCommandListener(this);
        Lock.show(form);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == okCommand && input.getDate() != null) {
            date = input.getDate();
            show();
            fireEvent(9);
        }
        input = null;
        okCommand = null;
        Lock.goBack();
    }
}
