package app.prefs;

import java.util.List;

/**
 * The PrefsManager argument is accepted but not kept on the instance.
 */
public class IntegerListTypeToken extends b.d.c.v.a_2<List<Integer>> {
    public IntegerListTypeToken(PrefsManager prefsManager) {
    }
}
