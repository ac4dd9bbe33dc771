/* R of the Shimmer library (com.romainpiel.shimmer:library:1.4.0, an AAR whose classes the pom puts on the
 * class path): written by hand like ht.svbase.R, with the ids of the app's R (seltetix.inforcenter.smartpdm.R). */
package com.romainpiel.shimmer;

public final class R {
    public static final class attr {
        public static final int reflectionColor=0x7f010000;
    }
    public static final class styleable {
        public static final int[] ShimmerView={0x7f010000};
        public static final int ShimmerView_reflectionColor=0;
    }
}
