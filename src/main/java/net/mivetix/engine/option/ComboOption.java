/*
 * Option that also holds a choice list, stored by reference as given to setChoices.
 */
package net.mivetix.engine.option;

public final class ComboOption extends Option {

    protected String[] choices;

    public final void setChoices(String[] choices) {
        this.choices = choices;
    }

}
