package filters;

import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for the editor's layer.
 */
public class ColorFilters
{
    /**
     * Adds value to the red, green and blue channels; alpha stays.
     */
    public static ColorMatrixColorFilter brightness(int value)
    {
        return new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0});
    }
}
