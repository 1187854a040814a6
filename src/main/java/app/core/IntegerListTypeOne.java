package app.core;

import b.d.c.v.a_2;

import java.util.List;

/**
 * Fixes the base type argument to List<Integer>. The constructor ignores its argument.
 */
public class IntegerListTypeOne extends a_2<List<Integer>>
{
  public IntegerListTypeOne(MusicDbHelper paramMusicDbHelper)
  {
  }
}
