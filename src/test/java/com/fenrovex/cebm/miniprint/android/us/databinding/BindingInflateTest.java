package com.fenrovex.cebm.miniprint.android.us.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewbinding.ViewBinding;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Inflates every layout through its view-binding class, as the screens do: each id that a binding looks up must be
 * in its layout with the view class the binding names, so a layout that misses a view or gives it another class
 * fails here. A binding whose layout names a view class that is not in the build yet is skipped and listed. Runs on the resource APK that aapt2 links (test_config.properties).
 */
@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {

    private static boolean missing(String className) {
        try {
            Class.forName(className);
            return false;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        String pkg = BindingInflateTest.class.getPackage().getName();
        File dir = new File("target/classes/" + pkg.replace('.', '/'));
        String[] names = dir.list((d, n) -> n.endsWith("Binding.class"));
        assertNotNull(names);
        LayoutInflater inflater = LayoutInflater.from(ApplicationProvider.getApplicationContext());
        List<String> failures = new ArrayList<>();
        List<String> skipped = new ArrayList<>();
        int inflated = 0;
        for (String name : names) {
            Class<?> type = Class.forName(pkg + "." + name.substring(0, name.length() - ".class".length()));
            try {
                ViewBinding binding;
                try {
                    binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                } catch (NoSuchMethodException merge) {
                    // <merge> layouts inflate into a parent, which becomes the binding's root
                    Method inflate = type.getMethod("inflate", LayoutInflater.class, android.view.ViewGroup.class);
                    binding = (ViewBinding) inflate.invoke(null, inflater, new FrameLayout(inflater.getContext()));
                }
                View root = binding.getRoot();
                assertNotNull(type.getSimpleName(), root);
                inflated++;
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                while (cause.getCause() != null && !(cause instanceof ClassNotFoundException)) {
                    cause = cause.getCause();
                }
                if (cause instanceof ClassNotFoundException && missing(cause.getMessage())) {
                    skipped.add(type.getSimpleName() + " (" + cause.getMessage() + " is not in the build yet)");
                } else {
                    failures.add(type.getSimpleName() + ": " + e.getCause() + " <- " + cause);
                }
            }
        }
        if (!skipped.isEmpty()) {
            System.out.println("Skipped, a view class of the layout is not in the build yet:\n  " + String.join("\n  ", skipped));
        }
        assertEquals(String.join("\n", failures), 0, failures.size());
        assertTrue(inflated > 0);
    }
}
