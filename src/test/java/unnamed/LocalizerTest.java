package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class LocalizerTest {

    private static DataInputStream entry(String[] pairs) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < pairs.length; i++) {
            out.writeUTF(pairs[i]);
        }
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void loadedLanguageTranslatesKeysAndExpandsTexts() throws IOException {
        Localizer.loadLocale(entry(new String[] {"lang", "English", "_ok", "OK", "_exit", "Exit"}), "en");
        assertEquals("English", Localizer.getCurrentLanguage());
        assertEquals("OK", Localizer.translate("_ok"));
        assertEquals("plain text", Localizer.translate("plain text"));
        assertEquals("!!_nokey!!", Localizer.translate("_nokey"));
        assertEquals("OK or Exit?", Localizer.expand("_ok or _exit?"));

        Localizer.loadLocale(entry(new String[] {"lang", "Русский", "_ok", "Да", "#", ""}), "ru");
        assertEquals("Да", Localizer.translate("_ok"));
        assertEquals("!!_exit!!", Localizer.translate("_exit"));
        assertEquals("Exit", Localizer.expandWithLocale("_exit", "en"));
    }
}
