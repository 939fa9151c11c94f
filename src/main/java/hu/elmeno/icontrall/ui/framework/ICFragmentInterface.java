package hu.elmeno.icontrall.ui.framework;

/**
 * Minden toljányban található fragmentnak implementál *
 */
public interface ICFragmentInterface {

    /**
     * Ebben a metódusban kell visszaadni a tab-hoz tartozó nevet.
     *  A fragment nem tudhatja a Locale.getDefault alapján
     *  hogy melyik elnevezést adja vissza!!!
     * @return Tab neve
     */
    public String getTitle();

    /**
     * Reports whether this tab's fragment has an options button, alongside its title.
     */
    boolean hasOptionsButton();
}
