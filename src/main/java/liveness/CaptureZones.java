package liveness;

import com.ixnolin.faceet.core.business.models.Mode;

/**
 * Provides predefined MODE_3D and MODE_2D capture zones.
 */
public abstract class CaptureZones {
    /**
     * Returns an array of float[] pairs for the capture thresholds depending on the mode,
     * list: [ {minThreshold, maxThreshold}, ... ].
     */
    public static float[][] getZones(Mode mode) {
        // MODE_2D has one zone, 0.15 to 0.4. Any other mode gets seven contiguous zones 0.1 wide,
        // covering 0.15 to 0.85. Zone order runs from smallest to largest face size.
        if (mode == Mode.MODE_2D) {
            return new float[][]{{0.15f, 0.4f}};
        } else {
            return new float[][]{
                    {0.15f, 0.25f},
                    {0.25f, 0.35f},
                    {0.35f, 0.45f},
                    {0.45f, 0.55f},
                    {0.55f, 0.65f},
                    {0.65f, 0.75f},
                    {0.75f, 0.85f},
            };
        }
    }
}
