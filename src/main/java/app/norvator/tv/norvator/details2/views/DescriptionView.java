/*
 * Contract for the description and credits section of a details screen: three converters turn
 * plain text, name arrays or credit persons into ActionItem lists, putCredits collects them under
 * a label, and applyColors draws them with branding colors, while applyBackground and clearCredits
 * handle the frame and resets.
 */
package app.norvator.tv.norvator.details2.views;

import app.norvator.tv.norvator.ds.models.ActionItem;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.program.Credit;
import app.norvator.tv.norvator.ds.models.program.Program;

import java.util.List;

public interface DescriptionView {

    void putCredits(String credits, List<ActionItem> secondaryCredits);

    void setDescription(String description);

    void applyBackground(BrandingSettings colorsVM, Program program);

    void clearCredits();

    void applyColors(BrandingSettings colorsVM, Program program);

    List<ActionItem> textToCredits(String description);

    List<ActionItem> namesToCredits(String[] credits, String[] labels, ValueListener<String> onCreditClickedListener);

    List<ActionItem> personsToCredits(List<Credit> creditPersons);
}
