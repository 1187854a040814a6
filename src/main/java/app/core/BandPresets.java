/*
 * Holds thirteen fixed presets as public static float arrays, ten values each, indexed by band
 * position. Nothing here reads them, so how the values are applied is up to the callers. Values
 * can be negative; for example, presetSix lowers its last four bands.
 */
package app.core;

public final class BandPresets
{
  /**
   * Entries one, four and five share the same value, and entries six to eight are the only
   * negative ones in this preset.
   */
  public static final float[] presetOne = new float[] { 3.8F, 0.8F, 0.8F, 3.8F, 3.8F, -6.5F, -6.5F, -6.5F, 0.5F, 0.5F };
  public static final float[] presetTwo = new float[] { 4.5F, 0.5F, 0.5F, 1.8F, 0.5F, 0.5F, 1.8F, 1.8F, 2.8F, 2.8F };
  public static final float[] presetThree = new float[] { 0.5F, 0.5F, 0.5F, 0.3F, 0.3F, 0.3F, 0.3F, 0.5F, 0.5F, 0.5F };
  public static final float[] presetFour = new float[] { 3.8F, 0.8F, 0.8F, 0.7F, 0.7F, 0.5F, 0.5F, 0.5F, 0.7F, 0.7F };
  public static final float[] presetFive = new float[] { 0.8F, 0.5F, 0.5F, 0.5F, -1.8F, 2.8F, 4.5F, 3.5F, 4.5F, 3.5F };
  public static final float[] presetSix = new float[] { 0.5F, 0.5F, 0.5F, 0.5F, 0.5F, 0.5F, -5.8F, -5.8F, -5.8F, -6.3F };

  public static final float[] presetSeven = new float[]{ 0.5F, 0.5F, 0.5F, 2.8F, 2.8F, 2.8F, 0.5F, 1.5F, 3.5F, 4.5F };
  public static final float[] presetEight = new float[]{ 1.5F, 0.5F, 0.5F, 0.3F, 0.3F, 2.5F, 3.5F, 3.5F, 4.5F, 4.5F };

  public static final float[] presetNine = new float[]{ 1.5F, 0.5F, 0.5F, -1.5F, -1.5F, 0.3F, 3.5F, 3.5F, 4.5F, 5.5F };

  /**
   * Same ten values as presetThree.
   */
  public static final float[] presetTen = new float[]{ 0.5F, 0.5F, 0.5F, 0.3F, 0.3F, 0.3F, 0.3F, 0.5F, 0.5F, 0.5F };
  public static final float[] presetEleven = new float[]{ 1.5F, 0.5F, -1.5F, 2.5F, -1.3F, 0.5F, 0.5F, 2.5F, 4.5F, 5.5F };

  public static final float[] presetTwelve = new float[]{ 4.0F, 0.0F, 1.0F, 2.0F, 3.0F, 4.0F, 5.0F, 4.0F, 3.0F, 3.0F};

  public static final float[] presetThirteen = new float[]{ 0.8F, 0.8F, 0.5F, -1.5F, 0.8F, 0.8F, -4.5F, 2.5F, 5.5F, 5.5F };

}
