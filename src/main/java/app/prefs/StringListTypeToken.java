package app.prefs;

import java.util.List;

/**
 * b_4 on an instance is the Type passed to Gson for a List of String.
 */
public class StringListTypeToken extends b.d.c.v.a_2<List<String>> {
    public StringListTypeToken(PrefsManager prefsManager) {
    }
}
