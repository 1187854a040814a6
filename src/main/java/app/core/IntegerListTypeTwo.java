/*
 * Gson type token for List<Integer>; the constructor keeps nothing.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class IntegerListTypeTwo extends TypeToken<List<Integer>>
{
  public IntegerListTypeTwo(MusicDbHelper paramMusicDbHelper)
  {
  }
}
