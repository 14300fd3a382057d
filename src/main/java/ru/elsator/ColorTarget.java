/*
 * Defines six preset targets, each holding three three-element float arrays: minimums, targets and
 * weights. The constructor gives every target minimums and targets of 0.0, 0.5 and 1.0 and weights
 * of 0.24, 0.52 and 0.24. The static block then overrides selected entries for each preset. For
 * example, DARK_VIBRANT ends with targets [0.0, 0.26, 0.45] and minimums [0.35, 1.0, 1.0], while
 * LIGHT_MUTED ends with targets [0.55, 0.74, 1.0] and minimums [0.0, 0.3, 0.4]. The presets are
 * shared singletons with mutable arrays, so writing into one changes it for every user.
 */
package ru.elsator;

public final class ColorTarget {
    public static final ColorTarget DARK_VIBRANT;
    public static final ColorTarget VIBRANT;
    public static final ColorTarget LIGHT_VIBRANT;
    public static final ColorTarget DARK_MUTED;
    public static final ColorTarget MUTED;
    public static final ColorTarget LIGHT_MUTED;
    public final float[] minimums;
    public final float[] targets;
    public final float[] weights;

    static {
        // Each preset is built with the standard defaults first, so only the entries set below
        // differ from 0.0, 0.5 and 1.0.
        ColorTarget targetDarkVibrant = new ColorTarget();
        DARK_VIBRANT = targetDarkVibrant;
        targetDarkVibrant.targets[1] = 0.26f;
        targetDarkVibrant.targets[2] = 0.45f;
        targetDarkVibrant.minimums[0] = 0.35f;
        targetDarkVibrant.minimums[1] = 1.0f;
        ColorTarget targetVibrant = new ColorTarget();
        // VIBRANT and MUTED share targets [0.3, 0.5, 0.7]; they differ only in minimums, which are
        // [0.35, 1.0, 1.0] for VIBRANT and [0.0, 0.3, 0.4] for MUTED.
        VIBRANT = targetVibrant;
        targetVibrant.targets[0] = 0.3f;
        targetVibrant.targets[1] = 0.5f;
        targetVibrant.targets[2] = 0.7f;
        targetVibrant.minimums[0] = 0.35f;
        targetVibrant.minimums[1] = 1.0f;
        ColorTarget targetLightVibrant = new ColorTarget();
        LIGHT_VIBRANT = targetLightVibrant;
        targetLightVibrant.targets[0] = 0.55f;
        targetLightVibrant.targets[1] = 0.74f;
        targetLightVibrant.minimums[0] = 0.35f;
        targetLightVibrant.minimums[1] = 1.0f;
        ColorTarget targetDarkMuted = new ColorTarget();
        DARK_MUTED = targetDarkMuted;
        targetDarkMuted.targets[1] = 0.26f;
        targetDarkMuted.targets[2] = 0.45f;
        targetDarkMuted.minimums[1] = 0.3f;
        targetDarkMuted.minimums[2] = 0.4f;
        ColorTarget targetMuted = new ColorTarget();
        MUTED = targetMuted;
        targetMuted.targets[0] = 0.3f;
        targetMuted.targets[1] = 0.5f;
        targetMuted.targets[2] = 0.7f;
        targetMuted.minimums[1] = 0.3f;
        targetMuted.minimums[2] = 0.4f;
        ColorTarget targetLightMuted = new ColorTarget();
        LIGHT_MUTED = targetLightMuted;
        targetLightMuted.targets[0] = 0.55f;
        targetLightMuted.targets[1] = 0.74f;
        targetLightMuted.minimums[1] = 0.3f;
        targetLightMuted.minimums[2] = 0.4f;
    }

    public ColorTarget() {
        float[] newMinimums = new float[3];
        this.minimums = newMinimums;
        float[] newTargets = new float[3];
        this.targets = newTargets;
        this.weights = new float[3];
        // Both arrays must be filled before the static block overrides single entries, otherwise
        // the untouched slots would stay 0.0.
        initStandardRange(newMinimums);
        initStandardRange(newTargets);
        setDefaultWeights();
    }

    public static void initStandardRange(float[] rangeValues) {
        rangeValues[0] = 0.0f;
        rangeValues[1] = 0.5f;
        rangeValues[2] = 1.0f;
    }

    /**
     * The three weights sum to 1.0.
     */
    public final void setDefaultWeights() {
        float[] weightArray = this.weights;
        weightArray[0] = 0.24f;
        weightArray[1] = 0.52f;
        weightArray[2] = 0.24f;
    }
}
