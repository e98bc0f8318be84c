package app.format;

import java.text.DecimalFormat;

public class DecimalFormatter extends BaseFormatter {

    protected DecimalFormat df;
    protected int digits;

    public DecimalFormatter(int digits) {
        setDigits(digits);
    }

    public void setDigits(int digits) {
        this.digits = digits;
        StringBuffer sb = new StringBuffer();
        // Builds the fraction part of the pattern, e.g. digits 2 gives ".00"; digits 0 or less
        // adds no decimal point.
        for (int i = 0; i < digits; i++) {
            if (i == 0) {
                sb.append(".");
            }
            sb.append("0");
        }
        this.df = new DecimalFormat("###,###,###,##0" + sb.toString());
    }
}
