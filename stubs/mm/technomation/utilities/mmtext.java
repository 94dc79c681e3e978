// Small working replacement for the store's Myanmar text library: kind 1 turns Unicode Myanmar
// into the Zawgyi form that the game's font draws, by handing on to myanmar-tools. The two flags
// change nothing; any other kind gives the text back as it is.
package mm.technomation.utilities;

import com.google.myanmartools.TransliterateU2Z;

public class mmtext {
    private static final TransliterateU2Z U2Z = new TransliterateU2Z("Unicode to Zawgyi");

    public static String processText(String text, int kind, boolean first, boolean second) {
        return kind == 1 ? U2Z.convert(text) : text;
    }
}
