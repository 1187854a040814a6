/*
 * Its getType() yields the List of Integer type that Gson decodes into.
 */
package app.prefs;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class IntegerListTypeToken extends TypeToken<List<Integer>> {
    public IntegerListTypeToken(PrefsManager prefsManager) {
    }
}
