/*
 * Serves two purposes. The protected constructor initializes the game, chat and tournament
 * services, sets fonts 3 and 4 to the small plain system font, applies the current sound settings
 * and restores private message chats, in that order. The public constructor shows a debug form
 * with the given message and four commands, then blocks the calling thread on this object until
 * something calls notify on it. The form's listener is given this object, and
 * SyncLock.restoreDisplay runs after the wait ends.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;

public final class Bootstrap {

    protected Bootstrap() {
        System.out.println("Bootstrap initialization...");
        GameServiceManager.initialize();
        ChatService.initialize();
        TournamentService2.init();
        Font frFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
        ResourceLoader.getFont(3).setFont(frFont);
        ResourceLoader.getFont(4).setFont(frFont);
        SoundSettings.apply(SoundSettings.getCurrent(), true);
        ChatService.restorePrivateMessageChats();
    }

    public Bootstrap(final Display display, final String message) {
        // show debug window
        String title = "Debug";
        display.getCurrent();
        final Form f = new Form(title);
        f.append(message);
        final Command okCommand = new Command("OK", Command.OK, 1);
        final Command clearCommand = new Command("Clear", Command.SCREEN, 2);
        final Command writeFileCommand = new Command("Write File", Command.SCREEN, 3);
        final Command clearProfilingCommand = new Command("Clear Profiling Info", Command.SCREEN, 4);
        f.addCommand(okCommand);
        f.addCommand(clearCommand);
        f.addCommand(writeFileCommand);
        f.addCommand(clearProfilingCommand);
        f.setCommandListener(new LogCommandListener(okCommand, this, clearCommand, f,
                writeFileCommand, clearProfilingCommand));
        SyncLock.show(f);

        try {
            synchronized (this) {
                // Blocks until notified; an interrupt or other exception is swallowed, and the
                // display is restored either way.
                wait();
            }
        } catch (final Exception e) {
            //swallow this exception
        }
        SyncLock.restoreDisplay();
    }
}
