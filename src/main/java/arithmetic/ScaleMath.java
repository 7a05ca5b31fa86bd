/*
 * Multiplies, divides with truncation toward zero, then adds an offset.
 */
package arithmetic;

public final class ScaleMath {

  public static int scaleThenOffset(int value, int scaleNumerator, int scaleDenominator, int offset) {
    // Example: 7 scaled by 3/2 gives 21/2 = 10, and offset 1 makes 11.
    return (value * scaleNumerator) / scaleDenominator + offset;
  }
}
