/*
 * Holds the three texts of a two-state control: selected, unselected and loading. getText hands
 * back one of the first two by a boolean, while the loading text is read only through its own
 * getter.
 */
package com.galtaza.demo2.views.customs;

import android.content.Context;

public class TextSelector
{
    private CharSequence selectedText;
    private CharSequence unselectedText;
    private CharSequence loadingText;

    public TextSelector() {
    }

    public CharSequence getLoadingText() {
        return loadingText;
    }

    public CharSequence getSelectedText()
    {
        return selectedText;
    }

    public CharSequence getText(boolean isSelected)
    {
        return isSelected ? getSelectedText() : getUnselectedText();
    }

    public CharSequence getUnselectedText()
    {
        return unselectedText;
    }

    public void setLoadingText(CharSequence loadingText)
    {
        this.loadingText = loadingText;
    }

    public void setSelectedText(CharSequence selectedText)
    {
        this.selectedText = selectedText;
    }

    public void setUnselectedText(CharSequence unselectedText)
    {
        this.unselectedText = unselectedText;
    }

    /**
     * The argument order here is selected, loading, unselected, unlike the resource-id
     * constructors below, which take the loading id last.
     */
    public TextSelector(CharSequence selectedText, CharSequence loadingText, CharSequence unselectedText)
    {
        this.selectedText = selectedText;
        this.loadingText = loadingText;
        this.unselectedText = unselectedText;
    }

    /**
     * Leaves the loading text null. context.getText throws if an id is not a string resource.
     */
    public TextSelector(Context context, int selectedTextId, int unselectedTextId)
    {
        selectedText = context.getText(selectedTextId);
        unselectedText = context.getText(unselectedTextId);
    }

    public TextSelector(Context context, int selectedTextId, int unselectedTextId, int loadingTextId)
    {
        loadingText = context.getText(loadingTextId);
        selectedText = context.getText(selectedTextId);
        unselectedText = context.getText(unselectedTextId);
    }
    }
