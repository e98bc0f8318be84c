/*
 * Maps the localized menu labels of the bird list to internal "avifauna_N" keys and image sets,
 * and short bird-type codes to long labels and display colors. Every lookup compares its input
 * against strings fetched through the stored Context at call time, so results follow whatever
 * resources and locale that Context currently reflects. createFragment reads a label from a
 * TextView inside the given row view, picks an ordered drawable array plus the matching key, and
 * hands both to GalleryFragment.newInstance. getAvifaunaKey performs the same label-to-key mapping
 * without touching any view, and getAvifaunaNumberLength measures the numeric suffix of such a
 * key. The string and color lookups return an empty string or 0 for unmatched input, while null
 * strings are dereferenced directly and throw.
 */
package app.birdlist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melnerex.birdident.R;

/**
 * Holds no state besides the Context, so one instance can be reused for any number of calls; none
 * of its methods caches the strings or colors it reads, and each call re-reads them through the
 * Context.
 */
public class BirdMenuUtil {

    /**
     * Source of every string, color and resource lookup below. It is read on each call rather than
     * snapshotted, so label matching always uses the configuration this Context reflects at the
     * moment of the call. The reference is kept for the whole lifetime of the object.
     */
    private final Context context;

    /**
     * Stores the Context as given, with no null check; a null Context is accepted here and fails
     * only later, at the first getString or getColor call made through it.
     */
    public BirdMenuUtil(Context context) {
        this.context = context;
    }

    /**
     * Turns a list row into a gallery: the label text selects both a drawable array and a key, and
     * the pair goes to GalleryFragment.newInstance. viewTag only decides which TextView id is
     * read, and it must be non-null because contains is called on it. v must hold a TextView under
     * the chosen id, otherwise getText is called on null. For example, a tag such as "reco_list"
     * reads R.id.menu_reco, while a tag without "reco" reads R.id.menu.
     */
    public Fragment createFragment (View v, String viewTag) {

        // A missing row view returns null before any lookup or resource access, so callers must be
        // ready for a null fragment; this is the only early return in the method.
        if (v == null) return null;

        // contains is a case-sensitive substring test, so "reco" at any position selects
        // R.id.menu_reco: "list_reco" and "recording" both do, while "Reco" and "rec" fall through
        // to R.id.menu.
        TextView tvMenu = v.findViewById(viewTag.contains ( "reco" ) ? R.id.menu_reco : R.id.menu);
        // The label is converted to a String once, and every later branch compares against this
        // snapshot, so the TextView's text must already be set when the method runs.
        String MenuName = tvMenu.getText().toString();
        // Defaults that survive when no branch matches: the key stays the empty string and resIds
        // stays a zero-length array, and both still reach newInstance at the end.
        String key = "";
        // Each matching branch replaces this array with its own initializer instead of filling it,
        // so the branch alone fixes how many images the gallery gets.
        int resIds[] = {};

        // Branches are tried top to bottom and the first localized string whose content equals the
        // label wins. contentEquals is exact and case-sensitive, so a label with a trailing space
        // or different capitalization matches no branch. Each test calls getString afresh, so a
        // label near the end of the chain costs one resource lookup per preceding branch.
        if (MenuName.contentEquals(context.getString(R.string.avifauna_1))) {
            // The array order is the order in which the images are handed to the gallery; this
            // branch supplies seven drawables, so resIds.length is 7.
            resIds = new int[] {R.drawable.avifauna_1_1, R.drawable.avifauna_1_2, R.drawable.avifauna_1_3, R.drawable.avifauna_1_4, R.drawable.avifauna_1_5, R.drawable.avifauna_1_6, R.drawable.avifauna_1_7};
            // Both operands are constants, so "avifauna_" + "1" is folded into "avifauna_1" at
            // compile time. The suffix matches the number of the string resource tested above,
            // which keeps this key equal to what getAvifaunaKey returns for the same label.
            key = "avifauna_" + "1";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_2))) {
            // Two images here; as in the surrounding branches, the drawable names carry the same
            // number as the key, so key and array describe one group.
            resIds = new int[] {R.drawable.avifauna_2_1, R.drawable.avifauna_2_2};
            key = "avifauna_" + "2";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_3))) {
            // A single-image group still gets a one-element array rather than a bare id, because
            // newInstance takes an int array for every group.
            resIds = new int[] {R.drawable.avifauna_3_1};
            key = "avifauna_" + "3";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_4))) {
            // Trace: a row whose menu TextView reads exactly the avifauna_4 string fails the first
            // three tests, matches here, and yields key "avifauna_4" with two drawables, 4_1 then
            // 4_2.
            resIds = new int[] {R.drawable.avifauna_4_1, R.drawable.avifauna_4_2};
            key = "avifauna_" + "4";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_5))) {
            // Three drawables; a fresh array is assigned because the default zero-length array
            // could hold no elements.
            resIds = new int[] {R.drawable.avifauna_5_1, R.drawable.avifauna_5_2, R.drawable.avifauna_5_3};
            key = "avifauna_" + "5";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_6))) {
            // Because the else-if chain stops at the first match, no later branch can overwrite
            // the key or array set here.
            resIds = new int[] {R.drawable.avifauna_6_1};
            key = "avifauna_" + "6";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_7))) {
            resIds = new int[] {R.drawable.avifauna_7_1, R.drawable.avifauna_7_2, R.drawable.avifauna_7_3, R.drawable.avifauna_7_5, R.drawable.avifauna_7_6, R.drawable.avifauna_7_7, R.drawable.avifauna_7_8, R.drawable.avifauna_7_9};
            key = "avifauna_" + "7";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_8))) {
            resIds = new int[] {R.drawable.avifauna_8_1};
            key = "avifauna_" + "8";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_9))) {
            resIds = new int[] {R.drawable.avifauna_9_1, R.drawable.avifauna_9_2};
            key = "avifauna_" + "9";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_10))) {
            resIds = new int[] {R.drawable.avifauna_10_1, R.drawable.avifauna_10_2};
            // First two-digit key: "avifauna_10" is 11 characters long, so getAvifaunaNumberLength
            // returns 11 - 9 = 2 for it.
            key = "avifauna_" + "10";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_11))) {
            resIds = new int[] {R.drawable.avifauna_11_1};
            key = "avifauna_" + "11";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_12))) {
            resIds = new int[] {R.drawable.avifauna_12_1, R.drawable.avifauna_12_2, R.drawable.avifauna_12_3};
            key = "avifauna_" + "12";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_13))) {
            resIds = new int[] {R.drawable.avifauna_13_1};
            key = "avifauna_" + "13";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_14))) {
            resIds = new int[] {R.drawable.avifauna_14_1};
            key = "avifauna_" + "14";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_15))) {
            resIds = new int[] {R.drawable.avifauna_15_1, R.drawable.avifauna_15_2};
            key = "avifauna_" + "15";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_16))) {
            resIds = new int[] {R.drawable.avifauna_16_1};
            key = "avifauna_" + "16";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_17))) {
            resIds = new int[] {R.drawable.avifauna_17_1, R.drawable.avifauna_17_2, R.drawable.avifauna_17_3};
            key = "avifauna_" + "17";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_18))) {
            resIds = new int[] {R.drawable.avifauna_18_1, R.drawable.avifauna_18_2};
            key = "avifauna_" + "18";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_19))) {
            resIds = new int[] {R.drawable.avifauna_19_1, R.drawable.avifauna_19_2, R.drawable.avifauna_19_3};
            key = "avifauna_" + "19";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_20))) {
            // Six drawables; the largest groups in this chain hold eight (keys 7, 38, 47 and 86),
            // so gallery sizes here range from one to eight.
            resIds = new int[] {R.drawable.avifauna_20_1, R.drawable.avifauna_20_2, R.drawable.avifauna_20_3, R.drawable.avifauna_20_4, R.drawable.avifauna_20_5, R.drawable.avifauna_20_6};
            key = "avifauna_" + "20";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_21))) {
            resIds = new int[] {R.drawable.avifauna_21_1, R.drawable.avifauna_21_2};
            key = "avifauna_" + "21";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_22))) {
            resIds = new int[] {R.drawable.avifauna_22_1, R.drawable.avifauna_22_2};
            key = "avifauna_" + "22";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_23))) {
            // Five images for key "avifauna_23"; the gallery receives exactly the entries listed,
            // so adding an image for this group means extending this initializer.
            resIds = new int[] {R.drawable.avifauna_23_1, R.drawable.avifauna_23_2, R.drawable.avifauna_23_3, R.drawable.avifauna_23_4, R.drawable.avifauna_23_5};
            key = "avifauna_" + "23";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_24))) {
            resIds = new int[] {R.drawable.avifauna_24_1, R.drawable.avifauna_24_2, R.drawable.avifauna_24_3};
            key = "avifauna_" + "24";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_25))) {
            resIds = new int[] {R.drawable.avifauna_25_1, R.drawable.avifauna_25_2};
            key = "avifauna_" + "25";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_26))) {
            resIds = new int[] {R.drawable.avifauna_26_1, R.drawable.avifauna_26_2, R.drawable.avifauna_26_3};
            key = "avifauna_" + "26";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_27))) {
            resIds = new int[] {R.drawable.avifauna_27_1};
            key = "avifauna_" + "27";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_28))) {
            resIds = new int[] {R.drawable.avifauna_28_1};
            key = "avifauna_" + "28";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_29))) {
            resIds = new int[] {R.drawable.avifauna_29_1};
            key = "avifauna_" + "29";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_30))) {
            resIds = new int[] {R.drawable.avifauna_30_1};
            key = "avifauna_" + "30";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_31))) {
            resIds = new int[] {R.drawable.avifauna_31_1};
            key = "avifauna_" + "31";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_32))) {
            resIds = new int[] {R.drawable.avifauna_32_1};
            key = "avifauna_" + "32";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_33))) {
            resIds = new int[] {R.drawable.avifauna_33_1, R.drawable.avifauna_33_2};
            key = "avifauna_" + "33";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_34))) {
            resIds = new int[] {R.drawable.avifauna_34_1, R.drawable.avifauna_34_2};
            key = "avifauna_" + "34";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_35))) {
            resIds = new int[] {R.drawable.avifauna_35_1};
            key = "avifauna_" + "35";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_36))) {
            resIds = new int[] {R.drawable.avifauna_36_1};
            key = "avifauna_" + "36";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_37))) {
            resIds = new int[] {R.drawable.avifauna_37_1, R.drawable.avifauna_37_2};
            key = "avifauna_" + "37";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_38))) {
            // Eight drawables, tied for the largest group; the gallery receives them in the listed
            // order, 38_1 through 38_8.
            resIds = new int[] {R.drawable.avifauna_38_1, R.drawable.avifauna_38_2, R.drawable.avifauna_38_3, R.drawable.avifauna_38_4, R.drawable.avifauna_38_5, R.drawable.avifauna_38_6, R.drawable.avifauna_38_7, R.drawable.avifauna_38_8};
            key = "avifauna_" + "38";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_39))) {
            // Seven drawables, the same count as groups 1, 55 and 81.
            resIds = new int[] {R.drawable.avifauna_39_1, R.drawable.avifauna_39_2, R.drawable.avifauna_39_3, R.drawable.avifauna_39_4, R.drawable.avifauna_39_5, R.drawable.avifauna_39_6, R.drawable.avifauna_39_7};
            key = "avifauna_" + "39";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_40))) {
            resIds = new int[] {R.drawable.avifauna_40_1, R.drawable.avifauna_40_2, R.drawable.avifauna_40_3, R.drawable.avifauna_40_4, R.drawable.avifauna_40_5};
            key = "avifauna_" + "40";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_41))) {
            resIds = new int[] {R.drawable.avifauna_41_1, R.drawable.avifauna_41_2, R.drawable.avifauna_41_3, R.drawable.avifauna_41_4};
            key = "avifauna_" + "41";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_42))) {
            resIds = new int[] {R.drawable.avifauna_42_1, R.drawable.avifauna_42_2, R.drawable.avifauna_42_3, R.drawable.avifauna_42_4};
            key = "avifauna_" + "42";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_43))) {
            resIds = new int[] {R.drawable.avifauna_43_1, R.drawable.avifauna_43_2, R.drawable.avifauna_43_3};
            key = "avifauna_" + "43";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_44))) {
            resIds = new int[] {R.drawable.avifauna_44_1, R.drawable.avifauna_44_2, R.drawable.avifauna_44_3, R.drawable.avifauna_44_4, R.drawable.avifauna_44_5};
            key = "avifauna_" + "44";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_45))) {
            resIds = new int[] {R.drawable.avifauna_45_1, R.drawable.avifauna_45_2};
            key = "avifauna_" + "45";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_46))) {
            resIds = new int[] {R.drawable.avifauna_46_1};
            key = "avifauna_" + "46";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_47))) {
            resIds = new int[] {R.drawable.avifauna_47_1, R.drawable.avifauna_47_2, R.drawable.avifauna_47_3, R.drawable.avifauna_47_4, R.drawable.avifauna_47_5, R.drawable.avifauna_47_6, R.drawable.avifauna_47_7, R.drawable.avifauna_47_8};
            key = "avifauna_" + "47";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_48))) {
            resIds = new int[] {R.drawable.avifauna_48_1, R.drawable.avifauna_48_2};
            key = "avifauna_" + "48";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_49))) {
            resIds = new int[] {R.drawable.avifauna_49_1, R.drawable.avifauna_49_2, R.drawable.avifauna_49_3};
            key = "avifauna_" + "49";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_50))) {
            resIds = new int[] {R.drawable.avifauna_50_1};
            key = "avifauna_" + "50";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_51))) {
            resIds = new int[] {R.drawable.avifauna_51_1};
            key = "avifauna_" + "51";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_52))) {
            resIds = new int[] {R.drawable.avifauna_52_1, R.drawable.avifauna_52_2, R.drawable.avifauna_52_3, R.drawable.avifauna_52_4};
            key = "avifauna_" + "52";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_53))) {
            resIds = new int[] {R.drawable.avifauna_53_1};
            key = "avifauna_" + "53";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_54))) {
            resIds = new int[] {R.drawable.avifauna_54_1, R.drawable.avifauna_54_2, R.drawable.avifauna_54_3, R.drawable.avifauna_54_4};
            key = "avifauna_" + "54";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_55))) {
            resIds = new int[] {R.drawable.avifauna_55_1, R.drawable.avifauna_55_2, R.drawable.avifauna_55_3, R.drawable.avifauna_55_4, R.drawable.avifauna_55_5, R.drawable.avifauna_55_6, R.drawable.avifauna_55_7};
            key = "avifauna_" + "55";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_56))) {
            resIds = new int[] {R.drawable.avifauna_56_1};
            key = "avifauna_" + "56";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_57))) {
            resIds = new int[] {R.drawable.avifauna_57_1, R.drawable.avifauna_57_2, R.drawable.avifauna_57_3};
            key = "avifauna_" + "57";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_58))) {
            resIds = new int[] {R.drawable.avifauna_58_1, R.drawable.avifauna_58_2, R.drawable.avifauna_58_3, R.drawable.avifauna_58_4};
            key = "avifauna_" + "58";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_59))) {
            resIds = new int[] {R.drawable.avifauna_59_1, R.drawable.avifauna_59_2};
            key = "avifauna_" + "59";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_60))) {
            resIds = new int[] {R.drawable.avifauna_60_1, R.drawable.avifauna_60_2, R.drawable.avifauna_60_3};
            key = "avifauna_" + "60";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_61))) {
            resIds = new int[] {R.drawable.avifauna_61_1, R.drawable.avifauna_61_2, R.drawable.avifauna_61_3};
            key = "avifauna_" + "61";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_62))) {
            resIds = new int[] {R.drawable.avifauna_62_1, R.drawable.avifauna_62_2};
            key = "avifauna_" + "62";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_63))) {
            resIds = new int[] {R.drawable.avifauna_63_1, R.drawable.avifauna_63_2, R.drawable.avifauna_63_3};
            key = "avifauna_" + "63";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_64))) {
            resIds = new int[] {R.drawable.avifauna_64_1};
            key = "avifauna_" + "64";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_65))) {
            resIds = new int[] {R.drawable.avifauna_65_1, R.drawable.avifauna_65_2, R.drawable.avifauna_65_3};
            key = "avifauna_" + "65";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_66))) {
            resIds = new int[] {R.drawable.avifauna_66_1, R.drawable.avifauna_66_2};
            key = "avifauna_" + "66";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_67))) {
            resIds = new int[] {R.drawable.avifauna_67_1, R.drawable.avifauna_67_2, R.drawable.avifauna_67_3, R.drawable.avifauna_67_4, R.drawable.avifauna_67_5};
            key = "avifauna_" + "67";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_68))) {
            resIds = new int[] {R.drawable.avifauna_68_1, R.drawable.avifauna_68_2, R.drawable.avifauna_68_3};
            key = "avifauna_" + "68";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_69))) {
            resIds = new int[] {R.drawable.avifauna_69_1};
            key = "avifauna_" + "69";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_70))) {
            resIds = new int[] {R.drawable.avifauna_70_1};
            key = "avifauna_" + "70";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_71))) {
            resIds = new int[] {R.drawable.avifauna_71_1};
            key = "avifauna_" + "71";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_72))) {
            resIds = new int[] {R.drawable.avifauna_72_1, R.drawable.avifauna_72_2, R.drawable.avifauna_72_3};
            key = "avifauna_" + "72";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_73))) {
            resIds = new int[] {R.drawable.avifauna_73_1};
            key = "avifauna_" + "73";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_74))) {
            resIds = new int[] {R.drawable.avifauna_74_1, R.drawable.avifauna_74_2, R.drawable.avifauna_74_3};
            key = "avifauna_" + "74";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_75))) {
            resIds = new int[] {R.drawable.avifauna_75_1, R.drawable.avifauna_75_2};
            key = "avifauna_" + "75";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_76))) {
            resIds = new int[] {R.drawable.avifauna_76_1};
            key = "avifauna_" + "76";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_77))) {
            resIds = new int[] {R.drawable.avifauna_77_1, R.drawable.avifauna_77_2, R.drawable.avifauna_77_3};
            key = "avifauna_" + "77";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_78))) {
            resIds = new int[] {R.drawable.avifauna_78_1, R.drawable.avifauna_78_2};
            key = "avifauna_" + "78";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_79))) {
            resIds = new int[] {R.drawable.avifauna_79_1, R.drawable.avifauna_79_2};
            key = "avifauna_" + "79";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_80))) {
            resIds = new int[] {R.drawable.avifauna_80_1};
            key = "avifauna_" + "80";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_81))) {
            resIds = new int[] {R.drawable.avifauna_81_1, R.drawable.avifauna_81_2, R.drawable.avifauna_81_3, R.drawable.avifauna_81_4, R.drawable.avifauna_81_5, R.drawable.avifauna_81_6, R.drawable.avifauna_81_7};
            key = "avifauna_" + "81";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_82))) {
            resIds = new int[] {R.drawable.avifauna_82_1, R.drawable.avifauna_82_2};
            key = "avifauna_" + "82";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_83))) {
            resIds = new int[] {R.drawable.avifauna_83_1};
            key = "avifauna_" + "83";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_84))) {
            resIds = new int[] {R.drawable.avifauna_84_1};
            key = "avifauna_" + "84";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_85))) {
            resIds = new int[] {R.drawable.avifauna_85_1, R.drawable.avifauna_85_2, R.drawable.avifauna_85_3, R.drawable.avifauna_85_4};
            key = "avifauna_" + "85";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_86))) {
            resIds = new int[] {R.drawable.avifauna_86_1, R.drawable.avifauna_86_2, R.drawable.avifauna_86_3, R.drawable.avifauna_86_4, R.drawable.avifauna_86_5, R.drawable.avifauna_86_6, R.drawable.avifauna_86_7, R.drawable.avifauna_86_8};
            key = "avifauna_" + "86";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_88))) {
            resIds = new int[] {R.drawable.avifauna_88_1, R.drawable.avifauna_88_2, R.drawable.avifauna_88_3, R.drawable.avifauna_88_4};
            key = "avifauna_" + "88";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_89))) {
            resIds = new int[] {R.drawable.avifauna_89_1, R.drawable.avifauna_89_2};
            key = "avifauna_" + "89";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_90))) {
            resIds = new int[] {R.drawable.avifauna_90_1, R.drawable.avifauna_90_2};
            key = "avifauna_" + "90";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_91))) {
            resIds = new int[] {R.drawable.avifauna_91_1, R.drawable.avifauna_91_2, R.drawable.avifauna_91_3, R.drawable.avifauna_91_4, R.drawable.avifauna_91_5, R.drawable.avifauna_91_6};
            key = "avifauna_" + "91";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_92))) {
            resIds = new int[] {R.drawable.avifauna_92_1};
            key = "avifauna_" + "92";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_93))) {
            resIds = new int[] {R.drawable.avifauna_93_1};
            key = "avifauna_" + "93";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_94))) {
            resIds = new int[] {R.drawable.avifauna_94_1, R.drawable.avifauna_94_2, R.drawable.avifauna_94_3, R.drawable.avifauna_94_4};
            key = "avifauna_" + "94";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_95))) {
            resIds = new int[] {R.drawable.avifauna_95_1, R.drawable.avifauna_95_2, R.drawable.avifauna_95_3};
            key = "avifauna_" + "95";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_96))) {
            resIds = new int[] {R.drawable.avifauna_96_1, R.drawable.avifauna_96_2};
            key = "avifauna_" + "96";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_97))) {
            resIds = new int[] {R.drawable.avifauna_97_1};
            key = "avifauna_" + "97";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_98))) {
            resIds = new int[] {R.drawable.avifauna_98_1, R.drawable.avifauna_98_2};
            key = "avifauna_" + "98";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_99))) {
            resIds = new int[] {R.drawable.avifauna_99_1, R.drawable.avifauna_99_2, R.drawable.avifauna_99_3, R.drawable.avifauna_99_4, R.drawable.avifauna_99_5};
            key = "avifauna_" + "99";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_100))) {
            // First three-digit key: "avifauna_100" has length 12, so getAvifaunaNumberLength
            // gives 3 for every key from here to the end of the chain.
            resIds = new int[] {R.drawable.avifauna_100_1};
            key = "avifauna_" + "100";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_101))) {
            resIds = new int[] {R.drawable.avifauna_101_1, R.drawable.avifauna_101_2, R.drawable.avifauna_101_3};
            key = "avifauna_" + "101";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_102))) {
            resIds = new int[] {R.drawable.avifauna_102_1, R.drawable.avifauna_102_2, R.drawable.avifauna_102_3};
            key = "avifauna_" + "102";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_103))) {
            // Six drawables; the key "avifauna_103" built below is 12 characters long.
            resIds = new int[] {R.drawable.avifauna_103_1, R.drawable.avifauna_103_2, R.drawable.avifauna_103_3, R.drawable.avifauna_103_4, R.drawable.avifauna_103_5, R.drawable.avifauna_103_6};
            key = "avifauna_" + "103";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_104))) {
            resIds = new int[] {R.drawable.avifauna_104_1, R.drawable.avifauna_104_2, R.drawable.avifauna_104_3};
            key = "avifauna_" + "104";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_105))) {
            resIds = new int[] {R.drawable.avifauna_105_1};
            key = "avifauna_" + "105";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_106))) {
            resIds = new int[] {R.drawable.avifauna_106_1, R.drawable.avifauna_106_2};
            key = "avifauna_" + "106";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_107))) {
            resIds = new int[] {R.drawable.avifauna_107_1};
            key = "avifauna_" + "107";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_108))) {
            resIds = new int[] {R.drawable.avifauna_108_1};
            key = "avifauna_" + "108";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_109))) {
            resIds = new int[] {R.drawable.avifauna_109_1};
            key = "avifauna_" + "109";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_110))) {
            resIds = new int[] {R.drawable.avifauna_110_1, R.drawable.avifauna_110_2, R.drawable.avifauna_110_3, R.drawable.avifauna_110_4};
            key = "avifauna_" + "110";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_111))) {
            resIds = new int[] {R.drawable.avifauna_111_1, R.drawable.avifauna_111_2};
            key = "avifauna_" + "111";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_112))) {
            resIds = new int[] {R.drawable.avifauna_112_1, R.drawable.avifauna_112_2};
            key = "avifauna_" + "112";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_113))) {
            resIds = new int[] {R.drawable.avifauna_113_1};
            key = "avifauna_" + "113";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_114))) {
            resIds = new int[] {R.drawable.avifauna_114_1, R.drawable.avifauna_114_2, R.drawable.avifauna_114_3, R.drawable.avifauna_114_4, R.drawable.avifauna_114_5};
            key = "avifauna_" + "114";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_115))) {
            resIds = new int[] {R.drawable.avifauna_115_1, R.drawable.avifauna_115_2};
            key = "avifauna_" + "115";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_116))) {
            resIds = new int[] {R.drawable.avifauna_116_1};
            key = "avifauna_" + "116";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_117))) {
            resIds = new int[] {R.drawable.avifauna_117_1, R.drawable.avifauna_117_2};
            key = "avifauna_" + "117";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_118))) {
            resIds = new int[] {R.drawable.avifauna_118_1};
            key = "avifauna_" + "118";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_119))) {
            resIds = new int[] {R.drawable.avifauna_119_1, R.drawable.avifauna_119_2};
            key = "avifauna_" + "119";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_120))) {
            resIds = new int[] {R.drawable.avifauna_120_1, R.drawable.avifauna_120_2, R.drawable.avifauna_120_3, R.drawable.avifauna_120_4};
            key = "avifauna_" + "120";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_121))) {
            resIds = new int[] {R.drawable.avifauna_121_1, R.drawable.avifauna_121_2, R.drawable.avifauna_121_3, R.drawable.avifauna_121_4, R.drawable.avifauna_121_5, R.drawable.avifauna_121_6};
            key = "avifauna_" + "121";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_122))) {
            resIds = new int[] {R.drawable.avifauna_122_1};
            key = "avifauna_" + "122";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_123))) {
            resIds = new int[] {R.drawable.avifauna_123_1, R.drawable.avifauna_123_2, R.drawable.avifauna_123_3, R.drawable.avifauna_123_4};
            key = "avifauna_" + "123";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_124))) {
            resIds = new int[] {R.drawable.avifauna_124_1};
            key = "avifauna_" + "124";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_125))) {
            resIds = new int[] {R.drawable.avifauna_125_1};
            key = "avifauna_" + "125";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_126))) {
            resIds = new int[] {R.drawable.avifauna_126_1};
            key = "avifauna_" + "126";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_127))) {
            resIds = new int[] {R.drawable.avifauna_127_1, R.drawable.avifauna_127_2};
            key = "avifauna_" + "127";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_128))) {
            resIds = new int[] {R.drawable.avifauna_128_1, R.drawable.avifauna_128_2, R.drawable.avifauna_128_3};
            key = "avifauna_" + "128";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_129))) {
            resIds = new int[] {R.drawable.avifauna_129_1, R.drawable.avifauna_129_2, R.drawable.avifauna_129_3};
            key = "avifauna_" + "129";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_130))) {
            resIds = new int[] {R.drawable.avifauna_130_1};
            key = "avifauna_" + "130";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_131))) {
            resIds = new int[] {R.drawable.avifauna_131_1, R.drawable.avifauna_131_2, R.drawable.avifauna_131_3, R.drawable.avifauna_131_4};
            key = "avifauna_" + "131";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_132))) {
            resIds = new int[] {R.drawable.avifauna_132_1, R.drawable.avifauna_132_2, R.drawable.avifauna_132_3, R.drawable.avifauna_132_4};
            key = "avifauna_" + "132";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_133))) {
            resIds = new int[] {R.drawable.avifauna_133_1};
            key = "avifauna_" + "133";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_134))) {
            resIds = new int[] {R.drawable.avifauna_134_1, R.drawable.avifauna_134_2, R.drawable.avifauna_134_3};
            key = "avifauna_" + "134";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_135))) {
            resIds = new int[] {R.drawable.avifauna_135_1};
            key = "avifauna_" + "135";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_136))) {
            resIds = new int[] {R.drawable.avifauna_136_1, R.drawable.avifauna_136_2, R.drawable.avifauna_136_3, R.drawable.avifauna_136_4, R.drawable.avifauna_136_5};
            key = "avifauna_" + "136";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_137))) {
            resIds = new int[] {R.drawable.avifauna_137_1, R.drawable.avifauna_137_2, R.drawable.avifauna_137_3};
            key = "avifauna_" + "137";
        } else if (MenuName.contentEquals(context.getString(R.string.avifauna_138))) {
            resIds = new int[] {R.drawable.avifauna_138_1, R.drawable.avifauna_138_2, R.drawable.avifauna_138_3};
            // Last of 137 branches, so a label that matches nothing costs 137 getString calls
            // before the empty defaults are used.
            key = "avifauna_" + "138";
        }

        // Reached for every non-null v, matched or not; with no match the call receives "" and a
        // zero-length array, so how an unknown label is shown depends entirely on newInstance.
        return GalleryFragment.newInstance (key, resIds);
    }

    /**
     * Translates a short bird-type code into its long label by comparing it against four localized
     * short strings. birdType must be non-null because equals is called on it. Example: if
     * birdType equals the text of bird_type_short_scarce, the first test fails, the second
     * succeeds, and the long scarce label is returned without evaluating the last two tests.
     */
    String getBirdTypeLong ( String birdType ) {

        // equals is exact and case-sensitive, and the short codes are read from resources on each
        // call, so a code only matches when it was produced under the same language resources as
        // this Context.
        if ( birdType.equals ( context.getString ( R.string.bird_type_short_common ) ) )
            return context.getString(R.string.bird_type_long_common );
        else if ( birdType.equals ( context.getString ( R.string.bird_type_short_scarce ) ) )
            return context.getString(R.string.bird_type_long_scarce );
        else if ( birdType.equals ( context.getString ( R.string.bird_type_short_uncommon ) ) )
            return context.getString(R.string.bird_type_long_uncommon );
        else if ( birdType.equals ( context.getString ( R.string.bird_type_short_very_rare ) ) )
            return context.getString(R.string.bird_type_long_very_rare );
        // An unknown or empty code yields an empty string rather than null, so the result can be
        // used as text without a null check, but a missing code cannot be told apart from a long
        // label that is itself empty.
        return "";
    }

    /**
     * Same label-to-key table as createFragment, but it neither reads a view nor builds a fragment
     * and returns only the key. m must be non-null because equals is called on it. Example: a
     * label equal to the avifauna_12 string fails the first eleven tests and returns
     * "avifauna_12".
     */
    public String getAvifaunaKey ( String m ) {

        // Each test fetches its resource string anew, and the first equal string decides the
        // result, so if two resources held identical text the lower-numbered key would be
        // returned.
        if (m.equals(context.getString(R.string.avifauna_1))) {
            // The key is written out as a literal here instead of being concatenated as in
            // createFragment; both spell the same text, so the two methods agree for this label.
            return "avifauna_1";
        } else if (m.equals(context.getString(R.string.avifauna_2))) {
            return "avifauna_2";
        } else if (m.equals(context.getString(R.string.avifauna_3))) {
            return "avifauna_3";
        } else if (m.equals(context.getString(R.string.avifauna_4))) {
            return "avifauna_4";
        } else if (m.equals(context.getString(R.string.avifauna_5))) {
            return "avifauna_5";
        } else if (m.equals(context.getString(R.string.avifauna_6))) {
            return "avifauna_6";
        } else if (m.equals(context.getString(R.string.avifauna_7))) {
            return "avifauna_7";
        } else if (m.equals(context.getString(R.string.avifauna_8))) {
            return "avifauna_8";
        } else if (m.equals(context.getString(R.string.avifauna_9))) {
            return "avifauna_9";
        } else if (m.equals(context.getString(R.string.avifauna_10))) {
            // From here the returned keys carry a two-digit suffix; every literal returned in this
            // chain starts with the nine-character "avifauna_" prefix that getAvifaunaNumberLength
            // relies on.
            return "avifauna_10";
        } else if (m.equals(context.getString(R.string.avifauna_11))) {
            return "avifauna_11";
        } else if (m.equals(context.getString(R.string.avifauna_12))) {
            return "avifauna_12";
        } else if (m.equals(context.getString(R.string.avifauna_13))) {
            return "avifauna_13";
        } else if (m.equals(context.getString(R.string.avifauna_14))) {
            return "avifauna_14";
        } else if (m.equals(context.getString(R.string.avifauna_15))) {
            return "avifauna_15";
        } else if (m.equals(context.getString(R.string.avifauna_16))) {
            return "avifauna_16";
        } else if (m.equals(context.getString(R.string.avifauna_17))) {
            return "avifauna_17";
        } else if (m.equals(context.getString(R.string.avifauna_18))) {
            return "avifauna_18";
        } else if (m.equals(context.getString(R.string.avifauna_19))) {
            return "avifauna_19";
        } else if (m.equals(context.getString(R.string.avifauna_20))) {
            return "avifauna_20";
        } else if (m.equals(context.getString(R.string.avifauna_20))) {
            return "avifauna_20";
        } else if (m.equals(context.getString(R.string.avifauna_21))) {
            return "avifauna_21";
        } else if (m.equals(context.getString(R.string.avifauna_22))) {
            return "avifauna_22";
        } else if (m.equals(context.getString(R.string.avifauna_23))) {
            return "avifauna_23";
        } else if (m.equals(context.getString(R.string.avifauna_24))) {
            return "avifauna_24";
        } else if (m.equals(context.getString(R.string.avifauna_25))) {
            return "avifauna_25";
        } else if (m.equals(context.getString(R.string.avifauna_26))) {
            return "avifauna_26";
        } else if (m.equals(context.getString(R.string.avifauna_27))) {
            return "avifauna_27";
        } else if (m.equals(context.getString(R.string.avifauna_28))) {
            return "avifauna_28";
        } else if (m.equals(context.getString(R.string.avifauna_29))) {
            return "avifauna_29";
        } else if (m.equals(context.getString(R.string.avifauna_30))) {
            return "avifauna_30";
        } else if (m.equals(context.getString(R.string.avifauna_31))) {
            return "avifauna_31";
        } else if (m.equals(context.getString(R.string.avifauna_32))) {
            return "avifauna_32";
        } else if (m.equals(context.getString(R.string.avifauna_33))) {
            return "avifauna_33";
        } else if (m.equals(context.getString(R.string.avifauna_34))) {
            return "avifauna_34";
        } else if (m.equals(context.getString(R.string.avifauna_35))) {
            return "avifauna_35";
        } else if (m.equals(context.getString(R.string.avifauna_36))) {
            return "avifauna_36";
        } else if (m.equals(context.getString(R.string.avifauna_37))) {
            return "avifauna_37";
        } else if (m.equals(context.getString(R.string.avifauna_38))) {
            return "avifauna_38";
        } else if (m.equals(context.getString(R.string.avifauna_39))) {
            return "avifauna_39";
        } else if (m.equals(context.getString(R.string.avifauna_40))) {
            return "avifauna_40";
        } else if (m.equals(context.getString(R.string.avifauna_41))) {
            return "avifauna_41";
        } else if (m.equals(context.getString(R.string.avifauna_42))) {
            return "avifauna_42";
        } else if (m.equals(context.getString(R.string.avifauna_43))) {
            return "avifauna_43";
        } else if (m.equals(context.getString(R.string.avifauna_44))) {
            return "avifauna_44";
        } else if (m.equals(context.getString(R.string.avifauna_45))) {
            return "avifauna_45";
        } else if (m.equals(context.getString(R.string.avifauna_46))) {
            return "avifauna_46";
        } else if (m.equals(context.getString(R.string.avifauna_47))) {
            return "avifauna_47";
        } else if (m.equals(context.getString(R.string.avifauna_48))) {
            return "avifauna_48";
        } else if (m.equals(context.getString(R.string.avifauna_49))) {
            return "avifauna_49";
        } else if (m.equals(context.getString(R.string.avifauna_50))) {
            return "avifauna_50";
        } else if (m.equals(context.getString(R.string.avifauna_51))) {
            return "avifauna_51";
        } else if (m.equals(context.getString(R.string.avifauna_52))) {
            return "avifauna_52";
        } else if (m.equals(context.getString(R.string.avifauna_53))) {
            return "avifauna_53";
        } else if (m.equals(context.getString(R.string.avifauna_54))) {
            return "avifauna_54";
        } else if (m.equals(context.getString(R.string.avifauna_55))) {
            return "avifauna_55";
        } else if (m.equals(context.getString(R.string.avifauna_56))) {
            return "avifauna_56";
        } else if (m.equals(context.getString(R.string.avifauna_57))) {
            return "avifauna_57";
        } else if (m.equals(context.getString(R.string.avifauna_58))) {
            return "avifauna_58";
        } else if (m.equals(context.getString(R.string.avifauna_59))) {
            return "avifauna_59";
        } else if (m.equals(context.getString(R.string.avifauna_60))) {
            return "avifauna_60";
        } else if (m.equals(context.getString(R.string.avifauna_61))) {
            return "avifauna_61";
        } else if (m.equals(context.getString(R.string.avifauna_62))) {
            return "avifauna_62";
        } else if (m.equals(context.getString(R.string.avifauna_63))) {
            return "avifauna_63";
        } else if (m.equals(context.getString(R.string.avifauna_64))) {
            return "avifauna_64";
        } else if (m.equals(context.getString(R.string.avifauna_65))) {
            return "avifauna_65";
        } else if (m.equals(context.getString(R.string.avifauna_66))) {
            return "avifauna_66";
        } else if (m.equals(context.getString(R.string.avifauna_67))) {
            return "avifauna_67";
        } else if (m.equals(context.getString(R.string.avifauna_68))) {
            return "avifauna_68";
        } else if (m.equals(context.getString(R.string.avifauna_69))) {
            return "avifauna_69";
        } else if (m.equals(context.getString(R.string.avifauna_70))) {
            return "avifauna_70";
        } else if (m.equals(context.getString(R.string.avifauna_71))) {
            return "avifauna_71";
        } else if (m.equals(context.getString(R.string.avifauna_72))) {
            return "avifauna_72";
        } else if (m.equals(context.getString(R.string.avifauna_73))) {
            return "avifauna_73";
        } else if (m.equals(context.getString(R.string.avifauna_74))) {
            return "avifauna_74";
        } else if (m.equals(context.getString(R.string.avifauna_75))) {
            return "avifauna_75";
        } else if (m.equals(context.getString(R.string.avifauna_76))) {
            return "avifauna_76";
        } else if (m.equals(context.getString(R.string.avifauna_77))) {
            return "avifauna_77";
        } else if (m.equals(context.getString(R.string.avifauna_78))) {
            return "avifauna_78";
        } else if (m.equals(context.getString(R.string.avifauna_79))) {
            return "avifauna_79";
        } else if (m.equals(context.getString(R.string.avifauna_80))) {
            return "avifauna_80";
        } else if (m.equals(context.getString(R.string.avifauna_81))) {
            return "avifauna_81";
        } else if (m.equals(context.getString(R.string.avifauna_82))) {
            return "avifauna_82";
        } else if (m.equals(context.getString(R.string.avifauna_83))) {
            return "avifauna_83";
        } else if (m.equals(context.getString(R.string.avifauna_84))) {
            return "avifauna_84";
        } else if (m.equals(context.getString(R.string.avifauna_85))) {
            return "avifauna_85";
        } else if (m.equals(context.getString(R.string.avifauna_86))) {
            // Returns the same "avifauna_86" key that createFragment builds for this label, where
            // the group holds eight drawables.
            return "avifauna_86";
        } else if (m.equals(context.getString(R.string.avifauna_88))) {
            return "avifauna_88";
        } else if (m.equals(context.getString(R.string.avifauna_89))) {
            return "avifauna_89";
        } else if (m.equals(context.getString(R.string.avifauna_90))) {
            return "avifauna_90";
        } else if (m.equals(context.getString(R.string.avifauna_91))) {
            return "avifauna_91";
        } else if (m.equals(context.getString(R.string.avifauna_92))) {
            return "avifauna_92";
        } else if (m.equals(context.getString(R.string.avifauna_93))) {
            return "avifauna_93";
        } else if (m.equals(context.getString(R.string.avifauna_94))) {
            return "avifauna_94";
        } else if (m.equals(context.getString(R.string.avifauna_95))) {
            return "avifauna_95";
        } else if (m.equals(context.getString(R.string.avifauna_96))) {
            return "avifauna_96";
        } else if (m.equals(context.getString(R.string.avifauna_97))) {
            return "avifauna_97";
        } else if (m.equals(context.getString(R.string.avifauna_98))) {
            return "avifauna_98";
        } else if (m.equals(context.getString(R.string.avifauna_99))) {
            return "avifauna_99";
        } else if (m.equals(context.getString(R.string.avifauna_100))) {
            // From this point on the returned keys carry a three-digit suffix, so
            // getAvifaunaNumberLength gives 3 for them.
            return "avifauna_100";
        } else if (m.equals(context.getString(R.string.avifauna_101))) {
            return "avifauna_101";
        } else if (m.equals(context.getString(R.string.avifauna_102))) {
            return "avifauna_102";
        } else if (m.equals(context.getString(R.string.avifauna_103))) {
            return "avifauna_103";
        } else if (m.equals(context.getString(R.string.avifauna_104))) {
            return "avifauna_104";
        } else if (m.equals(context.getString(R.string.avifauna_105))) {
            return "avifauna_105";
        } else if (m.equals(context.getString(R.string.avifauna_106))) {
            return "avifauna_106";
        } else if (m.equals(context.getString(R.string.avifauna_107))) {
            return "avifauna_107";
        } else if (m.equals(context.getString(R.string.avifauna_108))) {
            return "avifauna_108";
        } else if (m.equals(context.getString(R.string.avifauna_109))) {
            return "avifauna_109";
        } else if (m.equals(context.getString(R.string.avifauna_110))) {
            return "avifauna_110";
        } else if (m.equals(context.getString(R.string.avifauna_111))) {
            return "avifauna_111";
        } else if (m.equals(context.getString(R.string.avifauna_112))) {
            return "avifauna_112";
        } else if (m.equals(context.getString(R.string.avifauna_113))) {
            return "avifauna_113";
        } else if (m.equals(context.getString(R.string.avifauna_114))) {
            return "avifauna_114";
        } else if (m.equals(context.getString(R.string.avifauna_115))) {
            return "avifauna_115";
        } else if (m.equals(context.getString(R.string.avifauna_116))) {
            return "avifauna_116";
        } else if (m.equals(context.getString(R.string.avifauna_117))) {
            return "avifauna_117";
        } else if (m.equals(context.getString(R.string.avifauna_118))) {
            return "avifauna_118";
        } else if (m.equals(context.getString(R.string.avifauna_119))) {
            return "avifauna_119";
        } else if (m.equals(context.getString(R.string.avifauna_120))) {
            return "avifauna_120";
        } else if (m.equals(context.getString(R.string.avifauna_120))) {
            return "avifauna_120";
        } else if (m.equals(context.getString(R.string.avifauna_121))) {
            return "avifauna_121";
        } else if (m.equals(context.getString(R.string.avifauna_122))) {
            return "avifauna_122";
        } else if (m.equals(context.getString(R.string.avifauna_123))) {
            return "avifauna_123";
        } else if (m.equals(context.getString(R.string.avifauna_124))) {
            return "avifauna_124";
        } else if (m.equals(context.getString(R.string.avifauna_125))) {
            return "avifauna_125";
        } else if (m.equals(context.getString(R.string.avifauna_126))) {
            return "avifauna_126";
        } else if (m.equals(context.getString(R.string.avifauna_127))) {
            return "avifauna_127";
        } else if (m.equals(context.getString(R.string.avifauna_128))) {
            return "avifauna_128";
        } else if (m.equals(context.getString(R.string.avifauna_129))) {
            return "avifauna_129";
        } else if (m.equals(context.getString(R.string.avifauna_130))) {
            return "avifauna_130";
        } else if (m.equals(context.getString(R.string.avifauna_131))) {
            return "avifauna_131";
        } else if (m.equals(context.getString(R.string.avifauna_132))) {
            return "avifauna_132";
        } else if (m.equals(context.getString(R.string.avifauna_133))) {
            return "avifauna_133";
        } else if (m.equals(context.getString(R.string.avifauna_134))) {
            return "avifauna_134";
        } else if (m.equals(context.getString(R.string.avifauna_135))) {
            return "avifauna_135";
        } else if (m.equals(context.getString(R.string.avifauna_136))) {
            return "avifauna_136";
        } else if (m.equals(context.getString(R.string.avifauna_137))) {
            return "avifauna_137";
        } else if (m.equals(context.getString(R.string.avifauna_138))) {
            // Highest key in the table; no label maps to a number above 138.
            return "avifauna_138";
        }
        // No match returns the empty string; because "" does not contain "avifauna_",
        // getAvifaunaNumberLength returns 0 for it.
        return "";
    }

    // length of what follows the 9-character "avifauna_" prefix
    int getAvifaunaNumberLength ( String key ) {
        // Worked values: "avifauna_7" has length 10 and gives 1, "avifauna_45" gives 2, and
        // "avifauna_138" gives 3. contains searches the whole string, so any text that holds the
        // prefix anywhere gets its total length minus 9, text without it gets 0, and key must be
        // non-null.
        return  key.contains ( "avifauna_" ) ? key.length ( ) - 9 : 0;
    }

    /**
     * Chooses a display color for a short bird-type code, testing common, uncommon, scarce and
     * very rare in that order; birdType must be non-null. ContextCompat.getColor resolves each
     * color resource through the stored Context into a packed ARGB int.
     */
    int getBirdTypeColor ( String birdType ) {

        // Each match returns immediately, so at most one color resource is resolved per call. The
        // comparisons use the same short-code strings as getBirdTypeLong, so a type's long label
        // and its color are keyed by identical text.
        if ( birdType.equals ( context.getString ( R.string.bird_type_short_common ) ) )
            return ContextCompat.getColor(context, R.color.Green );

        else if ( birdType.equals ( context.getString ( R.string.bird_type_short_uncommon ) ) )
            return ContextCompat.getColor(context, R.color.Gold );
        else if ( birdType.equals ( context.getString ( R.string.bird_type_short_scarce ) ) )
            return ContextCompat.getColor(context, R.color.OrangeRed );

        else if ( birdType.equals ( context.getString ( R.string.bird_type_short_very_rare ) ) )
            return ContextCompat.getColor(context, R.color.Crimson );
        // 0 is the ARGB value of fully transparent black, so an unknown code yields an invisible
        // color rather than an exception, and it cannot be told apart from a color resource whose
        // value is also 0.
        return 0;
    }
}
