/*
 * Shared base activity that applies the theme from getCurrentTheme before the activity is built,
 * and holds process-wide static UI settings for all screens. These settings are a palette array
 * resource id, a light or dark mode flag, and two font arrays. Fonts are looked up by the index
 * that TypeTextStyle.getInt gives, and colors by position in the palette array. Nothing here loads
 * the fonts, so InitMainFonts and InitCardFonts must be called before the matching getter is used.
 */
package ru.brirerio.rmt.dphone.appui;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ru.brirerio.rmt.dphone.R;
import ru.brirerio.rmt.dphone.app.AppPhoneModule;

// Базовая Activity для всех дочерних, обеспечение единого оформления и прочего
public class w_base extends AppCompatActivity {

    // Основные цвета для Actionbar и прочего
    private static int colorTheme = R.array.candy;
    // Шрифты
    private static Typeface[] MainFonts;
    /**
     * Both font arrays are indexed by TypeTextStyle.getInt (0 normal, 1 bold, 2 italic), so an
     * array needs at least three entries before an italic lookup.
     */
    private static Typeface[] CardFonts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate so that the views and action bar created
        // during creation already use this theme; subclasses choose a theme by overriding
        // getCurrentTheme.
        setTheme(getCurrentTheme());
        super.onCreate(savedInstanceState);
    }

    // Общий виртуальный метод 
    public int getCurrentTheme() {
        // Default used by every subclass that does not override this method.
        return R.style.AppThemeLight;
    }

    // режим текста в главном, карточном и прочих интерфейсах
    public enum TypeTextStyle {
        normal,
        bold,
        italic;

        /**
         * Maps a style to its font array index; the trailing return 0 only satisfies the compiler,
         * because the switch covers all three constants.
         */
        public static int getInt(TypeTextStyle styleText) {
            switch (styleText) {
                case normal:
                    return 0;
                case bold:
                    return 1;
                case italic:
                    return 2;
            }
            return 0;
        }

        /**
         * Reverse of getInt; any index outside 0..2, for example 5, falls back to normal.
         */
        public static TypeTextStyle getMode(int indexMode) {
            switch (indexMode) {
                case 0:
                    return normal;
                case 1:
                    return bold;
                case 2:
                    return italic;
            }
            return normal;
        }
        
    }

    // глобальный режим цветовой темы
    public enum TypeColorTheme {
        White,
        Black;

        /**
         * White maps to 1 and Black to 0, which is the opposite of their declaration order, so
         * ordinal() cannot be used in place of this mapping.
         */
        public static int getInt(TypeColorTheme typeColor) {
            switch (typeColor) {
                case White:
                    return 1;
                case Black:
                    return 0;
            }
            return 1;
        }

        /**
         * 0 gives Black and 1 gives White; any other value, for example -1 or 2, gives Black.
         */
        public static TypeColorTheme getMode(int indexMode) {
            switch (indexMode) {
                case 0:
                    return Black;
                case 1:
                    return White;
            }
            return Black;
        }

    }

    // local main color theme
    private static TypeColorTheme typeColorTheme = TypeColorTheme.White;

    /**
     * Static, so the value is shared by every activity in the process; nothing in this code saves
     * it.
     */
    public static TypeColorTheme getTypeColorTheme() {
        return typeColorTheme;
    }

    public static void setTypeColorTheme(TypeColorTheme typeColorTheme) {
        w_base.typeColorTheme = typeColorTheme;
    }

    /**
     * Expects the resource id of a typed array of colors, such as the default R.array.candy, not a
     * color value.
     */
    public static void setColorTheme(int colorTheme) {
        w_base.colorTheme = colorTheme;
    }

    public static int getColorTheme() {
        return w_base.colorTheme;
    }

    public static int getPrimaryColor() {
        // The primary color is the entry at position 2 of the current palette array.
        return getColorFromIndex(2);
    }

    public static int getColorFromIndex(int index) {
        // The array is read from application resources on each call; getColor returns 0 when the
        // entry is missing, and recycle frees the TypedArray afterwards.
        TypedArray a = AppPhoneModule.getInstance().getResources().obtainTypedArray(colorTheme);  // get index color
        int color = a.getColor(index, 0);
        a.recycle();
        return color;
    }

    public static void InitMainFonts(Typeface[] typeFaceData) {
        MainFonts = typeFaceData;
    }

    public static void InitCardFonts(Typeface[] typeFaceData) {
        CardFonts = typeFaceData;
    }

    public static Typeface getCardTextStyle(TypeTextStyle styleText) {
        return CardFonts[TypeTextStyle.getInt(styleText)];
    }

    public static Typeface getMainTextStyle(TypeTextStyle styleText) {
        return MainFonts[TypeTextStyle.getInt(styleText)];
    }


}
