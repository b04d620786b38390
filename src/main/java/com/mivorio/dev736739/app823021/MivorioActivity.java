/*
 * Gives every screen the same start-up order. It applies the optional detail style over the theme,
 * runs the framework's onCreate, calls the subclass's layout hook, then installs the Toolbar. The
 * Up arrow shows only when the subclass allows it and a parent class loads. Up starts that parent
 * with CLEAR_TOP and closes this screen, and each restart calls onDelayedAdLoad.
 */
package com.mivorio.dev736739.app823021;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

/**
 * Base of the app's screens: lays out the screen through the setContentView() hook, sets up its
 * Toolbar as the action bar, and leads Up to the parent screen named in
 * getParentClassNamesArray().
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells the theme family that the app runs with, from the name of the manifest's theme.
     */
    public static class ThemeHelper {

        /**
         * Returns false when the manifest gives the application no theme (id 0). Otherwise it
         * tests whether the theme's entry name contains the given name, ignoring case. Example: an
         * entry named AppTheme_Dark matches "dark". Locale.US keeps the lowercasing the same in
         * every device language.
         */
        public boolean isThemeEnabled(Context context, String theme) {
            int themeResId = context.getApplicationInfo().theme;
            return themeResId != 0 && context.getResources().getResourceEntryName(themeResId)
                    .toLowerCase(Locale.US).contains(theme.toLowerCase(Locale.US));
        }

        /**
         * Up leads to the parent screen when the app runs with the given theme family.
         */
        public boolean isParentReachable(Context context, String theme) {
            return isThemeEnabled(context, theme);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied with force true before super.onCreate and the layout, so the detail style's
            // attributes win over the theme's when views are inflated.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            // The subclass layout must contain R.id.toolbar. After setSupportActionBar the action
            // bar is non-null, so the next line uses it without a check.
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable() && getParentClass() != null);
        }
    }

    /**
     * A screen shown again loads a new banner; onCreate has loaded its first one.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        onDelayedAdLoad();
    }

    /**
     * Calls setContentView with the screen's layout.
     */
    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * @return whether base class should handle the window color; no screen of this app asks it to.
     */
    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * The style applied over the theme in detail screens.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Class names of the screens that Up may lead to; the first one other than this screen is used.
     */
    public abstract String[] getParentClassNamesArray();

    /**
     * Empty hook for subclasses, which onRestart calls each time the screen comes back.
     */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int resId) {
        // The action bar is null when no toolbar was installed and the theme gives none; the title
        // is then left alone.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(resId);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        Class<?> parent = getParentClass();
        if (parent == null) {
            // With no loadable parent, the support library's default Up handling applies.
            return super.onSupportNavigateUp();
        }
        // CLEAR_TOP brings back an existing parent and drops the screens above it instead of
        // stacking a new copy. finish then closes this screen as well.
        startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        return true;
    }

    private Class<?> getParentClass() {
        // Names are tried in order, skipping this screen's own name and names whose class fails to
        // load. Example: {this screen, Missing, Index} yields Index. An empty array, or one whose
        // names are all skipped, yields null.
        for (String name : getParentClassNamesArray()) {
            if (!name.equals(getClass().getName())) {
                try {
                    return Class.forName(name);
                } catch (ClassNotFoundException e) {
                }
            }
        }
        return null;
    }
}
