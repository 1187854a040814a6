/*
 * Thin helpers, each wrapping one platform call or string step.
 */
package app.view;

import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

/**
 * Small view and text helpers shared by the screens.
 */
public final class ViewUtils {
    public static StringBuilder toBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String selection(String column, String condition) {
        // Joins the two strings with no separator, so condition must bring its own spacing or
        // operator.
        return column + condition;
    }

    public static float readFloat(HashMap<String, Float> values, String key, StringBuilder prefix) {
        // Appends key to the caller's builder, which stays changed after the call; a key that is
        // missing unboxes null and throws NullPointerException.
        return values.get(prefix.append(key).toString());
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        // The context comes from parent, while the view is inflated into root, which may be a
        // different group.
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    public static PopupWindow createPopupWindow(View content, int width, int height, boolean focusable, float elevation) {
        PopupWindow popupWindow = new PopupWindow(content, width, height, focusable);
        popupWindow.setElevation(elevation);
        return popupWindow;
    }

    public static Resources setTextAndGetResources(Fragment fragment, int text, TextView view) {
        view.setText(text);
        return fragment.getResources();
    }

    public static void logTrace(StringBuilder message, int value, String tag) {
        // Appends value to message in place, as readFloat does with its prefix.
        Log.e(tag, message.append(value).toString());
    }
}
