/*
 * Holds one menu-style action: the translated text to display, a separate click text, and the
 * ValueListener<String> tied to it. Only the display text is final; the other two fields are
 * simply stored as given.
 */
package app.norvator.tv.norvator.ds.models;

import app.norvator.tv.norvator.ds.models.listeners.ValueListener;

public class ActionItem {
    private final String translatedTextToShow;
    private String textForClickAction;
    private ValueListener<String> onClickAction;

    public ActionItem(String translatedTextToShow, String textForClickAction, ValueListener<String> onClickAction) {
        this.translatedTextToShow = translatedTextToShow;
        this.textForClickAction = textForClickAction;
        this.onClickAction = onClickAction;
    }

    public String getTranslatedTextToShow() {
        return translatedTextToShow;
    }

    public String getTextForClickAction() {
        return textForClickAction;
    }

    public ValueListener<String> getOnClickAction() {
        return onClickAction;
    }
}
