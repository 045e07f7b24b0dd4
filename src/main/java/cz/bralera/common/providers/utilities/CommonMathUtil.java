package cz.bralera.common.providers.utilities;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CommonMathUtil {

    /**
     * Rounds the value half up to the given number of decimal places.
     */
    public static double trim(int decimals, double value) {
        // valueOf uses the double's shortest text, so trim(2, 2.675) gives 2.68.
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }
}
