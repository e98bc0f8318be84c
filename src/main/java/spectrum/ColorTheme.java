/*
 * Supplies spectrogram colors for the scheme held in AppSettings.colorScheme. The setting is read
 * on every call, so a change of scheme shows from the next lookup on. getColor maps an intensity
 * to a color, and the background and highlight colors are chosen to go with it.
 */
package spectrum;

import android.graphics.Color;

import app.recorder.AppSettings;

/**
 * Color schemes used to draw the spectrogram.
 */

public class ColorTheme {

    public enum ColorScheme {
        WHITE_BLACK, RED_BLACK, CYAN_BLACK, YELLOW_BLACK, GREEN_BLACK, BLACK_WHITE
    }

    private static ColorTheme instance;

    private  ColorTheme() {

    }

    /**
     * Created lazily on first use; the instance holds no state of its own.
     */
    public static ColorTheme getInstance() {
        if (instance == null) {
            instance = new ColorTheme();
        }
        return instance;
    }


    /**
     * White only for BLACK_WHITE and black for every other scheme, so the intensity ramp always
     * starts from the background.
     */
    public int getBackgroundColor() {
        int color;
        switch (AppSettings.colorScheme) {
            case BLACK_WHITE:
                color = Color.WHITE;
                break;
          default:
              color = Color.BLACK;
              break;
        }
        return color;
    }

    /**
     * Expects power from 0 to 255, which is the range ColorMap passes in.
     */
    public int getColor(int power) {
        int color;
        switch (AppSettings.colorScheme) {
            case WHITE_BLACK:
                color = Color.argb(0xff,power, power, power);
                break;
            case RED_BLACK:
                color = Color.argb(0xff,power,0, 0);
                break;
            case CYAN_BLACK:
                color = Color.argb(0xff,0, power, power);
                break;
            case YELLOW_BLACK:
                color = Color.argb(0xff,power, power,0);
                break;
            case GREEN_BLACK:
                color = Color.argb(0xff,0, power, 0);
                break;
            case BLACK_WHITE:
                // Inverted so that power 0 matches the white background and power 255 gives black.
                color = Color.argb(0xff,0xff - power, 0xff - power, 0xff - power);
                break;
            default:
                color = Color.argb(0xff,power, power, power);
        }
        return color;
    }

    /**
     * The most prominent color of the color scheme.
     * @return the highlight color
     */
    public int getHighlightColor() {
        int color;
        switch (AppSettings.colorScheme) {
            case WHITE_BLACK:
            case RED_BLACK:
            case CYAN_BLACK:
            case YELLOW_BLACK:
            case GREEN_BLACK:
                color = Color.rgb(0xff,0xff, 0xff);
                break;
            case BLACK_WHITE:
                color = Color.RED;
                break;
            default:
                color = Color.MAGENTA;
        }
        return color;
    }

}
