/*
 * Shows a language picker with fifteen entries and sets the app language from the user's choice.
 * While the picker is built, the entry matching the current language code is selected and
 * programaticallySetting suppresses the change callback. A user selection maps the index back to a
 * code, stores it in LanguageProperties, closes the screen and restarts the main activity. The
 * order of the name list, the code-to-index chain and the index-to-code chain must all match.
 */
package hu.elmeno.icontrall.ui.settings.general;

import hu.elmeno.icontrall.MainActivity;
import hu.elmeno.icontrall.ui.framework.ICComponentsContainer;
import hu.elmeno.icontrall.ui.framework.components.ICComponent;
import hu.elmeno.icontrall.ui.framework.components.ICPicker;
import hu.elmeno.icontrall.util.GUIUtil;
import hu.elmeno.icontrall.util.LanguageProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GeneralSettingsActivity extends ICComponentsContainer implements ICComponent.ICComponentDataSetted {
    /**
     * True only while createComponentsArray is filling in the picker, so a callback raised by
     * setup neither changes the language nor restarts the app.
     */
    private boolean programaticallySetting = false;

    @Override
    protected List<ICComponent> createComponentsArray() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Set before the callback is attached and the initial index chosen, so any callback from
        // that setup returns early.
        programaticallySetting = true;
        List<ICComponent> components = new ArrayList<>();

        // A title row above the picker.
        ICComponent label = new ICComponent(this, "test_id", GUIUtil.getValue("lblLanguage", "lblLanguage"));
        label.setTitleComponent(true);
        components.add(label);

        //Language combobox
        ICPicker languagePicker = new ICPicker(this, "language_picker", GUIUtil.getValue("settings.connection.current", "settings.connection.current"));
        // List position is the picker index used by both mapping chains; for example, "Deutsch" at
        // index 3 corresponds to "de".
        ArrayList<Serializable> sources = new ArrayList<>();
        sources.add("Magyar");
        sources.add("English");
        sources.add("France");
        sources.add("Deutsch");
        sources.add("Espanol");
        sources.add("Italiano");
        sources.add("Polskie");
        sources.add("Dutch");
        sources.add("Slovák");
        sources.add("čeština");
        sources.add("Српски");
        sources.add("Hrvatski");
        sources.add("Română");
        sources.add("русский");
        sources.add("български");

        languagePicker.setCallback(this);
        languagePicker.setDataSource(sources);
        components.add(languagePicker);

        // If the stored code matches none of the fifteen, no index is set and the picker keeps its
        // default selection.
        if (LanguageProperties.instance().getLanguage().equals("hu")) {
            languagePicker.setSelectedIndex(0);
        } else if (LanguageProperties.instance().getLanguage().equals("en")) {
            languagePicker.setSelectedIndex(1);
        }else if (LanguageProperties.instance().getLanguage().equals("fr")) {
            languagePicker.setSelectedIndex(2);
        }else if (LanguageProperties.instance().getLanguage().equals("de")) {
            languagePicker.setSelectedIndex(3);
        }else if (LanguageProperties.instance().getLanguage().equals("es")) {
            languagePicker.setSelectedIndex(4);
        }else if (LanguageProperties.instance().getLanguage().equals("it")) {
            languagePicker.setSelectedIndex(5);
        }else if (LanguageProperties.instance().getLanguage().equals("pl")) {
            languagePicker.setSelectedIndex(6);
        }else if (LanguageProperties.instance().getLanguage().equals("nl")) {
            languagePicker.setSelectedIndex(7);
        }else if (LanguageProperties.instance().getLanguage().equals("sk")) {
            languagePicker.setSelectedIndex(8);
        }else if (LanguageProperties.instance().getLanguage().equals("cz")) {
            languagePicker.setSelectedIndex(9);
        }else if (LanguageProperties.instance().getLanguage().equals("sr")) {
            languagePicker.setSelectedIndex(10);
        }else if (LanguageProperties.instance().getLanguage().equals("hr")) {
            languagePicker.setSelectedIndex(11);
        }else if (LanguageProperties.instance().getLanguage().equals("ro")) {
            languagePicker.setSelectedIndex(12);
        }else if (LanguageProperties.instance().getLanguage().equals("ru")) {
            languagePicker.setSelectedIndex(13);
        }else if (LanguageProperties.instance().getLanguage().equals("bg")) {
            languagePicker.setSelectedIndex(14);
        }


        // Cleared only after every setup step, so later selections by the user take effect.
        programaticallySetting = false;
        return components;
    }

    @Override
    public void componentDataSetted(ICComponent component) {
        if (programaticallySetting) return;

        // The cast holds because the language picker is the only component given this activity as
        // its callback.
        int index = ((ICPicker) component).getSelectedIndex();

        // Example: index 9 ("čeština") stores "cz". An index outside 0–14 changes nothing, but the
        // screen still closes and the app restarts.
        if (index == 0) {
            LanguageProperties.instance().setLanguage("hu");
        } else if (index == 1) {
            LanguageProperties.instance().setLanguage("en");
        } else if (index == 2) {
            LanguageProperties.instance().setLanguage("fr");
        } else if (index == 3) {
            LanguageProperties.instance().setLanguage("de");
        } else if (index == 4) {
            LanguageProperties.instance().setLanguage("es");
        } else if (index == 5) {
            LanguageProperties.instance().setLanguage("it");
        } else if (index == 6) {
            LanguageProperties.instance().setLanguage("pl");
        } else if (index == 7) {
            LanguageProperties.instance().setLanguage("nl");
        } else if (index == 8) {
            LanguageProperties.instance().setLanguage("sk");
        } else if (index == 9) {
            LanguageProperties.instance().setLanguage("cz");
        } else if (index == 10) {
            LanguageProperties.instance().setLanguage("sr");
        } else if (index == 11) {
            LanguageProperties.instance().setLanguage("hr");
        } else if (index == 12) {
            LanguageProperties.instance().setLanguage("ro");
        } else if (index == 13) {
            LanguageProperties.instance().setLanguage("ru");
        } else if (index == 14) {
            LanguageProperties.instance().setLanguage("bg");
        }

        // The screen closes first, then the main activity restarts so its text is reloaded in the
        // chosen language.
        finish();
        MainActivity.getCurrentActivity().restart();
    }
}
