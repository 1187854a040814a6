package app.core;

/**
 * One callback, update(), with no arguments and no result.
 */
public interface Updatable
{
  void update();
}
